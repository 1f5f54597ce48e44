/*
 * Opens a local SQLite database with one table of shop addresses, creates that table on first use,
 * and returns cursors over all rows or over rows matching a selection. The public column constants
 * let callers build selections against this schema.
 */
package com.dorvimex.yganxi.tools;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelp extends SQLiteOpenHelper {
	public static final String shop_name = "shop_name";
	public static final String TABLE_NAME = "shop_address";
	private static final String DB_NAME = "shop_address.db";
	/**
	 * SQLiteOpenHelper compares this with the stored version; raising it makes existing databases
	 * go through onUpgrade.
	 */
	private static final int VERSION = 1;
	public static final String cityname = "cityname";
	public static final String _ID = "_id";

	public DbHelp(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every column except _id is NOT NULL, so each insert must supply all six text values or
		// it fails.
		String sql = "CREATE TABLE " + TABLE_NAME + "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"shop_id text not null ," + 
				"addressdetailname text not null ,"+ 
				shop_name + " text not null," +
				cityname + " text not null ," +
				"allpinyin text not null ,"+ 
				"startpinyin text not null " + 

		")";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * Returns every row with all columns; the caller must close the cursor.
	 */
	public Cursor getCursor() {
		SQLiteDatabase db = getReadableDatabase();
		return db.query(TABLE_NAME, null, null, null, null, null, null);
	}

	/**
	 * selection holds ? placeholders filled in order from selectionArgs, e.g. cityname + " = ?"
	 * with one argument gives the rows of that city.
	 */
	public Cursor getCursorSelection(String selection, String[] selectionArgs) {
		SQLiteDatabase db = getReadableDatabase();
		return db.query(TABLE_NAME, null, selection, selectionArgs, null, null,
				null);
	}
}
