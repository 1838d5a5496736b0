/*
 * Creates and opens a local SQLite file holding one address table through Android's
 * SQLiteOpenHelper, which calls onCreate only once, when the file does not exist yet.
 */
package com.norreno.wintreasure.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBAddressHelper extends SQLiteOpenHelper{
	private static String DATABASE_NAME="address.db";
    private static int DATABASE_VERSION=2;
    public DBAddressHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "create table address ( _id INTEGER PRIMARY KEY AUTOINCREMENT,address_city varchar(40),detail varchar(100),name varchar(20),phone varchar(20),isdefault INTEGER);";
		db.execSQL(sql);

	}

	/**
	 * Empty, so a file built under an older version number keeps its existing schema when opened
	 * at version 2.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	public boolean deleteDatabase(Context context){
		return context.deleteDatabase(DATABASE_NAME);
	}

}
