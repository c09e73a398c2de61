/*
 * Reads the area table DX_TC_Area from the "dxss" database. One method lists a fixed area together
 * with its direct sub-areas, and the other maps an area name to its aid. Each call opens and
 * closes its own database connection and returns a default value when the query fails.
 */
package com.velnolia.daxing.ss.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.velnolia.daxing.ss.entity.Area;

import java.util.ArrayList;
import java.util.List;

/**
 * 地域表（地域名称）
 */
public class OperateArea {

	private android.content.Context context = null;
	private String tag="OperateArea";
	public OperateArea(android.content.Context context) {
		this.context=context;
	}
	
	/**
	 * 获取地域列表（aid为5的地域及其下级地域）
	 * @return 地域列表
	 */
	public List<Area> getAreaList(){
		List<Area> areaList = new ArrayList<Area>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try{
			DatabaseHelper dbh=new DatabaseHelper(this.context);
			db=dbh.openDatabase("dxss");
			// Matches the row with aid 5 itself plus the rows whose parentid is 5, so only one
			// level of children is included, not grandchildren.
			cursor=db.query("DX_TC_Area",null, " aid "+"=5 or parentid=5",null, null, null, null);
			while (cursor.moveToNext()) {	
				Area area=new Area();
				area.setAid(cursor.getInt(cursor.getColumnIndex("aid")));
				area.setName(cursor.getString(cursor.getColumnIndex("name")));
				area.setParentid(cursor.getInt(cursor.getColumnIndex("parentid")));
				area.setPath(cursor.getString(cursor.getColumnIndex("path")));
				area.setLft(cursor.getInt(cursor.getColumnIndex("lft")));
				area.setRgt(cursor.getInt(cursor.getColumnIndex("rgt")));
				area.setSort(cursor.getInt(cursor.getColumnIndex("sort")));
				areaList.add(area);
			}
		}catch(Exception e){
			Log.v(tag, "getAreaList");
		}finally{			
			if(cursor!=null){
				cursor.close();
			}
			if(db!=null){
				db.close();
			}
		}
		return areaList;
	}
	
	/**
	 * 根据地域名称获取地域id
	 * @param areaName 地域名称
	 * @return 地域id
	 */
	public int getAreaIdByName(String areaName){
		// Returned as 0 when no area has that name or when the query fails.
		int aid=0;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try{
			DatabaseHelper dbh=new DatabaseHelper(this.context);
			db=dbh.openDatabase("dxss");
			cursor=db.query("DX_TC_Area", new String[]{"aid"}, "name"+"=?", new String[]{areaName}, null, null, null);
			// Only the aid column is selected, so index 0 is that column. If several areas share
			// the name, the last row read wins.
			while (cursor.moveToNext()) {
				aid=cursor.getInt(0);
			}
		}catch(Exception e){
			Log.v(tag, "getAreaIdByName");
		}finally{			
			if(cursor!=null){
				cursor.close();
			}
			if(db!=null){
				db.close();
			}
		}
		return aid;
	}
}
