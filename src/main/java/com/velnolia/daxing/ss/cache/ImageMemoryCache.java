/*
 * Holds decoded bitmaps in an LRU map keyed by image address, evicting the least recently used
 * once their total byte size passes a quarter of the app's memory class.
 */
package com.velnolia.daxing.ss.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * @ClassName: ImageMemoryCache
 * @Description：图片内存缓存，占用应用可用内存的四分之一
 */
public class ImageMemoryCache {
	private LruCache<String, Bitmap> lruCache = null;

	public ImageMemoryCache(Context context) {
		int memClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
		// The size is in bytes, matching sizeOf: a memory class of 64 MB gives 1024*1024*64/4 =
		// 16777216.
		int cacheSize = 1024 * 1024 * memClass / 4;
		lruCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	public Bitmap getBitmapFromCache(String url) {
		return lruCache.get(url);
	}

	public void addBitmapToCache(String url, Bitmap bitmap) {
		if (url != null && bitmap != null) {
			lruCache.put(url, bitmap);
		}
	}
}
