/*
 * Lists the news of one category, chosen by the title in "ACTIVITY_INTENT_TITLE", with
 * pull-to-refresh and load-more paging. The category id comes from matching that title against the
 * stored information types. Every fetch is an AsynGetInfoList run with newsId and the static
 * cursor lastNewsId. A cursor of -1 asks for the newest page; otherwise the cursor holds the id of
 * the last listed item and the fetch pages further. Fetched items are merged into informationList
 * without duplicates, the list is sorted, and the cursor advances. The scroll listener starts the
 * next page once the last row is reached and scrolling stops.
 */
package com.velnolia.daxing.ss.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnolia.daxing.ss.R;
import com.velnolia.daxing.ss.data.OperateInformationType;
import com.velnolia.daxing.ss.entity.Information;
import com.velnolia.daxing.ss.entity.InformationType;
import com.velnolia.daxing.ss.network.GetInformations;
import com.velnolia.daxing.ss.others.ComparatorInformation;
import com.velnolia.daxing.ss.view.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Information_Display_CategoryActivity extends Activity 
{
	/**
	 * Static, so the value is shared by every instance of this screen; initData and
	 * pull-to-refresh reset it to -1.
	 */
	private static int lastNewsId=-1;//加载的最后一条信息
	private Button buttonReturn=null;
	private XListView listView=null;
	private TextView textViewTitle=null;
	private RelativeLayout footerView=null;
	private Intent intent=null;
	private List<Information> informationList=null;
	private List<Information> fetchedInformationList=null;
	boolean isDown=false;
	/**
	 * Cleared when a load-more starts and set again when any fetch finishes, so only one load-more
	 * runs at a time.
	 */
	private boolean allowScroll=true;
	private BaseAdapter listAdapter=null;
	/**
	 * adapterCount is the list size after the last fetch, and lastItem is the last visible
	 * position; the scroll listener compares the two to detect reaching the end.
	 */
	private int adapterCount=0;
	private int lastItem=0;
	private String title=null;
	/**
	 * The category id is sent as params[0] on every request: the stored category named as the
	 * screen's title, or 21 when none is.
	 */
	private String newsId="21";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information_display_list_category);
		
		initView();
		initData();
		setViewListener();
	}
	/**
	 * 初始化控件
	 */
	private void initView() {
		buttonReturn=(Button)findViewById(R.id.button_return);
		listView=(XListView)findViewById(R.id.listView_information);
		textViewTitle=(TextView)findViewById(R.id.textView_title);
		footerView=(RelativeLayout)findViewById(R.id.relativeLayout_view_footer);
	}
	/**
	 * 初始化数据
	 */
	private void initData() {
		intent=getIntent();
		title=intent.getStringExtra("ACTIVITY_INTENT_TITLE");
		textViewTitle.setText(title);
		// If several stored types share the title, the last match wins.
		for (InformationType type : new OperateInformationType(this).doGet()) {
			if (type.getType_name().equals(title)) {
				newsId = String.valueOf(type.getType_id());
			}
		}
		informationList=new ArrayList<Information>();
		listAdapter=new ListAdapter();
		listView.setAdapter(listAdapter);
		lastNewsId=-1;//每次打开从最新一页开始
		new AsynGetInfoList().execute(newsId);
	}
	/**
	 * 添加控件监听
	 */
	private void setViewListener() {
		listView.setOnScrollListener(new ScrollListener());// 设置listview的滚动监听。
		// 设置下拉刷新的监听
		listView.setonRefreshListener(new XListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				//新闻ID设置为-1
				lastNewsId=-1;
				//加载数据
				new AsynGetInfoList().execute(newsId);
			}
		});
		//设置ListView点击事件监听
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				// arg2 - 1 is used as the index, so list position 1 maps to informationList index
				// 0.
				startActivity(new Intent(Information_Display_CategoryActivity.this, Information_DisplayActivity.class).
						                  putExtra("ACTIVITY_INTENT_INFORMATION", 
						                  (Serializable)informationList.get(arg2-1)));
			}
		});
		//返回按钮事件
		buttonReturn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	/**
	 * @description    异步线程加载数据
	 */
	class AsynGetInfoList extends AsyncTask<String, Void, Void>
	{
		/**
		 * A fresh counter is created for each task, so it counts only the items this fetch added.
		 */
		private int newDataCount = 0;
		@Override
		protected Void doInBackground(String... params) {
			// 从网络获取数据
			fetchedInformationList = new ArrayList<Information>();
			// Runs off the main thread and replaces fetchedInformationList with the page for the
			// category and the current cursor.
			fetchedInformationList = GetInformations.getInformationsByCategoryId(
					params[0],lastNewsId);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// 将下载的数据加入到View展示
			int fromNetNewsCount = fetchedInformationList.size();
			if (fromNetNewsCount > 0) {
				for (int i = 0; i < fromNetNewsCount; i++)
					if (!informationList.contains(fetchedInformationList.get(i))) {
						newDataCount++;
						informationList.add(fetchedInformationList.get(i));
					}
			}
			//对新数据进行排序
			ComparatorInformation comparator=new ComparatorInformation();
			// Sorting runs after every fetch, so newly added items end up in the comparator's
			// order rather than in arrival order.
			Collections.sort(informationList, comparator);

			//更新数据Adapter
			if (newDataCount > 0){
				// When nothing new arrived, a toast says so instead, and the adapter is not
				// refreshed.
				listAdapter.notifyDataSetChanged();
			}
			else
				Toast.makeText(Information_Display_CategoryActivity.this, "暂无新数据", 
						Toast.LENGTH_SHORT).show();

			//恢复数据Adapter可视状态
			if (lastNewsId != -1) {
				// The cursor still holds its value from before this fetch. If it is not -1, this
				// was a load-more and the footer is hidden; if it is -1, this was an initial or
				// pull-to-refresh load and the header's refresh state is ended.
				footerView.setVisibility(View.GONE);
			} else {
				listView.onRefreshComplete();
			}

			if (!informationList.isEmpty()) {
				// The cursor becomes the id of the last item after sorting. For example, if the
				// sorted list ends with id 137, the next load-more sends 137.
				lastNewsId = informationList.get(informationList.size()-1).getId();
			}
			adapterCount = informationList.size();

			// Re-enables load-more whether or not this fetch brought new items.
			allowScroll=true;
			super.onPostExecute(result);
		}

	}

	class ListAdapter extends BaseAdapter {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call; convertView is never reused.
			View view = LayoutInflater.from(Information_Display_CategoryActivity.this)
					.inflate(R.layout.list_item_category_information, null);
			TextView textViewTitle=(TextView)view.findViewById(R.id.textView_information_item_name);
			TextView textViewMessage=(TextView)view.findViewById(R.id.textView_information_item_data);

			textViewTitle.setText(informationList.get(position).getTopic());
			textViewMessage.setText(informationList.get(position).getContent());
			return view;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return informationList.get(position);
		}

		@Override
		public int getCount() {
			return informationList.size();
		}

	}

	class ScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Load-more starts only when all of these hold: the list has been loaded at least once
			// (cursor not -1), the last visible position equals the item count, scrolling has
			// stopped, and no load-more is running.
			if (lastNewsId != -1 && lastItem == adapterCount
					&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE&&allowScroll) {
				footerView.setVisibility(View.VISIBLE);
				new AsynGetInfoList().execute(newsId);
				allowScroll=false;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			// Worked example: first visible position 12 with 9 rows visible gives lastItem 20.
			lastItem = firstVisibleItem + visibleItemCount - 1;
		}
	}
	/** 
	 * @方法说明       ：描述在停止当前Activity的时候所做的工作。
	 * @参数           ：无
	 * @返回值类型     ：无
	 * @throws         ：无
	 */
	@Override
	protected void onPause() {
		super.onPause();
	};
	/** 
	 * @方法说明       ：描述在开启当前Activity的时候所做的工作。
	 * @参数           ：无
	 * @返回值类型     ：无
	 * @throws         ：无
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}
}
