/*
 * Looks up bus routes and stops in the "bjbs" SQLite database, using a "busw" table of route rows
 * (name, time, fare, note, keyed by id) and a "bus" table of stop rows (zhan stop name, xid route
 * id, kind direction, pm order). Each public method opens its own connection through
 * DatabaseHelper, runs one or more queries, copies the rows into lists of strings and closes the
 * connection before returning. Route planning tries getDirectlyRouteList first and falls back to
 * getChangeRouteList, which calls getDirectlyRouteList again for each transfer stop. The only
 * state shared between calls is the Context used to build each DatabaseHelper.
 */
package com.velnolia.daxing.ss.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class OperateBusInfo {
/**
 * Log tag used by every catch block in this class.
 */
private String tag="OperateBusInfo";
/**
 * Kept so that each query can build a new DatabaseHelper, since no connection is held between
 * calls.
 */
private Context context;
public OperateBusInfo(Context context){
	this.context=context;
}
/**--------通过号码查询公交-------------*/
/**
 * 
 * @param busNum
 * @return List<String[]>  每项为线路名、时间、票价、备注
 */
public List<String[]> getBusListByNum(String busNum){
	List<String[]> list =null;
	SQLiteDatabase db = null;
	Cursor cursor =null;
	try{
		// The list is created before any database work, so callers get an empty list rather than
		// null when nothing matches or the open fails.
		list = new ArrayList<String[]>();
		db = new DatabaseHelper(context).openDatabase("bjbs");
		// Matches the shuzi column exactly against busNum, so the number must equal the stored
		// text.
		cursor=db.query("busw", new String[]{"busw","shijian","piao","note"}, "shuzi=?", new String[]{busNum}, null, null, null);
		while(cursor.moveToNext()){
			 
			int busw_index = cursor.getColumnIndex("busw");
			int shijian_index = cursor.getColumnIndex("shijian");
			int piao_index = cursor.getColumnIndex("piao");
			int note_index = cursor.getColumnIndex("note");
			// Each array holds busw, shijian, piao and note in that order, the same shape returned
			// by the other busw lookups here.
			String[] array = new String[]{cursor.getString(busw_index),cursor.getString(shijian_index),cursor.getString(piao_index),cursor.getString(note_index)};
			list.add(array);
		}
	}catch (Exception e) {
		// The exception is only logged, and the rows read before the failure are still returned.
		Log.e(tag, e.toString());
	}finally{
		if(cursor != null)
			cursor.close();
		if(db != null)
			db.close();
	}
	return list;
}
/**
 * 通过线路名字来查询相关公交信息
 * @param busName
 * @return
 */
public List<String[]> getBusListByBusName(String busName){
	List<String[]> list =null;
	SQLiteDatabase db = null;
	Cursor cursor =null;
	try{
		list = new ArrayList<String[]>();
		db = new DatabaseHelper(context).openDatabase("bjbs");
		// Wrapping the name in % makes this a substring match, so "%1%" matches every busw value
		// that contains "1"; any % or _ typed by the user also acts as a wildcard.
		cursor=db.query("busw", new String[]{"busw","shijian","piao","note"}, "busw like ?", new String[]{"%"+busName+"%"}, null, null, null);
		while(cursor.moveToNext()){
			 
			int busw_index = cursor.getColumnIndex("busw");
			int shijian_index = cursor.getColumnIndex("shijian");
			int piao_index = cursor.getColumnIndex("piao");
			int note_index = cursor.getColumnIndex("note");
			String[] array = new String[]{cursor.getString(busw_index),cursor.getString(shijian_index),cursor.getString(piao_index),cursor.getString(note_index)};
			 
			list.add(array);
		}
	}catch (Exception e) {
		Log.e(tag, e.toString());}
	finally{
		if(cursor != null)
			cursor.close();
		if(db != null)
			db.close();
	}
	return list;
}
/** 
 * 通过站点查询相关公交线路，没有就返回空
 * @param zhanName
 * @return
 */
public List<String[]> getBusListByZhanName(String zhanName){
	List<String[]> list= new ArrayList<String[]>();;
	
	// Route ids come from every stop row whose zhan equals the station name exactly, with
	// duplicates removed.
	List<String> listID=getIDList(zhanName);
	
	
	for(String str:listID){
		// A separate connection is opened and closed for each route id, and the rows are appended
		// in the order getIDList returned the ids.
		SQLiteDatabase db = new DatabaseHelper(context).openDatabase("bjbs");
		Cursor cursor=db.query("busw", new String[]{"busw","shijian","piao","note"}, "id=?", new String[]{str}, null, null, null);
		while(cursor.moveToNext()){
			
			int busw_index = cursor.getColumnIndex("busw");
			int shijian_index = cursor.getColumnIndex("shijian");
			int piao_index = cursor.getColumnIndex("piao");
			int note_index = cursor.getColumnIndex("note");
			String[] array = new String[]{cursor.getString(busw_index),cursor.getString(shijian_index),cursor.getString(piao_index),cursor.getString(note_index)};
			list.add(array);
			
		}
		if(cursor != null)
			cursor.close();
		if(db != null)
			db.close();
		
	}
	return list;
}
/**
 * 模糊查询站名，并返回
 * @param zhanName
 * @return
 */
public List<String> getZhanList(String zhanName){
	List<String> list = new ArrayList<String>();
	SQLiteDatabase db = new DatabaseHelper(context).openDatabase("bjbs");
	// The distinct query returns each matching stop name once, even when many routes share that
	// stop.
	Cursor cursor=db.query(true, "bus", new String[]{"zhan"}, "zhan like ?", new String[]{"%"+zhanName+"%"}, null, null, null, null);
	while(cursor.moveToNext()){
		int zhan_index = cursor.getColumnIndex("zhan");
		list.add(cursor.getString(zhan_index));
	}
	if(cursor != null)
		cursor.close();
	if(db != null)
		db.close();
	return list;
}
/*****--------------通过出发站和目的站查询相关路线-----------*****/
public List<String[]> getRouteList(String startZhan,String endZhan){
	List<String[]> list = new ArrayList<String[]>();
	
	// The element shape depends on which branch produced the list: one-element {xid} arrays from a
	// direct match, three-element {start xid, transfer stop, end xid} arrays from a transfer
	// match, or the four-part advisory row below.
	list=getDirectlyRouteList(startZhan, endZhan);
	if(list.isEmpty()){
		list=getChangeRouteList(startZhan, endZhan);
		if(list.isEmpty()){
			// When neither a direct nor a one-transfer route is found, a single row split into
			// four cells is returned, advising a taxi because the transfer route is too complex.
			list.add(new String[]{"由于换","乘路线过于","复杂 我们","建议您乘坐出租车节省时间"});
		}
	}
	
	return list;
	
}
public List<String[]> getDirectlyBusName(String startZhan,String endZhan){
	List<String[]> list=new ArrayList<String[]>();
	List<String[]> dList=getDirectlyRouteList(startZhan, endZhan);
	for(String[] str:dList){
		// str[0] is a route xid; getBusByID returns null when no busw row has that id, so the list
		// can contain null entries.
		list.add(getBusByID(str[0]));
	}
	return list;
	
	
}
private String[] getBusByID(String ID){
	String[] string=null;
	SQLiteDatabase db = new DatabaseHelper(context).openDatabase("bjbs");
	Cursor cursor=db.query("busw", new String[]{"busw","shijian","piao","note"}, "id=?", new String[]{ID}, null, null, null);
	// When several rows share the id, the last one read wins, and the result stays null when none
	// match.
	while(cursor.moveToNext()){
		int busw_index = cursor.getColumnIndex("busw");
		int shijian_index = cursor.getColumnIndex("shijian");
		int piao_index = cursor.getColumnIndex("piao");
		int note_index = cursor.getColumnIndex("note");
		string=new String[]{cursor.getString(busw_index),cursor.getString(shijian_index),cursor.getString(piao_index),cursor.getString(note_index)};
	}
	if(cursor != null)
		cursor.close();
	if(db != null)
		db.close();
	return string;
}
private List<String[]> getDirectlyRouteList(String startZhan,String endZhan){
	List<String[]> list = new ArrayList<String[]>();
	SQLiteDatabase db = new DatabaseHelper(context).openDatabase("bjbs");
	// Selects distinct route ids that have a kind 1 row at startZhan and also some row at endZhan,
	// capped at 25 rows by the limit argument.
	Cursor cursor=db.query(true, "bus", new String[]{"xid"},
			"zhan=? and xid in(select xid from bus where zhan=?) and kind=?",
			new String[]{String.valueOf(startZhan), String.valueOf(endZhan), "1"}, null, null, null, "25");
	while(cursor.moveToNext()){
		
		int busw_index = cursor.getColumnIndex("xid");
		String[] array = new String[]{cursor.getString(busw_index)};
		list.add(array);}
	if(cursor != null)
		cursor.close();
	if(db != null)
		db.close();
	return list;
}
/** 查找两站线路共有的换乘站，返回{出发线路ID,换乘站,到达线路ID} */
private List<String[]> getChangeRouteList(String startZhan,String endZhan){
	List<String> list = new ArrayList<String>();
	List<String[]> list1 = new ArrayList<String[]>();
	SQLiteDatabase db = new DatabaseHelper(context).openDatabase("bjbs");
	// Candidate transfer stops are distinct kind 1 stop names that lie on some route through
	// startZhan and on some route through endZhan, capped at 25.
	Cursor cursor=db.query(true, "bus", new String[]{"zhan"}, "zhan in (select distinct zhan from bus where xid in(select xid from bus where zhan=?)) and zhan in(select distinct zhan from bus where xid in(select xid from bus where zhan=?)) and kind=?", new String[]{String.valueOf(startZhan), String.valueOf(endZhan), "1"}, null, null, null, "25");
	while(cursor.moveToNext()){
		
		int busw_index = cursor.getColumnIndex("zhan");
	 
		list.add(cursor.getString(busw_index));
	}
	if(cursor != null)
		cursor.close();
	if(db != null)
		db.close();
	for(String str:list){
		// A candidate counts only when a direct route exists from the start to it and from it to
		// the end.
		List<String[]> str1=getDirectlyRouteList(startZhan, str);
		List<String[]> str2=getDirectlyRouteList(str, endZhan);
		if(!str1.isEmpty()&&!str2.isEmpty()){
			String starstr="";
			String endstr="";
			// Only the last xid from each direct list is kept, so a transfer stop yields one
			// {start route, stop, end route} row however many routes serve it.
			for(String[] str3:str1){
				starstr=str3[0];
			}
			for(String[] str4:str2){
				endstr=str4[0];
			}
			list1.add(new String[] {starstr,str,endstr});
		}
	}
	return list1;
}
/**---------------根据路线ID查询公交名字----------------*/
public String getBusNameByID(String busID){
	String  busw_string = "";
	SQLiteDatabase db = new DatabaseHelper(context).openDatabase("bjbs");
	Cursor cursor=db.query("busw", new String[]{"busw"}, "id=?", new String[]{busID}, null, null, null);
	// The result stays "" when no row matches, and the last row wins when several share the id.
	while(cursor.moveToNext()){
		int busw_index = cursor.getColumnIndex("busw");
		busw_string = cursor.getString(busw_index);
	}
	if(cursor != null)
		cursor.close();
	if(db != null)
		db.close();
	return busw_string;
}
/**-----------根据公交名字查询对应去站-------------，返回去路字符串list*/
public List<String> getGoList(String busName){
	List<String> list =new ArrayList<String>();
	// getBusID needs an exact busw match and returns null when there is none or the lookup fails.
	String id=getBusID(busName);
	if(id==null)
		return list;
	SQLiteDatabase db = new DatabaseHelper(context).openDatabase("bjbs");
	// Kind 1 rows ordered by pm give the outbound stops. An unknown bus name has no stops.
	Cursor cursor=db.query("bus", new String[]{"zhan"}, "xid=? and kind=?", new String[]{id,"1"}, null, null, "pm");
	while(cursor.moveToNext()){
		int busw_index = cursor.getColumnIndex("zhan");
		list.add(cursor.getString(busw_index));
		}
	if(cursor != null)
		cursor.close();
	if(db != null)
		db.close();
	return list;
}
/**-----------根据公交名字查询对应回站------------，返回回路字符串list*/
public List<String> getBackList(String busName){
	List<String> list =null;
	SQLiteDatabase db =null;
	Cursor cursor =null;
	try{
		list = new ArrayList<String>();
		String id=getBusID(busName);
		db = new DatabaseHelper(context).openDatabase("bjbs");

		// Kind 2 rows ordered by pm give the stops in the return direction, mirroring getGoList's
		// kind 1 query.
		cursor=db.query("bus", new String[]{"zhan"}, "xid=? and kind=?", new String[]{id,"2"}, null, null, "pm");
		while(cursor.moveToNext()){
			int busw_index = cursor.getColumnIndex("zhan");
			list.add(cursor.getString(busw_index));
		}
	}catch (Exception e) {
		// Failures anywhere in the block, including the id lookup, are logged and the list built
		// so far is returned.
		Log.e(tag, e.toString());
	}finally{
		if(cursor != null)
			cursor.close();
		if(db != null)
			db.close();
	}
	return list;
}
private String getBusID(String busname){
	SQLiteDatabase db = null;
	Cursor cursor= null;
	String string=null;
	try{
		db = new DatabaseHelper(context).openDatabase("bjbs");
		cursor=db.query("busw", new String[]{"id"}, "busw=?", new String[]{busname}, null, null, null);
		// If several busw rows carry the same name, the id of the last row read is returned.
		while(cursor.moveToNext()){
			int id_index = cursor.getColumnIndex("id");
			string= cursor.getString(id_index);
		}
	}catch (Exception e) {
		Log.e(tag, e.toString());
	}finally{
		if(cursor != null)
			cursor.close();
		if(db != null)
			db.close();
	}
	return string;
}
private List<String> getIDList(String zhanName){
	List<String> list =null;
	SQLiteDatabase db =null;
	Cursor cursor =null;
	try{
		list = new ArrayList<String>();
		db = new DatabaseHelper(context).openDatabase("bjbs");
		// Distinct route ids for the exact station name; getBusListByZhanName then queries busw
		// once per id.
		cursor = 
			db.query(true, "bus", new String[]{"xid"}, "zhan=?", new String[]{zhanName}, null, null, null, null);
		while(cursor.moveToNext()){
			int xid_index = cursor.getColumnIndex("xid");
			list.add(cursor.getString(xid_index));
		}
		
	}catch (Exception e) {
		Log.e(tag, e.toString());}
	finally{
		if(cursor != null)
			cursor.close();
		if(db != null)
			db.close();
	}
	return list;
	
}

}
