/*
 * Checks for a newer app version on a background thread and offers to download it. check asks
 * UpdateVersion with the app_version string and posts a code to MHandler. The code is 0 when the
 * reply splits into a URL and an MD5 string, 1 when it is "no" or lacks a separator, and 2 when it
 * is null or empty. MHandler shows the update dialog for 0, or a toast for 1 when toasts were
 * requested. The dialog's button starts AsynDownloadApp with the stored URL and MD5.
 */
package com.velnolia.daxing.ss.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.velnolia.daxing.ss.R;
import com.velnolia.daxing.ss.network.AsynDownloadApp;
import com.velnolia.daxing.ss.network.UpdateVersion;
import com.velnolia.daxing.ss.view.InfoNotificationManager;

public class CheckVersion {
    private String resultVersionString = null;
    private AsynDownloadApp asynDownloadApp = null;
    private String apkUrl = null;
    private String apkMd5String = null;
    Context context = null;
    MHandler handler = null;

    /**
     * This is static, so every instance shares it, and the latest call to check decides whether
     * the next reply of 1 shows a toast.
     */
    private static boolean isToast = false;

    public CheckVersion(Context context) {
        this.context = context;
        // The handler binds to the Looper of the constructing thread, so the dialog and toasts run
        // on the thread that constructed this object.
        handler = new MHandler(this);
    }

    public void check(boolean isToast) {
        CheckVersion.isToast = isToast;
        if (CheckInternet.isConect(context)) {
            new Thread(new Runnable() {
                public void run() {
                    resultVersionString = UpdateVersion.hasNewVersion(context.getString(R.string.app_version));
                    if (resultVersionString != null && !resultVersionString.equals("")) {
                        // The bar is escaped because split takes a regex. "url|md5" gives two
                        // parts, while "no" gives one.
                        String[] temp = resultVersionString.split("\\|");
                        if (resultVersionString.equals("no") || temp.length < 2) {
                            handler.sendEmptyMessage(1);
                        } else {
                            apkUrl = temp[0];
                            apkMd5String = temp[1];
                            handler.sendEmptyMessage(0);
                        }
                    } else {
                        handler.sendEmptyMessage(2);
                    }
                }
            }).start();
        } else {
            Toast.makeText(context, "您的网络出错了，请检查网络连接", Toast.LENGTH_SHORT).show();
        }
    }

    private void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setTitle("提示");
        builder.setMessage("发现新版本，是否立即更新？");
        builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A new download starts only when none is RUNNING, so repeated taps during a
                // download do nothing.
                if (asynDownloadApp == null || asynDownloadApp.getStatus() != AsyncTask.Status.RUNNING) {
                    asynDownloadApp = new AsynDownloadApp(context);
                    asynDownloadApp.execute(apkUrl, apkMd5String);
                    new InfoNotificationManager(context).sendDownloadBeginNotification("正在下载...", "下载完成后将提示您，请稍后...");
                }
            }

        });
        builder.setNegativeButton("取消", null);
        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();

    }

    static class MHandler extends Handler {
        /**
         * A strong reference: the callers keep none, so a weak one could be cleared before the answer arrives.
         */
        private CheckVersion outerClass = null;

        public MHandler(CheckVersion outerClass) {
            this.outerClass = outerClass;
        }

        public void handleMessage(Message msg) {
            if (msg.what == 1 && isToast) {
                Toast.makeText(outerClass.context, "已经是最新版本了", Toast.LENGTH_SHORT).show();
            } else if (msg.what == 0) {
                try {
                    outerClass.showUpdateDialog();
                } catch (Exception e) {
                    Log.e("MainActivity", "updateDialogError" + e.toString());
                }
            }
        }
    }
}
