/*
 * Loads the Bike table's station names, longitudes and latitudes from the "dxss" database and
 * returns each as its own trimmed string array. The private doGet reads all rows ordered by id.
 * Each public method calls it again, so the three arrays come from three separate queries and line
 * up by index only while the table does not change between calls.
 */
package com.velnolia.daxing.ss.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.velnolia.daxing.ss.entity.Bike;

import java.util.ArrayList;
import java.util.List;

/**
 * 点位表（点位名称，经度，纬度）数据接口类
 */
public class OperateBike {

	private Context context = null;
	private String tag="OperateBike";
	public OperateBike(Context context){
		this.context=context;
	}
	
	/**
	 * 获取全部点位列表（按id升序）
	 * @return 点位列表
	 */
	private List<Bike> doGet(){
		List<Bike> bl=new ArrayList<Bike>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try{
			DatabaseHelper dbh=new DatabaseHelper(this.context);
			db = dbh.openDatabase("dxss");
			// Ordering by id ascending keeps position i pointing at the same row in all three
			// arrays.
			cursor = db.query("Bike", new String[] { "station", "lon","lat" }, null,null, null, null, "id" + " asc");
			while (cursor.moveToNext()) {
				Bike b=new Bike();
				// Indices 0 to 2 follow the column order in the projection above.
				b.setStation(cursor.getString(0));
				b.setLon(cursor.getString(1));
				b.setLat(cursor.getString(2));
				bl.add(b);
			}
		}catch(Exception e){
			Log.v(tag, "doGet");
		}finally{
			if(cursor!=null){
				cursor.close();
			}
			if(db!=null){
				db.close();
			}
		}
		return bl;
	}
	
	/**
	 * 获取点位名称列表
	 * @return 点位名称列表
	 */
	public String[] doGetStations(){
		// The empty list is replaced at once by doGet's result; when the query fails, that result
		// is empty and so is the returned array.
		List<Bike> bl=new ArrayList<Bike>();
		bl=doGet();
		String[] bikeStations=new String[bl.size()];
		for(int i=0;i<bl.size();i++){
			// Trimmed copies are stored, so a list of n rows gives an array of n names.
			bikeStations[i]=bl.get(i).getStation().trim();
		}
		return bikeStations;
	}
	
	/**
	 * 获取经度列表
	 * @return 经度列表
	 */
	public String[] doGetLongitudes(){
		List<Bike> bl=new ArrayList<Bike>();
		bl=doGet();
		String[] lon=new String[bl.size()];
		for(int i=0;i<bl.size();i++){
			lon[i]=bl.get(i).getLon().trim();
		}
		return lon;
	}
	
	/**
	 * 获取纬度列表
	 * @return 纬度列表
	 */
	public String[] doGetLautitudes(){
		List<Bike> bl=new ArrayList<Bike>();
		bl=doGet();
		String[] lat=new String[bl.size()];
		for(int i=0;i<bl.size();i++){
			lat[i]=bl.get(i).getLat().trim();
		}
		return lat;
	}
}
