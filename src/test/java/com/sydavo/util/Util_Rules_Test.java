/*
 * Checks shared utility rules under Robolectric: DateUtil's forum and comment time texts, day
 * arithmetic for planting tasks, Util.isMobile, ImageUtil.GetzoomNum's scale on real PNG files,
 * and the tbl_area rows written by Area_Db_Sql. Time inputs come from ago, so they are measured
 * back from the moment the test runs. The area test reads the table directly through
 * ConnectionProvider.
 */
package com.sydavo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import com.sydavo.database.ConnectionProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * 共用工具的规则：日期、手机号、图片缩小倍数、地区数据。
 */
@RunWith(RobolectricTestRunner.class)
public class Util_Rules_Test {

	private static final long MIN = 60 * 1000L;

	/**
	 * Formats now minus ms in the server layout, in the default time zone, so each input lies a
	 * known distance in the past.
	 */
	private static String ago(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - ms));
	}

	/** 服务器时间 yyyy-MM-dd HH:mm:ss：按远近显示为刚刚、分钟、小时、昨天、天数，一周以上显示日期 */
	@Test
	public void bbsTimeByAge() {
		String today = DateUtil.ShortNowDate();
		assertEquals("刚刚", DateUtil.FormatBBSTime(ago(10 * 1000L)));
		// The extra 5 s keeps the age inside the fifth minute even if a little time passes before
		// FormatBBSTime runs.
		assertEquals("5分钟前", DateUtil.FormatBBSTime(ago(5 * MIN + 5000)));
		String hourAgo = ago(61 * MIN);
		// Just after midnight, 61 minutes ago falls on the previous day. The expected text is then
		// 昨天 plus HH:mm taken from characters 11 to 16 of the timestamp; for 23:10:05 that gives
		// 23:10.
		assertEquals(hourAgo.startsWith(today) ? "1小时前" : "昨天 " + hourAgo.substring(11, 16), DateUtil.FormatBBSTime(hourAgo));
		assertEquals("昨天 12:30", DateUtil.FormatBBSTime(DateUtil.getaddDate(today, -1) + " 12:30:00"));
		assertEquals("3天前", DateUtil.FormatBBSTime(DateUtil.getaddDate(today, -3) + " 12:30:00"));
		// Thirty days is past a week, so only the yyyy-MM-dd part comes back.
		assertEquals(DateUtil.getaddDate(today, -30), DateUtil.FormatBBSTime(DateUtil.getaddDate(today, -30) + " 08:00:00"));
		// Input that is not a timestamp comes back unchanged.
		assertEquals("昨天", DateUtil.FormatBBSTime("昨天"));
		// 评论时间：今年的不写年份
		assertEquals(today.substring(5) + " 08:09", DateUtil.BbsFormatTime(today + " 08:09:10"));
		assertEquals("2014-03-05 08:09", DateUtil.BbsFormatTime("2014-03-05 08:09:10"));
	}

	/** 种植任务的日期：加天数跨年、闰年、往前，相差天数与之相反；今天的短格式与 getaddDate 一致 */
	@Test
	public void taskDates() {
		// 2016 is a leap year, so one day after Feb 28 is Feb 29.
		assertEquals("2016-02-29", DateUtil.getaddDate("2016-02-28", 1));
		assertEquals("2016-01-02", DateUtil.getaddDate("2015-12-30", 3));
		assertEquals("2016-02-29", DateUtil.getaddDate("2016-03-01", -1));
		// Counts from the first date to the second: +3 across the year end, and -3 when the dates
		// are swapped.
		assertEquals(3, DateUtil.getDaySub("2015-12-30", "2016-01-02"));
		assertEquals(-3, DateUtil.getDaySub("2016-01-02", "2015-12-30"));
		String today = DateUtil.ShortNowDate();
		assertEquals(today, DateUtil.getaddDate(today, 0));
		assertTrue(DateUtil.getNowDate().startsWith(today));
	}

	/** 手机号：1 开头的 11 位数字 */
	@Test
	public void mobileNumbers() {
		assertTrue(Util.isMobile("13912345678"));
		// Ten digits, a letter, or a leading 2 must each be rejected.
		assertFalse(Util.isMobile("1391234567"));
		assertFalse(Util.isMobile("1391234567a"));
		assertFalse(Util.isMobile("23912345678"));
	}

	/** 解码缩小倍数为 2 的幂，使长边不超过 1024 */
	@Test
	public void zoomKeepsLongSideUnder1024() throws Exception {
		assertEquals(1, ImageUtil.GetzoomNum(png(1024, 600)));
		// Halving 3000 once gives 1500, still over 1024; halving twice gives 750, so the factor is
		// 4.
		assertEquals(4, ImageUtil.GetzoomNum(png(3000, 2000)));
	}

	/**
	 * Writes a real PNG of the given size to a temp file, removed on exit, because GetzoomNum
	 * takes a file path.
	 */
	private static String png(int w, int h) throws Exception {
		File f = File.createTempFile("zoom", ".png");
		f.deleteOnExit();
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_BYTE_GRAY), "png", f);
		return f.getPath();
	}

	/** 地区表：省的 parent_code 为 0，城市挂在所在省下；代码为数字且不重复；重复初始化不重复写入 */
	@Test
	public void areaData() {
		Context ct = RuntimeEnvironment.getApplication();
		Area_Db_Sql.initArea(ct);
		// A second call must add nothing, or the unique-code check below fails.
		Area_Db_Sql.initArea(ct);
		Cursor c = new ConnectionProvider(ct).getConnection().rawQuery("select * from tbl_area", null);
		Set<Long> codes = new HashSet<Long>();
		Set<String> provinces = new HashSet<String>();
		Set<String> parents = new HashSet<String>();
		while (c.moveToNext()) {
			// Column 1 is the code and column 3 the parent_code. A repeated code makes add return
			// false and fails with that code as the message; a non-numeric code makes parseLong
			// throw.
			assertTrue(c.getString(1), codes.add(Long.parseLong(c.getString(1))));
			if ("0".equals(c.getString(3)))
				provinces.add(c.getString(1));
			else
				parents.add(c.getString(3));
		}
		assertEquals(c.getCount(), codes.size());
		c.close();
		assertEquals(31, provinces.size());
		// Equal sets mean every province has children and every parent code is a province.
		assertEquals(provinces, parents);
		// Area_Activity 的查询：代码不加引号
		assertEquals("湖北省", name(ct, "select * from tbl_area where parent_code=0 and code=420000"));
		assertEquals("武汉市", name(ct, "select * from tbl_area where parent_code=420000 order by id asc"));
	}

	private static String name(Context ct, String sql) {
		Cursor c = new ConnectionProvider(ct).getConnection().rawQuery(sql, null);
		// Column 2 is the name; null when no row matches.
		String n = c.moveToFirst() ? c.getString(2) : null;
		c.close();
		return n;
	}
}
