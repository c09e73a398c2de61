/*
 * Shows one category's news as a pull-to-refresh list, with a carousel of up to three items that
 * have image paths. onCreate binds the views, builds both adapters, takes the first stored
 * category id and starts an AsynGetInfoList fetch. Refreshing the list and scrolling to its end
 * start further fetches of that same category. Each fetch merges unseen items into
 * informationList, re-sorts it, rebuilds the carousel and stores the last item's id in the static
 * lastNewsId, which serves as the paging cursor. A cursor of -1 means the newest page. Tapping a
 * row or a carousel image opens Information_DisplayActivity with that item.
 */
package com.velnolia.daxing.ss.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnolia.daxing.ss.R;
import com.velnolia.daxing.ss.data.OperateInformationType;
import com.velnolia.daxing.ss.entity.Information;
import com.velnolia.daxing.ss.network.GetInformations;
import com.velnolia.daxing.ss.others.ComparatorInformation;
import com.velnolia.daxing.ss.util.AsyncImageLoader;
import com.velnolia.daxing.ss.util.BaseApplication;
import com.velnolia.daxing.ss.view.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.taptwo.android.widget.CircleFlowIndicator;
import org.taptwo.android.widget.ViewFlow;

public class Information_Display_ListActivity extends Activity
{
	/**
	 * Being static, this value is shared across instances and survives the activity, so initData
	 * and onResume reset it before use.
	 */
	private static int lastNewsId = -1;// PULL判断

	private ViewFlow viewFlow = null;
	private CircleFlowIndicator indic = null;
	private XListView listView = null;
	private Button buttonReturn = null, buttonCategory = null;

	private TextView textViewTitle = null;

	private LinearLayout linearLayoutCategoryPanel = null;
	private RelativeLayout footerView = null;

	private List<Information> topImageInformations = null;
	/**
	 * fetchedInformationList holds only the latest network result and is replaced on every run,
	 * while informationList accumulates every distinct item the list shows.
	 */
	private List<Information> informationList = null, fetchedInformationList = null;

	/**
	 * True while the category panel is visible; changeCategoryPanelFlag changes it together with
	 * the panel's visibility.
	 */
	private boolean whetherShowCategoryMenu = false;

	public static final String ACTIVITY_INTENT_INFORMATION = "ACTIVITY_INTENT_INFORMATION";
	public static final String ACTIVITY_INTENT_TITLE = "ACTIVITY_INTENT_TITLE";

	boolean isDown = false;

	private boolean allowScroll = true;// 控制PULL启停

	private BaseAdapter listAdapter = null;
	private BaseAdapter viewAadapter = null;

	/**
	 * adapterCount is the list size after the last fetch and lastItem is the last visible
	 * position. Positions count one row ahead of the data, as the -1 in onItemClick assumes, so
	 * lastItem equals adapterCount when the last data row is on screen.
	 */
	private int adapterCount = 0, lastItem = 0;
	private OperateInformationType operateInformationType = null;
	// 首个资讯分类，刷新和加载更多也用它
	private String categoryId = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information_display_list);
		initView();
		initData();
		setViewListener();
	}

	private void initView()
	{
		viewFlow = (ViewFlow) findViewById(R.id.viewflow);

		listView = (XListView) findViewById(R.id.listView_information);

		buttonReturn = (Button) findViewById(R.id.button_return);
		buttonCategory = (Button) findViewById(R.id.button_column);

		textViewTitle = (TextView) findViewById(R.id.textView_information_name);

		linearLayoutCategoryPanel = (LinearLayout) findViewById(R.id.linearLayout_column_list);

		indic = (CircleFlowIndicator) findViewById(R.id.viewflowindic);

		footerView = (RelativeLayout) findViewById(R.id.relativeLayout_view_footer);
	}

	private void initData()
	{
		informationList = new ArrayList<Information>();
		topImageInformations = new ArrayList<Information>();

		operateInformationType = new OperateInformationType(this);

		listAdapter = new ListAdapter();
		viewAadapter = new ViewAdapter();

		listView.setAdapter(listAdapter);

		// get(0) needs doGet to return at least one category, or initData throws.
		categoryId = String.valueOf(operateInformationType.doGet().get(0).getType_id());

		lastNewsId = -1;// 每次打开从最新一页开始（静态值可能留着上次打开时的）
		new AsynGetInfoList().execute(categoryId);
	}

	private void setViewListener()
	{
		listView.setOnItemClickListener(onItemClickListener);

		listView.setOnScrollListener(new ScrollListener());

		listView.setonRefreshListener(new XListView.OnRefreshListener()
		{
			public void onRefresh()
			{
				// Resetting the cursor loads the newest page again; items already listed are kept
				// and only unseen ones are merged in.
				lastNewsId = -1;
				new AsynGetInfoList().execute(categoryId);
			}
		});

		buttonReturn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
			}
		});

		buttonCategory.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Passing the current flag flips the panel: false shows it, true hides it.
				changeCategoryPanelFlag(whetherShowCategoryMenu);
			}
		});

		viewFlow.setOnViewSwitchListener(new ViewFlow.ViewSwitchListener()
		{
			public void onSwitched(View view, int position)
			{
				// Each page gets its click listener when it becomes current, and the listener
				// opens the item at the ViewFlow's selected position.
				view.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						startActivity(new Intent(Information_Display_ListActivity.this, Information_DisplayActivity.class).putExtra(ACTIVITY_INTENT_INFORMATION,
								(Serializable) topImageInformations.get(viewFlow.getSelectedItemPosition())));
					}
				});
			}
		});
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener()
	{
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
		{
			// arg2 is offset by one, so tapping position 3 opens informationList index 2.
			changeCategoryPanelFlag(true);
			startActivity(new Intent(Information_Display_ListActivity.this, Information_DisplayActivity.class).putExtra(ACTIVITY_INTENT_INFORMATION,
					(Serializable) informationList.get(arg2 - 1)));
		}
	};

	class ListAdapter extends BaseAdapter
	{
		public ListAdapter()
		{
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// A fresh row is inflated on every call and convertView is not reused.
			View view = LayoutInflater.from(Information_Display_ListActivity.this).inflate(R.layout.list_item_information, null);

			TextView textView = (TextView) view.findViewById(R.id.textView_information_item_name);
			textView.setText(informationList.get(position).getTopic());

			return view;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public Object getItem(int position)
		{
			return informationList.get(position);
		}

		@Override
		public int getCount()
		{
			return informationList.size();
		}
	}

	class ViewAdapter extends BaseAdapter
	{
		private ImageView imageView = null;

		private AsyncImageLoader asyncImageLoader = null;
		private AsyncImageLoader.ImageCallback callback = null;

		public ViewAdapter()
		{
			asyncImageLoader = BaseApplication.asyncImageLoader;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			imageView = new ImageView(Information_Display_ListActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

			callback = new AsyncCallBack(imageView);
			// A bitmap returned here is applied at once; otherwise the view stays blank until the
			// callback's imageLoaded receives a bitmap.
			Bitmap bitmap = asyncImageLoader.loadDrawable(topImageInformations.get(position).getImgPath(), callback);
			if (bitmap != null)
			{
				imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
			}

			imageView.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					startActivity(new Intent(Information_Display_ListActivity.this, Information_DisplayActivity.class).putExtra(ACTIVITY_INTENT_INFORMATION,
							(Serializable) topImageInformations.get(viewFlow.getSelectedItemPosition())));
				}
			});

			return imageView;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public Object getItem(int position)
		{
			return topImageInformations.get(position);
		}

		@Override
		public int getCount()
		{
			return topImageInformations.size();
		}
	}

	private void changeCategoryPanelFlag(boolean changeFlag)
	{
		// The argument is the current state rather than a wish, so callers pass true to force the
		// panel hidden.
		if (changeFlag == false)
		{
			this.whetherShowCategoryMenu = true;

			linearLayoutCategoryPanel.setVisibility(View.VISIBLE);
		} else
		{
			this.whetherShowCategoryMenu = false;

			linearLayoutCategoryPanel.setVisibility(View.GONE);
		}
	}

	public void onCategoryButtonClickListener(View v)
	{
		Button button = (Button) v;

		// Every category button except the hot one opens the category screen titled with its
		// trimmed label; the hot one only closes the panel.
		if (v.getId() != R.id.textView_column_information_hot)
		{
			startActivity(new Intent(Information_Display_ListActivity.this, Information_Display_CategoryActivity.class).putExtra(ACTIVITY_INTENT_TITLE, button
					.getText().toString().trim()));
		}

		changeCategoryPanelFlag(whetherShowCategoryMenu);
	}

	class AsynGetInfoList extends AsyncTask<String, Void, Void>
	{
		/**
		 * Counts fetched items that were not already listed; while it stays 0, the carousel and
		 * list adapter are left untouched.
		 */
		private int newDataCount = 0;

		@Override
		protected Void doInBackground(String... params)
		{
			fetchedInformationList = new ArrayList<Information>();

			// This reads lastNewsId at the moment the task runs, so a reset that lands before this
			// line changes which page is requested.
			fetchedInformationList = GetInformations.getInformationsByCategoryId(params[0], lastNewsId);

			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			// fetchedInformationList is assigned in doInBackground and read here on the UI thread, so
			// it must not be null.
			int fromNetNewsCount = fetchedInformationList.size();
			if (fromNetNewsCount > 0)
			{
				for (int i = 0; i < fromNetNewsCount; i++)
				{
					// contains relies on Information's equals. For example, if a fetch returns
					// items 5, 4 and 3 while 4 and 3 are already listed, only 5 is added.
					if (informationList.contains(fetchedInformationList.get(i)) == false)
					{
						newDataCount++;
						informationList.add(fetchedInformationList.get(i));
					}
				}
			} else
			{
				Toast.makeText(Information_Display_ListActivity.this, "暂无新数据", Toast.LENGTH_SHORT).show();
			}

			ComparatorInformation comparator = new ComparatorInformation();
			// Sorting after the merge keeps the cursor, taken from the last element below, at the
			// end of ComparatorInformation's order.
			Collections.sort(informationList, comparator);
			if (newDataCount > 0)
			{
				topImageInformations.clear();// 重新从排好序的列表里挑，不重复加上次的
				// Scans in sorted order and keeps the first three items with a non-empty image
				// path. If only indexes 0, 2 and 5 have images, those three become the carousel.
				for (int i = 0; i < informationList.size(); i++)
				{
					String imageUrl = informationList.get(i).getImgPath();
					if (imageUrl != null && imageUrl.equals("") == false)
					{
						topImageInformations.add(informationList.get(i));
					}
					if (topImageInformations.size() >= 3)
					{
						break;
					}
				}

				// The title shows the first carousel item's topic; with no image items, the
				// carousel is hidden instead.
				if (topImageInformations.size() > 0)
				{
					textViewTitle.setText(topImageInformations.get(0).getTopic());
					viewFlow.setFlowIndicator(indic);
					viewFlow.setAdapter(viewAadapter);
				} else
				{
					viewFlow.setVisibility(View.GONE);
				}

				listAdapter.notifyDataSetChanged();
			}

			// A cursor of -1 means this run was a refresh or the first load, so the refresh header
			// is completed; otherwise it was a load-more and the footer is hidden.
			if (lastNewsId != -1)
			{
				footerView.setVisibility(View.GONE);
			} else
			{
				listView.onRefreshComplete();
			}
			if (!informationList.isEmpty())
			{
				// The last item's id becomes the cursor for the next load-more; an empty list
				// leaves the cursor as it was.
				lastNewsId = informationList.get(informationList.size() - 1).getId();
			}

			adapterCount = informationList.size();
			// Re-enables load-more, which ScrollListener turned off when it started this task.
			allowScroll = true;

			super.onPostExecute(result);
		}

	}

	class ScrollListener implements AbsListView.OnScrollListener
	{
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState)
		{
			// A load-more starts only when four things hold: a cursor exists, the last row is
			// visible, no load is pending, and scrolling has just gone idle (state 0).
			if (lastNewsId != -1 && lastItem == adapterCount && allowScroll && scrollState == 0)
			{
				footerView.setVisibility(View.VISIBLE);
				new AsynGetInfoList().execute(categoryId);
				allowScroll = false;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount)
		{
			lastItem = firstVisibleItem + visibleItemCount - 1;
		}
	}

	class AsyncCallBack implements AsyncImageLoader.ImageCallback
	{
		private ImageView imageView = null;

		public AsyncCallBack(ImageView imageView)
		{
			this.imageView = imageView;
		}

		@Override
		public void imageLoaded(Bitmap imageDrawable)
		{
			// A null bitmap leaves the page's background unchanged.
			if (imageDrawable != null)
			{
				imageView.setBackgroundDrawable(new BitmapDrawable(imageDrawable));
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Only touches that no child view consumes reach here, and they hide the category panel.
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			changeCategoryPanelFlag(true);
		}

		return super.onTouchEvent(event);
	}

	@Override
	public void onBackPressed()
	{
		// Back first closes an open panel and leaves the screen only when the panel is already
		// closed.
		if (whetherShowCategoryMenu)
		{
			changeCategoryPanelFlag(whetherShowCategoryMenu);
		} else
		{
			super.onBackPressed();
		}
	}

	@Override
	protected void onResume()
	{
		// This runs on every resume, including the first after onCreate. Load-more then stays off
		// until a fetch completes and sets the cursor again.
		lastNewsId = -1;
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}
}
