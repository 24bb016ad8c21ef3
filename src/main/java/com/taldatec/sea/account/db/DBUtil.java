package com.taldatec.sea.account.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The accounts used on this device, in SQLite, one row per account.
 */
public class DBUtil extends SQLiteOpenHelper {
	private static final String TABLE = "user";
	private static DBUtil instance;

	private DBUtil(Context context) {
		super(context.getApplicationContext(), "lksea_user.db", null, 1);
	}

	public static synchronized DBUtil getInstance(Context context) {
		if (instance == null) {
			instance = new DBUtil(context);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (account TEXT PRIMARY KEY, password TEXT, type INTEGER,"
				+ " bindEmail INTEGER, lastLoginTime INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Inserts the account, or replaces the row of the same account. */
	public void saveUser(UserInfo user) {
		ContentValues values = new ContentValues();
		values.put("account", user.getAccount());
		values.put("password", user.getPassword());
		values.put("type", user.getType());
		values.put("bindEmail", user.getBindEmail());
		values.put("lastLoginTime", user.getLastLoginTime());
		getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public UserInfo queryByPassport(String account) {
		ArrayList<UserInfo> users = query("account = ?", new String[] {account});
		return users.isEmpty() ? null : users.get(0);
	}

	/** The guest account last logged in, or null. */
	public UserInfo queryTouristUser() {
		ArrayList<UserInfo> users = query("type = ?", new String[] {"1"});
		return users.isEmpty() ? null : users.get(0);
	}

	/** The account last logged in, or null. */
	public UserInfo queryLastTimeUser() {
		ArrayList<UserInfo> users = query(null, null);
		return users.isEmpty() ? null : users.get(0);
	}

	/** The e-mail accounts, last logged in first: the login screen's history. */
	public ArrayList<UserInfo> queryEmailUsers() {
		return query("type = ?", new String[] {"0"});
	}

	public void deleteUser(String account) {
		getWritableDatabase().delete(TABLE, "account = ?", new String[] {account});
	}

	public void deleteTourist() {
		getWritableDatabase().delete(TABLE, "type = ?", new String[] {"1"});
	}

	/** Last logged in first; of accounts saved in the same second, the last saved first. */
	private ArrayList<UserInfo> query(String selection, String[] args) {
		ArrayList<UserInfo> users = new ArrayList<UserInfo>();
		Cursor cursor = getReadableDatabase().query(TABLE, null, selection, args, null, null, "lastLoginTime DESC, rowid DESC");
		try {
			while (cursor.moveToNext()) {
				UserInfo user = new UserInfo();
				user.setAccount(cursor.getString(cursor.getColumnIndexOrThrow("account")));
				user.setPassword(cursor.getString(cursor.getColumnIndexOrThrow("password")));
				user.setType(cursor.getInt(cursor.getColumnIndexOrThrow("type")));
				user.setBindEmail(cursor.getInt(cursor.getColumnIndexOrThrow("bindEmail")));
				user.setLastLoginTime(cursor.getLong(cursor.getColumnIndexOrThrow("lastLoginTime")));
				users.add(user);
			}
		} finally {
			cursor.close();
		}
		return users;
	}
}
