/*
 * Reads the seller category tree from DX_TC_SellerClass in the "dxss" database: top-level
 * categories, the children of a given category, and one category, its name or its parent looked up
 * by cid. Each method opens a fresh database handle, maps rows to SellerClass by column name, and
 * closes the cursor and database in finally. On an exception the method only logs and returns an
 * empty or partial list, an empty name, or a SellerClass whose fields were never set.
 */
package com.velnolia.daxing.ss.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.velnolia.daxing.ss.entity.SellerClass;

import java.util.ArrayList;
import java.util.List;

public class OperateSellerClass {
	private String tag = "OperateSellerClass";
	private Context context = null;

	public OperateSellerClass(Context context) {
		this.context = context;
	}

	// 获取所有一级目录
	public List<SellerClass> getSellerFirstClassList() {
		List<SellerClass> sellerClassList = new ArrayList<SellerClass>();
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			DatabaseHelper dbHelper = new DatabaseHelper(context);
			db = dbHelper.openDatabase("dxss");
			// The filter is a literal parentid of 1, so the top level here is the rows directly
			// under cid 1, ordered by the sort column ascending.
			c = db.query("DX_TC_SellerClass", null, "parentid=1", null, null, null, "sort asc");
			while (c.moveToNext()) {
				SellerClass sellerClass = new SellerClass();
				sellerClass.setCid(c.getInt(c.getColumnIndex("cid")));
				sellerClass.setName(c.getString(c.getColumnIndex("name")));
				sellerClass.setParentid(c.getInt(c.getColumnIndex("parentid")));
				sellerClass.setPath(c.getString(c.getColumnIndex("path")));
				sellerClass.setLft(c.getInt(c.getColumnIndex("lft")));
				sellerClass.setRgt(c.getInt(c.getColumnIndex("rgt")));
				sellerClass.setSort(c.getInt(c.getColumnIndex("sort")));
				sellerClass.setIntentFlag(c.getInt(c.getColumnIndex("intentFlag")));
				sellerClass.setIc_id(c.getInt(c.getColumnIndex("ic_id")));
				sellerClassList.add(sellerClass);
			}
		} catch (Exception e) {
			Log.v(tag, "getSellerFirstClassList");
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return sellerClassList;
	}

	// 获取所有二级目录
	public List<SellerClass> getSellerSecondClassListById(int id) {
		List<SellerClass> sellerClassList = new ArrayList<SellerClass>();
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			DatabaseHelper dbHelper = new DatabaseHelper(context);
			db = dbHelper.openDatabase("dxss");
			// Both conditions must hold: for id 5 a row is returned only if its parentid is 5 and
			// its path text starts with "0,1,".
			c = db.query("DX_TC_SellerClass", null, "path like '0,1,%' and parentid=?", new String[] { id + "" }, null, null, "sort asc");
			while (c.moveToNext()) {
				SellerClass sellerClass = new SellerClass();
				sellerClass.setCid(c.getInt(c.getColumnIndex("cid")));
				sellerClass.setName(c.getString(c.getColumnIndex("name")));
				sellerClass.setParentid(c.getInt(c.getColumnIndex("parentid")));
				sellerClass.setPath(c.getString(c.getColumnIndex("path")));
				sellerClass.setLft(c.getInt(c.getColumnIndex("lft")));
				sellerClass.setRgt(c.getInt(c.getColumnIndex("rgt")));
				sellerClass.setSort(c.getInt(c.getColumnIndex("sort")));
				sellerClass.setIntentFlag(c.getInt(c.getColumnIndex("intentFlag")));
				sellerClass.setIc_id(c.getInt(c.getColumnIndex("ic_id")));
				sellerClassList.add(sellerClass);
			}
		} catch (Exception e) {
			Log.v(tag, "getSellerSecondClassListById");
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return sellerClassList;
	}

	// 通过分类id获取分类名称
	public String getSellerClassNameById(int id) {
		// An empty string, not null, is returned when no category has this cid or the query fails.
		String className = "";
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			DatabaseHelper dbHelper = new DatabaseHelper(context);
			db = dbHelper.openDatabase("dxss");
			c = db.rawQuery("select  name from DX_TC_SellerClass where cid=?", new String[] { id + "" });
			if (c.moveToNext()) {
				className = c.getString(0);
			}
		} catch (Exception e) {
			Log.e(tag, "getSellerClassNameById");
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return className;
	}

	// 通过分类id获取该分类的父分类
	public SellerClass getParentSellerClassById(int id) {
		SQLiteDatabase db = null;
		Cursor c = null;
		// Created before the query so the method never returns null; if the id or its parent is
		// missing, no setter is called on it.
		SellerClass sellerClass = new SellerClass();
		try {
			DatabaseHelper dbHelper = new DatabaseHelper(context);
			db = dbHelper.openDatabase("dxss");
			// The subquery finds the parentid of the row with cid equal to id, and the outer query
			// loads the row with that cid; for id 12 whose parentid is 3, the row with cid 3 is
			// returned.
			c = db.rawQuery("select * from dx_tc_sellerclass where cid=(select parentid from dx_tc_sellerclass where cid=?)", new String[] { id + "" });
			// If several rows match, each overwrites the same object's fields, so the last row
			// read decides the result.
			while (c.moveToNext()) {
				sellerClass.setCid(c.getInt(c.getColumnIndex("cid")));
				sellerClass.setName(c.getString(c.getColumnIndex("name")));
				sellerClass.setParentid(c.getInt(c.getColumnIndex("parentid")));
				sellerClass.setPath(c.getString(c.getColumnIndex("path")));
				sellerClass.setLft(c.getInt(c.getColumnIndex("lft")));
				sellerClass.setRgt(c.getInt(c.getColumnIndex("rgt")));
				sellerClass.setSort(c.getInt(c.getColumnIndex("sort")));
				sellerClass.setIntentFlag(c.getInt(c.getColumnIndex("intentFlag")));
				sellerClass.setIc_id(c.getInt(c.getColumnIndex("ic_id")));
			}
		} catch (Exception e) {
			Log.v(tag, "getParentSellerClassById");
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return sellerClass;
	}

	// 通过分类id获取分类内容
	public SellerClass getSellerClassById(int id) {
		SQLiteDatabase db = null;
		Cursor c = null;
		// As in getParentSellerClassById, the object exists even when nothing matches, so a
		// missing cid cannot be told apart by a null check.
		SellerClass sellerClass = new SellerClass();
		try {
			DatabaseHelper dbHelper = new DatabaseHelper(context);
			db = dbHelper.openDatabase("dxss");
			c = db.rawQuery("select  * from DX_TC_SellerClass where cid=?", new String[] { id + "" });
			while (c.moveToNext()) {
				sellerClass.setCid(c.getInt(c.getColumnIndex("cid")));
				sellerClass.setName(c.getString(c.getColumnIndex("name")));
				sellerClass.setParentid(c.getInt(c.getColumnIndex("parentid")));
				sellerClass.setPath(c.getString(c.getColumnIndex("path")));
				sellerClass.setLft(c.getInt(c.getColumnIndex("lft")));
				sellerClass.setRgt(c.getInt(c.getColumnIndex("rgt")));
				sellerClass.setSort(c.getInt(c.getColumnIndex("sort")));
				sellerClass.setIntentFlag(c.getInt(c.getColumnIndex("intentFlag")));
				sellerClass.setIc_id(c.getInt(c.getColumnIndex("ic_id")));
			}
		} catch (Exception e) {
			Log.v(tag, "getSellerClassById");
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return sellerClass;
	}
}
