/*
 * Opens a SQLite database file under DB_PATH, copying it there through FileUtils first when no
 * file with that name exists.
 */
package com.velnolia.daxing.ss.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.velnolia.daxing.ss.constants.Constants;
import com.velnolia.daxing.ss.util.FileUtils;

import java.io.File;

/*数据库*/
public class DatabaseHelper {
	/**
	 * 数据库所在目录，注意最后要加一个"/"
	 */
	public static final String DB_PATH = Constants.APP_DATA_IN_SD_PATH;				//SDCARD
	private Context context;
	public static final String tag = "DatabaseHelper";
	
	DatabaseHelper(Context context) {
		this.context = context;
	}

	/**
	 * 打开数据库,没有则拷贝到SDCARD下面
	 * 
	 * @param dbName
	 */
	public synchronized SQLiteDatabase openDatabase(String dbName) {
		SQLiteDatabase db = null;
		try {
			String dbf = DB_PATH + dbName;

			File dbfile = new File(dbf);
			if (!dbfile.exists()) {
				FileUtils.copyDatabaseToSD(context,dbfile, dbName, 0);
			}
			db = SQLiteDatabase.openOrCreateDatabase(dbf, null);
		} catch (Exception e) {
			Log.e(tag, "openDatabase---> " + e.toString());
		}
		return db;
	}
}
