/*
 * Reads and writes rows of the templates table as Template objects. The constructor opens one
 * writable database through DBHelper, and every method uses that shared connection, so after close
 * none of them works until open is called again. Writes pass column values directly. Reads turn
 * cursor rows into Templates with cursorToTemplate, which reads the columns by name and does not
 * move the cursor.
 */
package com.belrorio.smspopuppro.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belrorio.smspopuppro.model.Template;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class TemplateDAO {

	public static final String TAG = TemplateDAO.class.getSimpleName();

	private Context mContext;

	// Database fields
	private SQLiteDatabase mDatabase;
	private DBHelper mDbHelper;
	/**
	 * Column list used to re-read a row after insert; the other reads select every column and rely
	 * on cursorToTemplate finding each one by name.
	 */
	private String[] mAllColumns = { DBHelper.COLUMN_TEMPLATE_ID,
			DBHelper.COLUMN_TEMPLATE_TIMESTAMP, DBHelper.COLUMN_TEMPLATE_STATUS,
			DBHelper.COLUMN_TEMPLATE_TEXT,
			DBHelper.COLUMN_TEMPLATE_PHONE_NUMBER,
			DBHelper.COLUMN_TEMPLATE_REPLY, DBHelper.COLUMN_TEMPLATE_TYPE };

	public TemplateDAO(Context context) {
		mDbHelper = new DBHelper(context);
		mContext = context;

		// Opening here makes the DAO usable at once; a java.sql.SQLException is only printed.
		try {
			open();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void open() throws SQLException {
		mDatabase = mDbHelper.getWritableDatabase();
	}

	public void close() {
		// Closes the helper and the shared database; open must be called before the DAO is used
		// again.
		mDbHelper.close();
		mDatabase.close();
	}

	public Template createTemplate(long timestamp, int status, String text,
			String phoneNumber, String reply, String type) {
		ContentValues values = new ContentValues();
		values.put(DBHelper.COLUMN_TEMPLATE_TIMESTAMP, timestamp);
		values.put(DBHelper.COLUMN_TEMPLATE_STATUS, status);
		values.put(DBHelper.COLUMN_TEMPLATE_TEXT, text);
		values.put(DBHelper.COLUMN_TEMPLATE_PHONE_NUMBER, phoneNumber);
		values.put(DBHelper.COLUMN_TEMPLATE_REPLY, reply);
		values.put(DBHelper.COLUMN_TEMPLATE_TYPE, type);

		// insert returns the new row id, or -1 when the row is rejected, for example for a null
		// text; the query below then finds no row and cursorToTemplate returns null.
		long insertId = mDatabase.insert(DBHelper.TABLE_TEMPLATES, null,
				values);

		Cursor cursor = mDatabase.query(DBHelper.TABLE_TEMPLATES, mAllColumns,
				DBHelper.COLUMN_TEMPLATE_ID + " = " + insertId, null, null,
				null, null);
		// Positions the cursor on the single matching row before it is read.
		cursor.moveToFirst();

		Template newTemplate = cursorToTemplate(cursor);

		cursor.close();

		return newTemplate;
	}

	public int updateTemplate(long timestamp, int status, String text,
			String phoneNumber, String reply, String type, long id) {
		ContentValues values = new ContentValues();
		values.put(DBHelper.COLUMN_TEMPLATE_TIMESTAMP, timestamp);
		values.put(DBHelper.COLUMN_TEMPLATE_STATUS, status);
		values.put(DBHelper.COLUMN_TEMPLATE_TEXT, text);
		values.put(DBHelper.COLUMN_TEMPLATE_PHONE_NUMBER, phoneNumber);
		values.put(DBHelper.COLUMN_TEMPLATE_REPLY, reply);
		values.put(DBHelper.COLUMN_TEMPLATE_TYPE, type);

		// Returns the number of rows changed: 1 when the id exists and 0 otherwise, since _id is
		// the primary key.
		return mDatabase.update(DBHelper.TABLE_TEMPLATES, values,
				DBHelper.COLUMN_TEMPLATE_ID + " = ?",
				new String[] { String.valueOf(id) });
	}

	public int updateTemplate(String value, long id, String fieldToUpdate) {
		ContentValues values = new ContentValues();
		// fieldToUpdate must be one of the DBHelper column names; the value is stored as the given
		// string.
		values.put(fieldToUpdate, value);

		return mDatabase.update(DBHelper.TABLE_TEMPLATES, values,
				DBHelper.COLUMN_TEMPLATE_ID + " = ?",
				new String[] { String.valueOf(id) });
	}

	public void updateAllTemplates(int value, String update) {
		// Sets one column on every row; for example, value 1 and update status give UPDATE
		// templates SET status = 1.
		String sql = "UPDATE " + DBHelper.TABLE_TEMPLATES + " SET " + update
				+ " = " + String.valueOf(value);

		mDatabase.execSQL(sql);
	}

	public void deleteTemplate(Template newTemplate) {
		// A null template is ignored, so callers may pass a lookup result directly.
		if (newTemplate == null) {
			return;
		}

		long id = newTemplate.getId();
		mDatabase.delete(DBHelper.TABLE_TEMPLATES, DBHelper.COLUMN_TEMPLATE_ID
				+ " = " + id, null);
	}

	public void deleteAllTemplates() {
		mDatabase.execSQL("DELETE FROM " + DBHelper.TABLE_TEMPLATES);
	}

	public List<Template> getAllTemplates() {
		List<Template> templates = new ArrayList<Template>();

		// Rows come back in ascending timestamp order; on an empty table moveToFirst fails,
		// isAfterLast is already true and the list stays empty.
		Cursor cursor = mDatabase.rawQuery("SELECT * FROM "
				+ DBHelper.TABLE_TEMPLATES + " ORDER BY "
				+ DBHelper.COLUMN_TEMPLATE_TIMESTAMP, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Template template = cursorToTemplate(cursor);
			templates.add(template);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		return templates;
	}

	public Template getTemplate(long id) {
		Template template = new Template();

		String sql = "SELECT * FROM " + DBHelper.TABLE_TEMPLATES + " WHERE "
				+ DBHelper.COLUMN_TEMPLATE_ID + " = " + String.valueOf(id);

		Cursor cursor = mDatabase.rawQuery(sql, null);

		// Returns null when no row has this id.
		if (cursor.moveToFirst() && cursor.getCount() != 0) {
			template = cursorToTemplate(cursor);
		} else {
			template = null;
		}

		// Close the cursor
		cursor.close();

		return template;
	}

	public int getTemplatesCount() {
		// Selects a constant for each row, so the cursor's row count equals the table's row count
		// without reading any columns.
		Cursor cursor = mDatabase.rawQuery("SELECT 1 FROM "
				+ DBHelper.TABLE_TEMPLATES, null);

		int rows = cursor.getCount();
		cursor.close();

		return rows;
	}

	public boolean templateExists(long id) {
		String sql = "SELECT " + DBHelper.COLUMN_TEMPLATE_ID + " FROM "
				+ DBHelper.TABLE_TEMPLATES + " WHERE "
				+ DBHelper.COLUMN_TEMPLATE_ID + " = " + String.valueOf(id);

		// exists starts true and is cleared when the cursor has no first row.
		boolean exists = true;
		Cursor cursor = mDatabase.rawQuery(sql, null);

		if (cursor.moveToFirst()) {
			if (cursor.getCount() == 0) {
				exists = false;
			}
		} else {
			exists = false;
		}

		// Close the cursor
		cursor.close();

		return exists;
	}

	public void deleteFirstNServices(int noOfEntries) {
		// Deletes the noOfEntries rows with the smallest timestamps, so with 5 rows and
		// noOfEntries 2 the two oldest go and three remain; a count above the row count deletes
		// every row.
		String sql = "DELETE FROM "
				+ DBHelper.TABLE_TEMPLATES
				+ " WHERE "
				+ DBHelper.COLUMN_TEMPLATE_ID
				+ " IN (SELECT "
				+ DBHelper.COLUMN_TEMPLATE_ID
				+ " FROM "
				+ DBHelper.TABLE_TEMPLATES
				+ " ORDER BY "
				+ DBHelper.COLUMN_TEMPLATE_TIMESTAMP
				+ " LIMIT " + String.valueOf(noOfEntries) + ")";

		mDatabase.execSQL(sql);
	}

	private Template cursorToTemplate(Cursor cursor) {
		// Returns null for a missing or empty cursor; otherwise it reads whichever row the cursor
		// is on, so callers must position it first.
		if (cursor == null || cursor.getCount() == 0) {
			return null;
		}

		Template template = new Template();

		template.setId(cursor.getLong((cursor
				.getColumnIndex(DBHelper.COLUMN_TEMPLATE_ID))));
		template.setTimestamp(cursor.getLong((cursor
				.getColumnIndex(DBHelper.COLUMN_TEMPLATE_TIMESTAMP))));
		template.setStatus(cursor.getInt((cursor
				.getColumnIndex(DBHelper.COLUMN_TEMPLATE_STATUS))));
		template.setText(cursor.getString((cursor
				.getColumnIndex(DBHelper.COLUMN_TEMPLATE_TEXT))));
		template.setPhoneNumber(cursor.getString((cursor
				.getColumnIndex(DBHelper.COLUMN_TEMPLATE_PHONE_NUMBER))));
		template.setReply(cursor.getString((cursor
				.getColumnIndex(DBHelper.COLUMN_TEMPLATE_REPLY))));
		template.setType(cursor.getString((cursor
				.getColumnIndex(DBHelper.COLUMN_TEMPLATE_TYPE))));

		return template;
	}
}
