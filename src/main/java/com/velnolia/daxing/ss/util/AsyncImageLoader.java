/*
 * Resolves an image string to a bitmap asynchronously, with a soft-reference map in front. Strings
 * starting with "http" go through getBitmap, which tries ImageMemoryCache, then ImageFileCache,
 * then the network, and fills both caches after a download. Other strings are read as local file
 * paths. Results reach the caller's ImageCallback through a LoadHandler on the calling thread.
 */
package com.velnolia.daxing.ss.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.velnolia.daxing.ss.cache.ImageFileCache;
import com.velnolia.daxing.ss.cache.ImageMemoryCache;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AsyncImageLoader
{
  private Map<String, SoftReference<Bitmap>> imageCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();
  Context context = null;
  private ImageMemoryCache memoryCache = null;
  private ImageFileCache fileCache = null;
  
  public AsyncImageLoader(Context context)
  {
    this.context = context;
    this.memoryCache = new ImageMemoryCache(context);
    this.fileCache = new ImageFileCache();
  }
  
  public Bitmap loadDrawable(final String imageUrl, final ImageCallback imageCallback)
  {
    // Null, empty, "NULL" and "null" start no thread and no callback, so the caller only gets null
    // back.
    if ((imageUrl != null) && (!imageUrl.equals("")) && (!imageUrl.equals("NULL")) && (!imageUrl.equals("null")))
    {
      if (this.imageCache.containsKey(imageUrl))
      {
        SoftReference<Bitmap> softReference = this.imageCache.get(imageUrl);
        if (softReference.get() != null) {
          return softReference.get();
        }
      }
      final LoadHandler handler = new LoadHandler(imageCallback);
      new Thread()
      {
        public void run()
        {
          try
          {
            Bitmap bitmap = null;
            // This is a prefix test only, so "https" addresses also take the getBitmap path.
            if (imageUrl.startsWith("http"))
            {
              bitmap = getBitmap(imageUrl);
            }
            else
            {
              bitmap = loadImageFromSDCard(imageUrl);
            }
            // A null bitmap is stored too, but its soft reference yields null, so the next request
            // for the same string loads again.
            imageCache.put(imageUrl, new SoftReference<Bitmap>(bitmap));
            Message message = handler.obtainMessage(0, bitmap);
            handler.sendMessage(message);
          }
          catch (Exception e)
          {
            // On an exception nothing is cached or posted, so the callback is not invoked for this
            // request.
            e.printStackTrace();
          }
        }
      }.start();
    }
    return null;
  }
  
  protected Bitmap loadImageFromUrl(String imageUrl)
    throws Exception
  {
    InputStream in = new URL(imageUrl).openStream();
    try
    {
      return BitmapFactory.decodeStream(in);
    }
    finally
    {
      in.close();
    }
  }
  
  protected Bitmap loadImageFromSDCard(String imageUrl)
    throws Exception
  {
    Bitmap bitmap = null;
    File file = new File(imageUrl);
    // A missing file returns null, which still reaches the callback.
    if (file.exists()) {
      bitmap = BitmapFactory.decodeFile(imageUrl);
    }
    return bitmap;
  }
  
  public Bitmap getBitmap(String url)
    throws Exception
  {
    Bitmap result = this.memoryCache.getBitmapFromCache(url);
    if (result == null)
    {
      result = this.fileCache.getImage(url);
      if (result == null)
      {
        result = loadImageFromUrl(url);
        // Only a non-null download is written to either cache; null falls through to the return.
        if (result != null)
        {
          this.fileCache.saveBitmap(result, url);
          this.memoryCache.addBitmapToCache(url, result);
        }
      }
      else
      {
        // A file-cache hit is copied into the memory cache so the next lookup stops at the first
        // tier.
        this.memoryCache.addBitmapToCache(url, result);
      }
    }
    return result;
  }
  
  public interface ImageCallback
  {
    public void imageLoaded(Bitmap bitmap);
  }
  
  static class LoadHandler
    extends Handler
  {
    private ImageCallback callback = null;
    
    public LoadHandler(ImageCallback callback)
    {
      this.callback = callback;
    }

    public void handleMessage(Message message)
    {
      this.callback.imageLoaded((Bitmap)message.obj);
    }
  }
}
