/*
 * Reads DX_TR_SellerClassRelation, whose rows pair a sid with a cid, from the "dxss" database. One
 * method returns every row as a list, and the other walks the same unfiltered query but keeps only
 * the last row it sees. Each call opens and closes its own connection in finally, and exceptions
 * are logged and swallowed rather than passed to the caller.
 */
package com.velnolia.daxing.ss.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.velnolia.daxing.ss.entity.SellerClassRelation;

import java.util.ArrayList;
import java.util.List;

public class OperateSellerClassRelation {
	private String tag = "OperateSellerClassRelation";
	private Context context=null;

	public OperateSellerClassRelation(Context context) {
		this.context=context;
	}
	/**
	 * 取得sellerClassRelation列表
	 * @return
	 */
	public List<SellerClassRelation> getSellerClassRelationList() {
		List<SellerClassRelation> sellerClassReList = new ArrayList<SellerClassRelation>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = new DatabaseHelper(context).openDatabase("dxss");
			// No selection or ordering is given, so every row comes back in whatever order SQLite
			// yields it.
			cursor=db.query("DX_TR_SellerClassRelation", null, null, null, null, null, null);
			while (cursor.moveToNext()) {
				SellerClassRelation sellerClassRelation = new SellerClassRelation();
				sellerClassRelation.setSid(cursor.getInt(cursor.getColumnIndex("sid")));
				sellerClassRelation.setCid(cursor.getInt(cursor.getColumnIndex("cid")));
				sellerClassReList.add(sellerClassRelation);
			}
		} catch (Exception e) {
			Log.v(tag, "getSellerClassRelationList");
		}finally{
			if(cursor!=null)
			{
				cursor.close();
			}
			if(db!=null)
			{
				db.close();
			}
		}
		return sellerClassReList;
	}
	/**
	 * 取得最后一条sellerClassRelation, 没有数据时返回null
	 * @return
	 */
	public SellerClassRelation getSellerClassRelation(){
		SellerClassRelation sellerClassRelation=null;
		SQLiteDatabase db=null;
		Cursor cursor=null;
		try {
			db=new DatabaseHelper(context).openDatabase("dxss");
			cursor=db.query("DX_TR_SellerClassRelation", null, null, null, null, null, null);
			// Each pass replaces the object, so after the loop it holds the last row: rows (sid 1,
			// cid 5) then (sid 2, cid 7) return sid 2, cid 7; with no rows the loop never runs.
			while (cursor.moveToNext()) {
				sellerClassRelation=new SellerClassRelation();
				sellerClassRelation.setSid(cursor.getInt(cursor.getColumnIndex("sid")));
				sellerClassRelation.setCid(cursor.getInt(cursor.getColumnIndex("cid")));
			}
		} catch (Exception e) {
			Log.v(tag, "getSellerClassRelation ");
		}finally{
			if(cursor!=null)
			{
				cursor.close();
			}
			if(db!=null)
			{
				db.close();
			}
		}
		// Null here means either an empty table or a failure before the first row was read.
		return sellerClassRelation;
	}
}
