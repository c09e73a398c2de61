/*
 * Reads the Region table of the "dxss" database: the full region list ordered by _id, and a lookup
 * from a region name to its r_id. Each call opens and closes its own database handle, and query
 * errors are only logged.
 */
package com.velnolia.daxing.ss.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.velnolia.daxing.ss.entity.Region;

import java.util.ArrayList;
import java.util.List;

public class OperateRegion {
	private String tag = "OperateRegion";
	private Context context = null;

	public OperateRegion(Context context) {
		this.context = context;
	}

	public List<Region> doGet() {
		List<Region> listRegion = new ArrayList<Region>();
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			DatabaseHelper dbHelper = new DatabaseHelper(context);
			db = dbHelper.openDatabase("dxss");

			c = db.query("Region", new String[] { "_id", "r_id", "r_name" }, null, null, null, null, "_id asc");
			while (c.moveToNext()) {
				Region region = new Region();
				// Columns are read by position, so these indexes must follow the projection order
				// _id, r_id, r_name.
				region.set_id(c.getInt(0));
				region.setR_id(c.getInt(1));
				region.setR_name(c.getString(2));
				listRegion.add(region);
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
		return listRegion;
	}
	
	//根据region名称获取相应的r_id
	public int getRegionIdByName(String r_name){
		// Stays -1 when no row has this name or the query throws; with duplicate names the last
		// row read wins.
		int r_id = -1;
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			DatabaseHelper dbHelper = new DatabaseHelper(context);
			db = dbHelper.openDatabase("dxss");

			c = db.query("Region", new String[] { "r_id" }, "r_name=?", new String[]{r_name}, null, null, null);
			while (c.moveToNext()) {
				r_id = c.getInt(0);
			}
			c.close();
		} catch (Exception e) {
			Log.v(tag, "getRegionIdByName");
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return r_id;
	}
}
