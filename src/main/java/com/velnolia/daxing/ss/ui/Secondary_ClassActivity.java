/*
 * Shows the second-level seller categories under the first-level SellerClass passed as the
 * serializable extra "firstClass", and starts a category search for the one tapped. onCreate fills
 * the title and a name-only list from OperateSellerClass. The click handler then maps a tapped
 * position back into secondClassList, which is built in the same order as the adapter rows.
 */
package com.velnolia.daxing.ss.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.velnolia.daxing.ss.R;
import com.velnolia.daxing.ss.data.OperateSellerClass;
import com.velnolia.daxing.ss.entity.SellerClass;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 二级分类列表：首页选中的一级分类（extra "firstClass"）下的二级分类，点击后按分类搜索商家。
 */
public class Secondary_ClassActivity extends Activity {
	private Button button_return = null;
	private TextView textView_title = null;
	private ListView listView_data = null;
	private View image_no_data = null;
	private List<SellerClass> secondClassList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_secondary_class);
		button_return = (Button) findViewById(R.id.button_return);
		textView_title = (TextView) findViewById(R.id.textView_title);
		listView_data = (ListView) findViewById(R.id.listView_data);
		image_no_data = findViewById(R.id.image_no_data);

		// The caller must supply this extra; without it the getName call below throws a
		// NullPointerException.
		SellerClass firstClass = (SellerClass) getIntent().getSerializableExtra(
				"firstClass");
		textView_title.setText(firstClass.getName());
		// Looked up by the first-level cid. The result is kept in a field because the click
		// listener indexes it.
		secondClassList = new OperateSellerClass(this)
				.getSellerSecondClassListById(firstClass.getCid());

		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (SellerClass sellerClass : secondClassList) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("name", sellerClass.getName());
			list.add(map);
		}
		listView_data.setAdapter(new SimpleAdapter(this, list,
				R.layout.list_item_secondary_class, new String[] { "name" },
				new int[] { R.id.textView_second_class_name }));
		// An empty list hides the ListView and shows the no-data image instead.
		if (secondClassList.isEmpty()) {
			listView_data.setVisibility(View.GONE);
			image_no_data.setVisibility(View.VISIBLE);
		} else {
			listView_data.setVisibility(View.VISIBLE);
			image_no_data.setVisibility(View.GONE);
		}

		button_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 分类搜索（SEARCH_FLAG 1），标题为二级分类名称
		listView_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SellerClass secondClass = secondClassList.get(position);
				Intent intent = new Intent(Secondary_ClassActivity.this,
						Organization_Result_ListActivity.class);
				// Sends only CATEGORY and GEOPOINT as conditions, with no KEY, unlike the keyword
				// and advanced searches started from SearchbarActivity.
				intent.putExtra("SEARCH_FLAG", 1);
				intent.putExtra("CATEGORY", secondClass.getCid());
				// Reuses the searchbar's coordinate formatting, so both screens send GEOPOINT in
				// the same form.
				intent.putExtra("GEOPOINT", SearchbarActivity.getGeoPoint());
				intent.putExtra("ACTIVITY_INTENT_FLAG", secondClass.getName());
				startActivity(intent);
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
