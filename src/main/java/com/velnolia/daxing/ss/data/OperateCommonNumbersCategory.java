/*
 * Loads every category row (id and name) from the CommonNumbersCategory table of the "dxss"
 * database into a list of CommonNumbersCategory objects, sorted by ascending category id.
 */
package com.velnolia.daxing.ss.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.velnolia.daxing.ss.entity.CommonNumbersCategory;

import java.util.ArrayList;
import java.util.List;

public class OperateCommonNumbersCategory {
	private String tag = "OperateCommonNumbersCategory";
	private Context context = null;

	public OperateCommonNumbersCategory(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Returns an empty list when the table has no rows; if any step throws, the exception is
	 * logged and whatever rows were read before it are returned.
	 */
	public List<CommonNumbersCategory> doGet() {
		List<CommonNumbersCategory> listCommonNumbersCategory = new ArrayList<CommonNumbersCategory>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = new DatabaseHelper(context).openDatabase("dxss");
			cursor = db.query("CommonNumbersCategory", new String[] {
					"cn_categoryId", "cn_categoryName" }, null, null, null, null,
					"cn_categoryId asc");
			while (cursor.moveToNext()) {
				CommonNumbersCategory commonNumbersCategory = new CommonNumbersCategory();
				// Columns are read by position, so indexes 0 and 1 must match the order of the
				// projection array passed to query.
				commonNumbersCategory.setCn_categoryId(cursor
						.getInt(0));
				commonNumbersCategory.setCn_categoryName(cursor
						.getString(1));
				listCommonNumbersCategory.add(commonNumbersCategory);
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
		return listCommonNumbersCategory;
	}
}
