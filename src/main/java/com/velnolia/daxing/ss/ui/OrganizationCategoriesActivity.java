/*
 * Two-level category picker: the left list shows first-level seller classes from
 * OperateSellerClass, the right list shows the children of the selected one, and tapping a child
 * hands its ids and name back through setResult before finishing. Both adapters read the
 * activity's list fields directly, so replacing listSecondClasses and notifying is how the right
 * list changes. onCreate must run initView, initData and setListener in that order, because data
 * setup fills the found views and the listeners use the adapters and lists. A help overlay appears
 * only when the stored open count is zero.
 */
package com.velnolia.daxing.ss.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnolia.daxing.ss.R;
import com.velnolia.daxing.ss.constants.Constants;
import com.velnolia.daxing.ss.data.OperateSellerClass;
import com.velnolia.daxing.ss.data.OperationSharedPreferance;
import com.velnolia.daxing.ss.entity.SellerClass;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全部分类activity
 * 
 */
@SuppressLint("InflateParams")
public class OrganizationCategoriesActivity extends Activity {
	private ListView listView_firstClasses = null;
	private ListView listView_secondClasses = null;
	private RelativeLayout relativeLayoutNewPeopleHelp = null;
	private Button buttonNewPeopleHelp = null;

	private List<SellerClass> listFirstClasses = null;
	/**
	 * Children of the selected first-level class; setSecondClassAdapter replaces it as a whole
	 * rather than editing it in place.
	 */
	private List<SellerClass> listSecondClasses = null;

	private SecondCategorysAdapter sencondAdapter;
	private FirstCategorysAdapter firstCategorysAdapter;
	private OperateSellerClass operateSellerClass = null;
	private Bundle bundle = null;
	/**
	 * Value of the CATEGORY_FLAG extra, which picks the icon set for the first-level list.
	 */
	private String intentFlagString = "";

	private int openCount = 0;
	private OperationSharedPreferance activityOpenCount = null;

	/**
	 * 一级分类列表选中项的图标
	 */
	private Integer[] imageArray;
	/**
	 * 一级分类列表未选中项的图标
	 */
	private Integer[] imageArray_pressed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_organization_categories);
		initView();
		initData();
		setListener();
	}

	private void initView() {
		listView_firstClasses = (ListView) findViewById(R.id.listView_firstClasses);
		listView_secondClasses = (ListView) findViewById(R.id.listView_secondClasses);
		relativeLayoutNewPeopleHelp = (RelativeLayout) findViewById(R.id.relativeLayout_new_people_help);
		buttonNewPeopleHelp = (Button) findViewById(R.id.button_new_people_help);
	}

	private void initData() {
		activityOpenCount = new OperationSharedPreferance("ALL_CATEGORY", this);
		// Example: an open that reads 0 shows the overlay and stores 1; the next open reads 1,
		// hides it and stores 2.
		openCount = activityOpenCount.getActivityOpenCount();
		// 判断是否是第0次打开
		if (0 == openCount) {
			relativeLayoutNewPeopleHelp.setVisibility(View.VISIBLE);
			// The help button only hides the overlay; the increased count is stored below whether
			// or not it is pressed.
			buttonNewPeopleHelp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					relativeLayoutNewPeopleHelp.setVisibility(View.GONE);
				}
			});
		} else {
			relativeLayoutNewPeopleHelp.setVisibility(View.GONE);
		}
		// The pre-increment means the stored value is openCount + 1.
		activityOpenCount.addActivityOpenCount(++openCount);

		operateSellerClass = new OperateSellerClass(this);
		listFirstClasses = new ArrayList<SellerClass>();
		listFirstClasses = operateSellerClass.getSellerFirstClassList();
		firstCategorysAdapter = new FirstCategorysAdapter(this);
		// The first row starts highlighted, matching the children loaded by
		// setSecondClassAdapter(0) at the end of this method.
		firstCategorysAdapter.setSelectItem(0);
		listView_firstClasses.setAdapter(firstCategorysAdapter);
		listSecondClasses = new ArrayList<SellerClass>();
		sencondAdapter = new SecondCategorysAdapter(this);
		intentFlagString = getIntent().getStringExtra("CATEGORY_FLAG");
		// 根据请求标志设置一级分类图标
		if (intentFlagString.equals("CommonUse")) {
			// "CommonUse" picks the first icon set, while "Search" and any other flag share the
			// second. Icons are indexed by row position, so each array needs at least as many
			// entries as there are first-level classes.
			imageArray = Constants.IMAGES_FIRSTCLASSES_SMALLICON;
			imageArray_pressed = Constants.IMAGES_FIRSTCLASSES_SMALLICON_PRESSED;
		} else if (intentFlagString.equals("Search")) {
			imageArray = Constants.IMAGES_FIRSTCLASSES_SMALLICON2;
			imageArray_pressed = Constants.IMAGES_FIRSTCLASSES_SMALLICON2_PRESSED;
		} else {
			imageArray = Constants.IMAGES_FIRSTCLASSES_SMALLICON2;
			imageArray_pressed = Constants.IMAGES_FIRSTCLASSES_SMALLICON2_PRESSED;
		}
		listView_secondClasses.setAdapter(sencondAdapter);
		// Loading the children of row 0 needs at least one first-level class in the list.
		setSecondClassAdapter(0);
	}

	// 一级分类列表适配器
	class FirstCategorysAdapter extends BaseAdapter {
		LayoutInflater layoutInflater = null;
		private int selectItem = 0;
		/**
		 * One holder field is reused for whichever row getView is building; each row keeps its own
		 * holder in its tag.
		 */
		ViewHolder viewHolder = null;

		public FirstCategorysAdapter(Context context) {
			this.layoutInflater = LayoutInflater.from(context);
		}

		// 设置选中项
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
			// ViewHolder优化ListView
			if ((null == convertView) || (null == convertView.getTag())) {
				// A row is inflated only when there is no view to recycle or the view has no
				// holder tag; otherwise the tagged holder's child views are reused without another
				// findViewById.
				convertView = LayoutInflater.from(
						OrganizationCategoriesActivity.this).inflate(
						R.layout.list_item_first_classes, null);
				viewHolder = new ViewHolder();
				// FirstClasses
				viewHolder.imageView_firstClasses_small = (ImageView) convertView
						.findViewById(R.id.imageView_firstClasses_small);
				viewHolder.textView_firstClasses = (TextView) convertView
						.findViewById(R.id.textView_firstClasses);
				viewHolder.relativeLayout_listitem_first = (RelativeLayout) convertView
						.findViewById(R.id.relativeLayout_listitem_first);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// 设置数据
			viewHolder.textView_firstClasses.setText(listFirstClasses.get(
					position).getName().toString());
			// The selected row gets white text, the highlight background and its imageArray icon,
			// and other rows get black text, the other background and their imageArray_pressed
			// icon. Both branches set all three, so a recycled row never keeps the look of its
			// earlier position.
			if (position == selectItem) {
				// 选中当前状态
				viewHolder.textView_firstClasses.setTextColor(Color.WHITE);
				viewHolder.relativeLayout_listitem_first
						.setBackgroundColor(Color.parseColor("#ED9C27"));
				viewHolder.imageView_firstClasses_small
						.setImageResource(imageArray[position]);
			} else {
				// 没有被选中时候的状态
				viewHolder.textView_firstClasses.setTextColor(Color.BLACK);
				viewHolder.relativeLayout_listitem_first
						.setBackgroundColor(0xEEEEEE);
				viewHolder.imageView_firstClasses_small
						.setImageResource(imageArray_pressed[position]);
			}
			return convertView;
		}

		class ViewHolder {
			ImageView imageView_firstClasses_small;
			TextView textView_firstClasses;
			RelativeLayout relativeLayout_listitem_first;
		}
	}

	// 二级分类列表适配器
	class SecondCategorysAdapter extends BaseAdapter {

		LayoutInflater layoutInflater = null;
		TextView textView_sencondClasses;

		public SecondCategorysAdapter(Context context) {
			this.layoutInflater = LayoutInflater.from(context);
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
			// Each call inflates a new row and ignores convertView, so the second-level list
			// recycles nothing.
			View view = LayoutInflater.from(
					OrganizationCategoriesActivity.this).inflate(
					R.layout.list_item_second_classes, null);
			textView_sencondClasses = (TextView) view
					.findViewById(R.id.textView_secondClasses);
			textView_sencondClasses.setText(listSecondClasses.get(position)
					.getName().toString());
			return view;
		}
	}

	// 根据一级菜单显示二级分类列表内容
	private void setSecondClassAdapter(int position) {
		// Example: tapping the third first-level row looks up the children by that row's cid and
		// swaps them in; the adapter sees the new list because getCount and getItem read this
		// field.
		listSecondClasses = operateSellerClass
				.getSellerSecondClassListById(listFirstClasses.get(position)
						.getCid());// 第position个一级菜单对应的二级菜单
		sencondAdapter.notifyDataSetChanged();
	}

	private void setListener() {
		// 一级列表监听
		listView_firstClasses.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 改变背景
				firstCategorysAdapter.setSelectItem(position);
				// Notifying redraws the left list so the highlight moves to the tapped row before
				// the right list is refilled.
				firstCategorysAdapter.notifyDataSetChanged();
				// 设置第position个一级菜单对应的二级菜单
				setSecondClassAdapter(position);
			}
		});

		// 二级列表监听
		listView_secondClasses.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// SEARCH_FLAG is fixed at 1; SECOND and CATEGORY both carry the child's cid, and
				// FIRST carries its parent id.
				int bundleFlag = 1;
				int firstId = listSecondClasses.get(position).getParentid();
				int secondId = listSecondClasses.get(position).getCid();
				int categoryId = listSecondClasses.get(position).getCid();
				String secondClassName = listSecondClasses.get(position)
						.getName();
				bundle = new Bundle();
				bundle.putInt("SEARCH_FLAG", bundleFlag);
				bundle.putInt("FIRST", firstId);
				bundle.putInt("SECOND", secondId);
				bundle.putInt("CATEGORY", categoryId);
				// 二级菜单名称
				bundle.putString("secondClassName", secondClassName);

				// The shared map keeps the same three keys, so each click overwrites the last
				// values; for parent 3 and child 12 named X, the third value is "3--12:X".
				map.put("弹出框一级Id", "" + firstId);
				map.put("弹出框二级Id", "" + secondId);
				map.put("弹出框一级Id--二级Id:名称", "" + firstId + "--" + secondId + ":"
						+ secondClassName);
				MobclickAgent.onEvent(OrganizationCategoriesActivity.this,
						"ACA_IT", map);
				// RESULT_OK with the bundle reaches the caller only if it started this activity
				// for a result.
				setResult(RESULT_OK,
						new Intent().putExtras(bundle));
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * Event parameters for the ACA_IT event, reused by every second-level click.
	 */
	Map<String, String> map = new HashMap<String, String>();

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
