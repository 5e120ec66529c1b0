/*
 * Checks that every ConnectionProvider hands out one shared SQLiteDatabase, whether it is built on
 * an activity or on the application, and that this database already holds the app's tables.
 */
package com.sydavo.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 应用的数据库：各处共用一个连接，打开时建好 AppConfig 定义的表。
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectionProvider_Test {

	@Test
	public void oneDatabaseWithTheAppTables() {
		Activity act = Robolectric.buildActivity(Activity.class).get();
		SQLiteDatabase db = new ConnectionProvider(act).getConnection();
		assertSame(db, new ConnectionProvider(RuntimeEnvironment.getApplication()).getConnection());
		// SQLite's internal tables and Android's metadata table are filtered out, and the names
		// are sorted before group_concat, so the result is one fixed comma-joined string; adding
		// or renaming a table changes it.
		Cursor c = db.rawQuery("select group_concat(name) from (select name from sqlite_master"
				+ " where type='table' and name not like 'sqlite%' and name <> 'android_metadata' order by name)", null);
		c.moveToFirst();
		assertEquals("Upload,chat_db,sydavo_operation,sydavo_plant,tbl_area", c.getString(0));
		c.close();
	}
}
