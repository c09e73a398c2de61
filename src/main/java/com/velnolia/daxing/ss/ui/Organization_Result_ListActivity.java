/*
 * Shows a paged list of sellers returned by a search, with three buttons that filter it by
 * category, area and distance. The first search's parameters come from intent extras in initData.
 * Each filter change goes through loadOrgInfo(NEW_TASK), which empties the list and restarts at
 * page one, while the footer button goes through loadOrgInfo(CONTINUE_TASK) to fetch the next
 * page. SearchAsync runs prepareAdapterList off the main thread, where the search call is chosen
 * by bundleFlag, and then appends the page on the main thread and updates the footer and the
 * empty-state text. The filter fields, pagenum and sellerList are shared by the listeners, the
 * task and both adapters.
 */
package com.velnolia.daxing.ss.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velnolia.daxing.ss.R;
import com.velnolia.daxing.ss.constants.Constants;
import com.velnolia.daxing.ss.data.ListViewOneLineTextAdapter;
import com.velnolia.daxing.ss.data.OperateArea;
import com.velnolia.daxing.ss.data.OperateSellerClass;
import com.velnolia.daxing.ss.entity.Area;
import com.velnolia.daxing.ss.entity.Seller;
import com.velnolia.daxing.ss.network.SearchOrganization;
import com.velnolia.daxing.ss.util.AsyncImageLoader;
import com.velnolia.daxing.ss.util.BaseApplication;
import com.velnolia.daxing.ss.util.TimeChecker;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class Organization_Result_ListActivity extends Activity {

	/**
	 * Argument values for loadOrgInfo: NEW_TASK restarts from page one, CONTINUE_TASK appends the
	 * next page.
	 */
	static final int NEW_TASK = 0;
	static final int CONTINUE_TASK = 1;
	public static final String ACTIVITY_ORGINFO_INTENT_FLAG = "ACTIVITY_ORGINFO_INTENT_FLAG";
	/**
	 * Footer row added under the list; it holds the load-more button and the progress layout, and
	 * only one of them is shown at a time.
	 */
	private View view;
	private Button footerButton;
	private LinearLayout footerProgressBarLayout;

	private Button button_return = null;
	private TextView textView_orgList_title = null;
	private ListView listView_organization_result = null;
	private Button button_all_range = null;
	private Button button_all_category = null;
	private Button button_all_distance = null;
	private TextView textView_organization_result_no_data;
	private Intent intent;
	private List<Seller> sellerList = null;
	/**
	 * Row adapter that reads sellerList directly, so every change to that list must be followed by
	 * notifyDataSetChanged.
	 */
	private Organization_ResultAdapter adapter = null;
	// 最近一次启动的搜索任务
	private SearchAsync searchAsync = null;
	private Bundle bundle;

	private String titeString = "搜索结果";
	// 搜索的关键字
	private String key = "";
	// 当前的坐标
	private String geopoint = "";

	// 高级搜索--选择的指定的分类
	private int cid = 1;
	// 高级搜索--设置搜索范围
	private int scope = 999999999;
	// 高级搜索--区域的Name
	private String searchAreaName = "全大兴区";
	// 判断进行了何种搜索,默认为4(筛选条件有变时)
	private int bundleFlag;
	// 高级搜索--用来存储搜索区域
	private List<Area> areaList = null;
	// 高级搜索--aid
	private int aid = 5;
	// 对数据库的操作
	private OperateArea operateArea = null;

	/**
	 * One-based page index sent with every search; reset to 1 by a new search and incremented
	 * before each further page is requested.
	 */
	private int pagenum = 1;
	/**
	 * Whether another page may exist; it decides if the load-more button is shown after a page
	 * arrives.
	 */
	private boolean hasData = true;
	// 定时器
	TimeChecker timeChecker = null;

	// 头像异步下载
	AsyncImageLoader asyncImageLoader = BaseApplication.asyncImageLoader;

	private OperateSellerClass operateSellerClass = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_organization_result_list);
		initView();
		initData();
		setListener();
	}

	/**
	 * The footer is inflated here and hidden until the first page arrives; it is added before
	 * initData sets the adapter.
	 */
	private void initView() {
		view = LayoutInflater.from(this).inflate(R.layout.view_listfooter_2,
				null);
		footerButton = (Button) view.findViewById(R.id.loadButton);
		footerProgressBarLayout = (LinearLayout) view
				.findViewById(R.id.linearlayout);

		button_return = (Button) findViewById(R.id.button_return);
		textView_orgList_title = (TextView) findViewById(R.id.textView_orgList_title);
		listView_organization_result = (ListView) findViewById(R.id.listView_organization_result);
		button_all_range = (Button) findViewById(R.id.button_all_range);
		button_all_category = (Button) findViewById(R.id.button_all_category);
		button_all_distance = (Button) findViewById(R.id.button_all_distance);
		textView_organization_result_no_data = (TextView) findViewById(R.id.textView_organization_result_no_data);

		footerButton.setVisibility(View.GONE);
		footerProgressBarLayout.setVisibility(View.GONE);

		// 添加listView的Footer
		listView_organization_result.addFooterView(view);
	}

	private void initData() {
		operateSellerClass = new OperateSellerClass(Organization_Result_ListActivity.this);

		// The checker shares this activity's handler, whose code 901 hides the footer and shows a
		// toast.
		timeChecker = new TimeChecker(handler, 12);
		intent = getIntent();
		bundle = intent.getExtras();
		if (bundle != null) {
			// Without the extra the mode falls back to 4, the filter search; only values 1 to 4
			// select a search in prepareAdapterList.
			bundleFlag = bundle.getInt("SEARCH_FLAG", 4);
			key = bundle.getString("KEY");
			geopoint = bundle.getString("GEOPOINT");
			cid = bundle.getInt("CATEGORY");
			scope = bundle.getInt("RANGE");
			aid = bundle.getInt("LOCATION");
			// Bundle.getInt returns 0 for a missing key, so an absent or zero area id falls back
			// to 5.
			if (aid == 0) {
				aid = 5;
			}
		} else {
			bundleFlag = 4;
		}

		sellerList = new ArrayList<Seller>();
		// A title passed in the intent replaces both the title and the category button text;
		// otherwise mode 3 looks up the category name from cid.
		titeString = intent.getStringExtra("ACTIVITY_INTENT_FLAG");

		if (titeString != null) {
			button_all_category.setText(titeString);
			textView_orgList_title.setText(titeString);
		} else {
			if (bundleFlag == 3) {
				button_all_category.setText(operateSellerClass.getSellerClassNameById(cid));
			} else {
				button_all_category.setText("全部分类");
			}
			textView_orgList_title.setText("搜索结果");
		}

		operateArea = new OperateArea(Organization_Result_ListActivity.this);
		// 初始化区域数据
		areaList = operateArea.getAreaList();
		// 高级搜索时，区域按钮显示所选的区域
		if (bundleFlag == 3) {
			// The loop does not break, so the last area whose aid matches names the button; with
			// no match the button keeps its layout text.
			for (Area area : areaList) {
				if (area.getAid() == aid) {
					searchAreaName = area.getName();
					button_all_range.setText(searchAreaName);
				}
			}
		}

		// A missing range extra reads as 0 and is treated like the 999999999 value, which stands
		// for the all-range label; any other value is shown in metres, e.g. 2000 becomes "2000米".
		if (scope == 0 || scope == 999999999) {
			scope = 999999999;
			button_all_distance.setText("全部范围");
		} else {
			button_all_distance.setText(scope + "米");
		}

		adapter = new Organization_ResultAdapter(Organization_Result_ListActivity.this);
		listView_organization_result.setAdapter(adapter);
		// The first page is requested as soon as the data and adapter are ready.
		loadOrgInfo(0);
	}

	private void setListener() {
		button_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		listView_organization_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The guard keeps taps on an empty list from reading sellerList; the try also
				// covers a position with no seller behind it, which is only logged.
				if (!sellerList.isEmpty()) {
					try {
						// 传入一个序列化对象到详情页
						startActivity(new Intent(Organization_Result_ListActivity.this,
								Organization_Result_DetailActivity.class).putExtra(
								"ACTIVITY_INTENT_OR_IAFO",
								(Serializable) sellerList.get(position)).
								putExtra("ACTIVITY_FLAG", "SEARCH_FLAG"));
					} catch (Exception e) {
						Log.e("OrgListActivity", "indexOfBounds");
					}
				}
				MobclickAgent.onEvent(Organization_Result_ListActivity.this, "OILA_IT");
			}
		});

		button_all_category.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 1 is what onActivityResult checks to read the chosen category.
				startActivityForResult(
						new Intent(	Organization_Result_ListActivity.this, OrganizationCategoriesActivity.class)
						.putExtra("CATEGORY_FLAG", "Search"), 1);
				MobclickAgent.onEvent(Organization_Result_ListActivity.this, "OILA_TP");
			}
		});

		button_all_range.setOnClickListener(new View.OnClickListener() {
			AlertDialog alertDialog = null;
			AlertDialog.Builder builder = null;

			@Override
			public void onClick(View v) {
				builder = new AlertDialog.Builder(Organization_Result_ListActivity.this);
				builder.setTitle("设置搜索区域");
				RegionAdapter regionAdapter = new RegionAdapter(Organization_Result_ListActivity.this);
				// The clicked index selects the area from areaList in the same order as
				// RegionAdapter lists it; choosing one switches to filter mode 4 and starts a new
				// search.
				builder.setAdapter(regionAdapter,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								bundleFlag = 4;
								aid = areaList.get(which).getAid();
								searchAreaName = areaList.get(which).getName();
								button_all_range.setText(searchAreaName);
								alertDialog.dismiss();
								loadOrgInfo(0);
							}
						});
				builder.setNegativeButton("取消", null);
				alertDialog = builder.create();
				alertDialog.setCanceledOnTouchOutside(false);
				alertDialog.show();
				MobclickAgent.onEvent(Organization_Result_ListActivity.this, "OILA_QA");
			}
		});

		button_all_distance.setOnClickListener(new View.OnClickListener() {
			AlertDialog alertDialog = null;
			AlertDialog.Builder builder = null;
			// Kept on the listener so the dialog reopens with the last choice checked; 4 is the
			// all-range entry.
			int selectId = 4;

			@Override
			public void onClick(View v) {
				builder = new AlertDialog.Builder(Organization_Result_ListActivity.this);
				builder.setTitle("设置搜索范围");

				ListViewOneLineTextAdapter adapter = new ListViewOneLineTextAdapter(Organization_Result_ListActivity.this, 
						new String[] {"500米", "1000米", "2000米", "5000米", "全部范围"});
				// The index of each label picks the scope below, e.g. index 2 sets 2000 and the
				// button shows "2000米".
				builder.setSingleChoiceItems(adapter,
						selectId, 
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								selectId = which;
								switch (which) {
								case 0:
									scope = 500;
									break;
								case 1:
									scope = 1000;
									break;
								case 2:
									scope = 2000;
									break;
								case 3:
									scope = 5000;
									break;
								case 4:
									scope = 999999999;
									break;
								}
								bundleFlag = 4;
								if (scope == 999999999) {
									button_all_distance.setText("全部范围");
								} else {
									button_all_distance.setText(scope + "米");
								}
								alertDialog.dismiss();
								loadOrgInfo(0);
							}
						});
				builder.setNegativeButton("取消", null);
				alertDialog = builder.create();
				alertDialog.setCanceledOnTouchOutside(false);
				alertDialog.show();
				MobclickAgent.onEvent(Organization_Result_ListActivity.this, "OILA_RG");
			}
		});

		// 点击footerButton 加载下一页
		footerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// CONTINUE_TASK keeps the current rows and filters and fetches the next page.
				loadOrgInfo(1);
			}
		});

	}

	/**
	 * One page load: the network search runs in doInBackground and the list and footer are updated
	 * only in onPostExecute on the main thread.
	 */
	class SearchAsync extends AsyncTask<Void, Void, Void> {
		private List<Seller> tempList = new ArrayList<Seller>();

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// A JSONException is only logged and tempList stays the empty list it started as,
				// so the page counts as no data.
				tempList = prepareAdapterList();
			} catch (JSONException e) {
				Log.e("Org_Result_List_Activity", e.getMessage());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// 用服务器数据更新列表,只在最后通知一次adapter
			if (tempList != null && !tempList.isEmpty()) {
				// Rows are appended only when the timeChecker check passes; otherwise the page is
				// discarded and only the footer state below is updated.
				if (timeChecker.check()) {
					// A page shorter than Constants.LISTITEMNUMS is taken as the last one, so the
					// load-more button is hidden.
					if (tempList.size() < Constants.LISTITEMNUMS) {
						hasData = false;
					} else {
						hasData = true;
					}
					sellerList.addAll(tempList);
					listView_organization_result.setVisibility(View.VISIBLE);
					textView_organization_result_no_data.setVisibility(View.GONE);
					adapter.notifyDataSetChanged();
				}
			} else {
				hasData = false;
				// The empty-state text replaces the list only on page one; an empty later page
				// just ends paging and keeps the rows already shown.
				if (pagenum == 1) {
					listView_organization_result.setVisibility(View.GONE);
					textView_organization_result_no_data.setVisibility(View.VISIBLE);
				}
			}

			if (hasData) {
				footerButton.setVisibility(View.VISIBLE);
				footerProgressBarLayout.setVisibility(View.GONE);
			} else {
				footerButton.setVisibility(View.GONE);
				footerProgressBarLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Runs on the background thread and reads the current filter fields and pagenum; mode 1
	 * searches by category, 2 by keyword, 3 by keyword with all filters, 4 by filters only, and
	 * any other mode returns an empty list.
	 */
	private List<Seller> prepareAdapterList() throws JSONException {
		List<Seller> tempList = new ArrayList<Seller>();
		if (bundleFlag == 1) {
			tempList = SearchOrganization.searchFromCategory(geopoint,
					String.valueOf(cid), pagenum);
		} else if(bundleFlag == 3){
			tempList = SearchOrganization.searchFromAdvance(key, geopoint,
					String.valueOf(cid), String.valueOf(scope), String.valueOf(aid), pagenum);
		}else if(bundleFlag == 2){
			tempList = SearchOrganization.searchFromCommon(key,geopoint,pagenum);
		}else if(bundleFlag == 4){
			tempList = SearchOrganization.searchFromFilter(geopoint, String.valueOf(cid), String.valueOf(scope), String.valueOf(aid),pagenum);
			}
		
		return tempList;
	}

	// 其他分类后的一个回调处理
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == RESULT_OK) {
			// 搜索到回调后同时更改所有数据
			cid = data.getIntExtra("CATEGORY", 1);
			button_all_category.setText(data.getStringExtra("secondClassName").toString());
			textView_orgList_title.setText(data.getStringExtra("secondClassName").toString());
			
			aid = operateArea.getAreaIdByName(button_all_range.getText().toString());
			try {	
				// The distance label is parsed back to metres, e.g. "5000米" splits to "5000" and
				// parses to 5000; the all-range label contains no 米, so parsing throws and scope
				// returns to 999999999.
				scope = Integer
						.valueOf(button_all_distance.getText().toString()
								.split("米")[0]);
			} catch (Exception e) {
				scope = 999999999;
			}
			bundleFlag = 4;
			loadOrgInfo(0);
		}
	}

	/**
	 * Shows the progress footer, sets the page, then starts a fresh SearchAsync and restarts the
	 * timeChecker for that load.
	 */
	private void loadOrgInfo(int taskType) {
		footerButton.setVisibility(View.GONE);
		footerProgressBarLayout.setVisibility(View.VISIBLE);

		if (taskType == CONTINUE_TASK) {
			pagenum++;
		} else if (taskType == NEW_TASK) {
			// The adapter caches rows by position, so the cache must be cleared together with
			// sellerList. Otherwise old rows would show for new results.
			// A page still loading for the old conditions is dropped.
			if (searchAsync != null) {
				// AsyncTask does not call onPostExecute after cancel, so an old page cannot be
				// appended to the new results.
				searchAsync.cancel(false);
			}
			sellerList.clear();
			adapter.clearSparseArray();
			adapter.notifyDataSetChanged();
			pagenum = 1;
		}
		searchAsync = new SearchAsync();
		searchAsync.execute((Void) null);

		timeChecker.start();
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
		// Refreshes the list on return; rows already cached in the sparse array are returned
		// unchanged.
		adapter.notifyDataSetChanged();
	}

	class Organization_ResultAdapter extends BaseAdapter {
		private LayoutInflater layoutInflater = null;
		private String stringTel = null;
		private String stringAddress = null;
		private String stringDistance = null;
		/**
		 * Rows keyed by list position; getView builds each row once and never uses convertView.
		 */
		private SparseArray<View> sparseArray = new SparseArray<View>();

		public Organization_ResultAdapter(Context context) {
			layoutInflater = LayoutInflater.from(context);
		}

		public void setSparseArray(SparseArray<View> sparseArray) {
			this.sparseArray = sparseArray;
		}

		/**
		 * Must be called whenever sellerList is cleared, as loadOrgInfo does for a new search.
		 */
		public void clearSparseArray() {
			sparseArray.clear();
		}

		@Override
		public int getCount() {
			return sellerList.size();
		}

		@Override
		public Object getItem(int position) {
			return sellerList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A cached row is returned as is, so later changes to the seller at that position do
			// not show until the cache is cleared.
			View rowView = sparseArray.get(position);
			if (rowView == null) {
				rowView = layoutInflater.inflate(R.layout.list_item_organization_result, null);
				ImageView imageView_organization = (ImageView) rowView
						.findViewById(R.id.imageView_organization_image);
				TextView textView_name = (TextView) rowView
						.findViewById(R.id.textView_name);
				TextView textView_address = (TextView) rowView
						.findViewById(R.id.textView_address);
				TextView textView_phone_number = (TextView) rowView
						.findViewById(R.id.textView_telephone);
				TextView textView_distance = (TextView) rowView
						.findViewById(R.id.textView_distance);

				// 联系电话
				stringTel = sellerList.get(position).getTel();
				stringAddress = sellerList.get(position).getAddress();
				// The distance is truncated to whole metres, e.g. 1234.7 becomes "1234" and then
				// "<1234米>".
				stringDistance = (int) sellerList.get(position).getScope() + "";

				// Empty, missing or literal "null"/"NULL" phone numbers show as a dash; otherwise
				// only the part before the first "|" is kept, e.g. "111|222" shows "111".
				if (stringTel == null || stringTel.equals("")|| stringTel.equals("null") || stringTel.equals("NULL")) {
					stringTel = "  --";
				} else {
					String ss[] = stringTel.split("\\|");
					try {
						stringTel = ss[0];
					} catch (Exception e) {
						stringTel = "  --";
					}
				}
				// 店铺地址
				if (stringAddress == null || stringAddress.equals("")
						|| stringAddress.equals("null")
						|| stringAddress.equals("NULL")) {
					stringAddress = "  --";
				}

				if (stringDistance == null || stringDistance.equals("")
						|| stringDistance.equals("null")
						|| stringDistance.equals("NULL")) {
					stringDistance = "未知";
				} else {
					stringDistance += "米";
				}

				textView_name.setText(sellerList.get(position).getName());
				textView_address.setText(stringAddress);

				textView_distance.setText("<" + stringDistance + ">");
				stringDistance = "未知";

				textView_phone_number.setText(stringTel);

				// 填充头像
				ImageCallback callback = new ImageCallback(imageView_organization);

				// 判断头像是为空
				if (sellerList.get(position).getAvatar() == null
						|| (sellerList.get(position).getAvatar().equals(""))
						|| (sellerList.get(position).getAvatar().equals("null"))
						|| (sellerList.get(position).getAvatar().equals("NULL"))){
				} else {
					// A bitmap the loader returns at once is set right away; otherwise the
					// callback sets it when it arrives.
					Bitmap bitmap = asyncImageLoader.loadDrawable(sellerList.get(position).getAvatar(), callback);
					if (bitmap != null) {
						imageView_organization.setBackgroundDrawable(new BitmapDrawable(bitmap));
					}
				}
				sparseArray.put(position, rowView);
			}

			return rowView;
		}

		// 图片加载类（每一次一个新对象）
		class ImageCallback implements AsyncImageLoader.ImageCallback {

			private ImageView imageView = null;

			public ImageCallback(ImageView imageView) {
				this.imageView = imageView;
			}

			@Override
			public void imageLoaded(Bitmap imageDrawable) {
				if (imageDrawable != null) {
					imageView.setBackgroundDrawable(new BitmapDrawable(imageDrawable));
				}
			}

		}
	}

	/**
	 * On message 901 both footer controls are hidden and a short toast asks the user to retry;
	 * other messages are ignored.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 901) {
				footerButton.setVisibility(View.GONE);
				footerProgressBarLayout.setVisibility(View.GONE);
				Toast.makeText(Organization_Result_ListActivity.this, "网络状况差，请重试", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Lists areaList for the area dialog, reusing rows through a ViewHolder kept in the view tag;
	 * position order must match areaList for the click handler's index lookup.
	 */
	class RegionAdapter extends BaseAdapter {
		LayoutInflater layoutInflater = null;
		ViewHolder viewHolder = null;

		public RegionAdapter(Context context) {
			layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return areaList.size();
		}

		@Override
		public Object getItem(int position) {
			return areaList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = layoutInflater.inflate(
						R.layout.list_item_one_line_text, null);
				viewHolder = new ViewHolder();
				viewHolder.textView_regionName = (TextView) convertView
						.findViewById(R.id.textView_one_line);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.textView_regionName.setText(areaList.get(position)
					.getName());

			return convertView;
		}

		class ViewHolder {
			TextView textView_regionName;
		}
	}
	
}
