/*
 * Shows reports in two tabs, each hosting IC_BaseListViewActivity with "from" set to "report" and
 * "type" set to "true" for the published tab or "false" for the unpublished one. init links the
 * header buttons to a single listener and fetches the tab host. loadTab, which must run after it,
 * then adds the tabs and keeps the indicator colours matching the current tab. The function button
 * shows a notice read from the "Report_simple" asset; pressing confirm opens
 * IC_Send_ReportActivity with a newly built IC_ReportEntity under "SHOW_REPORT_FLAG". Lifecycle
 * callbacks notify MobclickAgent.
 */
package com.velnolia.daxing.ss.ui;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.velnolia.daxing.ss.R;
import com.velnolia.daxing.ss.entity.IC_ReportEntity;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class IC_Report_ListActivity extends TabActivity {

	private Button btn_back = null;

	private Button btn_function = null;

	private AlertDialog.Builder builder = null;

	private AlertDialog dialog = null;

	private TabHost tabhost = null;

	private View view1 = null;

	private View view2 = null;

	private Button button_nopublish = null;

	private Button button_ispublish = null;
	
	/**
	 * Drawable reused as the unselected indicator background; onTabChanged hands it to whichever
	 * button loses selection.
	 */
	private Drawable backgrount = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ic_report_list);
		init();
		loadTab();
	}

	private void init() {
		btn_back = (Button) findViewById(R.id.button_ic_report_back);
		btn_function = (Button) findViewById(R.id.button_ic_report_function);
		ReportOnclickListener listener = new ReportOnclickListener();
		// loadTab relies on this field being set, which is why onCreate calls init before it.
		tabhost = this.getTabHost();
		btn_back.setOnClickListener(listener);
		btn_function.setOnClickListener(listener);

	}

	private void loadTab() {
		backgrount = getResources().getDrawable(R.drawable.tabhost_title_middle);
		// The same layout is inflated twice, so each tab gets its own button; both share the id
		// imag_tabsign and are found through their own parent view.
		view1 = getLayoutInflater().inflate(R.layout.tabhost_sign, null);
		view2 = getLayoutInflater().inflate(R.layout.tabhost_sign, null);

		button_nopublish = (Button) view1.findViewById(R.id.imag_tabsign);
		button_ispublish = (Button) view2.findViewById(R.id.imag_tabsign);

		button_nopublish.setText("未发布");
		button_ispublish.setText("已发布");
		// The published button starts out styled as selected because tab2 is added first and
		// setCurrentTab(0) chooses it.
		button_nopublish.setBackgroundDrawable(backgrount);
		button_ispublish.setBackgroundColor(getResources().getColor(R.color.tabhost_selected));
		button_nopublish.setTextColor(getResources().getColor(R.color.tabhost_not_selected_text));
		button_ispublish.setTextColor(getResources().getColor(R.color.white));
		// Adding "tab2" before "tab1" puts the published list at index 0; these ids must match the
		// literals in onTabChanged.
		tabhost.addTab(tabhost
				.newTabSpec("tab2")
				.setIndicator(view2)
				.setContent(
						new Intent(this, IC_BaseListViewActivity.class)
								.putExtra("from", "report").putExtra("type",
										"true")));
		tabhost.addTab(tabhost
				.newTabSpec("tab1")
				.setIndicator(view1)
				.setContent(
						new Intent(this, IC_BaseListViewActivity.class)
								.putExtra("from", "report").putExtra("type",
										"false")));
		tabhost.setCurrentTab(0);
		tabhost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				// The selected tab gets the tabhost_selected colour with white text, and the other
				// gets the shared drawable with the not-selected text colour. Unknown ids change
				// nothing.
				if (tabId.equals("tab1")) {
					button_nopublish.setBackgroundColor(getResources().getColor(R.color.tabhost_selected));
					button_nopublish.setTextColor(getResources().getColor(R.color.white));
					button_ispublish.setBackgroundDrawable(backgrount);
					button_ispublish.setTextColor(getResources().getColor(R.color.tabhost_not_selected_text));
				} else if (tabId.equals("tab2")) {
					button_nopublish.setBackgroundDrawable(backgrount);
					button_nopublish.setTextColor(getResources().getColor(R.color.tabhost_not_selected_text));
					button_ispublish.setBackgroundColor(getResources().getColor(R.color.tabhost_selected));
					button_ispublish.setTextColor(getResources().getColor(R.color.white));
				}
			}
		});

	}

	/* 添加显示的view */
	private View addView(String sb) {

		// The message view fills the dialog's width and is only as tall as its text.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		View view = LayoutInflater.from(this).inflate(
				R.layout.view_presentation, null);
		view.setLayoutParams(lp);
		TextView t = (TextView) view
				.findViewById(R.id.text_message);
		t.setText(sb);
		return view;
	}

	/* 从asset获得文本 */
	public String getTextFromAsset(AssetManager am, String filename) {
		// A line-by-line read that adds "\n" after every line. An IOException is only logged, and
		// an empty result turns into "暂无信息" ("no information yet"). For example, a missing
		// "Report_simple" asset shows that placeholder in the dialog.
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

	class ReportOnclickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Dispatches on view id, since the back and function buttons share this listener.
			switch (v.getId()) {
			case R.id.button_ic_report_back:
				finish();
				break;
			case R.id.button_ic_report_function:
				// The builder and dialog are rebuilt on every click and stored in the activity's
				// fields, replacing the previous ones.
				builder = new AlertDialog.Builder(IC_Report_ListActivity.this);
				builder.setTitle("举报须知");
				builder.setView(addView(getTextFromAsset(getAssets(),
						"Report_simple")));
				builder.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(
										IC_Report_ListActivity.this,
										IC_Send_ReportActivity.class)
										.putExtra("SHOW_REPORT_FLAG",
												new IC_ReportEntity());
								startActivity(intent);
								// This dialog is the callback's own parameter, not the activity
								// field of the same name.
								dialog.cancel();
							}
						});

				dialog = builder.create();
				// Outside touches are ignored, so the user closes the notice through the confirm
				// button.
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
				break;
			default:
				break;
			}
		}

	}
}
