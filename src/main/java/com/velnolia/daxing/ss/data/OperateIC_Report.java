/*
 * Reads and writes rows of the SQLite table DX_TD_IC in the database opened as "dxss". The rows
 * fall into two parallel sets by the type column: type 1 rows are handled by the Report methods
 * and type 0 rows by the Complaint methods. Each data method builds a new DatabaseHelper from the
 * stored Context, opens the database, runs one query or write, and closes what it opened in
 * finally, so no connection is held between calls and calls need no set order. Reads map every
 * column into an IC_ReportEntity, and writes turn an entity back into ContentValues. Each
 * exception is caught and logged at verbose level, so callers get an empty list, null, 0 or an
 * unchanged table instead of an error.
 */
package com.velnolia.daxing.ss.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.velnolia.daxing.ss.entity.IC_ReportEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of both types share one column set, so the column-to-setter mapping is written out in all
 * four read methods and the ContentValues mapping in all four write methods; a column added to the
 * table must be added to every one of them.
 */
public class OperateIC_Report {

	/**
	 * Log tag used by every catch block in this class.
	 */
	private String tag = "OperateIC_Report";
	/**
	 * Kept for the life of the object and handed to a fresh DatabaseHelper on every call, so one
	 * instance can serve any number of calls.
	 */
	private Context context = null;

	public OperateIC_Report(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Returns all type 1 rows of this uid whose isPublished text equals the flag turned into a
	 * string, ordered by createtime descending. For example, uid 7 and isPublish true bind {"7",
	 * "true"}, so a row storing isPublished as "1" would not be returned.
	 */
	public List<IC_ReportEntity> getIC_Report(int uid, boolean isPublish) {

		// Created before the try, so a failure still returns a list: empty, or holding the rows
		// already mapped before the failing row.
		List<IC_ReportEntity> list = new ArrayList<IC_ReportEntity>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			DatabaseHelper dbhelp = new DatabaseHelper(context);
			db = dbhelp.openDatabase("dxss");
			// Passing null as the column list selects every column, which the getColumnIndex
			// lookups below rely on.
			cursor = db.query("DX_TD_IC", null,
					"uid=? and type=1 and isPublished=?",
					new String[] { uid + "", isPublish + "" }, null, null,
					"createtime desc");
			// The cursor starts before the first row, so moveToNext visits each row once; an empty
			// result skips the loop and returns an empty list.
			while (cursor.moveToNext()) {

				IC_ReportEntity appeal = new IC_ReportEntity();
				// getColumnIndex gives -1 for an absent column and reading at -1 throws, so a
				// missing column ends the loop through the catch block.
				appeal.setAdminid(cursor.getInt(cursor
						.getColumnIndex("adminid")));
				appeal.setUid(cursor.getInt(cursor
						.getColumnIndex("uid")));
				appeal.setAdminname(cursor.getString(cursor
						.getColumnIndex("adminname")));
				appeal.setBuytime(cursor.getString(cursor
						.getColumnIndex("buytime")));
				appeal.setCertificate(cursor.getInt(cursor
						.getColumnIndex("certificate")));
				appeal.setContent(cursor.getString(cursor
						.getColumnIndex("content")));
				appeal.setCreatetime(cursor.getString(cursor
						.getColumnIndex("createtime")));
				appeal.setDemand(cursor.getString(cursor
						.getColumnIndex("demand")));
				appeal.setHappenedtime(cursor.getString(cursor
						.getColumnIndex("happenedtime")));
				appeal.setIcid(cursor.getInt(cursor
						.getColumnIndex("icid")));
				// The amount is read as a double, which matches the numeric value that the write
				// methods store from getMoney.
				appeal.setMoney(cursor.getDouble(cursor
						.getColumnIndex("money")));
				appeal.setName(cursor.getString(cursor
						.getColumnIndex("name")));
				// isPublished is read back as text, the same form the selection compares against
				// with "true" or "false".
				appeal.setIsPublished(cursor.getString(cursor
						.getColumnIndex("isPublished")));
				appeal.setReason(cursor.getString(cursor
						.getColumnIndex("reason")));
				appeal.setSex(cursor.getString(cursor
						.getColumnIndex("sex")));
				appeal.setState(cursor.getInt(cursor
						.getColumnIndex("state")));
				appeal.setTel(cursor.getString(cursor
						.getColumnIndex("tel")));
				appeal.setTime(cursor.getString(cursor
						.getColumnIndex("time")));
				appeal.setTo_address(cursor.getString(cursor
						.getColumnIndex("to_address")));
				appeal.setTo_brand(cursor.getString(cursor
						.getColumnIndex("to_brand")));
				appeal.setTo_lat(cursor.getString(cursor
						.getColumnIndex("to_lat")));
				appeal.setTo_lng(cursor.getString(cursor
						.getColumnIndex("to_lng")));
				appeal.setTo_name(cursor.getString(cursor
						.getColumnIndex("to_name")));
				appeal.setTo_productname(cursor.getString(cursor
						.getColumnIndex("to_productname")));
				appeal.setTo_tel(cursor.getString(cursor
						.getColumnIndex("to_tel")));
				appeal.setType(cursor.getInt(cursor
						.getColumnIndex("type")));
				// The entity is added only after every setter has run, so a row that fails partway
				// never reaches the list.
				list.add(appeal);
			}

		} catch (Exception e) {
			// The exception is only logged, and execution falls through to finally and then to the
			// return of whatever the list holds.
			Log.v(tag, "getIC_Report" + e.toString());
		} finally {
			// The cursor is closed before the database it reads from; both are null-checked
			// because either open step may have failed.
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}

		return list;

	}

	/**
	 * Same query, mapping and failure handling as getIC_Report, except that it selects type 0
	 * rows. A change to the column mapping must be made in both methods.
	 */
	public List<IC_ReportEntity> getIC_Complaint(int uid, boolean isPublish) {

		List<IC_ReportEntity> list = new ArrayList<IC_ReportEntity>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			DatabaseHelper dbhelp = new DatabaseHelper(context);
			db = dbhelp.openDatabase("dxss");
			// type=0 is the only difference from the selection in getIC_Report.
			cursor = db.query("DX_TD_IC", null,
					"uid=? and type=0 and isPublished=?",
					new String[] { uid + "", isPublish + "" }, null, null,
					"createtime desc");
			while (cursor.moveToNext()) {

				IC_ReportEntity appeal = new IC_ReportEntity();
				appeal.setAdminid(cursor.getInt(cursor
						.getColumnIndex("adminid")));
				appeal.setUid(cursor.getInt(cursor
						.getColumnIndex("uid")));
				appeal.setAdminname(cursor.getString(cursor
						.getColumnIndex("adminname")));
				appeal.setBuytime(cursor.getString(cursor
						.getColumnIndex("buytime")));
				appeal.setCertificate(cursor.getInt(cursor
						.getColumnIndex("certificate")));
				appeal.setContent(cursor.getString(cursor
						.getColumnIndex("content")));
				appeal.setCreatetime(cursor.getString(cursor
						.getColumnIndex("createtime")));
				appeal.setDemand(cursor.getString(cursor
						.getColumnIndex("demand")));
				appeal.setHappenedtime(cursor.getString(cursor
						.getColumnIndex("happenedtime")));
				appeal.setIcid(cursor.getInt(cursor
						.getColumnIndex("icid")));
				appeal.setMoney(cursor.getDouble(cursor
						.getColumnIndex("money")));
				appeal.setName(cursor.getString(cursor
						.getColumnIndex("name")));
				appeal.setIsPublished(cursor.getString(cursor
						.getColumnIndex("isPublished")));
				appeal.setReason(cursor.getString(cursor
						.getColumnIndex("reason")));
				appeal.setSex(cursor.getString(cursor
						.getColumnIndex("sex")));
				appeal.setState(cursor.getInt(cursor
						.getColumnIndex("state")));
				appeal.setTel(cursor.getString(cursor
						.getColumnIndex("tel")));
				appeal.setTime(cursor.getString(cursor
						.getColumnIndex("time")));
				appeal.setTo_address(cursor.getString(cursor
						.getColumnIndex("to_address")));
				appeal.setTo_brand(cursor.getString(cursor
						.getColumnIndex("to_brand")));
				appeal.setTo_lat(cursor.getString(cursor
						.getColumnIndex("to_lat")));
				appeal.setTo_lng(cursor.getString(cursor
						.getColumnIndex("to_lng")));
				appeal.setTo_name(cursor.getString(cursor
						.getColumnIndex("to_name")));
				appeal.setTo_productname(cursor.getString(cursor
						.getColumnIndex("to_productname")));
				appeal.setTo_tel(cursor.getString(cursor
						.getColumnIndex("to_tel")));
				appeal.setType(cursor.getInt(cursor
						.getColumnIndex("type")));
				// Each mapped row is appended in cursor order, so the list keeps the createtime
				// descending order.
				list.add(appeal);
			}
		} catch (Exception e) {
			Log.v(tag, "getIC_Complaint");
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
		// Empty when no row matched or when the query failed before the first row.
		return list;
	}

	/**
	 * Runs the same query as getIC_Report but maps only one row. When rows exist, the result
	 * matches the first element of getIC_Report(uid, isPublish).
	 */
	public IC_ReportEntity getIC_ReportByUid(int uid, boolean isPublish) {

		IC_ReportEntity appeal = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			DatabaseHelper dbhelp = new DatabaseHelper(context);
			db = dbhelp.openDatabase("dxss");
			cursor = db.query("DX_TD_IC", null,
					"uid=? and type=1 and isPublished=?",
					new String[] { uid + "", isPublish + "" }, null, null,
					"createtime desc");
			// The newest row, first under createtime desc. The result is null when no row matches
			// or the query throws.
			if (cursor.moveToNext()) {

				// The entity is created only once a row exists, so appeal keeps its null start
				// value when nothing matched.
				appeal = new IC_ReportEntity();

				appeal.setAdminid(cursor.getInt(cursor
						.getColumnIndex("adminid")));
				appeal.setUid(cursor.getInt(cursor
						.getColumnIndex("uid")));
				appeal.setAdminname(cursor.getString(cursor
						.getColumnIndex("adminname")));
				appeal.setBuytime(cursor.getString(cursor
						.getColumnIndex("buytime")));
				appeal.setCertificate(cursor.getInt(cursor
						.getColumnIndex("certificate")));
				appeal.setContent(cursor.getString(cursor
						.getColumnIndex("content")));
				appeal.setCreatetime(cursor.getString(cursor
						.getColumnIndex("createtime")));
				appeal.setDemand(cursor.getString(cursor
						.getColumnIndex("demand")));
				appeal.setHappenedtime(cursor.getString(cursor
						.getColumnIndex("happenedtime")));
				appeal.setIcid(cursor.getInt(cursor
						.getColumnIndex("icid")));
				appeal.setMoney(cursor.getDouble(cursor
						.getColumnIndex("money")));
				appeal.setName(cursor.getString(cursor
						.getColumnIndex("name")));
				appeal.setIsPublished(cursor.getString(cursor
						.getColumnIndex("isPublished")));
				appeal.setReason(cursor.getString(cursor
						.getColumnIndex("reason")));
				appeal.setSex(cursor.getString(cursor
						.getColumnIndex("sex")));
				appeal.setState(cursor.getInt(cursor
						.getColumnIndex("state")));
				appeal.setTel(cursor.getString(cursor
						.getColumnIndex("tel")));
				appeal.setTime(cursor.getString(cursor
						.getColumnIndex("time")));
				appeal.setTo_address(cursor.getString(cursor
						.getColumnIndex("to_address")));
				appeal.setTo_brand(cursor.getString(cursor
						.getColumnIndex("to_brand")));
				appeal.setTo_lat(cursor.getString(cursor
						.getColumnIndex("to_lat")));
				appeal.setTo_lng(cursor.getString(cursor
						.getColumnIndex("to_lng")));
				appeal.setTo_name(cursor.getString(cursor
						.getColumnIndex("to_name")));
				appeal.setTo_productname(cursor.getString(cursor
						.getColumnIndex("to_productname")));
				appeal.setTo_tel(cursor.getString(cursor
						.getColumnIndex("to_tel")));
				appeal.setType(cursor.getInt(cursor
						.getColumnIndex("type")));
			}

		} catch (Exception e) {
			Log.v(tag, "getIC_ReportByUid");
		} finally {
			// Closed here whether or not a row was found.
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}

		return appeal;
	}

	/**
	 * Type 0 counterpart of getIC_ReportByUid. When rows exist, the result matches the first
	 * element of getIC_Complaint(uid, isPublish).
	 */
	public IC_ReportEntity getIC_ComplaintByUid(int uid, boolean isPublish) {

		IC_ReportEntity appeal = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			DatabaseHelper dbhelp = new DatabaseHelper(context);
			db = dbhelp.openDatabase("dxss");
			cursor = db.query("DX_TD_IC", null,
					"uid=? and type=0 and isPublished=?",
					new String[] { uid + "", isPublish + "" }, null, null,
					"createtime desc");
			// The newest row, first under createtime desc. The result is null when no row matches
			// or the query throws.
			if (cursor.moveToNext()) {

				// Created only when the cursor holds a row; otherwise the method returns null.
				appeal = new IC_ReportEntity();

				appeal.setAdminid(cursor.getInt(cursor
						.getColumnIndex("adminid")));
				appeal.setUid(cursor.getInt(cursor
						.getColumnIndex("uid")));
				appeal.setAdminname(cursor.getString(cursor
						.getColumnIndex("adminname")));
				appeal.setBuytime(cursor.getString(cursor
						.getColumnIndex("buytime")));
				appeal.setCertificate(cursor.getInt(cursor
						.getColumnIndex("certificate")));
				appeal.setContent(cursor.getString(cursor
						.getColumnIndex("content")));
				appeal.setCreatetime(cursor.getString(cursor
						.getColumnIndex("createtime")));
				appeal.setDemand(cursor.getString(cursor
						.getColumnIndex("demand")));
				appeal.setHappenedtime(cursor.getString(cursor
						.getColumnIndex("happenedtime")));
				appeal.setIcid(cursor.getInt(cursor
						.getColumnIndex("icid")));
				appeal.setMoney(cursor.getDouble(cursor
						.getColumnIndex("money")));
				appeal.setName(cursor.getString(cursor
						.getColumnIndex("name")));
				appeal.setIsPublished(cursor.getString(cursor
						.getColumnIndex("isPublished")));
				appeal.setReason(cursor.getString(cursor
						.getColumnIndex("reason")));
				appeal.setSex(cursor.getString(cursor
						.getColumnIndex("sex")));
				appeal.setState(cursor.getInt(cursor
						.getColumnIndex("state")));
				appeal.setTel(cursor.getString(cursor
						.getColumnIndex("tel")));
				appeal.setTime(cursor.getString(cursor
						.getColumnIndex("time")));
				appeal.setTo_address(cursor.getString(cursor
						.getColumnIndex("to_address")));
				appeal.setTo_brand(cursor.getString(cursor
						.getColumnIndex("to_brand")));
				appeal.setTo_lat(cursor.getString(cursor
						.getColumnIndex("to_lat")));
				appeal.setTo_lng(cursor.getString(cursor
						.getColumnIndex("to_lng")));
				appeal.setTo_name(cursor.getString(cursor
						.getColumnIndex("to_name")));
				appeal.setTo_productname(cursor.getString(cursor
						.getColumnIndex("to_productname")));
				appeal.setTo_tel(cursor.getString(cursor
						.getColumnIndex("to_tel")));
				appeal.setType(cursor.getInt(cursor
						.getColumnIndex("type")));
			}
		} catch (Exception e) {
			Log.v(tag, "getIC_ComplaintByUid");
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
		return appeal;
	}

	/**
	 * Inserts or updates a report keyed by (icid, uid, type 1). The entity's own uid and type are
	 * ignored.
	 */
	public void insertIC_Report(IC_ReportEntity appeal, int uid) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			DatabaseHelper dbhelper = new DatabaseHelper(context);
			db = dbhelper.openDatabase("dxss");
			// The lookup runs before the values are built, and only whether it finds a row is
			// used. For example, icid 12 and uid 7 bind {"12", "7"} and match type 1 rows in both
			// publish states.
			cursor = db.query("DX_TD_IC", null,
					"icid=? and uid=? and type=1", new String[] { appeal.getIcid() + "",
							uid + "" }, null, null, null);

			// Every column is put, so the insert and the update below write the same full set of
			// values.
			ContentValues cv = new ContentValues();
			cv.put("adminid", appeal.getAdminid());
			cv.put("adminname", appeal.getAdminname());
			// uid comes from the parameter, so the stored row and the lookup key always agree on
			// uid.
			cv.put("uid", uid);
			cv.put("buytime", appeal.getBuytime());
			cv.put("certificate", appeal.getCertificate());
			cv.put("content", appeal.getContent());
			cv.put("createtime", appeal.getCreatetime());
			cv.put("demand", appeal.getDemand());
			cv.put("happenedtime", appeal.getHappenedtime());

			// An icid of 0 is stored as NULL. Because the lookup binds "0" and NULL equals
			// nothing, a row saved this way is never found again, so each call with icid 0 inserts
			// another row.
			if (appeal.getIcid() == 0) {
				cv.putNull("icid");
			} else {
				cv.put("icid", appeal.getIcid());
			}

			cv.put("money", appeal.getMoney());
			cv.put("name", appeal.getName());
			// Stored as the entity's own text; the read methods match it only when it reads
			// exactly "true" or "false".
			cv.put("isPublished", appeal.getIsPublished());
			cv.put("reason", appeal.getReason());
			cv.put("sex", appeal.getSex());
			cv.put("state", appeal.getState());
			cv.put("tel", appeal.getTel());
			cv.put("time", appeal.getTime());
			cv.put("to_address", appeal.getTo_address());
			cv.put("to_brand", appeal.getTo_brand());
			cv.put("to_lat", appeal.getTo_lat());
			cv.put("to_lng", appeal.getTo_lng());
			cv.put("to_name", appeal.getTo_name());
			cv.put("to_productname", appeal.getTo_productname());
			cv.put("to_tel", appeal.getTo_tel());
			// Forcing type 1 keeps the row inside the set that the lookup above and getIC_Report
			// select.
			cv.put("type", 1);

			// With no matching row, a new row is inserted. Otherwise this user's report with this
			// icid is overwritten in full.
			if (!cursor.moveToNext()) {
				db.insert("DX_TD_IC", null, cv);
			} else {
				// The where clause repeats the lookup key, so every row the lookup could find is
				// rewritten; if several share the key, all receive the same values.
				db.update("DX_TD_IC", cv, "icid=? and uid=? and type=1", new String[] {
						appeal.getIcid() + "", uid + "" });
			}
		} catch (Exception e) {
			Log.v(tag, "insertIC_Report" + e.toString());
		} finally {
			// The lookup cursor is still open at this point and is closed before the database.
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
	}

	/**
	 * 插入IC卡投诉
	 * 
	 * @param appeal
	 */
	public void insertIC_Complaint(IC_ReportEntity appeal, int uid) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			DatabaseHelper dbhelper = new DatabaseHelper(context);
			db = dbhelper.openDatabase("dxss");
			// Type 0 counterpart of the lookup in insertIC_Report. It matches rows of either
			// publish state by icid and uid.
			cursor = db.query("DX_TD_IC", null,
					"icid=? and uid=? and type=0", new String[] { appeal.getIcid() + "",
							uid + "" }, null, null, null);

			ContentValues cv = new ContentValues();
			cv.put("adminid", appeal.getAdminid());
			cv.put("adminname", appeal.getAdminname());
			// uid again comes from the parameter rather than the entity, as in insertIC_Report.
			cv.put("uid", uid);
			cv.put("buytime", appeal.getBuytime());
			cv.put("certificate", appeal.getCertificate());
			cv.put("content", appeal.getContent());
			cv.put("createtime", appeal.getCreatetime());
			cv.put("demand", appeal.getDemand());
			cv.put("happenedtime", appeal.getHappenedtime());

			// As in insertIC_Report, icid 0 is stored as NULL, which the "icid=?" lookup never
			// matches, so each call with icid 0 adds a new row.
			if (appeal.getIcid() == 0) {
				cv.putNull("icid");
			} else {
				cv.put("icid", appeal.getIcid());
			}

			cv.put("money", appeal.getMoney());
			cv.put("name", appeal.getName());
			cv.put("isPublished", appeal.getIsPublished());
			cv.put("reason", appeal.getReason());
			cv.put("sex", appeal.getSex());
			cv.put("state", appeal.getState());
			cv.put("tel", appeal.getTel());
			cv.put("time", appeal.getTime());
			cv.put("to_address", appeal.getTo_address());
			cv.put("to_brand", appeal.getTo_brand());
			cv.put("to_lat", appeal.getTo_lat());
			cv.put("to_lng", appeal.getTo_lng());
			cv.put("to_name", appeal.getTo_name());
			cv.put("to_productname", appeal.getTo_productname());
			cv.put("to_tel", appeal.getTo_tel());
			// Forcing type 0 keeps the row inside the set that the lookup and getIC_Complaint
			// select.
			cv.put("type", 0);

			// With no matching row a new one is inserted; otherwise every row with this icid, uid
			// and type 0 is overwritten with the full value set.
			if (!cursor.moveToNext()) {
				db.insert("DX_TD_IC", null, cv);
			} else {
				db.update("DX_TD_IC", cv, "icid=? and uid=? and type=0", new String[] {
						appeal.getIcid() + "", uid + "" });
			}
		} catch (Exception e) {
			Log.v(tag, "insertIC_Complaint" + e.toString());
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
	}

	/**
	 * Rewrites every column of the matching type 1 row from the entity alone, uid included. No row
	 * is created when none matches, and the publish state is not part of the match.
	 */
	public void updateIC_Report(IC_ReportEntity appeal) {
		SQLiteDatabase db = null;
		try {
			DatabaseHelper dbhelper = new DatabaseHelper(context);
			db = dbhelper.openDatabase("dxss");

			ContentValues cv = new ContentValues();
			cv.put("adminid", appeal.getAdminid());
			cv.put("adminname", appeal.getAdminname());
			// uid comes from the entity, and the same value is bound in the where clause, so this
			// write never changes a row's uid.
			cv.put("uid", appeal.getUid());
			cv.put("buytime", appeal.getBuytime());
			cv.put("certificate", appeal.getCertificate());
			cv.put("content", appeal.getContent());
			cv.put("createtime", appeal.getCreatetime());
			cv.put("demand", appeal.getDemand());
			cv.put("happenedtime", appeal.getHappenedtime());
			if (appeal.getIcid() == 0) {
				cv.putNull("icid");
			} else {
				cv.put("icid", appeal.getIcid());
			}
			cv.put("money", appeal.getMoney());
			cv.put("name", appeal.getName());
			// The publish state is replaced by the entity's text, which can move the row between
			// the two isPublished filters used by the read methods.
			cv.put("isPublished", appeal.getIsPublished());
			cv.put("reason", appeal.getReason());
			cv.put("sex", appeal.getSex());
			cv.put("state", appeal.getState());
			cv.put("tel", appeal.getTel());
			cv.put("time", appeal.getTime());
			cv.put("to_address", appeal.getTo_address());
			cv.put("to_brand", appeal.getTo_brand());
			cv.put("to_lat", appeal.getTo_lat());
			cv.put("to_lng", appeal.getTo_lng());
			cv.put("to_name", appeal.getTo_name());
			cv.put("to_productname", appeal.getTo_productname());
			cv.put("to_tel", appeal.getTo_tel());
			cv.put("type", appeal.getType());

			// Only the entity's own user's row with this icid changes. Because type is taken from
			// the entity, an entity holding type 0 moves the row into the complaints. An icid of 0
			// binds as "0" and matches no NULL-stored row, so nothing changes.
			db.update("DX_TD_IC", cv, "icid=? and type=1 and uid=?",
					new String[] { appeal.getIcid() + "", appeal.getUid() + "" });

		} catch (Exception e) {
			Log.v(tag, "updateIC_Report" + e.toString());
		} finally {
			// No cursor is opened here, so only the database needs closing.
			if (db != null)
				db.close();
		}
	}

	/**
	 * Type 0 counterpart of updateIC_Report. It matches by icid, type 0 and the entity's uid,
	 * ignores the publish state and never inserts.
	 */
	public void updateIC_Complaint(IC_ReportEntity appeal) {
		SQLiteDatabase db = null;
		try {
			DatabaseHelper dbhelper = new DatabaseHelper(context);
			db = dbhelper.openDatabase("dxss");

			ContentValues cv = new ContentValues();
			cv.put("adminid", appeal.getAdminid());
			cv.put("adminname", appeal.getAdminname());
			// As in updateIC_Report, the entity's uid both fills the column and selects the row.
			cv.put("uid", appeal.getUid());
			cv.put("buytime", appeal.getBuytime());
			cv.put("certificate", appeal.getCertificate());
			cv.put("content", appeal.getContent());
			cv.put("createtime", appeal.getCreatetime());
			cv.put("demand", appeal.getDemand());
			cv.put("happenedtime", appeal.getHappenedtime());
			if (appeal.getIcid() == 0) {
				cv.putNull("icid");
			} else {
				cv.put("icid", appeal.getIcid());
			}
			cv.put("money", appeal.getMoney());
			cv.put("name", appeal.getName());
			cv.put("isPublished", appeal.getIsPublished());
			cv.put("reason", appeal.getReason());
			cv.put("sex", appeal.getSex());
			cv.put("state", appeal.getState());
			cv.put("tel", appeal.getTel());
			cv.put("time", appeal.getTime());
			cv.put("to_address", appeal.getTo_address());
			cv.put("to_brand", appeal.getTo_brand());
			cv.put("to_lat", appeal.getTo_lat());
			cv.put("to_lng", appeal.getTo_lng());
			cv.put("to_name", appeal.getTo_name());
			cv.put("to_productname", appeal.getTo_productname());
			cv.put("to_tel", appeal.getTo_tel());
			// Written from the entity, so the new type can differ from the type 0 used in the
			// match below.
			cv.put("type", appeal.getType());

			// Only the entity's own user's row with this icid changes. Because type is taken from
			// the entity, an entity holding type 1 moves the row into the reports. An icid of 0
			// binds as "0" and matches no NULL-stored row.
			db.update("DX_TD_IC", cv, "icid=? and type=0 and uid=?",
					new String[] { appeal.getIcid() + "", appeal.getUid() + "" });

		} catch (Exception e) {
			Log.v(tag, "updateIC_Complaint" + e.toString());
		} finally {
			if (db != null)
				db.close();
		}
	}

	/**
	 * 删除IC卡申诉
	 * 
	 * @param icid
	 *            :IC卡申诉的消息id
	 */
	public void deleteIc_ReportById(int icid, int uid, boolean isPublished) {
		SQLiteDatabase db = null;
		try {
			DatabaseHelper dbhelper = new DatabaseHelper(context);
			db = dbhelper.openDatabase("dxss");
			// The values are joined into the SQL text: the boolean becomes quoted 'true' or
			// 'false' and the ints become digits. For example, icid 12, uid 7 and true give
			// "delete from DX_TD_IC where type=1 and isPublished='true' and icid=12 and uid=7;".
			String sql = "delete from DX_TD_IC where type=1 and isPublished='"
					+ isPublished + "' and icid=" + icid + " and uid=" + uid
					+ ";";
			// execSQL returns nothing, so the caller cannot tell how many rows were removed; no
			// match is not treated as an error.
			db.execSQL(sql);

		} catch (Exception e) {
			Log.v(tag, "deleteIc_ReportById");
		} finally {
			if (db != null)
				db.close();
		}
	}

	/**
	 * 删除IC卡投诉
	 * 
	 * @param icid
	 *            :IC卡投诉的消息id
	 */
	public void deleteIc_ComplaintById(int icid, int uid, boolean isPublished) {
		SQLiteDatabase db = null;
		try {
			DatabaseHelper dbhelper = new DatabaseHelper(context);
			db = dbhelper.openDatabase("dxss");
			// Type 0 counterpart of the delete above. An icid of 0 gives "icid=0", which matches
			// no row whose icid was stored as NULL.
			String sql = "delete from DX_TD_IC where type=0 and isPublished='"
					+ isPublished + "' and icid=" + icid + " and uid=" + uid
					+ ";";
			// A row is removed only when its type, publish text, icid and uid all match.
			db.execSQL(sql);

		} catch (Exception e) {
			Log.v(tag, "deleteIc_ComplaintById");
		} finally {
			if (db != null)
				db.close();
		}
	}

	/**
	 * 删除所有的IC卡申诉
	 */
	public void deleteAllIc_Report(boolean isPublished) {
		SQLiteDatabase db = null;
		try {
			DatabaseHelper dbhelper = new DatabaseHelper(context);
			db = dbhelper.openDatabase("dxss");
			// No uid filter is applied, so this removes type 1 rows of every user in the given
			// publish state. For example, false removes all rows storing 'false'.
			String sql = "delete from DX_TD_IC where type=1 and isPublished='"
					+ isPublished + "'";
			// Rows whose isPublished text is neither 'true' nor 'false' are never removed by
			// either call of this method.
			db.execSQL(sql);

		} catch (Exception e) {
			Log.v(tag, "deleteAllIc_Report");
		} finally {
			if (db != null)
				db.close();
		}
	}

	/**
	 * 删除所有的IC卡投诉
	 */
	public void deleteAllIc_Complaint(boolean isPublished) {
		SQLiteDatabase db = null;
		try {
			DatabaseHelper dbhelper = new DatabaseHelper(context);
			db = dbhelper.openDatabase("dxss");
			// Type 0 counterpart of deleteAllIc_Report. It also spans all users.
			String sql = "delete from DX_TD_IC where type=0 and isPublished='"
					+ isPublished + "'";
			db.execSQL(sql);

		} catch (Exception e) {
			Log.v(tag, "deleteAllIc_Complaint");
		} finally {
			if (db != null)
				db.close();
		}
	}

	/**
	 * Counts type 1 rows of this uid in every publish state, so the count equals the sum of
	 * getIC_Report(uid, true) and getIC_Report(uid, false) sizes only when each row stores "true"
	 * or "false".
	 */
	public int getIc_ReportNum(int uid) {

		SQLiteDatabase db = null;
		Cursor cursor = null;
		int num = 0;
		try {
			DatabaseHelper dbhelper = new DatabaseHelper(context);
			db = dbhelper.openDatabase("dxss");

			// The uid is joined into the SQL as digits; no isPublished condition is added.
			String sql = "select count(*)  from  DX_TD_IC where type=1 and uid="
					+ uid;
			cursor = db.rawQuery(sql, null);
			// An aggregate count without GROUP BY always yields exactly one row, so num ends at 0
			// only when nothing matches or the query fails.
			if (cursor.moveToNext()) {
				num = cursor.getInt(0);
			}

		} catch (Exception e) {
			Log.v(tag, "getIc_ReportNum" + e.toString());
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}

		// 0 on any failure, which looks the same as having no rows.
		return num;
	}

	/**
	 * Type 0 counterpart of getIc_ReportNum. It also counts rows in every publish state.
	 */
	public int getIc_ComplaintNum(int uid) {

		SQLiteDatabase db = null;
		Cursor cursor = null;
		int num = 0;
		try {
			DatabaseHelper dbhelper = new DatabaseHelper(context);
			db = dbhelper.openDatabase("dxss");

			String sql = "select count(*)  from  DX_TD_IC where type=0 and uid="
					+ uid;
			cursor = db.rawQuery(sql, null);
			// The single count row is read from column 0, the only column this query returns.
			if (cursor.moveToNext()) {
				num = cursor.getInt(0);
			}

		} catch (Exception e) {
			Log.v(tag, "getIc_ComplaintNum" + e.toString());
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}

		// 0 both when the user has no type 0 rows and when the count failed.
		return num;
	}
}
