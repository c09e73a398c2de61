package com.velnolia.daxing.ss.util;

import android.os.Handler;

/**
 * @ClassName: TimeChecker
 * @Description：超时检测。start()开始计时，到时仍未check()则向handler发送901；
 *               check()结束计时，未超时返回true，已超时返回false。
 */
public class TimeChecker {
	/** 超时消息 */
	private static final int TIME_OUT = 901;

	private Handler handler = null;
	private long timeoutMillis = 0;
	private boolean isTimeOut = false;
	private boolean isRunning = false;
	private Runnable timeOutTask = new Runnable() {
		@Override
		public void run() {
			synchronized (TimeChecker.this) {
				if (!isRunning) {
					return;
				}
				isRunning = false;
				isTimeOut = true;
			}
			handler.sendEmptyMessage(TIME_OUT);
		}
	};

	/**
	 * @param handler 接收超时消息
	 * @param seconds 超时时间（秒）
	 */
	public TimeChecker(Handler handler, int seconds) {
		this.handler = handler;
		this.timeoutMillis = seconds * 1000L;
	}

	/** 开始（重新）计时 */
	public synchronized void start() {
		isTimeOut = false;
		isRunning = true;
		handler.removeCallbacks(timeOutTask);
		handler.postDelayed(timeOutTask, timeoutMillis);
	}

	/** 结束计时，返回是否在超时之前 */
	public synchronized boolean check() {
		isRunning = false;
		handler.removeCallbacks(timeOutTask);
		return !isTimeOut;
	}
}
