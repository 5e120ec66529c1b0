/*
 * Robolectric tests for planting jobs. Add_Plant_Info fetches crop data from the test server (or
 * takes JSON through RegExJson) and writes one sydavo_plant row plus one sydavo_operation row per
 * scheduled day. Farm_ListView_Adapter then turns those rows into list items. The tests check the
 * stored operation dates and windows, the countdown text and the task icons. Some rows come from
 * the database and some are built by hand, which leaves the planting date and harvest days free to
 * set.
 */
package com.sydavo.sydavo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sydavo.Test_Host;
import com.sydavo.adapter.Farm_ListView_Adapter;
import com.sydavo.baseinfo.Farm_List_Item_Info;
import com.sydavo.database.ConnectionProvider;
import com.sydavo.database.SydaVoDataBase;
import com.sydavo.util.DateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * 种植作业：Add_Plant_Info 向替身服务器取作物数据，写入 sydavo_plant 和 sydavo_operation；Farm_ListView_Adapter 显示今天的作业。
 */
@RunWith(RobolectricTestRunner.class)
public class Add_Plant_Info_Test {

	/**
	 * One application context shared by the provider and by every Add_Plant_Info the tests create.
	 */
	private final Context ct = RuntimeEnvironment.getApplication();
	private final ConnectionProvider cp = new ConnectionProvider(ct);

	/**
	 * addPlant returns before its rows exist, so this polls the operation count for the plant
	 * until it reaches the expected number of tasks.
	 */
	private void addPlant(int id, String date, final int tasks) throws Exception {
		Test_Host.startServers();
		new Add_Plant_Info(ct).addPlant(id, date);
		Test_Host.waitFor("tasks of " + id, () -> SydaVoDataBase.getDbRecordcount(cp, "sydavo_operation", " where plant_id=" + id) == tasks);
	}

	/**
	 * A null convertView and a new parent make each call inflate a fresh row from the adapter's
	 * data.
	 */
	private View row(Activity act, Farm_ListView_Adapter adapter, int position) {
		return adapter.getView(position, null, new ListView(act));
	}

	private String days(View row) {
		return ((TextView) row.findViewById(R.id.mem_info_txt_id_day)).getText().toString();
	}

	/**
	 * Compares icons by the resource id the Robolectric shadow records for the drawable, not by
	 * bitmap content.
	 */
	private int icon(View row, int id) {
		return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** 三天前种的番茄（101）：今天是第4天，有浇水作业，距收获（90天）还有86天 */
	@Test
	public void plantShowsTodaysTask() throws Exception {
		// Planted three days ago means today is day 4; with a 90-day harvest, 90 − 4 = 86 days
		// remain, and watering is the day's job.
		addPlant(101, DateUtil.getaddDate(DateUtil.ShortNowDate(), -3), 10);
		assertEquals("番茄", SydaVoDataBase.getFildBook(cp, "name", "101", "S"));
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		Farm_ListView_Adapter adapter = new Farm_ListView_Adapter(act, SydaVoDataBase.initDbRecordcount(cp));
		View row = row(act, adapter, 0);
		assertEquals("番茄", ((TextView) row.findViewById(R.id.mem_info_txt_id)).getText().toString());
		assertEquals("86天", days(row));
		assertEquals(R.drawable.task_watering, icon(row, R.id.now_task_a));
		assertEquals(R.drawable.space_img, icon(row, R.id.now_task_b));
	}

	/** 每个作业日 = 种植日 + 天数，窗口到开始后第3天（跨2024年闰月） */
	@Test
	public void taskDatesAndWindow() throws Exception {
		// 2024 is a leap year, so two days after 2024-02-27 is 02-29. Each window runs to three
		// days after its start, for example 02-29 to 03-03.
		addPlant(102, "2024-02-27", 8);
		Cursor c = cp.getConnection().rawQuery("select Operat_name, start_time, end_time, isOperat from sydavo_operation where plant_id=102 order by id", null);
		StringBuilder sb = new StringBuilder();
		while (c.moveToNext())
			sb.append(c.getString(0)).append(' ').append(c.getString(1)).append(' ').append(c.getString(2)).append(' ').append(c.getInt(3)).append('\n');
		c.close();
		// Rows are read in insert order: all watering days, then thinning, pest, disease
		// prevention and fertilizer. isOperat starts at 0 for every job.
		assertEquals("WATERING 2024-02-29 2024-03-03 0\nWATERING 2024-03-04 2024-03-07 0\nWATERING 2024-03-08 2024-03-11 0\n"
				+ "WATERING 2024-03-12 2024-03-15 0\nTHINNING 2024-03-06 2024-03-09 0\nPEST 2024-03-16 2024-03-19 0\n"
				+ "DISEASE_PREV 2024-03-18 2024-03-21 0\nFERTILIZER 2024-03-13 2024-03-16 0\n", sb.toString());
	}

	/** 空的天数组：作物照样存下，该项没有作业；setData 交回同一个列表时列表不被清空 */
	@Test
	public void emptyDayListAndSameListKept() throws Exception {
		Add_Plant_Info plant = new Add_Plant_Info(ct);
		plant.addPlant(999, "2024-03-01");// 替身服务器没有 999：它的应答不存任何东西，这里只取下编号和种植日
		// Feeds the JSON directly. The two watering days give two operation rows, and each empty
		// array gives none, while the crop itself is still stored.
		plant.RegExJson("{\"name\":\"葱\",\"total_days\":[60],\"stage\":[1],\"watering\":[3,5],\"fertilizer\":[],"
				+ "\"thinning\":[],\"pest\":[],\"disease_prev\":[]}");
		assertEquals("葱|2", SydaVoDataBase.initDbRecordcount(cp).get(0).getName() + "|"
				+ SydaVoDataBase.getDbRecordcount(cp, "sydavo_operation", " where plant_id=999"));
		List<Farm_List_Item_Info> list = SydaVoDataBase.initDbRecordcount(cp);
		int n = list.size();
		Farm_ListView_Adapter adapter = new Farm_ListView_Adapter(Robolectric.buildActivity(Activity.class).setup().get(), list);
		// Hands the adapter the same list instance it already holds; the count must stay at n
		// instead of dropping to zero.
		adapter.setData(list);
		assertEquals(n, adapter.getCount());
	}

	/** 第1天浸种、第2天播种；收获天数可有多个，取第一个未过的，全过了为可收获 */
	@Test
	public void firstDaysAndHarvestCountdown() throws Exception {
		String today = DateUtil.ShortNowDate();
		List<Farm_List_Item_Info> list = new ArrayList<Farm_List_Item_Info>();
		// Each entry is id, planting date and harvest days. Entry 1 (today, day 1) leaves 35 − 1 =
		// 34 days. Entry 3, planted 34 days ago, is on day 35: 30 has passed, so 45 − 35 = 10.
		// Entry 4 is on day 41, past 35, so it shows "可收获".
		String[][] plants = { { "1", today, "35" }, { "2", DateUtil.getaddDate(today, -1), "35" },
				{ "3", DateUtil.getaddDate(today, -34), "30,45" }, { "4", DateUtil.getaddDate(today, -40), "35" } };
		for (String[] p : plants) {
			Farm_List_Item_Info f = new Farm_List_Item_Info();
			// The same string serves as both the auto id and the plant id, since no database row
			// backs these items.
			f.setAuto_id(p[0]);
			f.setPlant_id(p[0]);
			f.setName("菜" + p[0]);
			f.setPlant_date(p[1]);
			f.setTotal_days(p[2]);
			list.add(f);
		}
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		Farm_ListView_Adapter adapter = new Farm_ListView_Adapter(act, list);
		assertEquals(R.drawable.task_soaking, icon(row(act, adapter, 0), R.id.now_task_a));
		assertEquals(R.drawable.task_planting, icon(row(act, adapter, 1), R.id.now_task_a));
		assertEquals("34天", days(row(act, adapter, 0)));
		assertEquals("10天", days(row(act, adapter, 2)));
		assertEquals("可收获", days(row(act, adapter, 3)));
	}
}
