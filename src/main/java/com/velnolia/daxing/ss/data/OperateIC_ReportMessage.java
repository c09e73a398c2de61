/*
 * Reads and writes rows of the DX_TD_ICMessage table, matching rows on the mid column. Each method
 * opens its own connection to the "dxss" database and closes it in finally. Exceptions are logged
 * with only the method's name and are not rethrown, so a caller cannot tell whether a write
 * happened. insertIC_ReportMessage acts as insert-or-update: it looks up the mid first and then
 * picks one of the two. updateIC_ReportMessage and deleteIc_ReportMessageById only touch rows that
 * already exist.
 */
package com.velnolia.daxing.ss.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.velnolia.daxing.ss.entity.IC_ReportMessageEntity;

import java.util.ArrayList;
import java.util.List;

public class OperateIC_ReportMessage {
    private Context context = null;
    private String tag = OperateIC_ReportMessage.class.getSimpleName();

    public OperateIC_ReportMessage(Context context) {
        this.context = context;
    }

    /**
     * Returns all rows mapped to entities, and an empty list for an empty table. If reading fails
     * partway, the rows read so far are returned.
     */
    public List<IC_ReportMessageEntity> getIC_ReportMessage() {
        List<IC_ReportMessageEntity> ic_ReportMessages = new ArrayList<IC_ReportMessageEntity>();
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = new DatabaseHelper(context).openDatabase("dxss");
            cursor = db.query("DX_TD_ICMessage", null, null, null,
                    null, null, null);
            while (cursor.moveToNext()) {
                IC_ReportMessageEntity ic_ReportMessage = new IC_ReportMessageEntity();
                // Every column is looked up by name, so the order of columns in the table is
                // irrelevant.
                ic_ReportMessage.setMid(cursor.getInt(
                        cursor.getColumnIndex("mid")));
                ic_ReportMessage.setUid(cursor.getInt(
                        cursor.getColumnIndex("uid")));
                ic_ReportMessage.setIcid(cursor.getInt(
                        cursor.getColumnIndex("icid")));
                ic_ReportMessage.setMessage(cursor.getString(
                        cursor.getColumnIndex("message")));
                ic_ReportMessage.setType(cursor.getInt(
                        cursor.getColumnIndex("type")));
                ic_ReportMessage.setCreatetime(cursor.getString(
                        cursor.getColumnIndex("createtime")));
                ic_ReportMessages.add(ic_ReportMessage);
            }
        } catch (Exception e) {
            Log.v(tag, "getIC_ReportMessage");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }

        return ic_ReportMessages;
    }

    public void insertIC_ReportMessage(IC_ReportMessageEntity ic_ReportMessage) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = new DatabaseHelper(context).openDatabase("dxss");
            // This query only tests whether a row with this mid exists. The int mid becomes a
            // string argument through + "", so 42 is bound as "42".
            cursor = db
                    .query("DX_TD_ICMessage",
                            null,
                            "mid=?",
                            new String[] { ic_ReportMessage.getMid()
                                    + "" }, null,
                            null, null);
            // One set of values is built before the branch and serves both the insert and the
            // update, so the two paths write the same columns.
            ContentValues values = new ContentValues();
            values.put("mid", ic_ReportMessage.getMid());
            values.put("uid", ic_ReportMessage.getUid());
            values.put("icid", ic_ReportMessage.getIcid());
            values.put("message", ic_ReportMessage.getMessage());
            values.put("type", ic_ReportMessage.getType());
            values.put("createtime", ic_ReportMessage.getCreatetime());
            // With no matching row, a new row is inserted. Otherwise every matching row is
            // overwritten, mid included, which is rewritten with the same value.
            if (!cursor.moveToNext()) {
                db.insert("DX_TD_ICMessage", null,
                        values);
            } else {
                db.update("DX_TD_ICMessage",
                        values, "mid=?",
                        new String[] { ic_ReportMessage.getMid()
                                + "" });
            }
        } catch (Exception e) {
            Log.v(tag, "insertIC_ReportMessage");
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
     * Only rewrites rows whose mid matches. If none match, nothing changes and no error is logged,
     * because the affected-row count from update is not checked.
     */
    public void updateIC_ReportMessage(IC_ReportMessageEntity ic_ReportMessage) {
        SQLiteDatabase db = null;
        try {
            db = new DatabaseHelper(context).openDatabase("dxss");
            ContentValues values = new ContentValues();
            values.put("mid", ic_ReportMessage.getMid());
            values.put("uid", ic_ReportMessage.getUid());
            values.put("icid", ic_ReportMessage.getIcid());
            values.put("message", ic_ReportMessage.getMessage());
            values.put("type", ic_ReportMessage.getType());
            values.put("createtime", ic_ReportMessage.getCreatetime());
            db.update("DX_TD_ICMessage", values,
                    "mid=?",
                    new String[] { ic_ReportMessage.getMid()
                            + "" });
        } catch (Exception e) {
            Log.v(tag, "updateIC_ReportMessage");
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    public void deleteIc_ReportMessageById(int mid) {
        SQLiteDatabase db = null;
        try {
            db = new DatabaseHelper(context).openDatabase("dxss");
            // The int mid is placed directly into the statement, so it needs no quoting. An
            // unknown mid deletes nothing.
            String sql = "delete from DX_TD_ICMessage where mid="+mid;
            db.execSQL(sql);
        } catch (Exception e) {
            Log.v(tag, "deleteIc_ReportMessageById");
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }
}
