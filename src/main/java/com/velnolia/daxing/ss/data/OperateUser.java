/*
 * Reads and writes rows of the DX_TD_User table as User objects. Each method opens its own
 * connection through DatabaseHelper with the name "dxss" and closes it in a finally block, so no
 * connection or cursor is shared between calls and they can run in any order. getUserByID copies a
 * row's columns onto a User by column name. insertUser writes the same column set back, as an
 * update or an insert keyed on uid, and the delete and avatar methods act on rows by uid. Failures
 * are caught and logged under the class tag rather than thrown, so callers see null or no change
 * instead of an exception.
 */
package com.velnolia.daxing.ss.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.velnolia.daxing.ss.entity.User;

/**
 * 对用户表进行操作
 *
 */
public class OperateUser {

    /**
     * Log tag used by each catch block in this class.
     */
    private String tag = "OperateUser";
    /**
     * Held for the life of this object and handed to every new DatabaseHelper.
     */
    private Context context = null;

    public OperateUser(Context context) {
        this.context = context;
    }

    /**
     * 根据用户ID获取用户信息
     */
    public User getUserByID(int uid) {
        // Stays null unless a matching row is read, so null tells the caller either that no user
        // has that uid or that the query failed before reaching a row.
        User user = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            DatabaseHelper databaseHelper = new DatabaseHelper(context);
            db = databaseHelper.openDatabase("dxss");
            // The uid is bound as a string argument to the ? placeholder instead of being
            // concatenated into the SQL.
            cursor = db.rawQuery("select * from DX_TD_User where uid=?", new String[]{uid + ""});

            // Each row builds a fresh User, so if several rows share the uid, the last one read is
            // the one returned.
            while (cursor.moveToNext()) {
                user = new User();
                // Columns are looked up by name, so the mapping does not depend on the column
                // order that select * produces.
                user.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
                user.setAccount(cursor.getString(cursor.getColumnIndex("account")));
                user.setPassword(cursor.getString(cursor.getColumnIndex("password")));
                user.setUsername(cursor.getString(cursor.getColumnIndex("username")));
                user.setRealname(cursor.getString(cursor.getColumnIndex("realname")));
                user.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
                user.setSex(cursor.getInt(cursor.getColumnIndex("sex")));
                user.setMobile(cursor.getString(cursor.getColumnIndex("mobile")));
                user.setVerifymobile(cursor.getInt(cursor.getColumnIndex("verifymobile")));
                user.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
                user.setEmail(cursor.getString(cursor.getColumnIndex("email")));
                user.setVerifyemail(cursor.getInt(cursor.getColumnIndex("verifyemail")));
                user.setWorklng(cursor.getString(cursor.getColumnIndex("worklng")));
                user.setWorklat(cursor.getString(cursor.getColumnIndex("worklat")));
                user.setWorkaddress(cursor.getString(cursor.getColumnIndex("workaddress")));
                user.setLifelng(cursor.getString(cursor.getColumnIndex("lifelng")));
                user.setLifelat(cursor.getString(cursor.getColumnIndex("lifelat")));
                user.setLifeaddress(cursor.getString(cursor.getColumnIndex("lifeaddress")));
                user.setBirthday(cursor.getString(cursor.getColumnIndex("birthday")));
                user.setAddress(cursor.getString(cursor.getColumnIndex("address")));
                user.setIndustry(cursor.getString(cursor.getColumnIndex("industry")));
                user.setHobby(cursor.getString(cursor.getColumnIndex("hobby")));
                user.setSchool(cursor.getString(cursor.getColumnIndex("school")));
                user.setSignature(cursor.getString(cursor.getColumnIndex("signature")));
                user.setRegistime(cursor.getString(cursor.getColumnIndex("registime")));
                user.setLogintime(cursor.getString(cursor.getColumnIndex("logintime")));
                user.setClose(cursor.getInt(cursor.getColumnIndex("close")));
                user.setCollectNum(cursor.getInt(cursor.getColumnIndex("collectNum")));
                user.setReleaseSellerNum(cursor.getInt(cursor.getColumnIndex("releaseSellerNum")));
                user.setAppealNum(cursor.getInt(cursor.getColumnIndex("appealNum")));
                user.setReportNum(cursor.getInt(cursor.getColumnIndex("reportNum")));
                user.setComplaintNum(cursor.getInt(cursor.getColumnIndex("complaintNum")));
            }
        } catch (Exception ex) {
            // Only the method name is logged, not the exception, and the caller gets null or a
            // User filled up to the failing column.
            Log.v(tag, "getUserByID");
        } finally {
            // The cursor is closed before the database it reads from.
            if (cursor != null) {
                cursor.close();
            }

            if (db != null) {
                db.close();
            }
        }

        return user;
    }

    /**
     * 插入用户信息
     */
    public void insertUser(User user) {

        SQLiteDatabase db = null;
        Cursor cursor = null;
        ContentValues values = null;

        try {
            DatabaseHelper databaseHelper = new DatabaseHelper(context);
            db = databaseHelper.openDatabase("dxss");

            // The existence check and the write run inside one transaction, so the
            // update-or-insert decision and the write it leads to are committed together.
            db.beginTransaction();

            // Fetches only the uid column, just to learn whether the row exists. For example, if
            // uid 42 is already stored, one row comes back and the code updates; for a new uid, no
            // row comes back and it inserts.
            cursor = db.query("DX_TD_User", new String[]{"uid"}, "uid=?", new String[]{user.getUid() + ""}, null, null, null);

            // The same values are used for both the update and the insert, so every stored column,
            // uid included, is overwritten with the User's current values.
            values = new ContentValues();
            values.put("uid", user.getUid());
            values.put("account", user.getAccount());
            values.put("password", user.getPassword());
            values.put("username", user.getUsername());
            values.put("realname", user.getRealname());
            values.put("avatar", user.getAvatar());
            values.put("sex", user.getSex());
            values.put("mobile", user.getMobile());
            values.put("verifymobile", user.getVerifymobile());
            values.put("phone", user.getPhone());
            values.put("email", user.getEmail());
            values.put("verifyemail", user.getVerifyemail());
            values.put("worklng", user.getWorklng());
            values.put("worklat", user.getWorklat());
            values.put("workaddress", user.getWorkaddress());
            values.put("lifelng", user.getLifelng());
            values.put("lifelat", user.getLifelat());
            values.put("lifeaddress", user.getLifeaddress());
            values.put("birthday", user.getBirthday());
            values.put("address", user.getAddress());
            values.put("industry", user.getIndustry());
            values.put("hobby", user.getHobby());
            values.put("school", user.getSchool());
            values.put("signature", user.getSignature());
            values.put("registime", user.getRegistime());
            values.put("logintime", user.getLogintime());
            values.put("close",user.getClose());
            values.put("collectNum",user.getCollectNum());
            values.put("releaseSellerNum",user.getReleaseSellerNum());
            values.put("appealNum",user.getAppealNum());
            values.put("reportNum",user.getReportNum());
            values.put("complaintNum", user.getComplaintNum());

            if (cursor.moveToNext()) {
                db.update("DX_TD_User", values, "uid=?", new String[]{user.getUid() + ""});
            } else {
                db.insert("DX_TD_User", null, values);
            }

            // Marking the transaction successful before endTransaction is what makes
            // endTransaction commit; without this call the writes are rolled back.
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception ex) {
            // Unlike the other methods, this log line includes the exception text.
            Log.e(tag, "insertUser" + ex.toString());
        } finally {

            if (values != null) {
                values.clear();
            }

            if (cursor != null) {
                cursor.close();
            }

            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * 根据用户ID删除数据
     */
    public void deleteUserByUid(int uid) {

        SQLiteDatabase db = null;

        try {

            DatabaseHelper databaseHelper = new DatabaseHelper(context);
            db = databaseHelper.openDatabase("dxss");

            // uid is an int, so the concatenated statement only ever contains digits and an
            // optional minus sign. A uid with no row deletes nothing and reports nothing.
            String sql = "delete from DX_TD_User where uid=" + uid;
            db.execSQL(sql);
        } catch (Exception ex) {
            Log.v(tag, "deleteUserByUid");
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * 根据用户ID更新用户头像
     */
    public void updateUserAvatarByUid(int uid, String avatar) {

        SQLiteDatabase db = null;
        ContentValues values = null;

        try {

            DatabaseHelper databaseHelper = new DatabaseHelper(context);
            db = databaseHelper.openDatabase("dxss");
            values = new ContentValues();
            values.put("avatar", avatar);
            // Only the avatar column is written. An unknown uid matches no rows, and that result
            // is not reported.
            db.update("DX_TD_User", values, "uid=?", new String[]{uid + ""});
        } catch (Exception ex) {
            Log.v(tag, "updateUserAvatarByUid");
        } finally {

            if (values != null) {
                values.clear();
            }

            if (db != null) {
                db.close();
            }
        }
    }
}
