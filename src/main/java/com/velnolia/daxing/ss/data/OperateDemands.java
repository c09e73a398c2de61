/*
 * Reads and writes appeal records in the Demands table of the "dxss" database, mostly filtered by
 * the current user's id in Constants.USER_ID and by the hasReleased column, which holds the text
 * "true" or "false". Each method opens its own database handle, runs one query or statement, and
 * closes the cursor and handle in finally, so no connection is shared between calls. Read methods
 * map each row column by column onto a Demands object. insertAppeal hands off to updateAppeal when
 * a row with the same id already exists, and both store "false" when the object has no hasReleased
 * value. Exceptions are logged and not rethrown, so callers get 0, an empty or partly filled list,
 * or an untouched object instead of an error.
 */
package com.velnolia.daxing.ss.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.velnolia.daxing.ss.constants.Constants;
import com.velnolia.daxing.ss.entity.Demands;

import java.util.ArrayList;
import java.util.List;

/**
 * appeal operation of appeal table
 */
public class OperateDemands {
	/**
	 * Log tag used by every catch block in this class.
	 */
	private String tag = "OperateDemands";
	/**
	 * Passed to a new DatabaseHelper each time a method opens the database.
	 */
	private Context context = null;

	public OperateDemands(Context context) {
		super();
		this.context = context;
	}

	/**
	 * 
	 * @Title: getAppealNum
	 * @Description: 获取诉求数目
	 * @return int
	 */
	public int getAppealNum() {
		// The handle and cursor start as null so that finally can tell whether opening or querying
		// got far enough to need closing.
		SQLiteDatabase db = null;
		Cursor cursor = null;
		int appealNum = 0;
		try {
			db = new DatabaseHelper(context).openDatabase("dxss");
			// count(*) always yields one row, so the first moveToNext reads the count; for
			// example, with USER_ID 7 the SQL ends in appealer_id=7 and returns how many Demands
			// rows carry that appealer id.
			cursor = db.rawQuery("select count(*)  from  Demands where appealer_id="
					+ Constants.USER_ID, null);
			if (cursor.moveToNext()) {
				appealNum = cursor.getInt(0);
			}

		} catch (Exception e) {
			Log.v(tag, "getAppealNum" + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {

				db.close();
			}
		}
		return appealNum;
	}

	/**
	 * Counts the current user's rows whose hasReleased text is 'false', which the class treats as
	 * appeals that have not yet been uploaded.
	 */
	public int getNotReleasedAppealNum() {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		int appealNum = 0;
		try {
			db = new DatabaseHelper(context).openDatabase("dxss");
			cursor = db
					.rawQuery(
							"select count(*) from Demands where hasReleased='false' and appealer_id="
									+ Constants.USER_ID, null);
			// The count query yields a single row, so this loop body runs once and appealNum ends
			// as that count, or stays 0 on failure.
			while (cursor.moveToNext()) {
				appealNum = cursor.getInt(0);
			}

		} catch (Exception e) {
			Log.v(tag, "getNotReleasedAppealNum" + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {

				db.close();
			}
		}
		return appealNum;
	}

	/**
	 * 查询所有未上传的诉求
	 * 
	 * @Title: getNotReleasedAppealsList @return List<Demands>
	 */
	public List<Demands> getNotReleasedAppealsList() {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		List<Demands> listAppeal = new ArrayList<Demands>();
		try {
			db = new DatabaseHelper(context).openDatabase("dxss");
			// Both filter values are passed as bound string arguments, and results come back in
			// descending createtime order.
			cursor = db.query("Demands", null, "hasReleased=? and appealer_id=?",
					new String[] { "false", Constants.USER_ID + "" }, null,
					null, "createtime desc");
			while (cursor.moveToNext()) {
				Demands appeal = new Demands();
				// Columns are looked up by name, so their order in the table does not matter;
				// getColumnIndex returns -1 for a name that the table lacks.
				appeal.setId(cursor.getInt(cursor.getColumnIndex("id")));
				appeal.setAppealContent(cursor.getString(cursor
						.getColumnIndex("content")));
				appeal.setAppealSecondClass(cursor.getString(cursor
						.getColumnIndex("appeal_type")));
				appeal.setAppealerID(cursor.getInt(cursor
						.getColumnIndex("appealer_id")));
				appeal.setAppealerName(cursor.getString(cursor
						.getColumnIndex("appealer_name")));
				appeal.setAppealerTel(cursor.getString(cursor
						.getColumnIndex("appealer_telephone")));
				appeal.setAppealPhoto(cursor.getString(cursor
						.getColumnIndex("appeal_photo")));
				appeal.setAppealAudio(cursor.getString(cursor
						.getColumnIndex("appeal_audio")));
				appeal.setAppealerAddress(cursor.getString(cursor
						.getColumnIndex("appealer_address")));
				appeal.setLng(cursor.getString(cursor.getColumnIndex("lng")));
				appeal.setLat(cursor.getString(cursor.getColumnIndex("lat")));
				// The flag is kept as its stored text rather than turned into a boolean, so other
				// code compares it against "true" and "false".
				appeal.setHasReleased(cursor.getString(cursor
						.getColumnIndex("hasReleased")));
				appeal.setCreatetime(cursor.getString(cursor
						.getColumnIndex("createtime")));
				listAppeal.add(appeal);
			}

		} catch (Exception e) {
			Log.v(tag, "getNotReleasedAppealsList" + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {

				db.close();
			}
		}
		return listAppeal;
	}

	/**
	 * 查询所有已上传的诉求
	 * 
	 * @Title: getReleasedAppealsList @return
	 *         List<Demands>
	 */
	public List<Demands> getReleasedAppealsList() {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		List<Demands> listAppeal = new ArrayList<Demands>();
		try {
			db = new DatabaseHelper(context).openDatabase("dxss");
			// Uses the same mapping as getNotReleasedAppealsList but selects this user's rows
			// flagged "true". A row whose flag holds any other text appears in neither list.
			cursor = db.query("Demands", null, "hasReleased=? and appealer_id=?",
					new String[] { "true", Constants.USER_ID + "" }, null,
					null, "createtime desc");
			while (cursor.moveToNext()) {
				Demands appeal = new Demands();
				appeal.setId(cursor.getInt(cursor.getColumnIndex("id")));
				appeal.setAppealContent(cursor.getString(cursor
						.getColumnIndex("content")));
				appeal.setAppealSecondClass(cursor.getString(cursor
						.getColumnIndex("appeal_type")));
				appeal.setAppealerID(cursor.getInt(cursor
						.getColumnIndex("appealer_id")));
				appeal.setAppealerName(cursor.getString(cursor
						.getColumnIndex("appealer_name")));
				appeal.setAppealerTel(cursor.getString(cursor
						.getColumnIndex("appealer_telephone")));
				appeal.setAppealPhoto(cursor.getString(cursor
						.getColumnIndex("appeal_photo")));
				appeal.setAppealAudio(cursor.getString(cursor.getColumnIndex("appeal_audio")));
				appeal.setAppealerAddress(cursor.getString(cursor
						.getColumnIndex("appealer_address")));
				appeal.setLng(cursor.getString(cursor.getColumnIndex("lng")));
				appeal.setLat(cursor.getString(cursor.getColumnIndex("lat")));
				appeal.setHasReleased(cursor.getString(cursor
						.getColumnIndex("hasReleased")));
				appeal.setCreatetime(cursor.getString(cursor
						.getColumnIndex("createtime")));
				listAppeal.add(appeal);
			}

		} catch (Exception e) {
			Log.v(tag, "getReleasedAppealsList" + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {

				db.close();
			}
		}
		return listAppeal;
	}

	/**
	 * 
	 * @Title: getAppealsList
	 * @Description: 获取诉求列表
	 * @return List<Demands>
	 */
	public List<Demands> getAppealsList() {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		List<Demands> listAppeal = new ArrayList<Demands>();
		try {
			db = new DatabaseHelper(context).openDatabase("dxss");
			// No selection and no ordering: rows of every appealer and both flag values are
			// returned in whatever order SQLite produces.
			cursor = db.query("Demands", null, null, null, null, null, null);
			while (cursor.moveToNext()) {
				Demands appeal = new Demands();
				appeal.setId(cursor.getInt(cursor.getColumnIndex("id")));
				appeal.setAppealContent(cursor.getString(cursor
						.getColumnIndex("content")));
				appeal.setAppealSecondClass(cursor.getString(cursor
						.getColumnIndex("appeal_type")));
				appeal.setAppealerID(cursor.getInt(cursor
						.getColumnIndex("appealer_id")));
				appeal.setAppealerName(cursor.getString(cursor
						.getColumnIndex("appealer_name")));
				appeal.setAppealerTel(cursor.getString(cursor
						.getColumnIndex("appealer_telephone")));
				appeal.setAppealPhoto(cursor.getString(cursor
						.getColumnIndex("appeal_photo")));
				appeal.setAppealAudio(cursor.getString(cursor
						.getColumnIndex("appeal_audio")));
				appeal.setAppealerAddress(cursor.getString(cursor
						.getColumnIndex("appealer_address")));
				appeal.setLng(cursor.getString(cursor.getColumnIndex("lng")));
				appeal.setLat(cursor.getString(cursor.getColumnIndex("lat")));
				appeal.setHasReleased(cursor.getString(cursor
						.getColumnIndex("hasReleased")));
				appeal.setCreatetime(cursor.getString(cursor
						.getColumnIndex("createtime")));
				listAppeal.add(appeal);
			}

		} catch (Exception e) {
			Log.v(tag, "getAppealsList");
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {

				db.close();
			}
		}
		return listAppeal;
	}

	/**
	 * 
	 * @Title: getAppealsByID
	 * @Description: 通过ID获取诉求
	 * @param appeal_ID
	 * @return Demands
	 */
	public Demands getAppealsByID(int appeal_ID) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		// The object is created before the query, so when no row matches or the query throws, the
		// caller gets an unpopulated Demands rather than null.
		Demands appeal = new Demands();
		try {
			db = new DatabaseHelper(context).openDatabase("dxss");
			cursor = db.query("Demands", null, "id=?", new String[] { appeal_ID
					+ "" }, null, null, null);
			// Every matching row writes into the same object, so if more than one row matched, the
			// last one read would decide the result.
			while (cursor.moveToNext()) {
				appeal.setId(cursor.getInt(cursor.getColumnIndex("id")));
				appeal.setAppealContent(cursor.getString(cursor
						.getColumnIndex("content")));
				appeal.setAppealSecondClass(cursor.getString(cursor.getColumnIndex("appeal_type")));
				appeal.setAppealerID(cursor.getInt(cursor
						.getColumnIndex("appealer_id")));
				appeal.setAppealerName(cursor.getString(cursor
						.getColumnIndex("appealer_name")));
				appeal.setAppealerTel(cursor.getString(cursor
						.getColumnIndex("appealer_telephone")));
				appeal.setAppealPhoto(cursor.getString(cursor
						.getColumnIndex("appeal_photo")));
				appeal.setAppealAudio(cursor.getString(cursor.getColumnIndex("appeal_audio")));
				appeal.setAppealerAddress(cursor.getString(cursor
						.getColumnIndex("appealer_address")));
				appeal.setHasReleased(cursor.getString(cursor
						.getColumnIndex("hasReleased")));
				appeal.setLng(cursor.getString(cursor.getColumnIndex("lng")));
				appeal.setLat(cursor.getString(cursor.getColumnIndex("lat")));
				appeal.setCreatetime(cursor.getString(cursor
						.getColumnIndex("createtime")));
			}

		} catch (Exception e) {
			Log.v(tag, "getAppealsByID");
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {

				db.close();
			}
		}
		return appeal;
	}

	/**
	 * Saves the given appeal, either as a new row or, when its id already exists in the table,
	 * through updateAppeal.
	 */
	public void insertAppeal(Demands appel) {
		ContentValues values = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = new DatabaseHelper(context).openDatabase("dxss");
			cursor = db.query("Demands", null, "id=?  ",
					new String[] { appel.getId() + "" }, null, null, null);
			// an existing row with this id is updated instead of inserted
			while (cursor.moveToNext()) {
				updateAppeal(appel);
				// The return is inside try, so finally still closes this method's cursor and
				// handle; updateAppeal has meanwhile opened and closed its own handle.
				return;
			}
			values = new ContentValues();
			// id is written as NULL instead of appel's id, so the object's id is used only for the
			// existence check above and the stored id is chosen by the database.
			values.putNull("id");
			values.put("content", appel.getAppealContent());
			values.put("appeal_type", appel.getAppealSecondClass());
			values.put("appealer_id", appel.getAppealerID());
			values.put("appealer_name", appel.getAppealerName());
			values.put("appealer_telephone", appel.getAppealerTel());
			values.put("appeal_audio", appel.getAppealAudio());
			values.put("appeal_photo", appel.getAppealPhoto());
			values.put("appealer_address", appel.getAppealerAddress());
			values.put("lng", appel.getLng());
			values.put("lat", appel.getLat());
			values.put("createtime", appel.getCreatetime());
			// A null or empty flag becomes "false" before it is stored, and the passed object
			// itself is changed, so the caller sees the default too.
			if (appel.getHasReleased() == null
					|| appel.getHasReleased().equals("")) {
				appel.setHasReleased("false");
			}
			values.put("hasReleased", appel.getHasReleased());

			db.insert("Demands", null, values);
		} catch (Exception e) {
			Log.v(tag, "insertAppeal");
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
	 * 
	 * @Title: deleteAppealById
	 * @Description: 删除Appeal
	 * @param id
	 * @return void
	 */
	public void deleteAppealById(int id) {
		// Removes at most the rows with the given id, whichever appealer they belong to.
		SQLiteDatabase db = null;
		try {
			db = new DatabaseHelper(context).openDatabase("dxss");
			// For example, id 5 gives "delete from Demands where id=5"; an id that matches no row
			// deletes nothing and raises no error.
			String sql = "delete from Demands where id=" + id;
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
	 * 
	 * @Title: updateAppeal
	 * @Description: 更新appeal
	 * @param Appeal
	 * @return void
	 */
	public void updateAppeal(Demands Appeal) {
		// Overwrites the listed columns of the row whose id equals Appeal's id; when no row has
		// that id, nothing is changed.
		SQLiteDatabase db = null;
		try {
			db = new DatabaseHelper(context).openDatabase("dxss");
			new ContentValues();
			ContentValues values = new ContentValues();
			// Only the columns listed here change; id keeps its stored value.
			values.put("content", Appeal.getAppealContent());
			values.put("appeal_type", Appeal.getAppealSecondClass());
			values.put("appealer_id", Appeal.getAppealerID());
			values.put("appealer_name", Appeal.getAppealerName());
			values.put("appealer_telephone", Appeal.getAppealerTel());
			values.put("appeal_audio", Appeal.getAppealAudio());
			values.put("appeal_photo", Appeal.getAppealPhoto());
			values.put("createtime", Appeal.getCreatetime());
			values.put("appealer_address", Appeal.getAppealerAddress());
			values.put("lng", Appeal.getLng());
			values.put("lat", Appeal.getLat());
			// Applies the same default as insertAppeal and also sets it on the caller's object, so
			// an update can never store a null or empty flag.
			if (Appeal.getHasReleased() == null
					|| Appeal.getHasReleased().equals("")) {
				Appeal.setHasReleased("false");
			}
			values.put("hasReleased", Appeal.getHasReleased());

			// The id is bound as a string, for example 12 becomes "12", in the WHERE clause.
			db.update("Demands", values, "id=?", new String[] { Appeal.getId()
					+ "" });
		} catch (Exception e) {
			Log.v(tag, "updateAppeal");
		} finally {
			if (db != null) {

				db.close();
			}
		}

	}

	/**
	 * 
	 * @Title: deleteAppeal
	 * @Description: 删除未上传的Appeal
	 * @return void
	 */
	public void deleteAppeal() {
		// Removes unreleased rows without regard to appealer_id, unlike the count and list
		// methods, which limit themselves to the current user.
		SQLiteDatabase db = null;
		try {
			db = new DatabaseHelper(context).openDatabase("dxss");
			// Only rows whose flag text is exactly 'false' are removed; rows with any other text
			// stay.
			String sql = "delete from Demands where hasReleased='false'";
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
	 * 
	 * @Title: deleteReleasedAppeal
	 * @Description: 删除已上传的数据
	 * @return void
	 */
	public void deleteReleasedAppeal() {
		// Removes rows flagged 'true' for every appealer; together with deleteAppeal it empties
		// the table only when every flag is one of the two texts.
		SQLiteDatabase db = null;
		try {
			db = new DatabaseHelper(context).openDatabase("dxss");
			// Any failure here is logged under the tag with the "deleteAppealById" message, and
			// the handle is still closed in finally.
			String sql = "delete from Demands where hasReleased='true'";
			db.execSQL(sql);

		} catch (Exception e) {
			Log.v(tag, "deleteAppealById");
		} finally {

			if (db != null) {

				db.close();
			}
		}
	}
}
