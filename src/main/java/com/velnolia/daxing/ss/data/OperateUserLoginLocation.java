/*
 * Reads the rows of DX_TD_UserLoginLocation that belong to one uid into a list of
 * UserLoginLocation objects. Each call opens and closes its own database connection through
 * DatabaseHelper, and a failure is logged under the class tag rather than thrown.
 */
package com.velnolia.daxing.ss.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.velnolia.daxing.ss.entity.UserLoginLocation;

import java.util.ArrayList;
import java.util.List;

/**
 * 对用户登录地点表进行操作
 *
 */
public class OperateUserLoginLocation {
	
	/**
	 * Static, unlike the tag fields of the sibling classes, so one tag string is shared by every
	 * instance.
	 */
	private static String tag = "OperateUserLoginLocation";
	private Context context = null;
	
	public OperateUserLoginLocation(Context context){
		this.context = context;
	}
	
	/**
	 * 根据用户ID获取用户登录地点列表
	 */
	public List<UserLoginLocation> getUserLoginLocationsByID(int uid){
		
		UserLoginLocation userLoginLocation = null;
		// Created up front, so callers get an empty list rather than null when nothing matches or
		// the query fails.
		List<UserLoginLocation> userLoginLocationList = new ArrayList<UserLoginLocation>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		DatabaseHelper databaseHelper = null;
		
		try{
			databaseHelper = new DatabaseHelper(context);
			db = databaseHelper.openDatabase("dxss");
			// The projection fixes the column order as lid, uid, lng, lat, and the positional
			// getters below rely on that order. Changing one list without the other puts values
			// into the wrong fields.
			cursor = db.query("DX_TD_UserLoginLocation", new String[]{ "lid", "uid", "lng","lat" },  "uid=?",new String[] { uid+"" },null,null,null);
		
			 while(cursor.moveToNext())
			 {
				 // One new object per row, so each login location for the uid becomes its own list
				 // entry.
				 userLoginLocation = new UserLoginLocation();
				 
				 userLoginLocation.setLid(cursor.getInt(0));
				 userLoginLocation.setUid(cursor.getInt(1));
				 userLoginLocation.setLng(cursor.getString(2));
				 userLoginLocation.setLat(cursor.getString(3));
				 
				 userLoginLocationList.add(userLoginLocation);
			 }
		}catch(Exception ex){
			Log.v(tag, "getUserLoginLocationsByID");
		}finally{
			if(cursor != null){
				cursor.close();
			}
			
			if(db != null){
				db.close();
			}
		}
		return userLoginLocationList;
	}
	
	/**
	 * 插入用户登录地点记录
	 */
	public void insertUserLoginLocation(UserLoginLocation userLoginLocation){
		
		SQLiteDatabase db = null;
		Cursor cursor = null;
		DatabaseHelper databaseHelper = null;
		
		try{
			databaseHelper = new DatabaseHelper(context);
			db = databaseHelper.openDatabase("dxss");
			cursor = db.query("DX_TD_UserLoginLocation", new String[]{ "ei_id" },  "ei_id=?",new String[] { userLoginLocation.getUid()+"" },null,null,null);
			
		}catch(Exception ex){
			Log.v(tag, "doInsert");
		}finally{
			// The cursor and the database are closed whether or not the query succeeded.
			if(cursor != null){
				cursor.close();
			}
			
			if(db != null){
				db.close();
			}
		}
	}
}
