/*
 * Answers three questions about location from system services: whether GPS hardware exists, and
 * whether the GPS or network provider is currently enabled in settings.
 */
package com.velnolia.daxing.ss.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;

public class CheckGPS {

    //判断设备是否有GPS模块
    public static boolean hasGPSModule(Context context) {
        // Reports hardware presence only. A device can have GPS while isProviderGPS is false
        // because the user turned it off.
        boolean hasGPS = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
        return hasGPS;
    }

    //判断设备的定位模式是否打开了GPS
    public static boolean isProviderGPS(Context context) {
        LocationManager mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);//判断GPS模块是否开启
    }

    //判断设备的定位模式是否打开了网络定位
    public static boolean isProviderNetWork(Context context) {
        LocationManager mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);//判断网络定位是否开启
    }
}
