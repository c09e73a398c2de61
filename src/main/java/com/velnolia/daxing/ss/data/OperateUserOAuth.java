/*
 * Reads and inserts rows of DX_TD_UserOAuth, mapping them to and from UserOAuth. Each call opens
 * its own connection through DatabaseHelper and closes it in finally. Failures are logged under
 * the class tag and not rethrown.
 */
package com.velnolia.daxing.ss.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.velnolia.daxing.ss.entity.UserOAuth;

/**
 * 对用户认证表进行操作
 *
 */
public class OperateUserOAuth {

	private String tag = "OperateUserOAuth";
	private Context context = null;
	
	public OperateUserOAuth(Context context){
		this.context =context;
	}
	
	/**
	 * 根据用户ID查询用户认证信息
	 * @param uid 用户ID
	 */
	public UserOAuth getUserOAuthByID(int uid){
		
		// Created before the query, so the caller always gets an object back, never null. When no
		// row matches or the query fails, it keeps the default values of UserOAuth.
		UserOAuth userOAuth = new UserOAuth();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		DatabaseHelper databaseHelper = null;
		
		try{
			databaseHelper= new DatabaseHelper(context);
			db = databaseHelper.openDatabase("dxss");
			cursor = db.rawQuery("select * from DX_TD_UserOAuth where uid=?", new String[]{uid+""});
		
			// Every matching row is written onto the same object, so if several rows share the
			// uid, the values of the last row read win.
			while(cursor.moveToNext())
			{
				userOAuth.setOid(cursor.getInt(cursor.getColumnIndex("oid")));
				userOAuth.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
				userOAuth.setOpenid(cursor.getString(cursor.getColumnIndex("openid")));
				userOAuth.setType(cursor.getString(cursor.getColumnIndex("type")));
				userOAuth.setCreatetime(cursor.getString(cursor.getColumnIndex("createtime")));
			}
		}catch(Exception ex){
			Log.v(tag, "getUserOAuthByID");
		}finally{
			if(cursor != null){
				cursor.close();
			}
			
			if(db != null){
				db.close();
			}
		}
		return userOAuth;
	}
	
	/**
	 * 插入用户认证信息
	 */
	public void insertUserOAuth(UserOAuth userOAuth){
		
		SQLiteDatabase db = null;
		DatabaseHelper databaseHelper = null;
		
		try{
			databaseHelper = new DatabaseHelper(context);
			db = databaseHelper.openDatabase("dxss");
			
			ContentValues values = new ContentValues();
			
			// oid is taken from the entity and written explicitly instead of being left to the
			// database.
			values.put("oid", userOAuth.getOid());
			values.put("uid", userOAuth.getUid());
			values.put("openid", userOAuth.getOpenid());
			values.put("type", userOAuth.getType());
			values.put("createtime", userOAuth.getCreatetime());

			// A plain insert, with no existence check like the one insertUser does for users. A
			// constraint clash makes insert return -1 rather than throw, so it never reaches the
			// catch block.
			db.insert("DX_TD_UserOAuth", null, values);
		}catch(Exception ex){
			Log.v(tag, "insertUserOAuth");
		}finally{
			if(db != null){
				db.close();
			}
		}
	}
}
