/*
 * Reads property rows of DX_TC_SellerClassProperty for one cid from the "dxss" database: one
 * method maps each matching row to a SellerClassProperty, the other returns only how many match.
 * Each call opens its own database, runs a single query and closes cursor and database in finally,
 * so no handle stays open between calls and the Context is the only shared state. Exceptions are
 * logged under the tag and swallowed, so callers get an empty list or 0 instead of an exception.
 */
package com.velnolia.daxing.ss.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.velnolia.daxing.ss.entity.SellerClassProperty;

import java.util.ArrayList;
import java.util.List;

public class OperateSellerClassProperty {
	private String tag = "OperateSellerClassProperty";
	private Context context = null;

	public OperateSellerClassProperty(Context context) {
		this.context = context;
	}
	/**
	 * 根据分类查找 属性名称
	 * @param cid
	 * @return
	 */
	public List<SellerClassProperty> getSellerClassPropertyListByCid(int cid) {
		List<SellerClassProperty> sellerClassPropertyList = new ArrayList<SellerClassProperty>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = new DatabaseHelper(context).openDatabase("dxss");
			// Passing null for the columns selects all of them, so pid, cid, name and type can be
			// read below; cid is bound as a string argument.
			cursor = db.query("DX_TC_SellerClassProperty", null, "cid=?", new String[] { cid+"" },null, null, null);
			while (cursor.moveToNext()) {
				SellerClassProperty sellerClassProperty = new SellerClassProperty();
				sellerClassProperty.setPid(cursor.getInt(cursor
						.getColumnIndex("pid")));
				sellerClassProperty.setCid(cursor.getInt(cursor
						.getColumnIndex("cid")));
				sellerClassProperty.setName(cursor.getString(cursor
						.getColumnIndex("name")));
				sellerClassProperty.setType(cursor.getInt(cursor
						.getColumnIndex("type")));
				// If an exception stops the loop midway, rows added before it stay in the returned
				// list.
				sellerClassPropertyList.add(sellerClassProperty);
			}
		} catch (Exception e) {
			Log.v(tag, "getSellerClassPropertyListByCid");
		} finally {
			// Either handle may still be null when opening or querying failed, hence the checks;
			// the cursor is closed before its database.
			if (cursor!=null) {
				cursor.close();
			}
			if (db!=null) {
				db.close();
			}
		}
		return sellerClassPropertyList;
	}
	/**
	 * 根据分类查找 属性Num
	 * @param cid
	 * @return
	 */
	public int getSellerClassPropertyNumByCid(int cid) {
		int num = 0;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = new DatabaseHelper(context).openDatabase("dxss");
			// count(*) with no grouping yields exactly one row, e.g. three rows with this cid give
			// a single row holding 3.
			cursor = db.query("DX_TC_SellerClassProperty",new String[] { "count(*)"}, "cid=?", new String[] { cid+"" },null, null, null);
			// The number of the class's properties. On error the result stays 0.
			if (cursor.moveToNext()) {
				num = cursor.getInt(0);
			}
		} catch (Exception e) {
			Log.v(tag, "getSellerClassPropertyNameByCid");
		} finally {
			if (cursor!=null) {
				cursor.close();
			}
			if (db!=null) {
				db.close();
			}
		}
		return num;
	}
}
