/*
 * Fills tbl_area once from the area.txt asset and skips lines that start with #. All inserts run
 * in one transaction. A failed read is never marked successful, so it is rolled back, which leaves
 * the table empty for the next call to retry.
 */
package com.sydavo.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.sydavo.database.ConnectionProvider;
import com.sydavo.database.SydaVoDataBase;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 地区表 tbl_area 的初始化：数据来自 assets/area.txt（每行 "代码 名称"）。
 * 省级代码后四位为 0000，parent_code 为 0；城市的 parent_code 为所在省的代码（前两位 + 0000）。
 */
public class Area_Db_Sql {

	/** 表中已有数据时不做任何事，可以重复调用 */
	public static void initArea(Context ct) {
		ConnectionProvider cp = new ConnectionProvider(ct);
		if (SydaVoDataBase.getDbRecordcount(cp, "tbl_area", null) > 0) {
			return;
		}
		SQLiteDatabase db = cp.getConnection();
		db.beginTransaction();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(ct.getAssets().open("area.txt"), "UTF-8"))) {
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.startsWith("#")) {
					continue;
				}
				// Splitting with a limit of 2 keeps any spaces inside the name; a line with no
				// space has no item[1] and throws.
				String[] item = line.split(" ", 2);
				int code = Integer.parseInt(item[0]);
				// Worked example: code 320100 leaves 320100 % 10000 = 100, so it becomes a level-2
				// row with parent 32 * 10000 = 320000. Code 320000 leaves 0, so it is level 1 with
				// parent "0".
				boolean isProvince = code % 10000 == 0;
				String parent = isProvince ? "0" : String.valueOf(code / 10000 * 10000);
				db.execSQL("insert into tbl_area(code , name , parent_code , level) values(? , ? , ? , ?)",
						new Object[] { item[0], item[1], parent, isProvince ? 1 : 2 });
			}
			db.setTransactionSuccessful();
		} catch (IOException e) {
			L.e("initArea: " + e);
		} finally {
			db.endTransaction();
		}
	}
}
