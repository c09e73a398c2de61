/*
 * Help pager shown on first start: ViewFlow pages through helpImages with a CircleFlowIndicator,
 * and both the last page and the back key lead to startMain, which opens MainActivity with a fade
 * and finishes this screen.
 */
package com.velnolia.daxing.ss.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.velnolia.daxing.ss.R;
import com.umeng.analytics.MobclickAgent;

import org.taptwo.android.widget.CircleFlowIndicator;
import org.taptwo.android.widget.ViewFlow;

/**
 * 首次启动的帮助页：左右滑动浏览帮助图片，点击最后一张进入主界面。
 * StartActivity 已经结束自己，所以这里负责继续打开 MainActivity。
 */
public class FirstHelpActivity extends Activity {
	private Integer[] helpImages = { R.drawable.image_help_1,
			R.drawable.image_help_2, R.drawable.image_help_3,
			R.drawable.image_help_4 };
	private ViewFlow viewFlow = null;
	/**
	 * Guards startMain so that a back press and a tap on the last image cannot open MainActivity
	 * twice.
	 */
	private boolean isStarted = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first_help);
		viewFlow = (ViewFlow) findViewById(R.id.viewflow);
		CircleFlowIndicator indicator = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
		viewFlow.setAdapter(new HelpAdapter());
		viewFlow.setFlowIndicator(indicator);
	}

	// 进入主界面，只执行一次
	private void startMain() {
		if (!isStarted) {
			isStarted = true;
			startActivity(new Intent(FirstHelpActivity.this, MainActivity.class));
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			// Finishing removes the help screen, so pressing back in MainActivity does not return
			// here.
			finish();
		}
	}

	// 返回键同样视为帮助结束
	@Override
	public void onBackPressed() {
		startMain();
	}

	class HelpAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The page count follows the array, so adding an image needs only a new entry there,
			// and the last entry always gets the click handler.
			return helpImages.length;
		}

		@Override
		public Object getItem(int position) {
			return helpImages[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new ImageView is built on every call, ignoring convertView, and it fills the page
			// with its image stretched by FIT_XY.
			ImageView imageView = new ImageView(FirstHelpActivity.this);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setImageResource(helpImages[position]);
			// 最后一张帮助图点击后进入主界面
			if (position == helpImages.length - 1) {
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startMain();
					}
				});
			}
			return imageView;
		}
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
