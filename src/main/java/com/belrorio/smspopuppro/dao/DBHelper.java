/*
 * Creates and opens the SQLite database that stores templates, through SQLiteOpenHelper. The
 * templates table is created once, in onCreate, when the database file does not yet exist.
 * TemplateDAO uses these column name constants in its queries and in cursorToTemplate, so renaming
 * one here changes both the schema and the queries.
 */
package com.belrorio.smspopuppro.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper extends SQLiteOpenHelper {
	public static final String TAG = DBHelper.class.getSimpleName();

	// Database details
	private static final String DATABASE_NAME = "pending.sms";
	/**
	 * SQLiteOpenHelper compares this with the version stored in the file; raising it makes
	 * onUpgrade run on existing databases instead of onCreate.
	 */
	private static final int DATABASE_VERSION = 1;

	/* Templates table - database table name */
	public static final String TABLE_TEMPLATES = "templates";

	// database table columns
	public static final String COLUMN_TEMPLATE_ID = "_id";
	public static final String COLUMN_TEMPLATE_TIMESTAMP = "timestamp";
	public static final String COLUMN_TEMPLATE_STATUS = "status";
	public static final String COLUMN_TEMPLATE_TEXT = "text";
	public static final String COLUMN_TEMPLATE_PHONE_NUMBER = "phone_number";
	public static final String COLUMN_TEMPLATE_REPLY = "reply";
	public static final String COLUMN_TEMPLATE_TYPE = "type";

	// creation SQL statement for the templates table
	private static final String SQL_CREATE_TABLE_TEMPLATES = "CREATE TABLE "
			+ TABLE_TEMPLATES + "(" + COLUMN_TEMPLATE_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ COLUMN_TEMPLATE_TIMESTAMP + " INTEGER NOT NULL, "
			+ COLUMN_TEMPLATE_STATUS + " INTEGER NOT NULL, "
			+ COLUMN_TEMPLATE_TEXT + " TEXT NOT NULL, "
			+ COLUMN_TEMPLATE_PHONE_NUMBER + " TEXT NOT NULL, "
			+ COLUMN_TEMPLATE_REPLY + " TEXT NOT NULL, " + COLUMN_TEMPLATE_TYPE
			+ " TEXT NOT NULL " + ");";

	public DBHelper(Context context) {
		// Uses the fixed file name and version with the default cursor factory.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public DBHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, DATABASE_NAME, factory, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		// Every column except the autoincrement id is NOT NULL, so an insert that leaves any of
		// them null is rejected.
		database.execSQL(SQL_CREATE_TABLE_TEMPLATES);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only logs the version change; the templates table and its rows are left as they are.
		Log.w(TAG, "Upgrading the database from version " + oldVersion + " to "
				+ newVersion);
	}

}
