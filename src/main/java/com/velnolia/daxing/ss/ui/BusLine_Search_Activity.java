/*
 * Looks up bus lines in a local database by a typed key and lists the matching line names in a
 * dialog; picking one opens SingleLineMessageActivity with that line's details. A key that
 * StrIsNum.isNum accepts is searched by number; any other key is searched by name. Each result row
 * is a string array read as name, time, money and about.
 */
package com.velnolia.daxing.ss.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.velnolia.daxing.ss.R;
import com.velnolia.daxing.ss.data.OperateBusInfo;
import com.velnolia.daxing.ss.util.StrIsNum;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusLine_Search_Activity extends Activity {

	private Button search = null;
	private EditText busLine = null;
	private OperateBusInfo busDatabase = null;
	private String key = null;
	private List<String[]> data = null;
	Map<String, String> map = null;
	private SimpleAdapter adapter = null;
	private AlertDialog.Builder builder = null;
	/**
	 * Rebuilt on every search and read by the dialog's click listener, so a chosen position maps
	 * to a row of the latest search.
	 */
	List<Map<String, String>> list = null;
	AlertDialog alertDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_buslinesearch);
		search = (Button) findViewById(R.id.button_linesearch_query);
		busLine = (EditText) findViewById(R.id.edit_linesearch_message);

		busDatabase = new OperateBusInfo(BusLine_Search_Activity.this);
		data = new ArrayList<String[]>();
		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Empty input shows a prompt toast instead; input made only of spaces still counts
				// as a key.
				if (!busLine.getText().toString().equals("")) {
					key = busLine.getText().toString();
					list = new ArrayList<Map<String, String>>();
					if (StrIsNum.isNum(key)) {
						data = busDatabase.getBusListByNum(key);
					} else {
						data = busDatabase.getBusListByBusName(key);
					}
					if (data.size() > 0) {
						int length = data.size();
						String str[];
						for (int i = 0; i < length; i++) {
							// Each row needs at least four entries: indexes 0 to 3 fill the keys
							// name, time, money and about.
							str = data.get(i);
							map = new HashMap<String, String>();
							map.put("name", str[0]);
							map.put("time", str[1]);
							map.put("money", str[2]);
							map.put("about", str[3]);
							list.add(map);
						}

						// Only the name is shown in each row; the other three fields travel in the
						// map to the detail screen.
						adapter = new SimpleAdapter(BusLine_Search_Activity.this, list, R.layout.list_item_one_line_text, new String[] { "name" }, new int[] { R.id.textView_one_line });

						// 构造builder
						builder = new AlertDialog.Builder(BusLine_Search_Activity.this);
						builder.setTitle("查询结果");
						builder.setAdapter(adapter, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(BusLine_Search_Activity.this, SingleLineMessageActivity.class);
								intent.putExtra("name", list.get(which).get("name"));
								intent.putExtra("money", list.get(which).get("money"));
								intent.putExtra("time", list.get(which).get("time"));
								intent.putExtra("about", list.get(which).get("about"));
								intent.putExtra("from", "Activity");
								startActivity(intent);
							}
						});

						alertDialog = builder.create();

						// 设置点击灰色区域不会自动关闭弹出窗口
						alertDialog.setCanceledOnTouchOutside(false);
						alertDialog.show();
					} else {
						Toast.makeText(BusLine_Search_Activity.this, "没有找到该公交线", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(BusLine_Search_Activity.this, "请输入线路名称", Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	/**
	 * Besides the framework calls, both lifecycle hooks only report to MobclickAgent.
	 */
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
