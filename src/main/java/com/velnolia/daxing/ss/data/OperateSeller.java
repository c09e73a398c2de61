/*
 * Keeps seller records in two tables of the "dxss" SQLite database and moves them between rows and
 * Seller objects. DX_TD_Seller holds sellers published by a user, and DX_TD_SellerCollect holds
 * sellers a user has collected. Each public method is one self-contained unit of work: it opens
 * its own handle through DatabaseHelper, runs one query or write, copies the same thirty columns
 * to or from a Seller, and closes the cursor and database in finally. No state is shared between
 * calls except the Context, so the methods can be called in any order. Exceptions never reach the
 * caller: they are logged, and the method returns whatever it had built when the failure happened.
 */
package com.velnolia.daxing.ss.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.velnolia.daxing.ss.entity.Seller;

import java.util.ArrayList;
import java.util.List;

public class OperateSeller {
	/** 日志Tag */
	private String tag = "OperateSeller";
	/**
	 * Set once by the constructor and read by every method to build a new DatabaseHelper, so it
	 * must be non-null before any query runs.
	 */
	private Context context = null;
	public OperateSeller(Context context) {
		this.context = context;
	}

	/**
	 * 功能描述：获取商家的信息
	 */
	public List<Seller> getSellersList() {
		// The list is created before the try, so the caller always gets a list and never null. If
		// the query fails it is empty, and if a row fails partway it holds the rows read before
		// that one.
		List<Seller> sellers = new ArrayList<Seller>();
		Seller seller = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			// A new helper and handle are made for each call and closed in finally, so no
			// connection outlives this method.
			db = new DatabaseHelper(context).openDatabase("dxss");
		    // No WHERE and no ORDER BY: every row of DX_TD_Seller is returned, whatever its uid or
		    // isReleased, in the order SQLite yields them.
		    cursor = db.rawQuery("select * from DX_TD_Seller", null);
			// moveToNext starts before the first row and returns false once past the last, so an
			// empty table gives zero passes and an empty list.
			while (cursor.moveToNext()) {
				seller = new Seller();
				// Each column is looked up by name rather than by position, so the mapping does
				// not depend on the order of columns that "select *" returns.
				seller.setSid(cursor.getInt(cursor.getColumnIndex("sid")));
				seller.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
				seller.setAccount((cursor.getString(cursor.getColumnIndex("account"))));
				seller.setName(cursor.getString(cursor.getColumnIndex("name")));
				seller.setPassword(cursor.getString(cursor.getColumnIndex("password")));
				seller.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
				seller.setIntro(cursor.getString(cursor.getColumnIndex("intro")));
				seller.setAid(cursor.getInt(cursor.getColumnIndex("aid")));
				seller.setCid(cursor.getInt(cursor.getColumnIndex("cid")));
				seller.setAddress((cursor.getString(cursor.getColumnIndex("address"))));
				seller.setLng(cursor.getString(cursor.getColumnIndex("lng")));
				seller.setLat(cursor.getString(cursor.getColumnIndex("lat")));
				seller.setGeohash(cursor.getString(cursor.getColumnIndex("geohash")));
				seller.setTraffic(cursor.getString(cursor.getColumnIndex("traffic")));
				seller.setTradetime(cursor.getString(cursor.getColumnIndex("tradetime")));
				seller.setTags(cursor.getString(cursor.getColumnIndex("tags")));
				seller.setTel(cursor.getString(cursor.getColumnIndex("tel")));
				seller.setEmail(cursor.getString(cursor.getColumnIndex("email")));
				seller.setFax(cursor.getString(cursor.getColumnIndex("fax")));
				seller.setCreatetime(cursor.getString(cursor.getColumnIndex("createtime")));
				seller.setModifytime(cursor.getString(cursor.getColumnIndex("modifytime")));
				seller.setCollectcount(cursor.getInt(cursor.getColumnIndex("collectcount")));
				seller.setCommentcount(cursor.getInt(cursor.getColumnIndex("commentcount")));
				seller.setAvetotalpoint(cursor.getInt(cursor.getColumnIndex("avetotalpoint")));
				seller.setAveconsume(cursor.getInt(cursor.getColumnIndex("aveconsume")));
				seller.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
				seller.setAudit(cursor.getInt(cursor.getColumnIndex("audit")));
				seller.setValid(cursor.getInt(cursor.getColumnIndex("valid")));
				seller.setIsCollected(cursor.getInt(cursor.getColumnIndex("isCollected")));
				seller.setIsReleased(cursor.getInt(cursor.getColumnIndex("isReleased")));
				// A new Seller is made for each row before it is added, so every element of the
				// list is a distinct object.
				sellers.add(seller);

			}
		} catch (Exception e) {
			Log.v(tag, "getSellersList"+e.toString());
		}
		finally {
			// The cursor is closed before the database that produced it; each is null-checked
			// because the open or the query may have thrown before it was assigned.
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
		return sellers;
	}

	/**
	 * 功能描述：获取收藏的商家
	 */
	public List<Seller> getCollectedSellerList() {
		List<Seller> sellers = new ArrayList<Seller>();
		Seller seller = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = new DatabaseHelper(context).openDatabase("dxss");
			// Only rows with isCollected=1 are kept, for every uid, newest createtime first. A row
			// in DX_TD_SellerCollect with isCollected=0 is left out here, although
			// getCollectedSellerNum still counts it.
			cursor = db.query("DX_TD_SellerCollect", null, "isCollected=1",
					null, null, null, "createtime desc");
			while (cursor.moveToNext()) {
				seller = new Seller();
				seller.setSid(cursor.getInt(cursor.getColumnIndex("sid")));
				seller.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
				seller.setAccount((cursor.getString(cursor.getColumnIndex("account"))));
				seller.setName(cursor.getString(cursor.getColumnIndex("name")));
				seller.setPassword(cursor.getString(cursor.getColumnIndex("password")));
				seller.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
				seller.setIntro(cursor.getString(cursor.getColumnIndex("intro")));
				seller.setAid(cursor.getInt(cursor.getColumnIndex("aid")));
				seller.setCid(cursor.getInt(cursor.getColumnIndex("cid")));
				seller.setAddress((cursor.getString(cursor.getColumnIndex("address"))));
				seller.setLng(cursor.getString(cursor.getColumnIndex("lng")));
				seller.setLat(cursor.getString(cursor.getColumnIndex("lat")));
				seller.setGeohash(cursor.getString(cursor.getColumnIndex("geohash")));
				seller.setTraffic(cursor.getString(cursor.getColumnIndex("traffic")));
				seller.setTradetime(cursor.getString(cursor.getColumnIndex("tradetime")));
				seller.setTags(cursor.getString(cursor.getColumnIndex("tags")));
				seller.setTel(cursor.getString(cursor.getColumnIndex("tel")));
				seller.setEmail(cursor.getString(cursor.getColumnIndex("email")));
				seller.setFax(cursor.getString(cursor.getColumnIndex("fax")));
				seller.setCreatetime(cursor.getString(cursor.getColumnIndex("createtime")));
				seller.setModifytime(cursor.getString(cursor.getColumnIndex("modifytime")));
				seller.setCollectcount(cursor.getInt(cursor.getColumnIndex("collectcount")));
				seller.setCommentcount(cursor.getInt(cursor.getColumnIndex("commentcount")));
				seller.setAvetotalpoint(cursor.getInt(cursor.getColumnIndex("avetotalpoint")));
				seller.setAveconsume(cursor.getInt(cursor.getColumnIndex("aveconsume")));
				seller.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
				seller.setAudit(cursor.getInt(cursor.getColumnIndex("audit")));
				seller.setValid(cursor.getInt(cursor.getColumnIndex("valid")));
				seller.setIsCollected(cursor.getInt(cursor.getColumnIndex("isCollected")));
				seller.setIsReleased(cursor.getInt(cursor.getColumnIndex("isReleased")));
				sellers.add(seller);
			}
		} catch (Exception e) {
			Log.v(tag, "getCollectedSellerList----"+e.toString());
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
		return sellers;
	}
	
	/**
	 * 功能描述：分页获取收藏的商家
	 * @param pageNum
	 * @param pageSize
	 * @return
	 */
	public List<Seller> getCollectedSellerList(int pageNum,int pageSize) {
		// This variant returns the same rows, filters and order as getCollectedSellerList, but one
		// page at a time.
		List<Seller> sellers = new ArrayList<Seller>();
		Seller seller = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = new DatabaseHelper(context).openDatabase("dxss");
			// The limit string is SQLite's "offset,count" form with a zero-based page number. For
			// pageNum=2 and pageSize=10 it becomes "20,10", which skips 20 rows and returns up to
			// 10, that is rows 21 to 30. A page past the end gives an empty list.
			cursor = db.query("DX_TD_SellerCollect", null, "isCollected=1",
					null, null, null, "createtime desc",pageNum*pageSize+","+pageSize);
			while (cursor.moveToNext()) {
				seller = new Seller();
				seller.setSid(cursor.getInt(cursor.getColumnIndex("sid")));
				seller.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
				seller.setAccount((cursor.getString(cursor.getColumnIndex("account"))));
				seller.setName(cursor.getString(cursor.getColumnIndex("name")));
				seller.setPassword(cursor.getString(cursor.getColumnIndex("password")));
				seller.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
				seller.setIntro(cursor.getString(cursor.getColumnIndex("intro")));
				seller.setAid(cursor.getInt(cursor.getColumnIndex("aid")));
				seller.setCid(cursor.getInt(cursor.getColumnIndex("cid")));
				seller.setAddress((cursor.getString(cursor.getColumnIndex("address"))));
				seller.setLng(cursor.getString(cursor.getColumnIndex("lng")));
				seller.setLat(cursor.getString(cursor.getColumnIndex("lat")));
				seller.setGeohash(cursor.getString(cursor.getColumnIndex("geohash")));
				seller.setTraffic(cursor.getString(cursor.getColumnIndex("traffic")));
				seller.setTradetime(cursor.getString(cursor.getColumnIndex("tradetime")));
				seller.setTags(cursor.getString(cursor.getColumnIndex("tags")));
				seller.setTel(cursor.getString(cursor.getColumnIndex("tel")));
				seller.setEmail(cursor.getString(cursor.getColumnIndex("email")));
				seller.setFax(cursor.getString(cursor.getColumnIndex("fax")));
				seller.setCreatetime(cursor.getString(cursor.getColumnIndex("createtime")));
				seller.setModifytime(cursor.getString(cursor.getColumnIndex("modifytime")));
				seller.setCollectcount(cursor.getInt(cursor.getColumnIndex("collectcount")));
				seller.setCommentcount(cursor.getInt(cursor.getColumnIndex("commentcount")));
				seller.setAvetotalpoint(cursor.getInt(cursor.getColumnIndex("avetotalpoint")));
				seller.setAveconsume(cursor.getInt(cursor.getColumnIndex("aveconsume")));
				seller.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
				seller.setAudit(cursor.getInt(cursor.getColumnIndex("audit")));
				seller.setValid(cursor.getInt(cursor.getColumnIndex("valid")));
				seller.setIsCollected(cursor.getInt(cursor.getColumnIndex("isCollected")));
				seller.setIsReleased(cursor.getInt(cursor.getColumnIndex("isReleased")));
				sellers.add(seller);
			}
		} catch (Exception e) {
			Log.v(tag, "getCollectedSellerList----"+e.toString());
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
		return sellers;
	}

	/**
	 * Returns every DX_TD_Seller row owned by uid, newest createtime first. Unlike
	 * getReleasedSellerNum, it does not filter on isReleased, so the list can be longer than that
	 * count.
	 */
	public List<Seller> getReleasedSellersList(int uid) {
		List<Seller> sellers = new ArrayList<Seller>();
		Seller seller = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = new DatabaseHelper(context).openDatabase("dxss");
			// The uid is bound as a "?" argument and turned into text with uid + "".
			cursor = db.query("DX_TD_Seller", null, "uid=?",
					new String[] { uid + "" }, null, null, "createtime desc");
			while (cursor.moveToNext()) {
				seller = new Seller();
				seller.setSid(cursor.getInt(cursor.getColumnIndex("sid")));
				seller.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
				seller.setAccount((cursor.getString(cursor.getColumnIndex("account"))));
				seller.setName(cursor.getString(cursor.getColumnIndex("name")));
				seller.setPassword(cursor.getString(cursor.getColumnIndex("password")));
				seller.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
				seller.setIntro(cursor.getString(cursor.getColumnIndex("intro")));
				seller.setAid(cursor.getInt(cursor.getColumnIndex("aid")));
				seller.setCid(cursor.getInt(cursor.getColumnIndex("cid")));
				seller.setAddress((cursor.getString(cursor.getColumnIndex("address"))));
				seller.setLng(cursor.getString(cursor.getColumnIndex("lng")));
				seller.setLat(cursor.getString(cursor.getColumnIndex("lat")));
				seller.setGeohash(cursor.getString(cursor.getColumnIndex("geohash")));
				seller.setTraffic(cursor.getString(cursor.getColumnIndex("traffic")));
				seller.setTradetime(cursor.getString(cursor.getColumnIndex("tradetime")));
				seller.setTags(cursor.getString(cursor.getColumnIndex("tags")));
				seller.setTel(cursor.getString(cursor.getColumnIndex("tel")));
				seller.setEmail(cursor.getString(cursor.getColumnIndex("email")));
				seller.setFax(cursor.getString(cursor.getColumnIndex("fax")));
				seller.setCreatetime(cursor.getString(cursor.getColumnIndex("createtime")));
				seller.setModifytime(cursor.getString(cursor.getColumnIndex("modifytime")));
				seller.setCollectcount(cursor.getInt(cursor.getColumnIndex("collectcount")));
				seller.setCommentcount(cursor.getInt(cursor.getColumnIndex("commentcount")));
				seller.setAvetotalpoint(cursor.getInt(cursor.getColumnIndex("avetotalpoint")));
				seller.setAveconsume(cursor.getInt(cursor.getColumnIndex("aveconsume")));
				seller.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
				seller.setAudit(cursor.getInt(cursor.getColumnIndex("audit")));
				seller.setValid(cursor.getInt(cursor.getColumnIndex("valid")));
				seller.setIsCollected(cursor.getInt(cursor.getColumnIndex("isCollected")));
				seller.setIsReleased(cursor.getInt(cursor.getColumnIndex("isReleased")));
				sellers.add(seller);
			}
		} catch (Exception e) {
			Log.v(tag, "getReleasedSellersList"+e.toString());
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
		return sellers;
	}

	/**
	 * 功能描述：根据id得到发布的推荐
	 * @param sellerID
	 * @return
	 */
	public Seller getReleasedSellerByID(int sellerID) {
		// The Seller is made up front, so this method never returns null. When no row has this
		// sid, the caller gets the object exactly as its constructor left it, with no setter
		// called.
		Seller seller = new Seller();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = new DatabaseHelper(context).openDatabase("dxss");
			// Matches on sid alone, across all uids.
			cursor = db.query("DX_TD_Seller", null, "sid=?",
					new String[] { sellerID + "" }, null, null, null);

			// A while loop is used, not an if, so when several rows share the sid each pass
			// overwrites the same object and the last row read wins.
			while (cursor.moveToNext()) {
				seller.setSid(cursor.getInt(cursor.getColumnIndex("sid")));
				seller.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
				seller.setAccount((cursor.getString(cursor.getColumnIndex("account"))));
				seller.setName(cursor.getString(cursor.getColumnIndex("name")));
				seller.setPassword(cursor.getString(cursor.getColumnIndex("password")));
				seller.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
				seller.setIntro(cursor.getString(cursor.getColumnIndex("intro")));
				seller.setAid(cursor.getInt(cursor.getColumnIndex("aid")));
				seller.setCid(cursor.getInt(cursor.getColumnIndex("cid")));
				seller.setAddress((cursor.getString(cursor.getColumnIndex("address"))));
				seller.setLng(cursor.getString(cursor.getColumnIndex("lng")));
				seller.setLat(cursor.getString(cursor.getColumnIndex("lat")));
				seller.setGeohash(cursor.getString(cursor.getColumnIndex("geohash")));
				seller.setTraffic(cursor.getString(cursor.getColumnIndex("traffic")));
				seller.setTradetime(cursor.getString(cursor.getColumnIndex("tradetime")));
				seller.setTags(cursor.getString(cursor.getColumnIndex("tags")));
				seller.setTel(cursor.getString(cursor.getColumnIndex("tel")));
				seller.setEmail(cursor.getString(cursor.getColumnIndex("email")));
				seller.setFax(cursor.getString(cursor.getColumnIndex("fax")));
				seller.setCreatetime(cursor.getString(cursor.getColumnIndex("createtime")));
				seller.setModifytime(cursor.getString(cursor.getColumnIndex("modifytime")));
				seller.setCollectcount(cursor.getInt(cursor.getColumnIndex("collectcount")));
				seller.setCommentcount(cursor.getInt(cursor.getColumnIndex("commentcount")));
				seller.setAvetotalpoint(cursor.getInt(cursor.getColumnIndex("avetotalpoint")));
				seller.setAveconsume(cursor.getInt(cursor.getColumnIndex("aveconsume")));
				seller.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
				seller.setAudit(cursor.getInt(cursor.getColumnIndex("audit")));
				seller.setValid(cursor.getInt(cursor.getColumnIndex("valid")));
				seller.setIsCollected(cursor.getInt(cursor.getColumnIndex("isCollected")));
				seller.setIsReleased(cursor.getInt(cursor.getColumnIndex("isReleased")));
			}
		}
		catch (Exception e) {
			Log.v(tag, "getReleasedSellerByID"+e.toString());
		}
		finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
		return seller;
	}
	
	/**
	 * 功能描述：根据id查询已收藏商家信息
	 * @param sellerID
	 * @param uid
	 * @return
	 */
	public Seller getCollectedSellerByID(int sellerID,int uid) {
		// As in getReleasedSellerByID, a miss returns the untouched new Seller rather than null.
		Seller seller = new Seller();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = new DatabaseHelper(context).openDatabase("dxss");
			// Both the sid and the collecting user's uid must match. The isCollected value of the
			// row is not checked, so a row with isCollected=0 is still returned.
			cursor = db.query("DX_TD_SellerCollect", null, "sid=? and uid=?",
					new String[] { sellerID+"",uid+"" }, null, null, null);
			while (cursor.moveToNext()) {
				// The fields filled in below are the same set, in the same order, as the list
				// readers above, so a column added to the tables must be added in every mapping
				// block.
				seller.setSid(cursor.getInt(cursor.getColumnIndex("sid")));
				seller.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
				seller.setAccount((cursor.getString(cursor.getColumnIndex("account"))));
				seller.setName(cursor.getString(cursor.getColumnIndex("name")));
				seller.setPassword(cursor.getString(cursor.getColumnIndex("password")));
				seller.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
				seller.setIntro(cursor.getString(cursor.getColumnIndex("intro")));
				seller.setAid(cursor.getInt(cursor.getColumnIndex("aid")));
				seller.setCid(cursor.getInt(cursor.getColumnIndex("cid")));
				seller.setAddress((cursor.getString(cursor.getColumnIndex("address"))));
				seller.setLng(cursor.getString(cursor.getColumnIndex("lng")));
				seller.setLat(cursor.getString(cursor.getColumnIndex("lat")));
				seller.setGeohash(cursor.getString(cursor.getColumnIndex("geohash")));
				seller.setTraffic(cursor.getString(cursor.getColumnIndex("traffic")));
				seller.setTradetime(cursor.getString(cursor.getColumnIndex("tradetime")));
				seller.setTags(cursor.getString(cursor.getColumnIndex("tags")));
				seller.setTel(cursor.getString(cursor.getColumnIndex("tel")));
				seller.setEmail(cursor.getString(cursor.getColumnIndex("email")));
				seller.setFax(cursor.getString(cursor.getColumnIndex("fax")));
				seller.setCreatetime(cursor.getString(cursor.getColumnIndex("createtime")));
				seller.setModifytime(cursor.getString(cursor.getColumnIndex("modifytime")));
				seller.setCollectcount(cursor.getInt(cursor.getColumnIndex("collectcount")));
				seller.setCommentcount(cursor.getInt(cursor.getColumnIndex("commentcount")));
				seller.setAvetotalpoint(cursor.getInt(cursor.getColumnIndex("avetotalpoint")));
				seller.setAveconsume(cursor.getInt(cursor.getColumnIndex("aveconsume")));
				seller.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
				seller.setAudit(cursor.getInt(cursor.getColumnIndex("audit")));
				seller.setValid(cursor.getInt(cursor.getColumnIndex("valid")));
				seller.setIsCollected(cursor.getInt(cursor.getColumnIndex("isCollected")));
				seller.setIsReleased(cursor.getInt(cursor.getColumnIndex("isReleased")));
			}
		}
		catch (Exception e) {
			Log.v(tag, "getCollectedSellerByID"+e.toString());
		}
		finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
		return seller;
	}
		/**
		 * 功能描述：获取已发布的推荐条数
		 * @param uid
		 * @return
		 */
	public int getReleasedSellerNum(int uid){

		// Starts empty and is only assigned inside the try, so a failure before the assignment
		// still leaves a valid string for the rest of the method.
		String countSql ="";
	    SQLiteDatabase db = null;
	    Cursor cursor = null;  
	    // This default of 0 is returned when the query fails, so an error looks the same as a user
	    // with nothing published.
	    int count = 0;
	    try {
	    	db = new DatabaseHelper(context).openDatabase("dxss");
	    	// Counts rows that are both owned by uid and marked isReleased=1, the only numeric
	    	// flag test this class makes on DX_TD_Seller.
	    	countSql = "select count(*)  from DX_TD_Seller where isReleased=1 and uid=?";
	    	cursor = db.rawQuery(countSql, new String[]{uid+""});
	    	// count(*) always yields exactly one row, so a single moveToNext is enough and column
	    	// 0 holds the number.
	    	if (cursor.moveToNext()) {        
	    		count = cursor.getInt(0);
	    	}    
	    } catch (Exception e) {
	    	Log.v(tag, "getReleasedSellerNum"+e.toString());
	    }
	    finally {
	    	if (cursor!=null) {
	    		cursor.close();
	    	}
	    	if (db!=null) {
	    		db.close();
	    	}
	    }

	    return count;
	}
	//查询收藏的商家的数量
	public int getCollectedSellerNum(){
		String countSql ="";
		SQLiteDatabase db = null;
		Cursor cursor = null;  
		int count = 0;
		try {
			db = new DatabaseHelper(context).openDatabase("dxss");
			// Counts every row in DX_TD_SellerCollect, with no uid or isCollected filter. It can
			// therefore differ from the size of getCollectedSellerList, which keeps only
			// isCollected=1.
			countSql = "select count(*) from DX_TD_SellerCollect";
			cursor = db.rawQuery(countSql, null);

			if (cursor.moveToNext()) {        
				count = cursor.getInt(0);
			}    
		} catch (Exception e) {
			Log.v(tag, "getCollectedSellerNum"+e.toString());
		}
		finally {
			if (cursor!=null) {
				cursor.close();
			}
			if (db!=null) {
				db.close();
			}
		}
		return count;
	}

	/**
	 * 功能描述：添加收藏的商家到数据库
	 * @param seller
	 * @param uid
	 */
	public void insertSeller(Seller seller,int uid) {

		// Works as an upsert keyed on sid plus the uid argument: the row for that pair is replaced
		// if present and created otherwise.
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = new DatabaseHelper(context).openDatabase("dxss");
			ContentValues values = new ContentValues();
			// This lookup is used only to test whether a row exists. It is run before the values
			// are built, and the cursor is closed in finally.
			cursor = db.query("DX_TD_SellerCollect", null, "sid=? and  uid=?",
					new String[]{ seller.getSid()+"",uid+""}, null, null, null);

			// The column set written here mirrors the one read by the query methods. A Seller read
			// from one table and passed back in therefore round-trips its fields.
			values.put("sid", seller.getSid());
			// The uid argument is stored, not seller.getUid(), so the row is filed under the
			// collecting user even when the Seller carries its publisher's uid.
			values.put("uid", uid);
			values.put("name", seller.getName());
			values.put("account", seller.getAccount());
			values.put("password", seller.getPassword());
			values.put("avatar", seller.getAvatar());
			values.put("intro", seller.getIntro());
			values.put("cid", seller.getCid());
			values.put("aid", seller.getAid());
			values.put("address", seller.getAddress());
			values.put("lng", seller.getLng());
			values.put("lat", seller.getLat());
			values.put("geohash", seller.getGeohash());
			values.put("traffic", seller.getTraffic());
			values.put("tradetime", seller.getTradetime());
			values.put("tags", seller.getTags());
			values.put("tel", seller.getTel());
			values.put("email", seller.getEmail());
			values.put("fax", seller.getFax());
			values.put("createtime", seller.getCreatetime());
			values.put("modifytime", seller.getModifytime());
			values.put("collectcount", seller.getCollectcount());
			values.put("commentcount", seller.getCommentcount());
			values.put("avetotalpoint", seller.getAvetotalpoint());
			values.put("aveconsume", seller.getAveconsume());
			values.put("status", seller.getStatus());
			values.put("audit", seller.getAudit());
			values.put("valid", seller.getValid());
			values.put("isCollected", seller.getIsCollected());
			values.put("isReleased", seller.getIsReleased());

			// Only the first moveToNext is used, so the existence check gives the same answer for
			// one matching row or many. In the update branch, every row matching the pair is
			// rewritten.
			if (cursor.moveToNext()) {
				// The collector's own row, found by the lookup above, is rewritten.
				db.update("DX_TD_SellerCollect", values, "sid=? and uid=?", new String[] {seller.getSid()+"",uid+""});
			}
			else {
				// With no matching row a new one is inserted under the collector's uid.
				db.insert("DX_TD_SellerCollect", null, values);
				
			}
		} catch (Exception e) {
			Log.v(tag, "insertSeller"+e.toString());
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}

	}
/**
 * 功能描述：更新收藏的信息
 * @param seller
 * @param uid
 */
	public void updateCollectedSeller(Seller seller,int uid) { 
		// Only the database is opened, because this method writes without reading and needs no
		// cursor.
		SQLiteDatabase db = null;
		
		try {
			db = new DatabaseHelper(context).openDatabase("dxss");
			ContentValues values = new ContentValues();
			values.put("sid", seller.getSid());
			// The uid column is set from seller.getUid(), while the WHERE below matches on the uid
			// argument. When the two differ, the matched row ends up under the Seller's uid.
			values.put("uid", seller.getUid());
			values.put("name", seller.getName());
			values.put("account", seller.getAccount());
			values.put("password", seller.getPassword());
			values.put("avatar", seller.getAvatar());
			values.put("intro", seller.getIntro());
			values.put("cid", seller.getCid());
			values.put("aid", seller.getAid());
			values.put("address", seller.getAddress());
			values.put("lng", seller.getLng());
			values.put("lat", seller.getLat());
			values.put("geohash", seller.getGeohash());
			values.put("traffic", seller.getTraffic());
			values.put("tradetime", seller.getTradetime());
			values.put("tags", seller.getTags());
			values.put("tel", seller.getTel());
			values.put("email", seller.getEmail());
			values.put("fax", seller.getFax());
			values.put("createtime", seller.getCreatetime());
			values.put("modifytime", seller.getModifytime());
			values.put("collectcount", seller.getCollectcount());
			values.put("commentcount", seller.getCommentcount());
			values.put("avetotalpoint", seller.getAvetotalpoint());
			values.put("aveconsume", seller.getAveconsume());
			values.put("status", seller.getStatus());
			values.put("audit", seller.getAudit());
			values.put("valid", seller.getValid());
			values.put("isCollected", seller.getIsCollected());
			values.put("isReleased", seller.getIsReleased());
			// When no row has this sid and uid, update changes nothing and nothing is inserted.
			// Callers that need the row created use insertSeller.
			db.update("DX_TD_SellerCollect", values, "sid=? and uid=?", new String[]{seller.getSid()+"",uid+""});
		} catch (Exception e) {
			Log.v(tag, "updateCollectedSeller"+e.toString());
		} finally {
			if (db != null)
				db.close();
		}
	}

	/**
	 * 功能描述：更新发布的信息
	 * @param seller
	 * @param uid
	 */
	public void updateReleasedSeller(Seller seller,int uid) { 
		// This is the published-table twin of updateCollectedSeller: it writes the same columns
		// and matches the same pair of keys, but on DX_TD_Seller.
		SQLiteDatabase db = null;
		
		try {
			db = new DatabaseHelper(context).openDatabase("dxss");
			ContentValues values = new ContentValues();
			values.put("sid", seller.getSid());
			values.put("uid", seller.getUid());
			values.put("name", seller.getName());
			values.put("account", seller.getAccount());
			values.put("password", seller.getPassword());
			values.put("avatar", seller.getAvatar());
			values.put("intro", seller.getIntro());
			values.put("cid", seller.getCid());
			values.put("aid", seller.getAid());
			values.put("address", seller.getAddress());
			values.put("lng", seller.getLng());
			values.put("lat", seller.getLat());
			values.put("geohash", seller.getGeohash());
			values.put("traffic", seller.getTraffic());
			values.put("tradetime", seller.getTradetime());
			values.put("tags", seller.getTags());
			values.put("tel", seller.getTel());
			values.put("email", seller.getEmail());
			values.put("fax", seller.getFax());
			values.put("createtime", seller.getCreatetime());
			values.put("modifytime", seller.getModifytime());
			values.put("collectcount", seller.getCollectcount());
			values.put("commentcount", seller.getCommentcount());
			values.put("avetotalpoint", seller.getAvetotalpoint());
			values.put("aveconsume", seller.getAveconsume());
			values.put("status", seller.getStatus());
			values.put("audit", seller.getAudit());
			values.put("valid", seller.getValid());
			values.put("isCollected", seller.getIsCollected());
			values.put("isReleased", seller.getIsReleased());
			// The row is matched by sid and the uid argument. As above, its uid column takes
			// seller.getUid(), and a missing row is not created.
			db.update("DX_TD_Seller", values, "sid=? and uid=?", new String[]{seller.getSid()+"",uid+""});
		} catch (Exception e) {
			Log.v(tag, "updateReleasedSeller"+e.toString());
		} finally {
			if (db != null)
				db.close();
		}
	}


	/**
	 * Upserts into DX_TD_Seller. Unlike insertSeller, both keys come from the Seller itself, so
	 * the row is filed under the Seller's own uid.
	 */
	public void insertReleasedSeller(Seller seller) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = new DatabaseHelper(context).openDatabase("dxss");
			ContentValues values = new ContentValues();
			// This existence check uses the same sid and uid pair as the update in the first
			// branch below, so the check and the write always agree on which row they mean.
			cursor = db.query("DX_TD_Seller", null, "sid=? and uid=?",
					new String[] { seller.getSid() + "",seller.getUid()+"" }, null, null, null);
			values.put("sid", seller.getSid());
			values.put("uid", seller.getUid());
			values.put("name", seller.getName());
			values.put("account", seller.getAccount());
			values.put("password", seller.getPassword());
			values.put("avatar", seller.getAvatar());
			values.put("intro", seller.getIntro());
			values.put("cid", seller.getCid());
			values.put("aid", seller.getAid());
			values.put("address", seller.getAddress());
			values.put("lng", seller.getLng());
			values.put("lat", seller.getLat());
			values.put("geohash", seller.getGeohash());
			values.put("traffic", seller.getTraffic());
			values.put("tradetime", seller.getTradetime());
			values.put("tags", seller.getTags());
			values.put("tel", seller.getTel());
			values.put("email", seller.getEmail());
			values.put("fax", seller.getFax());
			values.put("createtime", seller.getCreatetime());
			values.put("modifytime", seller.getModifytime());
			values.put("collectcount", seller.getCollectcount());
			values.put("commentcount", seller.getCommentcount());
			values.put("avetotalpoint", seller.getAvetotalpoint());
			values.put("aveconsume", seller.getAveconsume());
			values.put("status", seller.getStatus());
			values.put("audit", seller.getAudit());
			values.put("valid", seller.getValid());
			values.put("isCollected", seller.getIsCollected());
			values.put("isReleased", seller.getIsReleased());
			// An existing row is overwritten in place; otherwise a new row is inserted with the
			// same values.
			if (cursor.moveToNext()) {
				db.update("DX_TD_Seller", values, "sid=? and uid=?", new String[] {seller.getSid()+"",seller.getUid()+""});

			}
			else {
				db.insert("DX_TD_Seller", null, values);
			}

		} catch (Exception e) {
			// The message reuses the "insertSeller" label followed by dashes, so log lines from
			// this method are told apart from insertSeller's by those dashes.
			Log.v(tag, "insertSeller--"+e.toString());
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
	}

	/**
	 * 功能描述：删除已经收藏的数据
	 * @param sid
	 * @param uid
	 */
	public void deleteCollectedSellerBySid(int sid,int uid) {
		// Removes only the rows where both sid and uid match. Other users' collections of the same
		// seller are left in place.
		SQLiteDatabase db = null;
		try {
			db = new DatabaseHelper(context).openDatabase("dxss");
			// The two ints are spliced into the statement text instead of being bound. A pair with
			// no matching row deletes nothing and raises no error.
			db.execSQL("delete from DX_TD_SellerCollect where sid=" + sid+" and uid="+uid);
		} catch (Exception e) {
			Log.v(tag, "deleteCollectedSellerBySid"+e.toString());
		} finally {
			if (db != null)
				db.close();
		}

	}
	
	/**
	 * 功能描述：删除已经收藏的数据(多条)
	 * @param sellers
	 */
	public void deleteCollectedSeller(List<Seller> sellers) {
		// One handle is opened for the whole batch rather than one per seller.
		SQLiteDatabase db = null;
		try {db = new DatabaseHelper(context).openDatabase("dxss");
		// A null list skips the loop, so the method just opens and closes the database. An empty
		// list does the same.
		if (sellers!=null) {
			for (Seller seller : sellers) {
				// Each Seller's own uid selects the row, so the list may mix users. The statements
				// are not in a transaction, so if one throws, the deletes before it stay and the
				// rest are skipped.
				db.execSQL("delete from DX_TD_SellerCollect where sid=" + seller.getSid()+" and uid="+seller.getUid());
			}
		}
		} catch (Exception e) {
			// The log label here is "deleteCollectedSellerBySid--", not this method's name.
			Log.v(tag, "deleteCollectedSellerBySid--"+e.toString());
		} finally {
			if (db != null)
				db.close();
		}

	}


	/**
	 * 功能描述：删除所有的收藏
	 */
	public void deleteAllCollectedSeller() {
		SQLiteDatabase db = null;
		try {
			db = new DatabaseHelper(context).openDatabase("dxss");
			// Clears the whole table for all users, including rows with isCollected=0.
			db.execSQL("delete from DX_TD_SellerCollect");
		} catch (Exception e) {
			Log.v(tag, "deleteAllCollectedSeller"+e.toString());
		} finally {
			if (db != null)
				db.close();
		}

	}

	/**
	 * 功能描述：删除所有发布的商家
	 */
	public void deleteAllReleasedSeller() {
		SQLiteDatabase db = null;
		try {
			db = new DatabaseHelper(context).openDatabase("dxss");
			// Clears every published row for all users. DX_TD_SellerCollect is not touched, so
			// collected copies of these sellers remain.
			db.execSQL("delete from DX_TD_Seller");
		} catch (Exception e) {
			Log.v(tag, "deleteAllReleasedSeller"+e.toString());
		} finally {
			if (db != null)
				db.close();
		}

	}

	/**
	 * 功能描述：删除已经发布的数据
	 * @param sid
	 */
	public void deleteReleasedSellerBySid(int sid) 
	{
		SQLiteDatabase db = null;
		try {
			db = new DatabaseHelper(context).openDatabase("dxss");
			// Matches on sid only, so every DX_TD_Seller row with that sid is removed, whatever
			// its uid.
			db.execSQL("delete from DX_TD_Seller where sid=" + sid);
		} catch (Exception e) {
			Log.v(tag, "deleteReleasedSellerBySid"+e.toString());
		} finally {
			if (db != null)
				db.close();
		}

	}
	/**
	 * 功能描述：根据ID判断商家是否已收藏
	 * @param sid
	 * @return
	 */
	public boolean isCollected(int sid){
		// Builds on getCollectedSellerList instead of querying directly, so it opens and closes
		// its own database handle through that call.
		boolean isCollected = false;
		List<Seller> data = new ArrayList<Seller>();
		// The list made on the line above is replaced at once. The full isCollected=1 list for all
		// uids is loaded each time, so the cost grows with the number of collected rows.
		data = getCollectedSellerList();
		for (int i = 0; i < data.size(); i++) {
			// Only sid is compared, so a collection by any user makes this true. Taking the
			// example of sid 5 collected only by uid 7, isCollected(5) still returns true for
			// every caller.
			if(sid == data.get(i).getSid()){
				isCollected = true;
				// The loop stops at the first match. An empty list, including one left empty by a
				// failed query, makes the result false.
				break;
			}
		}
		return isCollected;
	}

}
