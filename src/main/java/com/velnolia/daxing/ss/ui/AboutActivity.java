/*
 * Shows the About screen, taking the version text from the app_version string resource and
 * finishing the activity when the return button is pressed.
 */
package com.velnolia.daxing.ss.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velnolia.daxing.ss.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 关于：应用名称、版本号、网址和简介。
 */
public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		Button button_about_return = (Button) findViewById(R.id.button_about_return);
		TextView textView_version = (TextView) findViewById(R.id.textView_version);
		// 版本号与检查更新时使用的相同
		textView_version.setText("版本：" + getResources().getString(R.string.app_version));
		button_about_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// MobclickAgent.onPause and onResume are called in matching pairs from the lifecycle
		// callbacks, so the session tracking for this screen stays balanced.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
