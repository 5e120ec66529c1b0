/*
 * Binds farm entries to rows that show the crop name, the days left until harvest, and up to three
 * icons for today's tasks. getView derives the crop's age in days from its plant date and turns
 * the total-days field into a countdown. It then shows a fixed icon for the first two days, or
 * from day 3 queries the sydavo_operation table through SydaVoDataBase.SelectNowTask for five
 * kinds of work, filling the three task slots in order. The item list lives in a static field, so
 * every instance of this adapter reads and replaces the same list.
 */
package com.sydavo.adapter;

import android.app.Activity;
import android.database.DatabaseUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydavo.baseinfo.Farm_List_Item_Info;
import com.sydavo.baseinfo.SydaVo_Task;
import com.sydavo.config.AppConfig;
import com.sydavo.database.ConnectionProvider;
import com.sydavo.database.SydaVoDataBase;
import com.sydavo.sydavo.R;
import com.sydavo.util.DateUtil;
import com.sydavo.util.L;

import java.util.ArrayList;
import java.util.List;

/**
 * 农场列表，针对listview adapter
 */
public class Farm_ListView_Adapter extends BaseAdapter {
	public static List<Farm_List_Item_Info> data = new ArrayList<Farm_List_Item_Info>();
	private List<SydaVo_Task> task_list = new ArrayList<SydaVo_Task>();// 具体作业内容列表
	private Activity activity;
	private ConnectionProvider cp;

	/**
	 * Copies basicList, so later edits to the caller's list do not reach the rows until setData is
	 * called.
	 */
	public Farm_ListView_Adapter(Activity context,
			List<Farm_List_Item_Info> basicList) {
		this.activity = context;
		this.data = new ArrayList<Farm_List_Item_Info>(basicList);
		cp = new ConnectionProvider(activity);
	}

	public void setData(List<Farm_List_Item_Info> basicList) {
		// The adapter keeps its own copy of each list, so clear() never empties the caller's list.
		data.clear();
		data = new ArrayList<Farm_List_Item_Info>(basicList);
	}

	public Farm_List_Item_Info getFarmList(int position) {

		// Returns null only when the list is empty; a position past the end of a nonempty list
		// still throws.
		return data == null || data.size() <= 0 ? null : data.get(position);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.sydavo_listview_container, null);
			holder.name = (TextView) convertView
					.findViewById(R.id.mem_info_txt_id);
			holder.totalday = (TextView) convertView
					.findViewById(R.id.mem_info_txt_id_day);

			holder.now_task_a = (ImageView) convertView
					.findViewById(R.id.now_task_a);
			holder.now_task_b = (ImageView) convertView
					.findViewById(R.id.now_task_b);
			holder.now_task_c = (ImageView) convertView
					.findViewById(R.id.now_task_c);

			holder.old_task_a = (ImageView) convertView
					.findViewById(R.id.old_task_a);
			holder.old_task_b = (ImageView) convertView
					.findViewById(R.id.old_task_b);
			holder.old_task_c = (ImageView) convertView
					.findViewById(R.id.old_task_c);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String PlantDate = data.get(position).getPlant_date();
		holder.name.setText(data.get(position).getName());

		String TempTotalDay = data.get(position).getTotal_days();
		// Age counts the plant date as day 1: the day difference DateUtil.getDaySub reports from
		// the plant date to today's short date, plus one, so a crop planted today has oldday 1.
		long oldday = DateUtil.getDaySub(PlantDate, DateUtil.ShortNowDate()) + 1;// 当前日期减开始日期得出相差天数
		L.e((data.get(position).getName() + "   ===>    oldday=" + oldday));
		String lastdayCount = "";
		// Total days may be a comma-separated list of harvest days, and the loop takes the first
		// entry not yet passed. With "30,45" and oldday 35, 30 gives -5 and sets 可收获, then 45
		// gives 10 and shows 10天. If every entry has passed, 可收获 from the last pass remains; an
		// entry equal to oldday shows 可收获 at once.
		if (TempTotalDay.indexOf(",") != -1) {
			String[] TempTotalDayArray = TempTotalDay.split(",");

			for (int t = 0; t < TempTotalDayArray.length; t++) {
				long TempDateDiff = Long.parseLong(TempTotalDayArray[t])
						- oldday;
				if (TempDateDiff >= 0) {
					if (TempDateDiff == 0) {
						lastdayCount = "可收获";
					} else {
						lastdayCount = TempDateDiff + "天";
					}
					break;
				} else {
					lastdayCount = "可收获";
				}
			}
		} else {

			// Single value: with 30 total days, oldday 28 shows 2天, while oldday 30 or later shows
			// 可收获. A non-numeric value makes Long.parseLong throw NumberFormatException.
			if ((Long.parseLong(TempTotalDay) - oldday) > 0) {
				lastdayCount = (Long.parseLong(TempTotalDay) - oldday) + "天";
			} else {
				lastdayCount = "可收获";
			}
		}

		holder.totalday.setText(lastdayCount);
		// All six icons are reset first because a recycled row still carries the icons set for
		// whatever item it showed before.
		holder.now_task_a.setImageResource(R.drawable.space_img);
		holder.now_task_b.setImageResource(R.drawable.space_img);
		holder.now_task_c.setImageResource(R.drawable.space_img);
		holder.old_task_a.setImageResource(R.drawable.space_img);
		holder.old_task_b.setImageResource(R.drawable.space_img);
		holder.old_task_c.setImageResource(R.drawable.space_img);
		// Counts today's tasks found so far and picks the next free slot: 0 for A, 1 for B, 2 for
		// C.
		int nowTask_Count = 0;
		// Day 1 and day 2 show a single fixed soaking or planting icon without any query; the
		// database is read only from day 3 on.
		if (1 == oldday) {
			holder.now_task_a.setImageResource(R.drawable.task_soaking);
		} else if (2 == oldday) {
			holder.now_task_a.setImageResource(R.drawable.task_planting);
		} else if (oldday > 2) {
			// Both ids enter the WHERE clause through toSqlLiteral, and every query matches
			// today's short date as start_time.
			String Plant_id = toSqlLiteral(data.get(position).getPlant_id());
			String Parent_Auto_id = toSqlLiteral(data.get(position).getAuto_id());
			String Temp_nowDate = DateUtil.ShortNowDate();

			// ===============浇水作业===============
			int watering_task = SydaVoDataBase
					.SelectNowTask(
							cp,
							"select isOperat from sydavo_operation where parent_id="
									+ Parent_Auto_id + " and plant_id="
									+ Plant_id + " and Operat_name='"
									+ AppConfig.WATERING
									+ "'  and start_time='" + Temp_nowDate
									+ "'");
			// A negative result leaves every slot unchanged and is not counted. Otherwise 0 shows
			// the task's own icon and a positive value shows the completed icon. Watering is
			// queried first, so when found it takes slot A.
			if (watering_task >= 0) {
				if (watering_task == 0) {
					holder.now_task_a.setImageResource(R.drawable.task_watering);
				} else {
					holder.now_task_a
							.setImageResource(R.drawable.plant_completed);
				}
				nowTask_Count++;
			}

			// ===============施肥作业===============
			int fertilizer_task = SydaVoDataBase
					.SelectNowTask(
							cp,
							"select isOperat from sydavo_operation where parent_id="
									+ Parent_Auto_id + " and plant_id="
									+ Plant_id + " and Operat_name='"
									+ AppConfig.FERTILIZER
									+ "'  and start_time='" + Temp_nowDate
									+ "'");
			if (fertilizer_task >= 0) {
				// Fertilizer takes the slot after any watering found: slot B when watering was
				// present, slot A otherwise.
				if (nowTask_Count < 3) {
					int Default_Set_Img = 0;
					if (fertilizer_task == 0) {
						Default_Set_Img = R.drawable.task_fertilizer;
					} else if (fertilizer_task > 0) {
						Default_Set_Img = R.drawable.plant_completed;
					}

					if (nowTask_Count == 0) {
						holder.now_task_a.setImageResource(Default_Set_Img);
					} else if (nowTask_Count == 1) {
						holder.now_task_b.setImageResource(Default_Set_Img);
					} else if (nowTask_Count == 2) {
						holder.now_task_c.setImageResource(Default_Set_Img);
					}
				}
				nowTask_Count++;
			}

			// ===============疏苗作业===============
			int thinning_task = SydaVoDataBase
					.SelectNowTask(
							cp,
							"select isOperat from sydavo_operation where parent_id="
									+ Parent_Auto_id + " and plant_id="
									+ Plant_id + " and Operat_name='"
									+ AppConfig.THINNING
									+ "'  and start_time='" + Temp_nowDate
									+ "'");

			if (thinning_task >= 0) {
				if (nowTask_Count <= 3) {
					int Default_Set_Img = 0;
					if (thinning_task == 0) {
						Default_Set_Img = R.drawable.task_thinning;
					} else if (thinning_task > 0) {
						Default_Set_Img = R.drawable.plant_completed;
					}

					if (nowTask_Count == 0) {
						holder.now_task_a.setImageResource(Default_Set_Img);
					} else if (nowTask_Count == 1) {
						holder.now_task_b.setImageResource(Default_Set_Img);
					} else if (nowTask_Count == 2) {
						holder.now_task_c.setImageResource(Default_Set_Img);
					}
				}

				nowTask_Count++;
			}

			// ===============虫害作业===============
			int pest_task = SydaVoDataBase.SelectNowTask(cp,
					"select isOperat from sydavo_operation where parent_id="
							+ Parent_Auto_id + " and plant_id=" + Plant_id
							+ " and Operat_name='" + AppConfig.PEST
							+ "' and start_time='" + Temp_nowDate + "'");
			if (pest_task >= 0) {
				// Once three tasks have been counted, no slot index matches, so a pest or disease
				// task beyond the third is not drawn even though the count still rises.
				if (nowTask_Count < 3) {
					int Default_Set_Img = 0;
					if (pest_task == 0) {
						Default_Set_Img = R.drawable.task_pest;
					} else if (pest_task > 0) {
						Default_Set_Img = R.drawable.plant_completed;
					}
					if (nowTask_Count == 0) {
						holder.now_task_a.setImageResource(Default_Set_Img);
					} else if (nowTask_Count == 1) {
						holder.now_task_b.setImageResource(Default_Set_Img);
					} else if (nowTask_Count == 2) {
						holder.now_task_c.setImageResource(Default_Set_Img);
					}

				}
				nowTask_Count++;
			}

			// ===============病害防治===============
			int disease_prev_task = SydaVoDataBase
					.SelectNowTask(
							cp,
							"select isOperat from sydavo_operation where parent_id="
									+ Parent_Auto_id + " and plant_id="
									+ Plant_id + " and Operat_name='"
									+ AppConfig.DISEASE_PREV
									+ "'  and start_time='" + Temp_nowDate
									+ "'");
			if (disease_prev_task >= 0) {
				if (nowTask_Count < 3) {
					int Default_Set_Img = 0;
					if (disease_prev_task == 0) {
						Default_Set_Img = R.drawable.task_disease_prev;
					} else if (disease_prev_task > 0) {
						Default_Set_Img = R.drawable.plant_completed;
					}
					if (nowTask_Count == 0) {
						holder.now_task_a.setImageResource(Default_Set_Img);
					} else if (nowTask_Count == 1) {
						holder.now_task_b.setImageResource(Default_Set_Img);
					} else if (nowTask_Count == 2) {
						holder.now_task_c.setImageResource(Default_Set_Img);
					}
				}
				nowTask_Count++;
			}
		}

		return convertView;
	}

	/**
	 * Strings that parse as a long are written as plain digits and other strings as quoted,
	 * escaped SQL strings via DatabaseUtils.sqlEscapeString; null becomes NULL. For example "12"
	 * gives 12 and ab'c gives 'ab''c'.
	 */
	private static String toSqlLiteral(String value) {
		if (value == null) {
			return "NULL";
		}
		try {
			return String.valueOf(Long.parseLong(value));
		} catch (NumberFormatException e) {
			return DatabaseUtils.sqlEscapeString(value);
		}
	}

	public static class ViewHolder {
		TextView name; // 种植农作物名称
		TextView totalday; // 收获天数
		ImageView now_task_a; // 当前作业A
		ImageView now_task_b; // 当前作业B
		ImageView now_task_c; // 当前作业C
		ImageView old_task_a; // 以往作业A
		ImageView old_task_b; // 以往作业B
		ImageView old_task_c; // 以往作业C
	}

}
