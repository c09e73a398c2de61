/*
 * Keeps the list of common categories in the "CommonClasses" table of the "dxss" database, ordered
 * by _id. doInsert adds a category only when its cid is not yet stored and then renumbers the
 * "添加更多" entry so it follows the new one; doGet reads every row in _id order and doDelete removes
 * a row only if it was marked deletable. Each method opens and closes its own connection, and
 * every failure is logged with just the method name.
 */
package com.velnolia.daxing.ss.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.velnolia.daxing.ss.entity.CommonClasses;

import java.util.ArrayList;
import java.util.List;

public class OperateCommonClasses {
	private String tag = "OperateCommonClasses";
	private Context context = null;

	public OperateCommonClasses(Context context) {
		this.context = context;
	}

	public void doInsert(CommonClasses commonClasses) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = new DatabaseHelper(context).openDatabase("dxss");
			cursor = db.query("CommonClasses", new String[] { "cid" }, "cid=?",
					new String[] { commonClasses.getCid() + "" }, null, null,
					null);
			// The insert runs only when no row already has this cid, so a duplicate cid is
			// ignored.
			if (!cursor.moveToNext()) {
				ContentValues cv = new ContentValues();
				cv.put("_id", (String) null);
				cv.put("cid", commonClasses.getCid());
				cv.put("cc_name", commonClasses.getCc_name());
				// New categories are always marked deletable, which is what lets doDelete remove
				// them later.
				cv.put("cc_deletable", 1);
				cv.put("ic_id", commonClasses.getIc_id());
				db.insert("CommonClasses", null, cv);

				// 将"添加更多"项排到新插入项之后
				 String sql = "update CommonClasses set _id=(select _id from CommonClasses where cc_name=?)+1"
				 +" where cc_name='添加更多'";
				// For example, if the new row gets _id 7, the "添加更多" row's _id becomes 8, so
				// doGet's ascending _id order lists it right after the new row.
				db.execSQL(sql, new Object[] { commonClasses.getCc_name() });
			}
		} catch (Exception e) {
			Log.v(tag, "doInsert");
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
	}

	public List<CommonClasses> doGet() {

		List<CommonClasses> listCommonClasses = new ArrayList<CommonClasses>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = new DatabaseHelper(context).openDatabase("dxss");
			cursor = db.query("CommonClasses", new String[] { "cid",
					"cc_name", "cc_deletable", "ic_id","_id" }, null, null, null, null,
					"_id asc");
			while (cursor.moveToNext()) {
				CommonClasses commonClasses = new CommonClasses();
				commonClasses.setCid(cursor.getInt(cursor.getColumnIndex("cid")));
				commonClasses.setCc_name(cursor.getString(cursor.getColumnIndex("cc_name")));
				commonClasses.setCc_deletable(cursor.getInt(cursor.getColumnIndex("cc_deletable")));
				commonClasses.setIc_id(cursor.getInt(cursor.getColumnIndex("ic_id")));
				commonClasses.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
				listCommonClasses.add(commonClasses);
			}
		} catch (Exception e) {
			Log.v(tag, "doGet");
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
		return listCommonClasses;
	}

	public void doDelete(CommonClasses commonClasses) {
		SQLiteDatabase db = null;
		try {
			db = new DatabaseHelper(context).openDatabase("dxss");
			// Rows whose cc_deletable is not 1 are left untouched even when the _id matches.
			db.delete("CommonClasses", "cc_deletable=1 and _id=?", new String[]{commonClasses.get_id()+""});
		} catch (Exception e) {
			Log.v(tag, "doDelete");
		} finally {
			if (db != null)
				db.close();
		}

	}
}
