package com.velnolia.daxing.ss.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.velnolia.daxing.ss.constants.Constants;

/**
 * @ClassName: ImageUtil
 * @Description：图片缩放、圆角处理
 */
public class ImageUtil {

	/**
	 * 把图片缩放到指定宽高
	 */
	public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		Matrix matrix = new Matrix();
		matrix.postScale((float) width / w, (float) height / h);
		return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
	}

	/**
	 * 按屏幕宽度等比缩放图片；屏幕宽度未知或图片为空时原样返回
	 */
	public static Bitmap zoomDriverBitmap(Bitmap bitmap) {
		if (bitmap == null || Constants.ANDROID_WIDTH <= 0) {
			return bitmap;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		float scale = (float) Constants.ANDROID_WIDTH / w;
		return zoomBitmap(bitmap, Constants.ANDROID_WIDTH, Math.max(1, (int) (h * scale)));
	}

	/**
	 * 圆角图片
	 * @param roundPx 圆角半径
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(Color.BLACK);
		canvas.drawRoundRect(new RectF(rect), roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
