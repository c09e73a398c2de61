/*
 * Tracks a one-second window after a back press: doExitInOneSecond sets isExit and schedules a
 * reset on the main looper.
 */
package com.velnolia.daxing.ss.util;

import android.os.Handler;
import android.os.Looper;

/**
 * @ClassName: Exit
 * @Description：一秒内连按两次返回键退出
 */
public class Exit {
	private boolean isExit = false;
	private Handler handler = new Handler(Looper.getMainLooper());
	private Runnable task = new Runnable() {
		@Override
		public void run() {
			isExit = false;
		}
	};

	public boolean isExit() {
		return isExit;
	}

	/**
	 * 进入待退出状态，一秒后恢复
	 */
	public void doExitInOneSecond() {
		isExit = true;
		// Dropping the pending reset first means each press restarts the full second.
		handler.removeCallbacks(task);
		handler.postDelayed(task, 1000);
	}
}
