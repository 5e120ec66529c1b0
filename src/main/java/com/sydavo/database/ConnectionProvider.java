/*
 * Hands out a writable SQLite database from one static helper shared by every instance. The
 * constructor creates that helper, or replaces it when the application context differs.
 * getConnection opens the database on first use. On a new database file, this runs onCreate once
 * to create five tables from AppConfig's SQL strings.
 */
package com.sydavo.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sydavo.config.AppConfig;

/**
 * 应用的数据库：所有实例共用一个打开的可写连接（不要 close），第一次打开时按 AppConfig 建表
 */
public class ConnectionProvider {

	private static final String DB_NAME = "sydavo.db";
	private static final int DB_VERSION = 1;

	private static DbHelper helper;

	public ConnectionProvider(Context ct) {
		Context app = ct.getApplicationContext();
		// Locked on the class so that constructors on two threads cannot each create and install
		// their own helper.
		synchronized (ConnectionProvider.class) {
			// 同一个应用只建一个 helper；应用换了（如测试中重新创建）时换新的
			if (helper == null || helper.app != app) {
				helper = new DbHelper(app);
			}
		}
	}

	public SQLiteDatabase getConnection() {
		synchronized (ConnectionProvider.class) {
			// Under the same lock as the constructor, so a caller never sees a helper while it is
			// being replaced.
			return helper.getWritableDatabase();
		}
	}

	private static class DbHelper extends SQLiteOpenHelper {
		final Context app;

		DbHelper(Context app) {
			super(app, DB_NAME, null, DB_VERSION);
			this.app = app;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(AppConfig.CreateSydaVoTableStr);
			db.execSQL(AppConfig.CreateSydaVoOperation);
			db.execSQL(AppConfig.CreateUpLoadTableStr);
			db.execSQL(AppConfig.CreateAleaStr);
			db.execSQL(AppConfig.CreateChatDb);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// 只有版本 1，没有需要升级的表
		}
	}
}
