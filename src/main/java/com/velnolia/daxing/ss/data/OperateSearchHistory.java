/*
 * Keeps the search history in the SearchHistory table of the "dxss" database: listing entries,
 * adding an entry only when its text is not already stored, and clearing the table. Each method
 * opens and closes its own database handle, and exceptions are only logged.
 */
package com.velnolia.daxing.ss.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.velnolia.daxing.ss.entity.SearchHistory;

import java.util.ArrayList;
import java.util.List;

public class OperateSearchHistory {
	private String tag = "OperateSearchHistory";
	private Context context = null;

	public OperateSearchHistory(Context context) {
		this.context = context;
	}

	public List<SearchHistory> doGet() {
		List<SearchHistory> listHistory = new ArrayList<SearchHistory>();
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			DatabaseHelper dbHelper = new DatabaseHelper(context);
			db = dbHelper.openDatabase("dxss");
			// Descending _id puts the highest _id first, so with the auto-incremented ids set in
			// doInsert the latest search is listed first.
			c = db.query("SearchHistory", new String[] { "_id", "sh_content" }, null, null, null, null, "_id desc");
			while (c.moveToNext()) {
				SearchHistory searchHistory = new SearchHistory();
				searchHistory.set_id(c.getInt(0));
				searchHistory.setSh_content(c.getString(1));
				listHistory.add(searchHistory);
			}
		} catch (Exception e) {
			Log.v(tag, "doGet");
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return listHistory;
	}

	public void doInsert(SearchHistory searchHistory) {
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			DatabaseHelper dbHelper = new DatabaseHelper(context);
			db = dbHelper.openDatabase("dxss");
			c = db.query("SearchHistory", new String[] { "sh_content" }, "sh_content=?", new String[] { searchHistory.getSh_content() }, null, null, null);

			// Inserts only when no row has the same sh_content, so searching the same text twice
			// keeps one entry and does not move it to the top.
			if (!c.moveToNext()) {
				ContentValues cv = new ContentValues();
				// _id自增
				cv.put("_id", (String) null);
				cv.put("sh_content", searchHistory.getSh_content());
				db.insert("SearchHistory", null, cv);
			}
		} catch (Exception e) {
			Log.v(tag, "doInsert");
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}
	}

	public void doDeleteAll() {
		SQLiteDatabase db = null;
		try {
			DatabaseHelper dbHelper = new DatabaseHelper(context);
			db = dbHelper.openDatabase("dxss");
			// Removes every row; the statement binds no arguments.
			String sqlString = "delete from SearchHistory";
			db.execSQL(sqlString);
		} catch (Exception e) {
			Log.v(tag, "doDeleteAll");
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
}
