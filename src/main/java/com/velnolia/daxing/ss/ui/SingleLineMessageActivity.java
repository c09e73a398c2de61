/*
 * Shows one bus line from intent extras and lists its outbound stops, read from OperateBusInfo by
 * line name. The name field is kept because the map button passes it on to BusLineMap with type
 * "line".
 */
package com.velnolia.daxing.ss.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.velnolia.daxing.ss.R;
import com.velnolia.daxing.ss.data.OperateBusInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 单条公交线路：线路名、运营时间、票价、说明（extras "name"、"time"、"money"、"about"）和去程站点，
 * 可在地图上查看该线路。
 */
public class SingleLineMessageActivity extends Activity {
	private String name = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_singlelinemessage);
		Intent intent = getIntent();
		name = intent.getStringExtra("name");
		((TextView) findViewById(R.id.text_singleline_name)).setText(name);
		((TextView) findViewById(R.id.text1_singleline)).setText("运营时间："
				+ intent.getStringExtra("time"));
		((TextView) findViewById(R.id.text2_singleline)).setText("票价："
				+ intent.getStringExtra("money"));
		((TextView) findViewById(R.id.text3_singleline)).setText("说明："
				+ intent.getStringExtra("about"));

		// 去程站点按顺序编号显示
		List<String> stations = new ArrayList<String>();
		// A failed lookup is only logged. stations stays the empty list set above, so the screen
		// still opens, with no stops shown.
		try {
			stations = new OperateBusInfo(this).getGoList(name);
		} catch (Exception e) {
			Log.e("SingleLineMessageActivity", e.toString());
		}
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (int i = 0; i < stations.size(); i++) {
			Map<String, String> map = new HashMap<String, String>();
			// Numbering starts at 1: ["A", "B"] becomes "1. A" and "2. B".
			map.put("zhan", (i + 1) + ". " + stations.get(i));
			list.add(map);
		}
		((ListView) findViewById(R.id.listView_singleline))
				.setAdapter(new SimpleAdapter(this, list,
						R.layout.list_item_one_line_text, new String[] { "zhan" },
						new int[] { R.id.textView_one_line }));

		((Button) findViewById(R.id.button_singleline_back))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		((Button) findViewById(R.id.button_singleline_gotomap))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Passes the same name used for the stop lookup, so the map and the list
						// describe the same line.
						startActivity(new Intent(SingleLineMessageActivity.this,
								BusLineMap.class).putExtra("type", "line")
								.putExtra("name", name));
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
