/*
 * Reads and writes rows of the DX_TD_Appeal table in the "dxss" database, mapping each row to and
 * from an Appeal object. Each method opens its own connection through a new DatabaseHelper, runs
 * its query or statements, and closes cursor and connection in a finally block, so no connection
 * is held between calls. The user-scoped queries filter on the user ID read from
 * OperationSharedPreferance at call time. The hasReleased column holds the strings "true" or
 * "false" and separates unsynced rows from synced ones. Exceptions are only logged, so callers get
 * 0, an empty list, a blank Appeal or no change instead of an error.
 */
package com.velnolia.daxing.ss.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.velnolia.daxing.ss.entity.Appeal;

import java.util.ArrayList;
import java.util.List;

/**
 * 事务信息数据库操作类 这里是大表
 */
public class OperateAppeal {
	/**
	 * Log tag used by the Log.v call in each catch block.
	 */
	private String tag = "OperateAppeal";

	/**
	 * Kept so every method can build a fresh DatabaseHelper; the class itself holds no open
	 * database.
	 */
	private Context context = null;

	/**
	 * Source of the current user ID, which is read again on each query, so a change of user shows
	 * up on the next call without rebuilding this object.
	 */
	OperationSharedPreferance operationSharedPreferance = null;

	public OperateAppeal(Context context) {
		this.context = context;
		operationSharedPreferance = new OperationSharedPreferance(context);
	}

	/**
	 * 获取事务数量
	 */
	public int getNum() {
		SQLiteDatabase db = null;
		Cursor c = null;
		int i = 0;
		try {
			DatabaseHelper dbHelper = new DatabaseHelper(context);
			db = dbHelper.openDatabase("dxss");
			// The user ID is concatenated into the SQL text rather than bound, so for user 12 the
			// clause reads "uid=12".
			String sql = "select count(*)  from  DX_TD_Appeal where uid="
					+ operationSharedPreferance.getUserID();
			c = db.rawQuery(sql, null);
			if (c.moveToNext()) {
				i = c.getInt(0);
			}
		} catch (Exception e) {
			Log.v(tag, "getNum" + e.toString());
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return i;
	}

	/**
	 * 获取未同步的事务数量
	 */
	public int getNotReleasedAppealNum() {
		SQLiteDatabase db = null;
		Cursor c = null;
		int i = 0;
		try {
			DatabaseHelper dbHelper = new DatabaseHelper(context);
			db = dbHelper.openDatabase("dxss");
			String sql = "select count(*) from DX_TD_Appeal where hasReleased='false' and uid="
					+ operationSharedPreferance.getUserID();
			c = db.rawQuery(sql, null);
			while (c.moveToNext()) {
				i = c.getInt(0);
			}
		} catch (Exception e) {
			Log.v(tag, "getNotReleasedAppealNum" + e.toString());
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return i;
	}

	/**
	 * 获取未同步的事务列表
	 */
	public List<Appeal> getNotReleasedAppealsList() {
		SQLiteDatabase db = null;
		Cursor c = null;
		List<Appeal> listAppeal = new ArrayList<Appeal>();
		try {
			DatabaseHelper dbHelper = new DatabaseHelper(context);
			db = dbHelper.openDatabase("dxss");
			// Both arguments are bound as strings, and hasReleased must equal the literal "false",
			// so a row holding null or any other text is never listed. Ordering by createtime desc
			// puts the newest first only as far as the stored createtime strings sort in time
			// order.
			c = db.query("DX_TD_Appeal", null, "hasReleased=? and uid=?",
					new String[] { "false",
							operationSharedPreferance.getUserID() + "" }, null,
					null, "createtime desc");
			while (c.moveToNext()) {
				// Columns are read by name, so their order in the table does not matter; if an
				// exception occurs part way through, the catch returns the Appeals already added.
				Appeal object = new Appeal();
				object.setId(c.getInt(c.getColumnIndex("id")));
				object.setContent(c.getString(c.getColumnIndex("content")));
				object.setCid(c.getInt(c.getColumnIndex("cid")));
				object.setType(c.getString(c.getColumnIndex("type")));
				object.setUid(c.getInt(c.getColumnIndex("uid")));
				object.setName(c.getString(c.getColumnIndex("name")));
				object.setTel(c.getString(c.getColumnIndex("tel")));
				object.setPhoto(c.getString(c.getColumnIndex("photo")));
				object.setAudio(c.getString(c.getColumnIndex("audio")));
				object.setAddress(c.getString(c.getColumnIndex("address")));
				object.setLng(c.getString(c.getColumnIndex("lng")));
				object.setLat(c.getString(c.getColumnIndex("lat")));
				object.setHasReleased(c.getString(c.getColumnIndex("hasReleased")));
				object.setCreatetime(c.getString(c.getColumnIndex("createtime")));
				object.setClassname(c.getString(c.getColumnIndex("classname")));
				listAppeal.add(object);
			}
		} catch (Exception e) {
			Log.v(tag, "getNotReleasedAppealsList" + e.toString());
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return listAppeal;
	}
	
	/**
	 * 获取已同步的事务列表
	 */
	public List<Appeal> getReleasedAppealsList() {
		SQLiteDatabase db = null;
		Cursor c = null;
		List<Appeal> listAppeal = new ArrayList<Appeal>();
		try {
			DatabaseHelper dbHelper = new DatabaseHelper(context);
			db = dbHelper.openDatabase("dxss");
			c = db.query("DX_TD_Appeal", null, "hasReleased=? and uid=?",
					new String[] { "true",
							operationSharedPreferance.getUserID() + "" }, null,
					null, "createtime desc");
			while (c.moveToNext()) {
				Appeal object = new Appeal();
				object.setId(c.getInt(c.getColumnIndex("id")));
				object.setContent(c.getString(c.getColumnIndex("content")));
				object.setCid(c.getInt(c.getColumnIndex("cid")));
				object.setType(c.getString(c.getColumnIndex("type")));
				object.setUid(c.getInt(c.getColumnIndex("uid")));
				object.setName(c.getString(c.getColumnIndex("name")));
				object.setTel(c.getString(c.getColumnIndex("tel")));
				object.setPhoto(c.getString(c.getColumnIndex("photo")));
				object.setAudio(c.getString(c.getColumnIndex("audio")));
				object.setAddress(c.getString(c.getColumnIndex("address")));
				object.setLng(c.getString(c.getColumnIndex("lng")));
				object.setLat(c.getString(c.getColumnIndex("lat")));
				object.setHasReleased(c.getString(c.getColumnIndex("hasReleased")));
				object.setCreatetime(c.getString(c.getColumnIndex("createtime")));
				object.setClassname(c.getString(c.getColumnIndex("classname")));
				listAppeal.add(object);
			}
		} catch (Exception e) {
			Log.v(tag, "getReleasedAppealsList" + e.toString());
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return listAppeal;
	}

	/**
	 * 获取事务列表
	 */
	public List<Appeal> getAllAppealList() {
		SQLiteDatabase db = null;
		Cursor c = null;
		List<Appeal> listAppeal = new ArrayList<Appeal>();
		try {
			DatabaseHelper dbHelper = new DatabaseHelper(context);
			db = dbHelper.openDatabase("dxss");
			// No selection and no ordering: every row of the table, for all uid values, in the
			// order SQLite returns them.
			c = db.query("DX_TD_Appeal", null, null, null, null, null, null);
			while (c.moveToNext()) {
				Appeal object = new Appeal();
				object.setId(c.getInt(c.getColumnIndex("id")));
				object.setContent(c.getString(c.getColumnIndex("content")));
				object.setCid(c.getInt(c.getColumnIndex("cid")));
				object.setType(c.getString(c.getColumnIndex("type")));
				object.setUid(c.getInt(c.getColumnIndex("uid")));
				object.setName(c.getString(c.getColumnIndex("name")));
				object.setTel(c.getString(c.getColumnIndex("tel")));
				object.setPhoto(c.getString(c.getColumnIndex("photo")));
				object.setAudio(c.getString(c.getColumnIndex("audio")));
				object.setAddress(c.getString(c.getColumnIndex("address")));
				object.setLng(c.getString(c.getColumnIndex("lng")));
				object.setLat(c.getString(c.getColumnIndex("lat")));
				object.setHasReleased(c.getString(c.getColumnIndex("hasReleased")));
				object.setCreatetime(c.getString(c.getColumnIndex("createtime")));
				object.setClassname(c.getString(c.getColumnIndex("classname")));
				listAppeal.add(object);
			}
		} catch (Exception e) {
			// Only the method name is logged here, not the exception text.
			Log.v(tag, "getAllAppealList");
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return listAppeal;
	}

	/**
	 * 通过事务ID查找事务
	 * 
	 * @param appealId
	 */
	public Appeal getAppealByID(int appealId) {
		SQLiteDatabase db = null;
		Cursor c = null;
		// Created before the query, so when no row has this id, or the query fails, the caller
		// still gets a non-null Appeal carrying only its constructor defaults.
		Appeal object = new Appeal();
		try {
			DatabaseHelper dbHelper = new DatabaseHelper(context);
			db = dbHelper.openDatabase("dxss");
			c = db.query("DX_TD_Appeal", null, "id=?",
					new String[] { appealId + "" }, null, null, null);
			// If several rows shared the id, each pass overwrites the fields and the last row
			// wins.
			while (c.moveToNext()) {
				object.setId(c.getInt(c.getColumnIndex("id")));
				object.setContent(c.getString(c.getColumnIndex("content")));
				object.setType(c.getString(c.getColumnIndex("type")));
				object.setCid(c.getInt(c.getColumnIndex("cid")));
				object.setUid(c.getInt(c.getColumnIndex("uid")));
				object.setName(c.getString(c.getColumnIndex("name")));
				object.setTel(c.getString(c.getColumnIndex("tel")));
				object.setPhoto(c.getString(c.getColumnIndex("photo")));
				object.setAudio(c.getString(c.getColumnIndex("audio")));
				object.setAddress(c.getString(c.getColumnIndex("address")));
				object.setHasReleased(c.getString(c.getColumnIndex("hasReleased")));
				object.setLng(c.getString(c.getColumnIndex("lng")));
				object.setLat(c.getString(c.getColumnIndex("lat")));
				object.setCreatetime(c.getString(c.getColumnIndex("createtime")));
				object.setClassname(c.getString(c.getColumnIndex("classname")));
			}
		} catch (Exception e) {
			Log.v(tag, "getAppealByID");
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return object;
	}

	/**
	 * 插入事务，已存在则更新
	 * 
	 * @param appeal
	 */
	public void insertAppeal(Appeal appeal) {
		SQLiteDatabase db = null;
		ContentValues cv = new ContentValues();
		Cursor c = null;
		try {
			DatabaseHelper dbHelper = new DatabaseHelper(context);
			db = dbHelper.openDatabase("dxss");
			// This lookup decides between insert and update below; for an id of 0 it searches for
			// a stored id 0, which finds nothing unless such a row exists.
			c = db.query("DX_TD_Appeal", null, "id=?",
					new String[] { appeal.getId() + "" }, null, null, null);
			cv = new ContentValues();
			// An id of 0 is written as NULL rather than 0, leaving the value of the id column to
			// the database on insert.
			if (appeal.getId() != 0) {
				cv.put("id", appeal.getId());
			} else {
				cv.putNull("id");
			}
			cv.put("content", appeal.getContent());
			cv.put("type", appeal.getType());
			cv.put("uid", appeal.getUid());
			cv.put("cid", appeal.getCid());
			cv.put("name", appeal.getName());
			cv.put("tel", appeal.getTel());
			cv.put("audio", appeal.getAudio());
			cv.put("photo", appeal.getPhoto());
			cv.put("address", appeal.getAddress());
			cv.put("createtime", appeal.getCreatetime());
			// lng and lat are not put into cv, so an insert leaves them to the column defaults and
			// an update keeps the stored values.
			cv.put("classname", appeal.getClassname());
			// A null or empty hasReleased is treated as unsynced; setHasReleased also changes the
			// caller's Appeal, which reads "false" after the call.
			if (appeal.getHasReleased() == null
					|| appeal.getHasReleased().equals("")) {
				appeal.setHasReleased("false");
			}
			cv.put("hasReleased", appeal.getHasReleased());
			// No matching row means insert; otherwise the found row is overwritten with every
			// value in cv, null getters included as NULL.
			if (!c.moveToNext()) {
				db.insert("DX_TD_Appeal", null, cv);
			} else {
				db.update("DX_TD_Appeal", cv, "id=?",
						new String[] { appeal.getId() + "" });
			}
		} catch (Exception e) {
			Log.v(tag, "insertAppeal");
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * 更新事务
	 * 
	 * @param appeal
	 */
	public void updateAppeal(Appeal appeal) {
		SQLiteDatabase db = null;
		try {
			DatabaseHelper dbHelper = new DatabaseHelper(context);
			db = dbHelper.openDatabase("dxss");
			ContentValues cv = new ContentValues();
			cv = new ContentValues();
			if (appeal.getId() != 0) {
				cv.put("id", appeal.getId());
			} else {
				cv.putNull("id");
			}
			cv.put("content", appeal.getContent());
			cv.put("type", appeal.getType());
			cv.put("uid", appeal.getUid());
			cv.put("cid", appeal.getCid());
			cv.put("name", appeal.getName());
			cv.put("tel", appeal.getTel());
			cv.put("audio", appeal.getAudio());
			cv.put("photo", appeal.getPhoto());
			cv.put("createtime", appeal.getCreatetime());
			cv.put("address", appeal.getAddress());
			cv.put("classname", appeal.getClassname());
			if (appeal.getHasReleased() == null
					|| appeal.getHasReleased().equals("")) {
				appeal.setHasReleased("false");
			}
			cv.put("hasReleased", appeal.getHasReleased());
			db.update("DX_TD_Appeal", cv, "id=?",
					new String[] { appeal.getId() + "" });
		} catch (Exception e) {
			Log.v(tag, "updateAppeal");
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * 批量插入事务，已存在的则更新
	 * 
	 * @param appealList
	 */
	public void insertBatchAppeal(List<Appeal> appealList) {
		SQLiteDatabase db = null;
		ContentValues cv = new ContentValues();
		Cursor c = null;
		try {
			DatabaseHelper dbHelper = new DatabaseHelper(context);
			db = dbHelper.openDatabase("dxss");
			for (Appeal object : appealList) {
				// Per item, the same lookup-then-insert-or-update as insertAppeal, with the same
				// handling of id 0 and of an empty hasReleased.
				c = db.query("DX_TD_Appeal", null, "id=?", new String[] { object
						.getId() + "" }, null, null, null);
				cv = new ContentValues();
				if (object.getId() != 0) {
					cv.put("id", object.getId());
				} else {
					cv.putNull("id");
				}
				cv.put("content", object.getContent());
				cv.put("type", object.getType());
				cv.put("uid", object.getUid());
				cv.put("name", object.getName());
				cv.put("cid", object.getCid());
				cv.put("tel", object.getTel());
				cv.put("audio", object.getAudio());
				cv.put("photo", object.getPhoto());
				cv.put("address", object.getAddress());
				cv.put("createtime", object.getCreatetime());
				cv.put("classname", object.getClassname());
				if (object.getHasReleased() == null
						|| object.getHasReleased().equals("")) {
					object.setHasReleased("false");
				}
				cv.put("hasReleased", object.getHasReleased());
				if (!c.moveToNext()) {
					db.insert("DX_TD_Appeal", null, cv);
				} else {
					db.update("DX_TD_Appeal", cv, "id=?", new String[] { object
							.getId() + "" });
				}
			}

		} catch (Exception e) {
			Log.v(tag, "insertBatchAppeal");
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * 删除未同步的事务
	 * 
	 * @param appealId
	 */
	public void deleteAppealById(int appealId) {
		SQLiteDatabase db = null;
		try {
			DatabaseHelper dbHelper = new DatabaseHelper(context);
			db = dbHelper.openDatabase("dxss");
			String sql = "delete from DX_TD_Appeal where hasReleased='false' and  id="
					+ appealId;
			db.execSQL(sql);
		} catch (Exception e) {
			Log.v(tag, "deleteAppealById");
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
	
	/**
	 * 删除全部未同步的事务
	 */
	public void deleteAppeal() {
		SQLiteDatabase db = null;
		try {
			DatabaseHelper dbHelper = new DatabaseHelper(context);
			db = dbHelper.openDatabase("dxss");
			// There is no uid condition, so the unsynced rows of every user are removed, not only
			// the current user's.
			String sql = "delete from DX_TD_Appeal where hasReleased='false'";
			db.execSQL(sql);
		} catch (Exception e) {
			Log.v(tag, "deleteAppeal");
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	
	/**
	 * 删除全部已同步的事务
	 */
	public void deleteReleasedAppeal() {
		SQLiteDatabase db = null;
		try {
			DatabaseHelper dbHelper = new DatabaseHelper(context);
			db = dbHelper.openDatabase("dxss");
			// Likewise removes synced rows for all users; a row whose hasReleased is neither
			// 'true' nor 'false' is left by both bulk deletes.
			String sql = "delete from DX_TD_Appeal where hasReleased='true'";
			db.execSQL(sql);
		} catch (Exception e) {
			Log.v(tag, "deleteReleasedAppeal");
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
}
