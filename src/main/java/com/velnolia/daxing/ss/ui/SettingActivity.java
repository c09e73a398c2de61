/*
 * Shows one toggle for the weather-warning preference and writes every change straight to
 * SettingSharedPreference, so there is no separate save step.
 */
package com.velnolia.daxing.ss.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.velnolia.daxing.ss.R;
import com.velnolia.daxing.ss.data.SettingSharedPreference;
import com.umeng.analytics.MobclickAgent;

/**
 * 设置：天气突变提醒的开关，保存在 setting.shared。
 */
public class SettingActivity extends Activity {
	private SettingSharedPreference settingSharedPreference = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		settingSharedPreference = new SettingSharedPreference(this);
		Button button_return = (Button) findViewById(R.id.button_return);
		ToggleButton wether_button = (ToggleButton) findViewById(R.id.wether_button);
		// The stored value is applied before the listener is attached, so restoring it does not
		// trigger a redundant write.
		wether_button.setChecked(settingSharedPreference.getWeatherWarnBoolean());
		wether_button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Each flip is saved at once, so leaving the screen by any route keeps the last
				// state.
				settingSharedPreference.setWeatherWarnBoolean(isChecked);
			}
		});
		button_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
