/*
 * Stores and reads start-page activity records, mapped to ClientActivity, in the
 * StartImageActivity table of the "dxss" database. isExist tests for an aid, getImageList reads
 * all rows, insert writes one record, delete removes rows by aid and deleteAll empties the table.
 * Every method opens its own connection and closes it in finally, logs exceptions with the tag and
 * does not rethrow, so a failure shows up as false, an empty list or no change. insert itself does
 * not look for an existing aid.
 */
package com.velnolia.daxing.ss.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.velnolia.daxing.ss.entity.ClientActivity;

import java.util.ArrayList;
import java.util.List;

/*
 * 操作启动页数据表
 */
public class OperateStartImage {
	private String tag = "OperateStartImage";

	private Context context = null;

	public OperateStartImage(Context context) {
		this.context = context;
	}

	/**
	 * 判断是否数据库里已经存在这条
	 * 
	 * @param aid
	 * @return
	 */
	public boolean isExist(int aid) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = new DatabaseHelper(context).openDatabase("dxss");
			// Only the aid column is fetched because presence is all that matters.
			cursor = db.query("StartImageActivity", new String[] { "aid" },
					"aid=?", new String[] { aid + "" }, null, null, null);
			// A first row exists exactly when some row has this aid; the finally block still
			// closes cursor and database after either return.
			if (cursor.moveToFirst()) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			Log.v(tag, "isExist" + e.toString());
			// Any exception, such as a missing table, is reported as "not present".
			return false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * 取得图片列表
	 * 
	 * @return
	 */
	public List<ClientActivity> getImageList() {
		List<ClientActivity> clientActivitys = new ArrayList<ClientActivity>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = new DatabaseHelper(context).openDatabase("dxss");
			cursor = db.query("StartImageActivity", null, null, null, null,
					null, null);
			while (cursor.moveToNext()) {
				ClientActivity clientActivity = new ClientActivity();
				clientActivity.setAid(cursor.getInt(cursor
						.getColumnIndex("aid")));
				// The title column holds the activity name; these column names must stay in step
				// with the keys written in insert.
				clientActivity.setActivityName(cursor.getString(cursor
						.getColumnIndex("title")));
				clientActivity.setStartTime(cursor.getString(cursor
						.getColumnIndex("startTime")));
				clientActivity.setEndTime(cursor.getString(cursor
						.getColumnIndex("endTime")));
				clientActivity.setCreateTime(cursor.getString(cursor
						.getColumnIndex("createTime")));
				clientActivity.setImagePath(cursor.getString(cursor
						.getColumnIndex("imagePath")));
				clientActivitys.add(clientActivity);
			}
		} catch (Exception e) {
			Log.v(tag, "getImageList" + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return clientActivitys;
	}

	/**
	 * 插入数据;
	 * 
	 * @param clientActivity
	 */
	public void insert(ClientActivity clientActivity) {
		SQLiteDatabase db = null;
		try {
			db = new DatabaseHelper(context).openDatabase("dxss");
			ContentValues values = new ContentValues();
			// Keys are column names and must match those read in getImageList, e.g. activityName
			// goes into "title".
			values.put("aid", clientActivity.getAid());
			values.put("title", clientActivity.getActivityName());
			values.put("startTime", clientActivity.getStartTime());
			values.put("endTime", clientActivity.getEndTime());
			values.put("imagePath", clientActivity.getImagePath());
			values.put("createTime", clientActivity.getCreateTime());
			// SQLiteDatabase.insert reports a failed row write by returning -1 rather than
			// throwing, so such a failure does not reach the catch block.
			db.insert("StartImageActivity", null, values);
		} catch (Exception e) {
			Log.v(tag, "insert" + e.toString());
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * 根据id删除相应的数据
	 * 
	 * @param aid
	 */
	public void delete(int aid) {
		SQLiteDatabase db = null;
		try {
			db = new DatabaseHelper(context).openDatabase("dxss");
			// The int aid is joined into the SQL text, e.g. aid 12 gives "delete from
			// StartImageActivity where aid=12;"; an absent aid deletes nothing.
			db.execSQL("delete from StartImageActivity where aid=" + aid + ";");
		} catch (Exception e) {
			Log.v(tag, "getImageList" + e.toString());
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
	/**
	 * 删除所有
	 */
	public void deleteAll() {
		SQLiteDatabase db = null;
		try {
			db = new DatabaseHelper(context).openDatabase("dxss");
			// Removes every row but keeps the table itself.
			db.execSQL("delete from StartImageActivity;");
		} catch (Exception e) {
			Log.v(tag, "getImageList" + e.toString());
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
}
