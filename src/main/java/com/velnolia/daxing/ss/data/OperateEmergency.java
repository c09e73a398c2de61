/*
 * Reads every row of the Emergency table into Emergency objects and hands them out as separate
 * arrays of names, longitudes, latitudes and levels. doGet does the database work, and each public
 * getter calls it again, so every call reads the whole table afresh. The arrays from separate
 * calls line up by index only while the table's contents and row order stay the same between those
 * calls.
 */
package com.velnolia.daxing.ss.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.velnolia.daxing.ss.entity.Emergency;

import java.util.ArrayList;
import java.util.List;

public class OperateEmergency {
    private Context context= null;
    private String tag = OperateEmergency.class.getSimpleName();
    public OperateEmergency(Context context){
        this.context = context;
    }
    /**
     * Opens the "dxss" database, copies every row of Emergency into a list and closes the cursor
     * and then the database in finally. An empty table gives an empty list. Any exception is
     * logged and the rows read before it are still returned.
     */
    private List<Emergency> doGet() {
        List<Emergency> Emergency = new ArrayList<Emergency>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            // Each call opens its own handle, so no connection is shared between calls or with the
            // other getters.
            db = new DatabaseHelper(context).openDatabase("dxss");
            cursor = db
                    .query("Emergency",
                            null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                Emergency obj = new Emergency();
                // Columns are found by name, so the column order in the table does not matter
                // here.
                obj.setLevel(cursor.getInt(cursor
                        .getColumnIndex("level")));
                obj.setName(cursor.getString(cursor
                        .getColumnIndex("name")));
                obj.setLon(cursor.getString(cursor
                        .getColumnIndex("lon")));
                obj.setLat(cursor.getString(cursor
                        .getColumnIndex("lat")));
                Emergency.add(obj);
            }
        } catch (Exception e) {
            Log.v(tag, "doGet" + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }

        return Emergency;
    }
    
    public String[] doGetName(){
        List<Emergency> emergency = new ArrayList<Emergency>();
        emergency = doGet() ;
        // The array is sized from the list, so an empty table or a failed read gives a zero-length
        // array.
        String[] name_list = new String[emergency.size()];
        for(int i=0;i<emergency.size();i++){
            // Surrounding whitespace is trimmed, so a stored " Park " comes back as "Park".
            name_list[i] = emergency.get(i).getName().trim();
        }
        return name_list;
    }
    
    public String[] doGetLongitudes(){
        List<Emergency> emergency = new ArrayList<Emergency>();
        emergency = doGet() ;
        String[] longitudes_list = new String[emergency.size()];
        for(int i=0;i<emergency.size();i++){
            longitudes_list[i] = emergency.get(i).getLon().trim();
        }
        return longitudes_list;
    }
    
    public String[] doGetLautitudes(){
        List<Emergency> emergency = new ArrayList<Emergency>();
        emergency = doGet() ;
        String[] lautitudes_list = new String[emergency.size()];
        for(int i=0;i<emergency.size();i++){
            lautitudes_list[i] = emergency.get(i).getLat().trim();
        }
        return lautitudes_list;
    }
    
    public int[] doGetLevel(){
        List<Emergency> emergency = new ArrayList<Emergency>();
        emergency = doGet() ;
        int[] level_list = new int[emergency.size()];
        for(int i=0;i<emergency.size();i++){
            // Levels are copied as stored; there is nothing to trim because they are ints.
            level_list[i] = emergency.get(i).getLevel();
        }
        return level_list;
    }
}
