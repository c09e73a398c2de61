/*
 * Stores and reads cached text rows in the NetworkDowndata table of the "dxss" database, keyed by
 * a type string. Each method builds its own DatabaseHelper, opens the database, runs one query or
 * write, and closes the cursor and database in finally, so no handle is held between calls and no
 * call order is needed. Exceptions are only logged at verbose level, so callers get an empty or
 * partial list, null, or a skipped write instead of an error.
 */
package com.velnolia.daxing.ss.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.velnolia.daxing.ss.entity.Networkdowndata;

import java.util.ArrayList;
import java.util.List;

public class OperateNetworkdowndata {
	private String tag = "OperateNetworkdowndata";
	private Context context = null;

	public OperateNetworkdowndata(Context context) {
		this.context = context;
	}

	/**
	 * Rows come back in whatever order SQLite yields them, since no orderBy is given.
	 */
	public List<Networkdowndata> doGet() {
		List<Networkdowndata> listNetworkdowndata = new ArrayList<Networkdowndata>();
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			DatabaseHelper dbHelper = new DatabaseHelper(context);
			db = dbHelper.openDatabase("dxss");

			c = db.query("NetworkDowndata", new String[] { "id", "type", "content" }, null, null, null, null, null);
			while (c.moveToNext()) {
				Networkdowndata networkdowndata = new Networkdowndata();
				networkdowndata.setId(c.getInt(c.getColumnIndex("id")));
				networkdowndata.setType(c.getString(c.getColumnIndex("type")));
				networkdowndata.setContent(c.getString(c.getColumnIndex("content")));
				listNetworkdowndata.add(networkdowndata);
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
		return listNetworkdowndata;
	}

	/**
	 * Returns null when no row has this type or the query throws.
	 */
	public String getContentByType(String type) {
		String returnStr = null;
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			DatabaseHelper dbHelper = new DatabaseHelper(context);
			db = dbHelper.openDatabase("dxss");
			
			c = db.query("NetworkDowndata", new String[] { "id", "type", "content" }, "type=?", new String[] { type }, null, null, null);
			// If several rows share the type, each pass overwrites returnStr, so the last row read
			// wins.
			while (c.moveToNext()) {
				returnStr = c.getString(c.getColumnIndex("content"));
			}
		} catch (Exception e) {
			Log.v(tag, "getContentByType");
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return returnStr;
	}

	public void insertOrUpdateNetworkdowndata(Networkdowndata networkdowndata) {
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			DatabaseHelper dbHelper = new DatabaseHelper(context);
			db = dbHelper.openDatabase("dxss");
			
			String type = networkdowndata.getType();
			ContentValues cv = new ContentValues();
			// These values, with a null id, are used only by the insert branch; the update branch
			// builds its own values holding content alone, so an existing row keeps its id and
			// type.
			cv.putNull("id");
			cv.put("type", type);
			cv.put("content", networkdowndata.getContent());
			
			System.out.println("type --->"+type);
			System.out.println("values-->"+cv);

			// The existence check by type picks update or insert: saving type "home" twice changes
			// the stored content on the second call instead of adding a second row.
			c = db.query("NetworkDowndata", null, "type=?", new String[] { type }, null, null, null);
			if (c.moveToNext()) {
				ContentValues updateValues = new ContentValues();
				updateValues.put("content", networkdowndata.getContent());
				db.update("NetworkDowndata", updateValues, "type = ?", new String[] { networkdowndata.getType() });
			} else {
				db.insert("NetworkDowndata", null, cv);
			}
		} catch (Exception e) {
			Log.v(tag, "insertOrUpdateNetworkdowndata");
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}
	}

	public void deleteNetworkdowndataByType(String type) {
		SQLiteDatabase db = null;
		try {
			DatabaseHelper dbHelper = new DatabaseHelper(context);
			db = dbHelper.openDatabase("dxss");
			
			db.delete("NetworkDowndata", "type=?", new String[] { type });
		} catch (Exception e) {
			Log.v(tag, "deleteNetworkdowndataByType");
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
}
