/*
 * Shows the text of the "Complaint" asset file in a TextView, with a back button that finishes the
 * activity. onCreate binds the views before loading the text, and onResume and onPause report the
 * screen's session to MobclickAgent analytics.
 */
package com.velnolia.daxing.ss.ui;

import android.app.Activity;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velnolia.daxing.ss.R;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class IC_Complaint_InfomationActivity extends Activity{
	private Button btn_back = null;
	private TextView text_complaint = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ic_complaint_info);
		init();
		setData();
	}
	private void init() {
		btn_back = (Button) findViewById(R.id.button_ic_info_back);
		text_complaint = (TextView) findViewById(R.id.text_ic_info_complaint);
		InfoListener listener = new InfoListener();
		btn_back.setOnClickListener(listener);
	}
	private void setData() {
		text_complaint.setText(getTextFromAsset(getAssets(), "Complaint"));
	}
	/***
	 * 根据文件名从assets下读取文件内容
	 */
	public String getTextFromAsset(AssetManager amgr, String filename) {
		String message = "";
		String temp = "";
		try {
			InputStream is = amgr.open(filename);
			BufferedReader br = new BufferedReader(new InputStreamReader(is,
					"UTF-8"));
			while ((temp = br.readLine()) != null) {
				message = message + temp + "\n";
			}
		} catch (IOException e) {
			Log.e("getObject", "txtError");
		}
		if (message.equals("")) {
			message = "暂无信息";
		}
		return message;
	}
	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}
	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}
	class InfoListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.button_ic_info_back:
				finish();
				break;

			default:
				break;
			}
		}
	}
}
