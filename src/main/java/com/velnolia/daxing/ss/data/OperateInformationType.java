/*
 * Keeps information type id and name pairs in the InformationType table of the "dxss" database.
 * doGet lists every pair. doInsert adds a pair only when its type_id is not yet stored. Each
 * method opens and closes its own connection, and exceptions are logged and swallowed, so doGet
 * then returns an empty or partial list.
 */
package com.velnolia.daxing.ss.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.velnolia.daxing.ss.entity.InformationType;

import java.util.ArrayList;
import java.util.List;

public class OperateInformationType {

    private Context context = null;
    private String tag = OperateInformationType.class.getSimpleName();

    public OperateInformationType(Context context) {
        this.context = context;
    }

    /**
     * Returns one InformationType per row, and an empty list when the table is empty or the read
     * fails.
     */
    public List<InformationType> doGet() {
        List<InformationType> listInformationType = new ArrayList<InformationType>();
        SQLiteDatabase db = null;
        try {
            db = new DatabaseHelper(context).openDatabase("dxss");
            Cursor cursor = db.query("InformationType", new String[]{"type_id",
                    "type_name"}, null, null, null, null, null);
            while (cursor.moveToNext()) {
                InformationType it = new InformationType();
                // Values are read by position: 0 is type_id and 1 is type_name, in the order of
                // the projection.
                it.setType_id(cursor.getInt(0));
                it.setType_name(cursor.getString(1));
                listInformationType.add(it);
            }
        } catch (Exception e) {
            Log.v(tag, "doGet");
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return listInformationType;
    }

    public void doInsert(InformationType informationType) {
        SQLiteDatabase db = null;
        try {
            db = new DatabaseHelper(context).openDatabase("dxss");
            // Checks whether the type_id is present first. If (3, "News") is stored, inserting (3,
            // "Sports") leaves "News" in place, because an existing id is never updated.
            Cursor informationTypeCursor = db.query("InformationType",
                    new String[]{"type_id"}, "type_id=?",
                    new String[]{informationType.getType_id() + ""}, null,
                    null, null);
            if (!informationTypeCursor.moveToNext()) {
                ContentValues values = new ContentValues();
                values.put("type_id", informationType.getType_id());
                values.put("type_name", informationType.getType_name());
                // Reached only when the lookup found no row, so each type_id is written at most
                // once through this method.
                db.insert("InformationType", null, values);
            }
        } catch (Exception e) {
            Log.v(tag, "doInsert");
        } finally {
            if (db != null) {
                db.close();
            }
        }

    }

}
