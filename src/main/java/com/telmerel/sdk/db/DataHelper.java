/*
 * Keeps saved accounts in one SQLite table keyed by account name, each row holding the stored
 * password text and a save time. insert and update both build their row through values, so callers
 * choose between them, for example with isExist. An insert for an existing account hits the
 * primary key and SQLiteDatabase.insert returns -1 without replacing the row. An update for a
 * missing account changes no row. getPwd and getAll always close their cursor in finally,
 * including when the method returns early.
 */
package com.telmerel.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 保存过的账号：账号、加密的密码、保存时间
 */
public class DataHelper extends SQLiteOpenHelper {
	private static final String TABLE = "accounts";

	public DataHelper(Context context) {
		// Version 1 is the only schema, and onUpgrade is empty, so a raised version number leaves
		// the table unchanged.
		super(context, "ycx_sdk.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (account TEXT PRIMARY KEY, pwd TEXT, time INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public boolean isExist(String account) {
		return getPwd(account) != null;
	}

	public void insert(String account, String pwd, String time) {
		getWritableDatabase().insert(TABLE, null, values(account, pwd, time));
	}

	public void update(String account, String pwd, String time) {
		getWritableDatabase().update(TABLE, values(account, pwd, time), "account = ?", new String[] { account });
	}

	private static ContentValues values(String account, String pwd, String time) {
		ContentValues values = new ContentValues();
		values.put("account", account);
		values.put("pwd", pwd);
		// time arrives as text but is stored as an INTEGER so getAll can sort it numerically;
		// non-numeric text throws NumberFormatException before anything is written.
		values.put("time", Long.parseLong(time));
		return values;
	}

	/**
	 * @return 加密的密码；没有这个账号时为null
	 */
	public String getPwd(String account) {
		Cursor c = getReadableDatabase().query(TABLE, new String[] { "pwd" }, "account = ?",
				new String[] { account }, null, null, null);
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	/**
	 * @return 所有账号，最近保存的在前；一个也没有时为null
	 */
	public List<Map<String, String>> getAll() {
		Cursor c = getReadableDatabase().query(TABLE, new String[] { "account" }, null, null, null,
				null, "time DESC, rowid DESC");
		try {
			// An empty table gives null rather than an empty list, so callers must test for null
			// before iterating.
			if (c.getCount() == 0) return null;
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			while (c.moveToNext()) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("account", c.getString(0));
				list.add(map);
			}
			return list;
		} finally {
			c.close();
		}
	}
}
