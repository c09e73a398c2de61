/*
 * Runs the search screen: a typed or spoken keyword, optionally narrowed by area, category and
 * distance, is stored in search history and sent to Organization_Result_ListActivity. onCreate
 * first wires the views, opens OperateSearchHistory, loads the area list and creates the speech
 * dialog, and only then lets setListener attach the handlers that use all of them. The fields aid,
 * cid and scope hold the advanced conditions. The area and range dialogs and the category result
 * in onActivityResult overwrite them, and doSearch sends them only while the conditions panel is
 * visible. showHistory reloads historyList and the list adapter together, so a clicked position
 * always matches its record.
 */
package com.velnolia.daxing.ss.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.velnolia.daxing.ss.R;
import com.velnolia.daxing.ss.data.OperateArea;
import com.velnolia.daxing.ss.data.OperateSearchHistory;
import com.velnolia.daxing.ss.entity.Area;
import com.velnolia.daxing.ss.entity.SearchHistory;
import com.velnolia.daxing.ss.util.BaseActicity;
import com.velnolia.daxing.ss.util.BaseApplication;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索栏：关键字（可语音输入）搜索、高级搜索（区域、分类、范围）和搜索历史。
 * 结果都交给 Organization_Result_ListActivity 显示。
 */
public class SearchbarActivity extends BaseActicity {
	private Button button_return = null;
	private Button button_clear_history = null;
	private EditText editText_search_bar = null;
	private Button button_search = null;
	private ImageButton imageButton_voice = null;
	private LinearLayout linearLayout_advanced_search = null;
	private ImageView imageView_advanced_search_flag = null;
	private LinearLayout linearLayout_search_conditions = null;
	private Button button_search_condition_location = null;
	private Button button_search_condition_cotegroy = null;
	private Button button_search_condition_range = null;
	private ListView listView_history = null;
	private LinearLayout linearLayout_search_no_history = null;

	private OperateSearchHistory operateSearchHistory = null;
	private List<SearchHistory> historyList = null;
	private List<Area> areaList = null;
	/**
	 * Created in onCreate before setListener runs, because setListener registers the result
	 * listener on it.
	 */
	private RecognizerDialog recognizerDialog;

	// 高级搜索条件，默认全大兴区、全部分类、全部范围
	private int aid = 5;
	private int cid = 1;
	private int scope = 999999999;
	/**
	 * Parallel to rangeValues: the range dialog's index picks the label from here and the distance
	 * from there, so both arrays must keep the same length and order. Picking index 1, for
	 * example, sets scope to 1000 and the button text to "1000米".
	 */
	private String[] rangeNames = { "500米", "1000米", "2000米", "5000米", "全部范围" };
	private int[] rangeValues = { 500, 1000, 2000, 5000, 999999999 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchbar);
		// Views are looked up first because every listener and showHistory write to them.
		initView();
		operateSearchHistory = new OperateSearchHistory(this);
		areaList = new OperateArea(this).getAreaList();
		recognizerDialog = new RecognizerDialog(this, "appid=YOUR_APP_ID");
		setListener();
		showHistory();
	}

	private void initView() {
		button_return = (Button) findViewById(R.id.button_return);
		button_clear_history = (Button) findViewById(R.id.button_clear_history);
		editText_search_bar = (EditText) findViewById(R.id.editText_search_bar);
		button_search = (Button) findViewById(R.id.button_search);
		imageButton_voice = (ImageButton) findViewById(R.id.imageButton_voice);
		linearLayout_advanced_search = (LinearLayout) findViewById(R.id.linearLayout_advanced_search);
		imageView_advanced_search_flag = (ImageView) findViewById(R.id.imageView_advanced_search_flag);
		linearLayout_search_conditions = (LinearLayout) findViewById(R.id.linearLayout_search_conditions);
		button_search_condition_location = (Button) findViewById(R.id.button_search_condition_location);
		button_search_condition_cotegroy = (Button) findViewById(R.id.button_search_condition_cotegroy);
		button_search_condition_range = (Button) findViewById(R.id.button_search_condition_range);
		listView_history = (ListView) findViewById(R.id.listView_history);
		linearLayout_search_no_history = (LinearLayout) findViewById(R.id.linearLayout_search_no_history);
	}

	private void setListener() {
		button_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		button_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Surrounding spaces are trimmed, so a query of only spaces counts as empty in
				// doSearch.
				doSearch(editText_search_bar.getText().toString().trim());
			}
		});

		// 启动语音识别
		imageButton_voice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				recognizerDialog.setEngine("sms", null, null);// 语音识别引擎
				recognizerDialog.setSampleRate(SpeechConfig.RATE.rate16k);// 设置采样频率
				recognizerDialog.showErrorView(true, false);// 错误弹出框设置
				recognizerDialog.show();
			}
		});

		// 识别结果去掉末尾的标点后填入搜索框
		recognizerDialog.setListener(new RecognizerDialogListener() {
			@Override
			public void onResults(ArrayList<RecognizerResult> results,
					boolean isLast) {
				// Joins all partial results of this callback. Each callback adds to whatever text
				// is already in the box rather than replacing it.
				StringBuilder sb = new StringBuilder();
				for (RecognizerResult recognizerResult : results) {
					sb.append(recognizerResult.text);
				}
				if (sb.length() != 0) {
					// Copies everything except the last character: a result of "大兴医院。" appends
					// "大兴医院", and a one-character result appends nothing. The caret is then moved
					// to the end of the new text.
					editText_search_bar.append(sb, 0, sb.length() - 1);
					editText_search_bar.setSelection(editText_search_bar.length());
				}
			}

			@Override
			public void onEnd(SpeechError arg0) {
			}
		});

		// 展开或收起高级搜索条件
		linearLayout_advanced_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (linearLayout_search_conditions.getVisibility() == View.VISIBLE) {
					linearLayout_search_conditions.setVisibility(View.GONE);
					imageView_advanced_search_flag.setImageResource(R.drawable.arrow_down);
				} else {
					linearLayout_search_conditions.setVisibility(View.VISIBLE);
					imageView_advanced_search_flag.setImageResource(R.drawable.arrow_up);
				}
			}
		});

		button_search_condition_location.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Names are built in areaList order, so the dialog index maps straight back to the
				// same Area for aid.
				String[] names = new String[areaList.size()];
				for (int i = 0; i < names.length; i++) {
					names[i] = areaList.get(i).getName();
				}
				showTextItemDialog("设置搜索区域", names,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								aid = areaList.get(which).getAid();
								button_search_condition_location.setText(areaList
										.get(which).getName());
								alertDialog.dismiss();
							}
						});
			}
		});

		button_search_condition_cotegroy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 1 is matched in onActivityResult, which reads the chosen category
				// back into cid.
				startActivityForResult(new Intent(SearchbarActivity.this,
						OrganizationCategoriesActivity.class).putExtra(
						"CATEGORY_FLAG", "Search"), 1);
			}
		});

		button_search_condition_range.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTextItemDialog("设置搜索范围", rangeNames,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								scope = rangeValues[which];
								button_search_condition_range.setText(rangeNames[which]);
								alertDialog.dismiss();
							}
						});
			}
		});

		// 点击历史记录直接搜索
		listView_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes historyList, which showHistory replaces together with the
				// adapter, so the two stay aligned. The stored text is searched without trimming.
				String key = historyList.get(position).getSh_content();
				editText_search_bar.setText(key);
				doSearch(key);
			}
		});

		button_clear_history.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reloading after the delete switches the screen to the no-history view.
				operateSearchHistory.doDeleteAll();
				showHistory();
			}
		});
	}

	/**
	 * 展开高级条件时为高级搜索（SEARCH_FLAG 3），否则为关键字搜索（SEARCH_FLAG 2）。
	 */
	private void doSearch(String key) {
		// Panel visibility at the moment of the search decides the mode. An empty key with the
		// panel open still searches with cid, scope and aid but records no history. The key "医院"
		// with the panel closed is saved to history and sent with SEARCH_FLAG 2 only.
		boolean advanced = linearLayout_search_conditions.getVisibility() == View.VISIBLE;
		if (key.equals("") && !advanced) {
			showShortToast("请输入搜索关键字");
			return;
		}
		// Only non-empty keys are recorded, and the list is refreshed at once so the new entry is
		// there when the user comes back.
		if (!key.equals("")) {
			SearchHistory searchHistory = new SearchHistory();
			searchHistory.setSh_content(key);
			operateSearchHistory.doInsert(searchHistory);
			showHistory();
		}
		Intent intent = new Intent(SearchbarActivity.this,
				Organization_Result_ListActivity.class);
		intent.putExtra("KEY", key);
		// GEOPOINT is sent in both modes.
		intent.putExtra("GEOPOINT", getGeoPoint());
		if (advanced) {
			intent.putExtra("SEARCH_FLAG", 3);
			intent.putExtra("CATEGORY", cid);
			intent.putExtra("RANGE", scope);
			intent.putExtra("LOCATION", aid);
		} else {
			intent.putExtra("SEARCH_FLAG", 2);
		}
		startActivity(intent);
	}

	// 当前位置，格式为"经度|纬度"，未定位时为空（搜索时使用默认坐标）
	static String getGeoPoint() {
		// Returns "" unless both coordinates are set. Otherwise it joins them with a bar, so
		// longitude 116.3 and latitude 39.7 give "116.3|39.7". Secondary_ClassActivity calls this
		// too.
		if (BaseApplication.LONGITUDE == null || BaseApplication.LATITUDE == null) {
			return "";
		}
		return BaseApplication.LONGITUDE + "|" + BaseApplication.LATITUDE;
	}

	private void showHistory() {
		historyList = operateSearchHistory.doGet();
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (SearchHistory history : historyList) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("history", history.getSh_content());
			list.add(map);
		}
		// Each record becomes one map under the key "history", bound to textView_history in the
		// row layout.
		listView_history.setAdapter(new SimpleAdapter(this, list,
				R.layout.list_item_search_history, new String[] { "history" },
				new int[] { R.id.textView_history }));
		// Exactly one of the list and the placeholder is visible.
		if (historyList.isEmpty()) {
			listView_history.setVisibility(View.GONE);
			linearLayout_search_no_history.setVisibility(View.VISIBLE);
		} else {
			listView_history.setVisibility(View.VISIBLE);
			linearLayout_search_no_history.setVisibility(View.GONE);
		}
	}

	// 分类选择的回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the category request is handled. A pick that does not return RESULT_OK leaves cid
		// and the button text unchanged, and a missing CATEGORY extra falls back to 1.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			cid = data.getIntExtra("CATEGORY", 1);
			button_search_condition_cotegroy.setText(data
					.getStringExtra("secondClassName"));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Reports the page pause to MobclickAgent, pairing with the onResume call below.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
