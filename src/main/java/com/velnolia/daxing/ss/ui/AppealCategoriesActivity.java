/*
 * Shows a two-pane picker of appeal classes. The left list holds first-level classes loaded
 * through OperateAppealClass, and the right list holds the second-level classes of whichever
 * first-level row is selected. Both adapters read the activity's listFirstClasses and
 * listSecondClasses fields at draw time, so the right pane is refreshed by replacing a field and
 * calling notifyDataSetChanged. Tapping a second-level row logs an analytics event, returns the
 * chosen names and id to the caller as an OK result, and closes the activity. A stored open
 * counter decides whether a first-run help overlay is shown.
 */
package com.velnolia.daxing.ss.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnolia.daxing.ss.R;
import com.velnolia.daxing.ss.data.OperateAppealClass;
import com.velnolia.daxing.ss.data.OperationSharedPreferance;
import com.velnolia.daxing.ss.entity.AppealClass;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description:申诉分类页面
 * 
 */
public class AppealCategoriesActivity extends Activity {

	private FirstCategorysAdapter firstCategorysAdapter;
	private SecondCategorysAdapter sencondAdapter;
	private ListView listView_appealFirstClasses = null;
	private ListView listView_appealSecondClasses = null;
	private RelativeLayout relativeLayoutNewerHelp = null;
	private Button buttonNewerHelp = null;

	/**
	 * Both lists are shared with the adapters below; listSecondClasses is replaced wholesale each
	 * time the first-level selection changes.
	 */
	private List<AppealClass> listFirstClasses = null;
	private List<AppealClass> listSecondClasses = null;
	private OperateAppealClass operateAppealClass = null;
	private int openCount = 0;
	private OperationSharedPreferance activityOpenCount = null;

	/**
	 * Reused for every analytics event; its single key is overwritten on each tap, so it holds at
	 * most one entry.
	 */
	Map<String, String> map = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appeal_categories);
		// initView must run first because initData and setListener use the views it looks up;
		// setListener comes last because its handlers index into the lists that initData fills.
		initView();
		initData();
		setListener();

	}

	private void initView() {
		listView_appealFirstClasses = (ListView) findViewById(R.id.listView_appealFirstClasses);
		listView_appealSecondClasses = (ListView) findViewById(R.id.listView_appealSecondClasses);
		relativeLayoutNewerHelp = (RelativeLayout) findViewById(R.id.relativeLayout_newer_help);
		buttonNewerHelp = (Button) findViewById(R.id.button_newer_help);
	}

	private void initData() {

		activityOpenCount = new OperationSharedPreferance("ALL_CATEGORY",
				AppealCategoriesActivity.this);
		// 首次打开时显示新手帮助
		openCount = activityOpenCount.getActivityOpenCount();
		// The counter is read before it is bumped, so only a read of 0 shows the overlay: the
		// first open reads 0, shows help and stores 1; the next open reads 1, hides it and stores
		// 2.
		if (openCount == 0) {
			relativeLayoutNewerHelp.setVisibility(View.VISIBLE);
			buttonNewerHelp.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					relativeLayoutNewerHelp.setVisibility(View.GONE);
				}
			});
		} else {
			relativeLayoutNewerHelp.setVisibility(View.GONE);
		}
		openCount++;
		activityOpenCount.addActivityOpenCount(openCount);

		operateAppealClass = new OperateAppealClass(AppealCategoriesActivity.this);
		// 一级适配器，默认第一项为选中状态
		listFirstClasses = new ArrayList<AppealClass>();
		listFirstClasses = operateAppealClass.getAppealFirstClassList();
		firstCategorysAdapter = new FirstCategorysAdapter(AppealCategoriesActivity.this);
		// Selection starts at row 0 so that the highlighted first-level row matches the
		// second-level list loaded by setSecondClassAdapter(0) below.
		firstCategorysAdapter.setSelectItem(0);
		listView_appealFirstClasses.setAdapter(firstCategorysAdapter);
		// 二级适配器，默认显示第一种一级对应的二级
		listSecondClasses = new ArrayList<AppealClass>();
		sencondAdapter = new SecondCategorysAdapter(AppealCategoriesActivity.this);
		listView_appealSecondClasses.setAdapter(sencondAdapter);
		// Needs at least one first-level class, because get(0) on an empty list throws
		// IndexOutOfBoundsException.
		setSecondClassAdapter(0);

	}

	/**
	 * Takes the id of the first-level class at position, fetches that class's children into
	 * listSecondClasses, then has the right adapter redraw from the new field value.
	 */
	private void setSecondClassAdapter(int position) {
		listSecondClasses = operateAppealClass.getAppealSecondClassListById(listFirstClasses.get(
				position).getAppealClassId());
		sencondAdapter.notifyDataSetChanged();
	}

	private void setListener() {

		listView_appealFirstClasses.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Moves the highlight, redraws the left list so the old row loses its colours, and
				// then reloads the right pane for the tapped row.
				firstCategorysAdapter.setSelectItem(position);
				firstCategorysAdapter.notifyDataSetChanged();
				setSecondClassAdapter(position);
			}

		});

		// The first-level name comes from the adapter's current selection rather than from the
		// tapped view, so it pairs with the list the second-level row came from.
		listView_appealSecondClasses.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 一级分类取当前选中的一级项
				String appealFirstClass = listFirstClasses.get(firstCategorysAdapter.selectItem)
						.getAppealClassName();
				String appealSecondClass = listSecondClasses.get(position).getAppealClassName();
				int appealClassId = listSecondClasses.get(position).getAppealClassId();

				map.put("弹出框诉求分类名称", appealFirstClass);
				MobclickAgent.onEvent(AppealCategoriesActivity.this, "ACA_IT", map);
				// The caller reads the result under APPEALFIRSTCLASS, APPEALSECONDCLASS and
				// APPEALCLASSID; setResult has to come before finish for the result to be
				// delivered.
				setResult(
						RESULT_OK,
						new Intent().putExtra("APPEALFIRSTCLASS", appealFirstClass)
								.putExtra("APPEALSECONDCLASS", appealSecondClass)
								.putExtra("APPEALCLASSID", appealClassId));
				AppealCategoriesActivity.this.finish();
			}

		});
	}

	/**
	 * 异步获取二级列表
	 */
	class AsyncGetAppealSecondClassList extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

	}

	/**
	 * 一级菜单适配器
	 * 
	 */
	class FirstCategorysAdapter extends BaseAdapter {

		TextView textView_firstClasses;
		RelativeLayout relativeLayout_listitem_first;
		LayoutInflater layoutInflater = null;

		public FirstCategorysAdapter(Context context) {
			layoutInflater = LayoutInflater.from(context);
		}

		// 默认选择项
		private int selectItem = 0;

		public void setSelectItem(int selectItem) {
			this.selectItem = selectItem;
		}

		@Override
		public int getCount() {
			return listFirstClasses.size();
		}

		@Override
		public Object getItem(int position) {
			return listFirstClasses.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(AppealCategoriesActivity.this).inflate(
					R.layout.list_item_appeal_first_classes, null);
			textView_firstClasses = (TextView) view
					.findViewById(R.id.textView_appealFirstClasses);
			relativeLayout_listitem_first = (RelativeLayout) view
					.findViewById(R.id.relativeLayout_list_item_appealFirstClasses);
			textView_firstClasses
					.setText(listFirstClasses.get(position).getAppealClassName().toString());
			// Colours are set in both branches because each redraw restyles every row: the
			// selected row gets white text on the highlight background, and the others get black
			// text on the plain background.
			if (position == selectItem) {
				// TextView的颜色
				textView_firstClasses.setTextColor(Color.WHITE);
				// 整个listItem布局的颜色
				relativeLayout_listitem_first.setBackgroundColor(0xFFED9C27);
			} else {
				textView_firstClasses.setTextColor(Color.BLACK);
				// 整个listItem布局的颜色
				relativeLayout_listitem_first.setBackgroundColor(0xFFEEEEEE);
			}
			return view;
		}
	}

	/**
	 * 二级菜单适配器
	 * 
	 */
	class SecondCategorysAdapter extends BaseAdapter {
		TextView textView_sencondClasses;
		LayoutInflater layoutInflater = null;

		public SecondCategorysAdapter(Context context) {
			layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return listSecondClasses.size();
		}

		@Override
		public Object getItem(int position) {
			return listSecondClasses.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(AppealCategoriesActivity.this).inflate(
					R.layout.list_item_appeal_second_classes, null);
			textView_sencondClasses = (TextView) view
					.findViewById(R.id.textView_appealSecondClasses);
			textView_sencondClasses.setText(listSecondClasses.get(position).getAppealClassName()
					.toString());
			return view;
		}
	}

	/**
	 * Opens the analytics session for the activity's visible lifetime; onPause below closes it.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
