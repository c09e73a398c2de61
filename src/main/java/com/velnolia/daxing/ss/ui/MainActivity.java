/*
 * Hosts four main screens as tabs of a TabActivity, each tab running its own activity, and keeps a
 * bottom RadioGroup, horizontal swipes and the shown tab in step. The int currentView is the
 * shared state: the radio listener sets it from the checked button, while the fling handler moves
 * it by one and then checks the matching button. dispatchTouchEvent passes every touch to the
 * gesture detector before the tabs' views see it. The back key shows a toast first and finishes
 * the activity only when Exit reports a repeat press.
 */
package com.velnolia.daxing.ss.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.Toast;

import com.velnolia.daxing.ss.R;
import com.velnolia.daxing.ss.util.CheckVersion;
import com.velnolia.daxing.ss.util.Exit;

public class MainActivity extends TabActivity {
	/**
	 * Highest tab index; with the four tabs added in onCreate it is 3, the furthest a left swipe
	 * can reach.
	 */
	private static int maxTabIndex = 3;
	private RadioGroup group;
	private TabHost tabHost;
	private Exit exit = null;

	public static final String TAB_HOME = "tabHome";
	public static final String TAB_MES = "tabMes";
	public static final String TAB_TOUCH = "tab_touch";
	public static final String TAB_MORE = "tab_more";
	public RadioButton radioButtonHome = null;

	private static final int SWIPE_MIN_DISTANCE = 120;

	private GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;

	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			TabHost tabHost = getTabHost();
			// A finger moving right to left by more than 120 pixels goes to the next tab, and left
			// to right goes to the previous one; shorter moves leave the tab unchanged.
			try {
				// 取值说明:后一个界面覆盖前一个界面向左滑时
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE) {
					// Clamping keeps the index within 0..maxTabIndex, so a left swipe on tab 3
					// stays on tab 3 rather than asking for a tab that does not exist.
					if (currentView == maxTabIndex) {
						currentView = maxTabIndex;
					} else {
						currentView++;
					}
					tabHost.setCurrentTab(currentView);
				} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE) {
					if (currentView == 0) {
						currentView = 0;
					} else {
						currentView--;
					}
					tabHost.setCurrentTab(currentView);
				}
				// Checking the matching radio button keeps the bottom bar in step with the swipe;
				// its listener also recolours the labels and sets the tab again by tag.
				switch (currentView) {
				case 0:
					group.check(R.id.radio_button_home);
					break;

				case 1:
					group.check(R.id.radio_button_common);
					break;

				case 2:
					group.check(R.id.radio_button_my);
					break;
				case 3:
					group.check(R.id.radio_button_more);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// A horizontal swipe that switches tabs is consumed, so dispatchTouchEvent cancels it for
			// the tab's views; other flings are not.
			return Math.abs(e1.getX() - e2.getX()) > SWIPE_MIN_DISTANCE;
		}
	}

	/**
	 * Index of the tab on screen, written by both the fling handler and the radio listener; its
	 * values 0 to 3 must follow the order the tabs are added in onCreate.
	 */
	int currentView = 0;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);// 开始无焦点，软键盘隐藏
		setContentView(R.layout.activity_main);
		new CheckVersion(this).check(false);
		exit = new Exit();
		group = (RadioGroup) this.findViewById(R.id.main_radio);
		radioButtonHome = (RadioButton) findViewById(R.id.radio_button_home);
		// Tabs are added in this order so that indices 0 to 3 line up with the home, common, my
		// and more radio buttons used by the swipe switch and the listener.
		tabHost = getTabHost();
		// 添加tab 1：
		tabHost.addTab(tabHost
				.newTabSpec(TAB_HOME)
				// 设置标示
				.setIndicator(TAB_HOME)
				// 设置内容
				.setContent(
						new Intent(this, SocialService_PageActivity.class)));
		// 添加tab 2：
		tabHost.addTab(tabHost.newTabSpec(TAB_MES).setIndicator(TAB_MES)
				.setContent(new Intent(this, Common_UseActivity.class)));
		// 添加tab 3：
		tabHost.addTab(tabHost
				.newTabSpec(TAB_TOUCH)
				.setIndicator(TAB_TOUCH)
				.setContent(new Intent(this, UserInfoActivity.class)));
		// 添加tab 4：
		tabHost.addTab(tabHost.newTabSpec(TAB_MORE).setIndicator(TAB_MORE)
				.setContent(new Intent(this, MoreActivity.class)));
		// The checked-change listener is registered only afterwards, so the home label's white
		// colour is set by hand here rather than by changeTabTextColor.
		tabHost.setCurrentTab(0);
		((RadioButton) findViewById(R.id.radio_button_home))
				.setTextColor(Color.WHITE);
		// Each check recolours the labels, switches the tab by tag and records its index in
		// currentView, so the next swipe starts from the tab chosen by tapping.
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup version, int checkId) {
				changeTabTextColor(checkId);
				switch (checkId) {
				case R.id.radio_button_home:
					tabHost.setCurrentTabByTag(TAB_HOME);
					currentView = 0;
					break;
				case R.id.radio_button_common:
					tabHost.setCurrentTabByTag(TAB_MES);
					currentView = 1;
					break;
				case R.id.radio_button_my:
					tabHost.setCurrentTabByTag(TAB_TOUCH);
					currentView = 2;
					break;
				case R.id.radio_button_more:
					tabHost.setCurrentTabByTag(TAB_MORE);
					currentView = 3;
					break;

				default:
					break;
				}
			}
		});
		gestureDetector = new GestureDetector(new MyGestureDetector());
		gestureListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 将触摸事件交给手势识别器处理
				return gestureDetector.onTouchEvent(event);
			}
		};
	}

	/**
	 * 设置Tab文字颜色
	 * 
	 * @param checkId
	 */
	private void changeTabTextColor(int checkId) {
		// All four labels are reset to grey first and the checked one is then set to white, so
		// only one label stays white whichever was white before.
		int[] RadoId = new int[] { R.id.radio_button_home,
				R.id.radio_button_common, R.id.radio_button_my,
				R.id.radio_button_more };
		for (int i = 0; i < RadoId.length; i++) {
			((RadioButton) findViewById(RadoId[i])).setTextColor(Color
					.parseColor("#959595"));
		}
		((RadioButton) findViewById(checkId)).setTextColor(Color.WHITE);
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
		// A press for which exit.isExit() is false shows a "press again to exit" toast and calls
		// doExitInOneSecond; a press for which it is true finishes the activity.
		if (exit.isExit()) {
			finish();
		} else {
			Toast.makeText(getApplicationContext(), "再按一次将退出程序",
					Toast.LENGTH_SHORT).show();
			exit.doExitInOneSecond();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// When the detector reports a consumed fling, the event becomes ACTION_CANCEL before
		// normal dispatch, so the tab's views drop the gesture instead of treating its release as
		// a tap.
		if (gestureDetector.onTouchEvent(ev)) {
			ev.setAction(MotionEvent.ACTION_CANCEL);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
