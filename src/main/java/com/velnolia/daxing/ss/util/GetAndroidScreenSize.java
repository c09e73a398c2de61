/*
 * Reads the display metrics of the application context. It either stores the width and height in
 * pixels into Constants or estimates the screen diagonal in inches.
 */
package com.velnolia.daxing.ss.util;

import android.content.Context;
import android.util.DisplayMetrics;

import com.velnolia.daxing.ss.constants.Constants;

public class GetAndroidScreenSize
{

    //单位px
    public static void getScreenPixels(Context context)
    {
        DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;   //宽度
        int screenHeight = dm.heightPixels;   //高度
        Constants.ANDROID_HEIGHT = screenHeight;
        Constants.ANDROID_WIDTH = screenWidth;
    }

    //单位英寸
    public static double getScreenSize(Context context)
    {
        DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;   //宽度
        int screenHeight = dm.heightPixels;   //高度
        float density = dm.density; //屏幕密度
        double x = Math.pow(screenWidth, 2);
        double y = Math.pow(screenHeight, 2);
        double diagonalPixels = Math.sqrt(x + y); // 对角线像素数
        // Density 1 means 160 pixels per inch. A 1080 by 1920 screen at density 3 gives about 2203
        // / 480, roughly 4.6 inches. This is an estimate because density is bucketed rather than
        // measured.
        double screenInches = diagonalPixels / (160 * density);  //屏幕尺寸-单位：英寸
        return screenInches;
    }

}
