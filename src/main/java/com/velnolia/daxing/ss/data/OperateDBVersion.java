/*
 * Reads the db_version value from the DBVersion table of the database whose name the caller
 * passes, and yields 0 when no value can be read.
 */
package com.velnolia.daxing.ss.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class OperateDBVersion {
	private String tag = "OperateDBVersion";
	private Context context = null;

	public OperateDBVersion(Context context) {
		super();
		this.context = context;
	}

	public int doGetDBVersion(String dbName) {
		int DB_VERSION = 0;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = new DatabaseHelper(context).openDatabase(dbName);
			cursor = db.query("DBVersion", new String[] { "db_version", },
					null, null, null, null, null);
			// Only the first row is used; an empty table or any exception leaves the result at its
			// starting value of 0.
			if (cursor.moveToNext()) {
				DB_VERSION = cursor.getInt(0);
			}

		} catch (Exception e) {
			Log.v(tag, "doGet");
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {

				db.close();
			}
		}
		return DB_VERSION;
	}
}
