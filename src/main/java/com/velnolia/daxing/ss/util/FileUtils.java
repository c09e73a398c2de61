/*
 * Holds file helpers: a static copy of an assets database onto external storage, and instance
 * methods to delete a file and to save a Bitmap as a JPEG. I/O errors are logged under TAG and
 * never thrown, so callers get no signal of failure.
 */
package com.velnolia.daxing.ss.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.velnolia.daxing.ss.data.OperateDBVersion;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * @ClassName: FileUtils
 * @Description：SD卡文件操作
 */
public class FileUtils {
	private static final String TAG = "FileUtils";

	/**
	 * 把assets中的数据库拷贝到SD卡：文件不存在，或其DBVersion低于dbVersion时拷贝（覆盖）
	 * @param dbFile SD卡上的数据库文件
	 * @param dbName assets中的数据库名
	 * @param dbVersion 要求的最低数据库版本，0表示只在文件不存在时拷贝
	 */
	public static void copyDatabaseToSD(Context context, File dbFile, String dbName, int dbVersion) {
		if (context == null) {
			return;
		}
		boolean needCopy = !dbFile.exists();
		// With dbVersion 0, an existing file is never replaced. If the file is present,
		// OperateDBVersion reports 2 for dbName and dbVersion is 3, then 2 < 3 and the file is
		// overwritten.
		if (!needCopy && dbVersion > 0) {
			needCopy = new OperateDBVersion(context).doGetDBVersion(dbName) < dbVersion;
		}
		if (!needCopy) {
			return;
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			// The parent directory is created so the FileOutputStream can open its file even when
			// the folder is not there yet.
			dbFile.getParentFile().mkdirs();
			in = context.getAssets().open(dbName);
			out = new FileOutputStream(dbFile);
			byte[] buffer = new byte[8192];
			int len;
			// Copies in 8192-byte chunks until read returns -1.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.flush();
		} catch (IOException e) {
			Log.e(TAG, "copyDatabaseToSD--->" + dbName + " " + e.toString());
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				Log.e(TAG, e.toString());
			}
		}
	}

	/**
	 * 删除文件，路径为空或文件不存在时不做处理
	 */
	public void deleteFile(String path) {
		if (path == null || path.equals("")) {
			return;
		}
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * 把图片以jpg格式写到SD卡的dirPath目录下
	 */
	public void wirteImage2SD(Bitmap bitmap, String dirPath, String fileName) {
		if (bitmap == null) {
			return;
		}
		File dir = new File(dirPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(new File(dir, fileName));
			// Quality 100 is the highest JPEG quality. An existing file with the same name is
			// overwritten.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} catch (IOException e) {
			Log.e(TAG, "wirteImage2SD--->" + e.toString());
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					Log.e(TAG, e.toString());
				}
			}
		}
	}
}
