package com.velnolia.daxing.ss.view;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.velnolia.daxing.ss.R;

import java.io.File;

/**
 * @ClassName: InfoNotificationManager
 * @Description：新版本安装包下载的通知栏提示
 */
public class InfoNotificationManager {
	/** 下载通知的id，开始与完成使用同一条 */
	private static final int DOWNLOAD_NOTIFICATION_ID = 1;

	private Context context = null;
	private NotificationManager notificationManager = null;

	public InfoNotificationManager(Context context) {
		this.context = context;
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** 开始下载的通知 */
	public void sendDownloadBeginNotification(String title, String text) {
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.ic_launcher)
				.setTicker(title)
				.setContentTitle(title)
				.setContentText(text)
				.setOngoing(true)
				.build();
		notificationManager.notify(DOWNLOAD_NOTIFICATION_ID, notification);
	}

	/** 下载完成的通知，点击后安装apkFile */
	public void sendDownloadEndNotification(String title, String text, File apkFile) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.ic_launcher)
				.setTicker(title)
				.setContentTitle(title)
				.setContentText(text)
				.setContentIntent(pendingIntent)
				.setAutoCancel(true)
				.build();
		notificationManager.notify(DOWNLOAD_NOTIFICATION_ID, notification);
	}

	/** 取消通知 */
	public void cancleNotification(int id) {
		notificationManager.cancel(id);
	}
}
