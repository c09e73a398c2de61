/*
 * Reads the DX_TD_UserCollect table. One method loads every collection row into UserCollect
 * objects, and the other counts the rows that belong to one uid. Both open their own connection
 * through DatabaseHelper, close the cursor and database in finally, and log failures under the
 * class tag instead of throwing.
 */
package com.velnolia.daxing.ss.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.velnolia.daxing.ss.entity.UserCollect;

import java.util.ArrayList;
import java.util.List;

/**
 * 对用户收藏表进行操作
 *
 */
public class OperateUserCollect {

	private String tag = "OperateUserCollect";
	private Context context = null;
	
	public OperateUserCollect(Context context){
		this.context = context;
	}
	
	/**
	 * 获取用户收藏列表
	 */
	public List<UserCollect> getUserCollectList(){
		
		UserCollect userCollect = null;
		// The list is created before the query, so the method returns an empty list rather than
		// null when there are no rows or the query fails. Rows read before a failure stay in it.
		List<UserCollect> userCollectList = new ArrayList<UserCollect>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		DatabaseHelper databaseHelper = null;
		
		try{
			databaseHelper= new DatabaseHelper(context);
			db = databaseHelper.openDatabase("dxss");
			// No selection is passed, so rows for all users come back. They arrive in whatever
			// order the database yields, since no ordering is requested.
			cursor = db.query("DX_TD_UserCollect", new String[]{ "cid", "uid", "title","id", "type", "createtime" }, null, null, null, null, null);
		
			while(cursor.moveToNext())
			{
				userCollect = new UserCollect();
				
				userCollect.setCid(cursor.getInt(cursor.getColumnIndex("cid")));
				userCollect.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
				userCollect.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				userCollect.setId(cursor.getInt(cursor.getColumnIndex("id")));
				userCollect.setType(cursor.getString(cursor.getColumnIndex("type")));
				userCollect.setCreatetime(cursor.getString(cursor.getColumnIndex("createtime")));
				
				userCollectList.add(userCollect);
			}
		}catch(Exception ex){
			Log.v(tag, "getUserCollectList");
		}finally{
			if(cursor != null){
				cursor.close();
			}
			
			if(db != null){
				db.close();
			}
		}
		return userCollectList;
	}

	/**
	 * 获取用户收藏数量
	 */
	public int getUserCollectNumsByUid(int userID){
		
		int collectNums = 0;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		DatabaseHelper databaseHelper = null;
		
		try{
			databaseHelper= new DatabaseHelper(context);
			db = databaseHelper.openDatabase("dxss");
			// count(*) always produces exactly one row, so the loop reads a single value. With no
			// rows for the uid, that value is 0.
			cursor=db.rawQuery("select count(*) from DX_TD_UserCollect where uid=?", new String[]{userID+""});
		
			while(cursor.moveToNext())
			{
				collectNums = cursor.getInt(0);
			}
		}catch(Exception ex){
			// On failure the initial 0 is returned, which the caller cannot tell apart from a user
			// with no collections.
			Log.v(tag, "getUserCollectNumsByUid");
		}finally{
			if(cursor != null){
				cursor.close();
			}
			
			if(db != null){
				db.close();
			}
		}
		return collectNums;
	}
}
