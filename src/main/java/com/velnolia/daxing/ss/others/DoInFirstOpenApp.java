/*
 * Prepares the app's storage and settings on launch, once the SD card is usable. prepareData
 * either shows a toast and returns true when the card is missing, or runs a fixed sequence: read
 * the screen size, reset open counts on a version change, create the image, database, cache and
 * audio directories, copy the two bundled databases, and load the saved user id and name into
 * Constants. Directory creation must come before the database copy, because both database files
 * live inside fileDatabasePath.
 */
package com.velnolia.daxing.ss.others;

import android.content.Context;
import android.widget.Toast;

import com.velnolia.daxing.ss.R;
import com.velnolia.daxing.ss.constants.Constants;
import com.velnolia.daxing.ss.data.OperationSharedPreferance;
import com.velnolia.daxing.ss.util.CheckSdCard;
import com.velnolia.daxing.ss.util.FileUtils;
import com.velnolia.daxing.ss.util.GetAndroidScreenSize;

import java.io.File;

/**
 * @ClassName: DoInFirstOpenApp
 * @Package com.velnolia.daxing.ss.others
 * @Description：首次打开需要做的一些环境初始化等
 * 
 */
public class DoInFirstOpenApp {
	/**
	 * Built once, when the class loads, from the Constants paths; the two database files below are
	 * children of this directory.
	 */
	private static File fileDatabasePath = new File(
			Constants.APP_DATA_IN_SD_PATH);
	private static File fileAppDatabase = new File(fileDatabasePath,
			"dxss");
	private static File fileBusDatabase = new File(fileDatabasePath,
			"bjbs");
	private static File fileImagePath = new File(Constants.APP_IMAGE_IN_SD_PATH);
	private static File fileCachePath = new File(Constants.APP_CACHE_IN_SD_PATH);
	private static File fileAudioPath = new File(Constants.APP_AUDIO_IN_SD_PATH);

	/**
	 * 
	 * @param： 应用上下文
	 * @return： true 表示SD卡不可用，未执行初始化；false 表示已完成初始化
	 * 
	 */
	public static boolean prepareData(Context context) throws Exception {
		// Stays false unless the SD card check fails, so a caller sees true only when nothing was
		// initialised.
		boolean statisticCount = false;
		// 检查SD卡的可用性
		if (!CheckSdCard.isSdCardAvailable()) {
			Toast.makeText(context, "您的SD卡无法被识别,请检查", Toast.LENGTH_SHORT)
					.show();
			statisticCount = true;
		} else {
			// 获取屏幕尺寸分辨率
			getScreenSize(context);
			// 应用版本的变化，需要重新初始化一些东西。
			judgeAppVersion(context);
			// 在SD创建应用文件
			createAppFile();
			// 在SD创建应用数据库
			createDatabase(context);
			// 获取用户id和姓名
			getUserId(context);
		}
		return  statisticCount;
	}

	// 获取用户id和姓名
	private static void getUserId(Context context) {
		OperationSharedPreferance preferance = new OperationSharedPreferance(
				"daxing.shared", context);
		// Published through static Constants fields so that other screens can read the logged-in
		// user without opening preferences again.
		Constants.USER_ID = preferance.getUserID();
		Constants.USER_NAME = preferance.getUserName();
	}

	// 获取屏幕尺寸分辨率
	private static void getScreenSize(Context context) {
		GetAndroidScreenSize.getScreenPixels(context);
	}

	// 应用版本的变化，需要重新初始化一些东西。
	private static void judgeAppVersion(Context context) {
		String appVersion = context.getString(R.string.app_version);
		OperationSharedPreferance sharedPreferance = new OperationSharedPreferance(
				context);
		String current_version = sharedPreferance.getAppVersion();
		// 版本变化时清空程序打开统计，并记录新的应用版本
		if (current_version == null || !current_version.equals(appVersion)) {
			sharedPreferance.clearActivityOpenCount();
			sharedPreferance.setAppVersion(appVersion);
		}
	}

	// 在SD创建应用文件
	private static void createAppFile() {
		// 判断应用的图片存储目录是否存在，
		if (!fileImagePath.exists()) {
			fileImagePath.mkdirs();
		}
		// 如果应用数据库存储目录不存在，则创建 相关的目录
		if (!fileDatabasePath.exists()) {
			// Must exist before createDatabase copies dxss and bjbs into it; mkdirs also creates
			// any missing parent directories.
			fileDatabasePath.mkdirs();
		}
		// 如果应用缓存目录不存在，则创建目录
		if (!fileCachePath.exists()) {
			fileCachePath.mkdirs();
		}
		// 如果应用声音目录不存在，则创建目录
		if (!fileAudioPath.exists()) {
			fileAudioPath.mkdirs();
		}
	}

	// 在SD创建应用数据库
	private static void createDatabase(Context context) {
		// 拷贝数据库到SD卡中去
		FileUtils.copyDatabaseToSD(context, fileAppDatabase,
				"dxss", 53);
		// 拷贝公交数据库到SD卡中去
		FileUtils.copyDatabaseToSD(context, fileBusDatabase,
				"bjbs", 3);
	}

}
