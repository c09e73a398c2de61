/*
 * Menu page that opens the about, statement, settings and feedback screens, or starts a version
 * check, depending on which row is clicked, and needs a second back press before it finishes. Its
 * resume and pause hooks report to the Umeng analytics agent.
 */
package com.velnolia.daxing.ss.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.velnolia.daxing.ss.R;
import com.velnolia.daxing.ss.network.AsynDownloadApp;
import com.velnolia.daxing.ss.util.CheckVersion;
import com.velnolia.daxing.ss.util.Exit;
import com.umeng.analytics.MobclickAgent;

public class MoreActivity extends Activity {
	private Exit exit = null;
	private AsynDownloadApp asynDownloadApp = null;
	public static final int NEED_UPDATE = 0;
	public static final int NO_NEED_UPDATE = 1;
	public static final int UPDATE_ERR = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		exit = new Exit();
	}

	// 按钮监听事件
	public void onButtonClickListener(View v) {
		// A public method taking a View is the form a layout's android:onClick attribute binds to;
		// the clicked view's id picks the target, and ids not listed do nothing.
		switch (v.getId()) {
		case R.id.relativeLayout_about_bar:
			startActivity(new Intent(this, AboutActivity.class));
			break;
		case R.id.relativeLayout_statement_bar:
			startActivity(new Intent(this, StatementActivity.class));
			break;
		case R.id.relativeLayout_set_bar:
			startActivity(new Intent(this, SettingActivity.class));
			break;
		case R.id.relativeLayout_version_update_bar:
			Toast.makeText(this, "正在检测新版本", Toast.LENGTH_SHORT).show();
			// The version row shows a toast saying a new version is being looked for, runs the
			// check with true and logs the MRA_UP event.
			new CheckVersion(this).check(true);
			MobclickAgent.onEvent(this, "MRA_UP");
			break;
		case R.id.relativeLayout_opinion_feedback_bar:
			startActivity(new Intent(this, FeedbackActivity.class));
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isWork = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			pressAgainExit();
			isWork = true;
		} else {
			isWork = super.onKeyDown(keyCode, event);
		}
		return isWork;
	}

	/**
	 * 按返回键退出程序
	 */
	private void pressAgainExit() {
		// Same double-press rule as the main screen: a toast and doExitInOneSecond while
		// exit.isExit() is false, finish once it is true.
		if (exit.isExit()) {
			finish();
		} else {
			Toast.makeText(getApplicationContext(), "再按一次将退出程序",
					Toast.LENGTH_SHORT).show();
			exit.doExitInOneSecond();
		}
	}

	@Override
	protected void onPause() {
		// A download task, if one is held, is cancelled before the activity pauses.
		if (null != asynDownloadApp) {
			asynDownloadApp.cancel(true);
		}
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pairing this call with the one in onPause lets the analytics agent time this page.
		MobclickAgent.onResume(this);
	}
}
