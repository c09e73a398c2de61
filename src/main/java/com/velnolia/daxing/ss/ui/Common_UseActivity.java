/*
 * Second main tab: two lists built by makeAdapter from parallel name and icon arrays, with taps
 * routed by position to the information, phone number and bike screens or to
 * Trafficguidance_Activity. A counter stored under "COMMON_USE" decides whether the new-user help
 * overlay is shown, and the back key is intercepted so the app closes only on a second press
 * handled through Exit.
 */
package com.velnolia.daxing.ss.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.velnolia.daxing.ss.R;
import com.velnolia.daxing.ss.data.OperationSharedPreferance;
import com.velnolia.daxing.ss.util.Exit;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 常用（主界面第二个标签）：便民资讯、常用电话、公共自行车，以及出行导航。
 */
public class Common_UseActivity extends Activity {
	private ListView listViewCommon = null;
	private ListView listViewNavigation = null;
	private RelativeLayout relativeLayoutNewPeopleHelp = null;
	private Button buttonNewPeopleHelp = null;
	private Exit exit = null;
	private OperationSharedPreferance activityOpenCount = null;
	private int openCount = 0;

	// 常用列表的各项，下标与点击处理一一对应
	private String[] commonNames = { "便民资讯", "常用电话", "公共自行车" };
	/**
	 * Must be at least as long as commonNames, since makeAdapter reads images[i] for every name
	 * index.
	 */
	private Integer[] commonImages = { R.drawable.ic_zxzs, R.drawable.ic_cydh,
			R.drawable.ic_ggzxc };
	private String[] navigationNames = { "出行导航" };
	private Integer[] navigationImages = { R.drawable.ic_map };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_use);
		exit = new Exit();
		listViewCommon = (ListView) findViewById(R.id.common);
		listViewNavigation = (ListView) findViewById(R.id.navigation);
		relativeLayoutNewPeopleHelp = (RelativeLayout) findViewById(R.id.relativeLayout_new_people_help);
		buttonNewPeopleHelp = (Button) findViewById(R.id.button_new_people_help);

		// 第一次打开时显示新手帮助
		activityOpenCount = new OperationSharedPreferance("COMMON_USE", this);
		// Each visit writes the count plus one, so only the first visit, when the stored value is
		// 0, shows the overlay; the second visit sees 1.
		openCount = activityOpenCount.getActivityOpenCount();
		if (0 == openCount) {
			relativeLayoutNewPeopleHelp.setVisibility(View.VISIBLE);
			buttonNewPeopleHelp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					relativeLayoutNewPeopleHelp.setVisibility(View.GONE);
				}
			});
		} else {
			relativeLayoutNewPeopleHelp.setVisibility(View.GONE);
		}
		// Pre-increment makes the saved value the new count, so 0 becomes 1 on the first open.
		activityOpenCount.addActivityOpenCount(++openCount);

		listViewCommon.setAdapter(makeAdapter(commonNames, commonImages));
		listViewNavigation.setAdapter(makeAdapter(navigationNames,
				navigationImages));

		listViewCommon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The cases follow the order of commonNames, so reordering that array means
				// changing these cases too.
				switch (position) {
				case 0:
					startActivity(new Intent(Common_UseActivity.this,
							Information_Display_ListActivity.class));
					break;
				case 1:
					startActivity(new Intent(Common_UseActivity.this,
							Useful_NumbersActivity.class));
					break;
				case 2:
					startActivity(new Intent(Common_UseActivity.this,
							BikeMap_Activity.class));
					break;
				default:
					break;
				}
			}
		});

		// 从当前位置出发的线路查询，另有公交、站点查询标签
		listViewNavigation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// There is a single navigation item, so position is ignored and the "TYPE" extra
				// is always "START_INFO".
				startActivity(new Intent(Common_UseActivity.this,
						Trafficguidance_Activity.class).putExtra("TYPE",
						"START_INFO"));
			}
		});
	}

	private SimpleAdapter makeAdapter(String[] names, Integer[] images) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < names.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("img", images[i]);
			map.put("text", names[i]);
			list.add(map);
		}
		// The "img" and "text" keys map, in that order, to the icon and text views of
		// list_item_basearray_img.
		return new SimpleAdapter(this, list, R.layout.list_item_basearray_img,
				new String[] { "img", "text" }, new int[] {
						R.id.imag_baselist_img, R.id.text_baselist_img });
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			pressAgainExit();
			// Returning true stops the default back handling from finishing the activity on the
			// first press.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 按返回键退出程序
	 */
	private void pressAgainExit() {
		// The first press shows the toast and calls exit.doExitInOneSecond; a press made while
		// exit.isExit() returns true finishes the activity.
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
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
