/*
 * Reads the appeal-category table DX_TC_AppealClass in the "dxss" database and maps its rows to
 * AppealClass objects. Categories form a tree through appealClassParentId: first-level categories
 * sit under parent id 1, second-level lists are fetched by parent id, and single rows or their
 * parents are looked up by id. Each method builds its own DatabaseHelper, opens the database, runs
 * one query and closes both cursor and database in finally, so no connection is shared between
 * calls. Any exception is logged, and the method returns what it has so far: a partial or empty
 * list, an empty name, or an unfilled AppealClass.
 */
package com.velnolia.daxing.ss.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.velnolia.daxing.ss.entity.AppealClass;

import java.util.ArrayList;
import java.util.List;

/**
 * 申诉类型表（类型id，类型名称，父类型id）
 */
public class OperateAppealClass {

	private android.content.Context context = null;
	/**
	 * Log tag; each catch logs only the method name, not the exception itself.
	 */
	private String tag="OperateAppealClass";
	public OperateAppealClass(android.content.Context context) {
		this.context=context;
	}
	
	/**
	 * 获取申诉类型一级列表，父id默认为1
	 * @return 申诉类型一级列表
	 */
	public List<AppealClass> getAppealFirstClassList(){
		
		// Created before the try, so the caller still gets a list when opening or querying fails.
		List<AppealClass> list = new ArrayList<AppealClass>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try{
			DatabaseHelper dbh=new DatabaseHelper(this.context);
			db=dbh.openDatabase("dxss");
			// Parent id 1 is fixed in the selection, so only direct children of category 1 come
			// back; deeper levels need getAppealSecondClassListById.
			cursor=db.query("DX_TC_AppealClass",null, "appealClassParentId"+"=1",null, null, null, null);
			// No orderBy is given, so rows arrive in whatever order SQLite returns them.
			while (cursor.moveToNext()) {
				AppealClass appealClass=new AppealClass();
				appealClass.setAppealClassId(cursor.getInt(cursor.getColumnIndex("appealClassId")));
				appealClass.setAppealClassName(cursor.getString(cursor.getColumnIndex("appealClassName")));
				appealClass.setAppealClassParentId(cursor.getInt(cursor.getColumnIndex("appealClassParentId")));
				list.add(appealClass);
			}
		}catch(Exception e){
			Log.v(tag, "getAppealFirstClassList");
		}finally{			
			// The cursor is closed before the database it reads from.
			if(cursor!=null){
				cursor.close();
			}
			if(db!=null){
				db.close();
			}
		}
		return list;
	}
	
	/**
	 * 根据父Id获取申诉类型二级列表
	 * @param appealClassParentId 父Id
	 * @return 申诉类型二级列表
	 */
	public List<AppealClass> getAppealSecondClassListById(int appealClassParentId){
		List<AppealClass> list = new ArrayList<AppealClass>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try{
			DatabaseHelper dbh=new DatabaseHelper(this.context);
			db=dbh.openDatabase("dxss");
			// The parent id is passed as a bound argument; an id taken from
			// getAppealFirstClassList yields its children, and an id with no children gives an
			// empty list.
			cursor=db.query("DX_TC_AppealClass",null, "appealClassParentId"+"=?",new String[]{appealClassParentId+""}, null, null, null);
			while (cursor.moveToNext()) {
				AppealClass appealClass=new AppealClass();
				appealClass.setAppealClassId(cursor.getInt(cursor.getColumnIndex("appealClassId")));
				appealClass.setAppealClassName(cursor.getString(cursor.getColumnIndex("appealClassName")));
				appealClass.setAppealClassParentId(cursor.getInt(cursor.getColumnIndex("appealClassParentId")));
				list.add(appealClass);
			}
		}catch(Exception e){
			Log.v(tag, "getAppealSecondClassListById");
		}finally{			
			if(cursor!=null){
				cursor.close();
			}
			if(db!=null){
				db.close();
			}
		}
		return list;
	}
	
	/**
	 * 获取申诉类型名称
	 * @param appealClassId appealClassId
	 * @return 名称
	 */
	public String getAppealClassNameById(int appealClassId){
		// Stays empty when no row has that id or the query fails, so callers cannot tell those
		// cases from an empty stored name.
		String name="";
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try{
			DatabaseHelper dbh=new DatabaseHelper(this.context);
			db=dbh.openDatabase("dxss");
			cursor=db.rawQuery("select "+" appealClassName from DX_TC_AppealClass where appealClassId=?",new String[]{appealClassId+""});
			// Only the first row is read, since appealClassId is expected to match at most one
			// row.
			if(cursor.moveToNext()){
				name=cursor.getString(cursor.getColumnIndex("appealClassName"));
			}
		}catch(Exception e){
			Log.e(tag, "getAppealClassNameById");
		}finally{			
			if(cursor!=null){
				cursor.close();
			}
			if(db!=null){
				db.close();
			}
		}
		return name;
	}
	
	/**
	 * 获取父级申诉类型名称
	 * @param appealClassId appealClassId
	 * @return 名称
	 */
	public String getParentAppealClassNameById(int appealClassId){
		String name="";
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try{
			DatabaseHelper dbh=new DatabaseHelper(this.context);
			db=dbh.openDatabase("dxss");
			// The subquery finds the parent id of the given row, and the outer query returns that
			// parent's name. For id 12 with parent 3, the result is the name of row 3; if row 12
			// or row 3 is missing, nothing matches and "" is returned.
			cursor=db.rawQuery("select "+"appealClassName from DX_TC_AppealClass where appealClassId=(select appealClassParentId from dx_tc_appealclass where appealClassId=?)",new String[]{appealClassId+""});
			if(cursor.moveToNext()){
				name=cursor.getString(cursor.getColumnIndex("appealClassName"));
			}
		}catch(Exception e){
			Log.e(tag, "getParentAppealClassNameById");
		}finally{			
			if(cursor!=null){
				cursor.close();
			}
			if(db!=null){
				db.close();
			}
		}
		return name;
	}
	
	/**
	 * 获取父级申诉类型
	 * @param appealClassId appealClassId
	 * @return AppealClass
	 */
	public AppealClass getParentAppealClassById(int appealClassId){
		SQLiteDatabase db = null;
		Cursor cursor = null;
		// Built before the query, so a missing parent or a failure returns this object with no
		// setter called rather than null.
		AppealClass appealClass=new AppealClass();
		try{
			DatabaseHelper dbh=new DatabaseHelper(this.context);
			db=dbh.openDatabase("dxss");
			cursor=db.rawQuery("select * from DX_TC_AppealClass where appealClassId=(select appealClassParentId from DX_TC_AppealClass where appealClassId=?)",new String[]{appealClassId+""});
			// With while, if several rows matched, the last row's values would overwrite the
			// earlier ones.
			while(cursor.moveToNext()){
				appealClass.setAppealClassId(cursor.getInt(cursor.getColumnIndex("appealClassId")));
				appealClass.setAppealClassName(cursor.getString(cursor.getColumnIndex("appealClassName")));
				appealClass.setAppealClassParentId(cursor.getInt(cursor.getColumnIndex("appealClassParentId")));
			}
		}catch(Exception e){
			Log.v(tag, "getParentAppealClassById");
		}finally{			
			if(cursor!=null){
				cursor.close();
			}
			if(db!=null){
				db.close();
			}
		}
		return appealClass;
	}
	
	/**
	 * 根据id获取申诉类型
	 * @param appealClassId appealClassId
	 * @return AppealClass
	 */
	public AppealClass getAppealClassById(int appealClassId){
		SQLiteDatabase db = null;
		Cursor cursor = null;
		// Same fallback as getParentAppealClassById: an unknown id returns an unfilled
		// AppealClass, never null.
		AppealClass appealClass=new AppealClass();
		try{
			DatabaseHelper dbh=new DatabaseHelper(this.context);
			db=dbh.openDatabase("dxss");
			cursor=db.rawQuery("select "+" * from DX_TC_AppealClass where appealClassId=?",new String[]{appealClassId+""});
			while(cursor.moveToNext()){
				appealClass.setAppealClassId(cursor.getInt(cursor.getColumnIndex("appealClassId")));
				appealClass.setAppealClassName(cursor.getString(cursor.getColumnIndex("appealClassName")));
				appealClass.setAppealClassParentId(cursor.getInt(cursor.getColumnIndex("appealClassParentId")));
			}
		}catch(Exception e){
			Log.v(tag, "getAppealClassById");
		}finally{			
			if(cursor!=null){
				cursor.close();
			}
			if(db!=null){
				db.close();
			}
		}
		return appealClass;
	}
}
