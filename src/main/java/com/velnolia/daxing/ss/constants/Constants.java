/*
 * Holds the storage paths, icon tables and mutable static state that the rest of the app reads and
 * writes directly. Every path is built from the external storage root, read once when the class
 * loads, and ends with a slash, so a file name can simply be appended. The login, screen and
 * paging fields are plain mutable statics; they keep the defaults shown here until some caller
 * assigns them.
 */
package com.velnolia.daxing.ss.constants;

import android.os.Environment;

import com.velnolia.daxing.ss.R;

/**
 * @ClassName: Constants
 * @Description：全局常量及运行时共享的变量
 */
public class Constants {

	/** SD卡上应用的根目录，以"/"结尾 */
	public static final String APP_IN_SD_PATH = Environment.getExternalStorageDirectory().getPath() + "/dxss/";
	/** 数据库目录，DatabaseHelper要求以"/"结尾 */
	public static final String APP_DATA_IN_SD_PATH = APP_IN_SD_PATH + "data/";
	/** 图片目录（拍照、裁剪、商家头像） */
	public static final String APP_IMAGE_IN_SD_PATH = APP_IN_SD_PATH + "image/";
	/** 网络图片缓存目录 */
	public static final String APP_CACHE_IN_SD_PATH = APP_IN_SD_PATH + "cache/";
	/** 录音目录 */
	public static final String APP_AUDIO_IN_SD_PATH = APP_IN_SD_PATH + "audio/";
	/** 启动界面活动图片目录，文件名为活动aid */
	public static final String APP_START_IMAGE_IN_SD_PATH = APP_IN_SD_PATH + "startimage/";

	/** 天气数据地址，后接城市代码 + ".html" */
	public static final String WEATHER_URL = "http://m.weather.example/data/";

	/** QQ互联应用ID */
	public static final String QQAPP_ID = "YOUR_QQ_APP_ID";
	/** QQ登录返回的授权信息 */
	public static String QQ_OPENID = null;
	/**
	 * Like QQ_OPENID, these stay null until assigned, so readers must handle null.
	 */
	public static String QQ_ACCESS_TOKEN = null;
	public static String QQ_EXPIRES_IN = null;
	public static String QQ_PAY_TOKEN = null;

	/** 当前登录用户，0表示未登录 */
	public static int USER_ID = 0;
	/**
	 * Null until assigned; nothing in this class ties it to USER_ID.
	 */
	public static String USER_NAME = null;

	/** 屏幕分辨率（像素）及尺寸（英寸） */
	public static int ANDROID_WIDTH = 0;
	/**
	 * Width, height and SCREENSIZE stay 0 until assigned, so code that divides by them needs the
	 * real values first.
	 */
	public static int ANDROID_HEIGHT = 0;
	public static double SCREENSIZE = 0;
	/** 列表每页条数，首次启动时按屏幕尺寸设为10或20 */
	public static int LISTITEMNUMS = 10;

	/** 记录界面打开次数的SharedPreferences键，版本变化时清零 */
	public static final String[] SHARED_PREFERENCE_ACTIVITYS = { "SOCIAL", "ALL_CATEGORY", "COLLECT", "COMMON_USE" };

	/** 首页一级分类图标，按分类位置排列 */
	public static final Integer[] IMAGES_MAIN = { R.drawable.ic_cyms, R.drawable.ic_gw, R.drawable.ic_jdlx,
			R.drawable.ic_jtcx, R.drawable.ic_jypx, R.drawable.ic_shfw, R.drawable.ic_swfw, R.drawable.ic_xxyl,
			R.drawable.ic_ydjs, R.drawable.ic_ylbj, R.drawable.ic_zfjg };

	/** 一级分类小图标（常用入口） */
	public static final Integer[] IMAGES_FIRSTCLASSES_SMALLICON = { R.drawable.ic_small_cyms, R.drawable.ic_small_gw,
			R.drawable.ic_small_jdlx, R.drawable.ic_small_jtcx, R.drawable.ic_small_jypx, R.drawable.ic_small_shfw,
			R.drawable.ic_small_swfw, R.drawable.ic_small_xxyl, R.drawable.ic_small_ydjs, R.drawable.ic_small_ylbj,
			R.drawable.ic_small_zfjg };
	/**
	 * Same order and length (11) as IMAGES_FIRSTCLASSES_SMALLICON and IMAGES_MAIN, so index i
	 * gives the pressed icon of the same category.
	 */
	public static final Integer[] IMAGES_FIRSTCLASSES_SMALLICON_PRESSED = { R.drawable.ic_small_cyms_a,
			R.drawable.ic_small_gw_a, R.drawable.ic_small_jdlx_a, R.drawable.ic_small_jtcx_a,
			R.drawable.ic_small_jypx_a, R.drawable.ic_small_shfw_a, R.drawable.ic_small_swfw_a,
			R.drawable.ic_small_xxyl_a, R.drawable.ic_small_ydjs_a, R.drawable.ic_small_ylbj_a,
			R.drawable.ic_small_zfjg_a };

	/** 一级分类小图标（搜索入口） */
	public static final Integer[] IMAGES_FIRSTCLASSES_SMALLICON2 = IMAGES_FIRSTCLASSES_SMALLICON;
	/**
	 * IMAGES_FIRSTCLASSES_SMALLICON2 above is the same array object as
	 * IMAGES_FIRSTCLASSES_SMALLICON, not a copy, so writing an element of one changes the other;
	 * final fixes only the reference.
	 */
	public static final Integer[] IMAGES_FIRSTCLASSES_SMALLICON2_PRESSED = { R.drawable.ic_small_cyms_a,
			R.drawable.ic_small_gw_a, R.drawable.ic_small_jdlx_a, R.drawable.ic_small_jtcx_a,
			R.drawable.ic_small_jypxx_a, R.drawable.ic_small_shfw_a, R.drawable.ic_small_swfw_a,
			R.drawable.ic_small_xxyl_a, R.drawable.ic_small_ydjs_a, R.drawable.ic_small_ylbj_a,
			R.drawable.ic_small_zfjg_a };
}
