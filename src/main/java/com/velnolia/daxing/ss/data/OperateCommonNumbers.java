/*
 * Reads the phone numbers of one category from the "CommonNumbers" table in the "dxss" database
 * into CommonNumbers objects. It opens and closes its own connection on each call and returns an
 * empty list when nothing matches or the query fails, after logging only the method name.
 */
package com.velnolia.daxing.ss.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.velnolia.daxing.ss.entity.CommonNumbers;

import java.util.ArrayList;
import java.util.List;

public class OperateCommonNumbers {
	private String tag = "OperateCommonNumbers";
	private Context context = null;
	public OperateCommonNumbers(Context context){
		this.context = context;
	}

	public List<CommonNumbers> doGet(int cn_categoryId) {
		
		List<CommonNumbers> listCommonNumbers = new ArrayList<CommonNumbers>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try{
			db = new DatabaseHelper(context).openDatabase("dxss");
			// All returned rows share the same cn_categoryId, so sorting on it leaves their
			// relative order to the database.
			cursor = db.query("CommonNumbers", new String[]{"cn_categoryId","cn_numberName","cn_number"}, "cn_categoryId=?", new String[]{cn_categoryId+""}, null, null, "cn_categoryId asc");
			while(cursor.moveToNext()){
				CommonNumbers commonNumbers = new CommonNumbers();
				// Columns are read by position, so indexes 0 to 2 must follow the projection order
				// above: category id, name, number.
				commonNumbers.setCn_categoryId(cursor.getInt(0));
				commonNumbers.setCn_numberName(cursor.getString(1));
				commonNumbers.setCn_number(cursor.getString(2));
				listCommonNumbers.add(commonNumbers);
			}
		}catch(Exception e){
			Log.v(tag, "doGet");
		}finally{
			if(cursor != null)
				cursor.close();
			if(db != null)
				db.close();
		}
		return listCommonNumbers;
	}

}
