/*
 * Shows the full text of the "Report" asset in a single TextView, with a back button that finishes
 * the activity. onCreate must run init before setData, because setData writes into the view that
 * init looks up.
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

public class IC_Report_InfomationActivity extends Activity {

	private Button btn_back = null;
	
	private TextView text_report = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ic_report_info);
		init();
		setData();
	}

	private void init() {
		btn_back = (Button) findViewById(R.id.button_ic_info_back);
		text_report = (TextView) findViewById(R.id.text_ic_info_report);
		InfoListener listener = new InfoListener();
		btn_back.setOnClickListener(listener);
	}
	
	private void setData(){
		text_report.setText(getTextFromAsset(getAssets(), "Report"));
	}
	
	/*从asset获得文本*/
	public String getTextFromAsset(AssetManager am, String filename) {
		// Joins the asset's lines, each ending in "\n". On an IOException it logs and keeps what
		// was read. If nothing was read, it returns the placeholder "暂无信息" ("no information yet").
		String str = "";
		try {
			InputStream is = am.open(filename);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is, "UTF-8"));// InputStreamReader读取字节
									// BufferedReader字符缓冲
			String temp = "";
			while ((temp = reader.readLine()) != null) {
				str += temp + "\n";
			}
		} catch (IOException e) {
			Log.e("getObject", "txtError");
		}
		if (str.equals("")) {
			str = "暂无信息";
		}
		return str;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	class InfoListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Only the back button is registered, so any other id falls through to default and
			// does nothing.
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
