/*
 * Keeps downloaded bitmaps as PNG files under the cache directory, one file per image address;
 * getImage reads back what saveBitmap wrote, and both find the file through getCacheFile.
 */
package com.velnolia.daxing.ss.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.velnolia.daxing.ss.constants.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * @ClassName: ImageFileCache
 * @Description：网络图片的SD卡缓存，存放在缓存目录下，文件名由图片地址生成
 */
public class ImageFileCache {

	/** 从缓存中取图片，没有时返回null */
	public Bitmap getImage(String url) {
		File file = getCacheFile(url);
		if (!file.exists()) {
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
		// A null decode means the file is unreadable; deleting it lets the exists check return
		// null at once on later calls.
		if (bitmap == null) {
			// 文件损坏，删除
			file.delete();
		}
		return bitmap;
	}

	/** 把图片存入缓存 */
	public void saveBitmap(Bitmap bitmap, String url) throws Exception {
		if (bitmap == null) {
			return;
		}
		File file = getCacheFile(url);
		file.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
		} finally {
			out.close();
		}
	}

	private File getCacheFile(String url) {
		// The file name is the url's hash code in unsigned hex, so -1 becomes ffffffff.cache.
		return new File(Constants.APP_CACHE_IN_SD_PATH, Integer.toHexString(url.hashCode()) + ".cache");
	}
}
