/*
 * Shows the disclaimer text read from the "dis" asset, with a button that closes the screen, and
 * reports pause and resume to the analytics agent.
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

public class StatementActivity extends Activity {
	private Button button_statementt_return;
	private TextView textViewBody = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_statement);
		button_statementt_return = (Button) findViewById(R.id.button_statement_return);
		textViewBody = (TextView)findViewById(R.id.textView_disclaimer_body);
		button_statementt_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The asset is read on the UI thread during create, before the screen is first drawn.
		textViewBody.setText(getTextFromAsset(getAssets(), "dis"));
	}
	
	/**
	 * Joins the asset's UTF-8 lines with a trailing "\n" after each; an IOException is logged, and
	 * an empty result becomes "暂无信息".
	 */
	public String getTextFromAsset(AssetManager assetManager,String path){
		String message = "";
		try {
			InputStream inputStream = assetManager.open(path);
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream,"UTF-8"));
			String temp;
			while ((temp=reader.readLine())!=null) {
				message = message + temp + "\n";
			}
		} catch (IOException e) {
			Log.e("getObject", "txtError");
		}
		if (message.equals("")) {
			message="暂无信息";
		}
		return message;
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
