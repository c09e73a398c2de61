/*
 * Loads a bitmap from a file path once, keeps it in a soft-reference map keyed by the path, and
 * hands later callers the cached copy directly. On a miss, loadDrawable returns null at once. It
 * then decodes and scales the image on a new thread, stores it, and posts it through a LoadHandler
 * so the ImageCallback runs on the calling thread.
 */
package com.velnolia.daxing.ss.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AsynSetBitmapToImageView
{
  private Map<String, SoftReference<Bitmap>> imageCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();
  
  /**
   * Call this on a thread that has a Looper, because LoadHandler binds to it. A soft reference
   * that has been cleared counts as a miss and starts a fresh load.
   */
  public Bitmap loadDrawable(final String imageName, final ImageCallback imageCallback)
  {
    //检查图像变量是否已经存在于内存缓存中
    if (this.imageCache.containsKey(imageName))
    {
      SoftReference<Bitmap> softReference = this.imageCache.get(imageName);
      if (softReference.get() != null)
      {
        return softReference.get();
      }
    }
    final LoadHandler handler = new LoadHandler(imageCallback);
    new Thread()
    {
      public void run()
      {
        Bitmap drawable = loadImageFromPath(imageName);
        drawable = ImageUtil.zoomDriverBitmap(drawable);
        imageCache.put(imageName, new SoftReference<Bitmap>(drawable));
        Message message = handler.obtainMessage(0, drawable);
        handler.sendMessage(message);
      }
    }.start();
    return null;
  }
  
  protected Bitmap loadImageFromPath(String pathString)
  {
    try
    {
      BitmapFactory.Options options = new BitmapFactory.Options();
      //不真正解码图像，只报告高度和宽度
      options.inJustDecodeBounds = true;
      
      BitmapFactory.decodeFile(pathString, options);
      options.inJustDecodeBounds = false;
      
      // The sample size is the height divided by 500, truncated. A 1200-pixel-high image gives 2,
      // roughly halving each side; heights under 500 give 0, which is raised to 1 below.
      int be = (int)(options.outHeight / 500.0F);
      if (be <= 0)
      {
        be = 1;
      }
      options.inSampleSize = be;
      return BitmapFactory.decodeFile(pathString, options);
    }
    catch (Exception e)
    {
      throw new RuntimeException(e);
    }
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
