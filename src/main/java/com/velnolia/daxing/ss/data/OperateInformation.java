/*
 * Stores Information records in the Information table, keyed by the id column, and reads them
 * back. doInsertComplete writes the full set of columns, while doInsert writes only id, topic,
 * content, source, commend, dateTime, imgPath and imageCachePath. doGet reads back exactly those
 * eight columns. Both insert methods first query for the id and skip the write when it already
 * exists, so a stored record is never refreshed through them. doDeleteAll empties the table. Each
 * method opens and closes its own connection, and all exceptions are logged and swallowed.
 */
package com.velnolia.daxing.ss.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.velnolia.daxing.ss.entity.Information;

import java.util.ArrayList;
import java.util.List;

public class OperateInformation {

    private Context context = null;
    private String tag = OperateInformation.class.getSimpleName();

    public OperateInformation(Context context) {
        this.context = context;
    }

    public void doInsertComplete(Information information) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = new DatabaseHelper(context).openDatabase("dxss");
            // Only the id column is fetched, because the query serves solely as an existence
            // check.
            cursor = db.query("Information", new String[]{"id"}, "id=?",
                    new String[]{information.getId() + ""}, null, null, null);
            // An existing id leaves the stored row untouched, even if the new record differs. This
            // differs from the insert-or-update used for DX_TD_ICMessage.
            if (!cursor.moveToNext()) {
                ContentValues values = new ContentValues();
                // _id is given an explicit null, which leaves the value to the database; SQLite
                // fills in a rowid when such a column is an INTEGER PRIMARY KEY.
                values.put("_id", (String) null);
                values.put("id", information.getId());
                values.put("typeId", information.getTypeId());
                values.put("otherchannel", information.getOtherchannel());
                values.put("topic", information.getTopic());
                values.put("shorttopic", information.getShorttopic());
                values.put("light", information.getLight());
                values.put("content", information.getContent());
                values.put("contentType", information.getContentType());
                values.put("pagination", information.getPagination());
                values.put("keywords", information.getKeywords());
                values.put("content", information.getContent());
                values.put("click", information.getClick());
                values.put("source", information.getSource());
                values.put("publishHtml", information.getPublishHtml());
                values.put("commend", information.getCommend());
                values.put("dateTime", information.getDateTime());
                values.put("modTime", information.getModTime());
                values.put("islink", information.getIslink());
                values.put("linkaddr", information.getLinkaddr());
                values.put("scroll", information.getScroll());
                values.put("imgPath", information.getImgPath());
                values.put("author", information.getAuthor());
                values.put("appusername", information.getAppusername());
                values.put("modusername", information.getModusername());
                values.put("typeindex", information.getTypeindex());
                values.put("newsdate", information.getNewsdate());
                values.put("showdate", information.getShowdate());
                values.put("moduleId", information.getModuleId());
                values.put("pagename", information.getPagename());
                values.put("firstpage", information.getFirstpage());
                values.put("target", information.getTarget());
                values.put("isindex", information.getIsindex());
                values.put("imageCachePath", information.getImageCachePath());
                db.insert("Information", null, values);
            }
        } catch (Exception e) {
            Log.v(tag, "doInsert");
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
     * Writes the reduced column set. Any column not listed receives whatever default the table
     * defines.
     */
    public void doInsert(Information information) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = new DatabaseHelper(context).openDatabase("dxss");
            cursor = db.query("Information", new String[]{"id"}, "id=?",
                    new String[]{information.getId() + ""}, null, null, null);
            if (!cursor.moveToNext()) {
                ContentValues values = new ContentValues();
                // As in doInsertComplete, _id is passed as null so the database supplies it.
                values.put("_id", (String) null);
                values.put("id", information.getId());
                values.put("topic", information.getTopic());
                values.put("content", information.getContent());
                values.put("source", information.getSource());
                values.put("commend", information.getCommend());
                values.put("dateTime", information.getDateTime());
                values.put("imgPath", information.getImgPath());
                values.put("imageCachePath", information.getImageCachePath());
                db.insert("Information", null, values);
            }
        } catch (Exception e) {
            Log.v(tag, "doInsert");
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
     * Returns all stored records with only the eight projected fields filled in. An empty table or
     * an early failure gives an empty or partial list.
     */
    public List<Information> doGet() {
        List<Information> listCommonClasses = new ArrayList<Information>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = new DatabaseHelper(context).openDatabase("dxss");
            cursor = db.query(
                    "Information",
                    new String[]{"id", "topic", "content",
                            "source", "commend", "dateTime", "imgPath",
                            "imageCachePath"}, null, null, null, null, null);
            while (cursor.moveToNext()) {
                Information information = new Information();
                // Values are read by position, so index 0 is id, 4 is commend as an int and 7 is
                // imageCachePath. Any change to the projection array must shift these indices as
                // well.
                information.setId(cursor.getInt(0));
                information.setTopic(cursor.getString(1));
                information.setContent(cursor.getString(2));
                information.setSource(cursor.getString(3));
                information.setCommend(cursor.getInt(4));
                information.setDateTime(cursor.getString(5));
                information.setImgPath(cursor.getString(6));
                information.setImageCachePath(cursor.getString(7));
                listCommonClasses.add(information);
            }
        } catch (Exception e) {
            Log.v(tag, "doGet");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return listCommonClasses;
    }

    /**
     * 删除所有信息
     */
    public void doDeleteAll() {
        // A failure to open or execute is logged and leaves the table as it was.
        SQLiteDatabase db = null;
        try {
            db = new DatabaseHelper(context).openDatabase("dxss");
            // With no WHERE clause, this statement removes every row in Information.
            String sqlString = "delete from Information";
            db.execSQL(sqlString);
        } catch (Exception e) {
            Log.v(tag, "doDeleteAll");
        } finally {
            if (db != null) {
                db.close();
            }
        }

    }


}
