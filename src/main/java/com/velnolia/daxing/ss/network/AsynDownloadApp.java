/*
 * Downloads the update package in the background unless a copy on disk already matches the
 * expected MD5, then reports the outcome on the UI thread with a notification or a failure toast.
 * Execute it with two strings: the package URL first, the expected MD5 second.
 */
package com.velnolia.daxing.ss.network;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.velnolia.daxing.ss.constants.Constants;
import com.velnolia.daxing.ss.util.MD5Utils;
import com.velnolia.daxing.ss.view.InfoNotificationManager;

import java.io.File;

/**
 * @ClassName: {说明：异步下载最新的安装包}
 */
public class AsynDownloadApp extends AsyncTask<String, Void, Void>{

	private Context context=null;
	private String apkUrl=null;
	private String apkMD5String=null;
	private String md5Temp=null;
	private File file=null;
	private boolean isNeedDownload=false;
	
	
	public AsynDownloadApp(Context context){
		this.context=context;
		file=new File(Constants.APP_IN_SD_PATH, "大兴社会服务网.apk");
	}

	
	@Override
	protected Void doInBackground(String... params) {
		apkUrl=params[0];
		apkMD5String=params[1];
		
		// A missing file, an unreadable hash or a hash mismatch each force a download; only an
		// exact match skips it.
		if(file.exists()){
			md5Temp=MD5Utils.getInstance().getFileHash(file);
			if(md5Temp!=null&&md5Temp.equals(apkMD5String)){
				isNeedDownload=false;
			}else{
				isNeedDownload=true;
			}
		}else{
			isNeedDownload=true;
		}
		
		if(isNeedDownload){
			UpdateVersion.downloadNewApk(apkUrl);
			// The hash is computed again after downloading so the UI step can tell a matching
			// package from a broken or partial one.
			md5Temp=MD5Utils.getInstance().getFileHash(file);
		}
		
		((Activity)context).runOnUiThread(new Runnable(){

			@Override
			public void run() {
				
				InfoNotificationManager notification=new InfoNotificationManager(context);
				if(isNeedDownload){
					if(md5Temp==null||!md5Temp.equals(apkMD5String)){
						Toast.makeText(context, "更新失败，请重试", Toast.LENGTH_SHORT).show();
						notification.cancleNotification(1);
					}else{
						notification.sendDownloadEndNotification("下载完成", "请点击安装程序", new File(Constants.APP_IN_SD_PATH, "大兴社会服务网.apk"));
					} 
				}else{
					notification.sendDownloadEndNotification("下载完成", "请点击安装程序", new File(Constants.APP_IN_SD_PATH, "大兴社会服务网.apk"));
				}
			}});
		
		return null;
	}
}
