/*
 * Keeps a small SQLite history of recent logins in the userinfo table, each row holding a user id,
 * name and cover picture URL. insertData adds a row and then calls getupdata, which removes that
 * user's oldest row through deldata once the user has more than three rows. As a result, repeated
 * inserts settle at three rows per user. getusercoverPictureUrl reads the URLs back, newest first.
 * Each static method opens its own helper and closes the database before returning.
 */
package com.dortalix.youxiclient.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 本地最近登陆数据库
 */
public class DBOpenHelper extends SQLiteOpenHelper{
	public static final String DATABASE_NAME = "userdata.db";
	private static final int VERSION = 1;
	/**
	 * Shared result buffer for getusercoverPictureUrl. Each call clears and refills this same
	 * list, so a list returned earlier changes on the next call.
	 */
	static List<String> list = new ArrayList<String>();

	public DBOpenHelper(Context context){
		super(context,DATABASE_NAME,null,VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE userinfo" + "(_id INTEGER PRIMARY KEY autoincrement,"
				+ "userId varchar(200),"
				+ "userName varchar(15),"
				+ "coverPictureUrl varchar(100))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
	public static void getupdata(Context context,String userId){
		DBOpenHelper helper = new DBOpenHelper(context);
		SQLiteDatabase sQLiteDatabase = helper.getReadableDatabase();
		// Counts only rows for this userId, and deldata removes that user's oldest row.
		Cursor c = sQLiteDatabase.rawQuery("select * from userinfo where userId=? ", new String[]{userId});
		int count=c.getCount();
		// Runs after every insert, so a fourth row drops the user back to three. Only one row is
		// deleted per call.
		if(count>3){
			deldata(context, userId);
		}
		c.close();
		sQLiteDatabase.close();
	}
	public static List<String> getusercoverPictureUrl(Context context,String userId){
		list.clear();
		DBOpenHelper helper = new DBOpenHelper(context);
		SQLiteDatabase sQLiteDatabase = helper.getReadableDatabase();
		Cursor c = sQLiteDatabase.rawQuery("select * from userinfo where userId=? order by _Id desc", new String[]{userId});
		int count=c.getCount();
		if(count>0){
			while (c.moveToNext()) {
				// Column 3 is coverPictureUrl, following the create order _id, userId, userName,
				// coverPictureUrl. Rows arrive highest _id first, so the newest login comes first.
				list.add(c.getString(3));
			}
		}
		c.close();
		sQLiteDatabase.close();
		return list;
	}

	public static void deldata(Context context,String userId){
		DBOpenHelper helper = new DBOpenHelper(context);
		SQLiteDatabase sQLiteDatabase = helper.getReadableDatabase();
		try{
			// Removes the single row with the smallest _id for this user, which is the oldest one;
			// any SQL error is swallowed.
			sQLiteDatabase.execSQL("delete from userinfo where _Id=(SELECT min(_Id) from userinfo where userId=?) ", new Object[]{userId});
		}catch (Exception e) {
		}
		sQLiteDatabase.close();
	}
	public static void insertData(Context context,String userId,String userName,String coverPictureUrl){
		DBOpenHelper helper = new DBOpenHelper(context);
		SQLiteDatabase sQLiteDatabase = helper.getReadableDatabase();

		// The new _id is one above the current maximum, e.g. 7 when the largest is 6. On an empty
		// table max is NULL, and SQLite gives a NULL integer primary key a fresh rowid.
		sQLiteDatabase.execSQL("insert into userinfo values"
				+ "((SELECT max(_Id) from userinfo)+1"
				+ ",?,?,?)",
				new Object[]{userId, userName, coverPictureUrl});
		sQLiteDatabase.close();
		getupdata(context, userId);
	}
}
