/*
 * Application subclass that starts the map manager and a repeating location client at launch. It
 * shares location, an activity list and an image loader through static fields. Each location fix
 * either goes into the static LATITUDE, LONGITUDE, ADDRESS and RADIUS fields or, after setHandler,
 * is sent once as a message to that handler. onTerminate releases the map manager and stops the
 * client.
 */
package com.velnolia.daxing.ss.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;

import java.util.LinkedList;
import java.util.List;

public class BaseApplication extends Application {
    public static String LATITUDE = null;
    public static String LONGITUDE = null;
    public static String ADDRESS = null;
    public static float RADIUS = 0;
    public static boolean LOCATION_FLAG = false;
    public static List<Activity> activityList = new LinkedList<Activity>();//管理多个Activity生命周期
    public static BaseApplication instance;
    public static AsyncImageLoader asyncImageLoader;
    public BMapManager mBMapMan = null;
    public LocationClient mLocationClient = null;
    public MyLocationListenner myListener = new MyLocationListenner();

    private Handler handler = null;
    private boolean handler_flag = false;

    boolean m_bKeyRight = true;

    @Override
    public void onCreate() {
        // Set before the map manager is initialised, because MyGeneralListener reads instance to
        // show its toast.
        instance = this;
        //地图使用
        mBMapMan = new BMapManager(this);
        mBMapMan.init("YOUR_BAIDU_MAP_KEY", new MyGeneralListener());
        mLocationClient = new LocationClient(this);
        mLocationClient.registerLocationListener(myListener);
        // The listener is registered before setLocationParameter starts the client, so the first
        // fix already reaches myListener.
        setLocationParameter();

        asyncImageLoader = new AsyncImageLoader(this);
        super.onCreate();
    }

    @Override
    public void onTerminate() {
        if (mBMapMan != null) {
            mBMapMan.destroy();
            mBMapMan = null;
        }

        if (mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.stop();
        }
        super.onTerminate();
    }

    /**
     * Arms a one-shot delivery: the next fix goes to this handler, and after that fixes return to
     * the static fields.
     */
    public void setHandler(Handler _handler) {
        this.handler = _handler;
        handler_flag = true;
    }

    /**
     * Returns the instance stored by onCreate, constructing a new object only when none is stored.
     */
    public static BaseApplication getApplication() {
        if (instance == null) {
            instance = new BaseApplication(); // 如果不存在Application则新建
        }
        return instance;
    }

    public int addActivity(Activity ac) {
        activityList.add(ac);
        // Returns the list size after the add, counting the new activity.
        return activityList.size();
    }

    public int exitAllActivity() {
        int num = 0;
        try {
            int size = activityList.size() - 1;
            // Walks from the last added activity to the first, skipping null entries. With three
            // entries of which one is null, two are finished and 2 is returned.
            for (int i = size; i >= 0; i--) {
                if (activityList.get(i) != null) {
                    activityList.get(i).finish();
                    num++;
                }
            }
            // Only reached when no finish call throws. On an exception the count so far is
            // returned and the list keeps its entries.
            activityList.clear();
        } catch (Exception e) {
            System.out.println("baseApplication Exception------" + e);
        }
        return num;
    }

    static class MyGeneralListener implements MKGeneralListener {

        public void onGetNetworkState(int iError) {
            Log.d("MyGeneralListener", "onGetNetworkState error is " + iError);
            Toast.makeText(BaseApplication.instance.getApplicationContext(), "您的网络出错了，请检查网络连接", Toast.LENGTH_LONG).show();
        }

        public void onGetPermissionState(int iError) {
            Log.d("MyGeneralListener", "onGetPermissionState error is " + iError);
        }
    }

    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                if (!handler_flag) {
                    //未设置Handler时，保存经度和纬度信息
                    LONGITUDE = location.getLongitude() + "";
                    LATITUDE = location.getLatitude() + "";
                    ADDRESS = location.getAddrStr();
                    RADIUS = location.getRadius();
                    LOCATION_FLAG = true;
                } else {
                    //设置了Handler时，通过Handler将经度、纬度和地址传递出去
                    Message m = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("MAP_LONGITUDE", "" + location.getLongitude());
                    bundle.putString("MAP_LATITUDE", "" + location.getLatitude());
                    bundle.putString("ADDRESS", "" + location.getAddrStr());
                    m.setData(bundle);
                    // The handler receives what 17 with the coordinates and address as strings.
                    // RADIUS and LOCATION_FLAG are not updated on this path.
                    m.what = 17;
                    handler.sendMessage(m);
                    // Cleared after one message, so the next fix, about 8000 ms later per the scan
                    // span, goes back into the static fields.
                    handler_flag = false;
                }
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    // 设置相关参数
    private void setLocationParameter() {
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);                //打开gps
        option.setAddrType("all");            //返回的定位结果包含地址信息
        option.setCoorType("bd09ll");    //返回的定位结果是百度经纬度
        option.setScanSpan(8000);    //设置发起定位请求的间隔时间为8000ms
        option.disableCache(true);    //禁止启用缓存定位
        option.setPoiNumber(0);    //最多返回POI个数
        option.setPoiDistance(1000);    //poi查询距离
        option.setPoiExtraInfo(false);    //是否需要POI的电话和地址等详细信息
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }
}
