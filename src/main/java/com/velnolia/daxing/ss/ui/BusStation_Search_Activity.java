/*
 * Two-step bus lookup: the typed text is trimmed and passed to OperateBusInfo.getZhanList, the
 * matching station names fill a dialog, and picking one calls showLines, which asks
 * getBusListByZhanName for the lines through that station and shows them in a second dialog. Both
 * dialogs are built by showDialog. The lists behind each dialog are kept in zhanList and data so
 * the click handlers can map the tapped index back to its row, which works because each dialog's
 * list is built in the same order as its source.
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
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 站点查询：按站名模糊查找站点，选中站点后列出经过该站的公交线路，选中线路打开线路详情。
 */
public class BusStation_Search_Activity extends Activity {

	private Button search = null;
	private EditText station = null;
	private OperateBusInfo busDatabase = null;
	/**
	 * Replaced on every search; the station dialog's listener indexes it with which, so it must
	 * stay in step with the list that dialog shows.
	 */
	private List<String> zhanList = null;
	private List<String[]> data = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_busstationsearch);
		search = (Button) findViewById(R.id.button_stationsearch_query);
		station = (EditText) findViewById(R.id.edit_stationsearch_message);
		busDatabase = new OperateBusInfo(BusStation_Search_Activity.this);

		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String key = station.getText().toString().trim();
				// Trimming first makes input of only spaces, such as "  ", count as empty, so no
				// query runs.
				if (key.equals("")) {
					Toast.makeText(BusStation_Search_Activity.this, "请输入站点名称", Toast.LENGTH_SHORT).show();
					return;
				}
				zhanList = busDatabase.getZhanList(key);
				if (zhanList.isEmpty()) {
					Toast.makeText(BusStation_Search_Activity.this, "没有找到该站点", Toast.LENGTH_SHORT).show();
					return;
				}
				List<Map<String, String>> list = new ArrayList<Map<String, String>>();
				for (String zhan : zhanList) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("name", zhan);
					list.add(map);
				}
				showDialog(list, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showLines(zhanList.get(which));
					}
				});
			}
		});
	}

	// 列出经过该站的线路，数据项依次为线路名、时间、票价、说明
	private void showLines(String zhan) {
		// Overwrites the previous station's rows; the line dialog's listener reads this field when
		// a line is tapped.
		data = busDatabase.getBusListByZhanName(zhan);
		if (data.isEmpty()) {
			Toast.makeText(this, "没有经过该站的公交线", Toast.LENGTH_SHORT).show();
			return;
		}
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (String[] str : data) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("name", str[0]);
			list.add(map);
		}
		showDialog(list, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Rows need at least four entries, since indices 0 to 3 become the name, time,
				// money and about extras.
				String[] str = data.get(which);
				Intent intent = new Intent(BusStation_Search_Activity.this, SingleLineMessageActivity.class);
				intent.putExtra("name", str[0]);
				intent.putExtra("time", str[1]);
				intent.putExtra("money", str[2]);
				intent.putExtra("about", str[3]);
				intent.putExtra("from", "Activity");
				startActivity(intent);
			}
		});
	}

	private void showDialog(List<Map<String, String>> list, DialogInterface.OnClickListener listener) {
		// Every row map carries its text under "name", which the adapter binds to
		// textView_one_line, and the dialog reports the tapped position to listener.
		SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.list_item_one_line_text, new String[] { "name" }, new int[] { R.id.textView_one_line });
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("查询结果");
		builder.setAdapter(adapter, listener);
		AlertDialog alertDialog = builder.create();
		// 设置点击灰色区域不会自动关闭弹出窗口
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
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
