/*
 * Shows the user's appeals in two tabs: unsent ones read from a local database, and sent ones read
 * first from a cache and then, when online and logged in, from the network. setData starts the
 * background task that matches currentView. Each task posts a Message to MHandler whose obj is
 * true for the sent tab or false for the unsent tab, and whose what is DATA_CHANGED or
 * DATA_NOT_CHANGED. A list travels in the Bundle wrapped in an AppealList. The handler changes
 * appealList only when the message belongs to the tab on screen, then notifyView updates the
 * progress bar, the empty text and the adapter. onResume calls setData each time the screen comes
 * back, and the delete dialog reloads the same way.
 */
package com.velnolia.daxing.ss.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velnolia.daxing.ss.R;
import com.velnolia.daxing.ss.data.ListViewOneLineTextAdapter;
import com.velnolia.daxing.ss.data.OperateAppeal;
import com.velnolia.daxing.ss.data.OperationSharedPreferance;
import com.velnolia.daxing.ss.entity.Appeal;
import com.velnolia.daxing.ss.impls.CacheList_AppealFactoryImpl;
import com.velnolia.daxing.ss.interfaces.CacheList;
import com.velnolia.daxing.ss.interfaces.CacheListFactory;
import com.velnolia.daxing.ss.network.AppealsNetwork;
import com.velnolia.daxing.ss.util.CheckInternet;
import com.velnolia.daxing.ss.util.MediaFile;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class UserAppealManageActivity extends Activity {
	public static final String TAB_NOTRELEASED = "NOTRELEASED";
	public static final String TAB_RELEASED = "RELEASED";

	/**
	 * Sent as Message.what when a task produced a non-empty list; the handler compares it only
	 * with DATA_NOT_CHANGED, so the two values just need to differ.
	 */
	public static final int DATA_CHANGED = 2184; // 数据有变化
	public static final int DATA_NOT_CHANGED = 1911; // 数据无变化
	View.OnTouchListener gestureListener;
	private Button buttonNotReleased = null;
	private Button buttonReleased = null;
	private Button buttonReturn = null;
	private Button buttonNewAppeal = null; // 新建诉求button
	private Context context = null;
	/**
	 * The list that rows, item clicks and long presses index by position. The handler replaces it
	 * on DATA_CHANGED and clears it in place on DATA_NOT_CHANGED.
	 */
	private List<Appeal> appealList = null;
	private ListView listViewAppeal = null;
	private AppealAdapter adapter = null;
	OperateAppeal operateAppeal = null;
	private TextView textViewNoData = null;
	private int color_not_selected = 0;
	private int color_selected = 0;
	private Drawable background = null;
	public AlertDialog alertDialog = null; // 弹出一个dialog,选择执行的操作
	private AlertDialog.Builder alertDialogBuilder = null;
	private AppealsNetwork appealsNetwork = null;
	private ProgressBar progressbar_appeal = null;
	private ListViewOneLineTextAdapter dialogAdapter = null;
	private OperationSharedPreferance operationSharedPreferance = null;
	private CacheListFactory<Appeal> cacheListFactory = null; // 缓存数据工厂
	/**
	 * Holds the sent appeals: the cache task reads it, and the network task overwrites it with
	 * every non-empty result.
	 */
	private CacheList<Appeal> cacheList = null;
	/**
	 * Built in initViewAndData on the main thread, so its messages are handled on the main thread,
	 * where the views may be touched.
	 */
	private MHandler handler = null;

	// 记录用户当前选择的是哪个listview
	private int currentView;
	// 记录当前选中的item的id
	private int appealId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_appeal_manage);
		// initViewAndData must run first, because the listeners use the buttons, list view and
		// dialog it creates. The first load comes from onResume, not from here.
		initViewAndData();
		setViewListener();
	}

	private void initViewAndData() {
		background = getResources().getDrawable(
				R.drawable.tabhost_title_middle);
		// 实例化控件
		buttonReturn = (Button) findViewById(R.id.button_appeal_return);
		buttonNotReleased = (Button) findViewById(R.id.button_appeal_not_released);
		buttonReleased = (Button) findViewById(R.id.button_appeal_released);
		buttonNewAppeal = (Button) findViewById(R.id.button_new_appeal);
		listViewAppeal = (ListView) findViewById(R.id.listview_appeal);
		textViewNoData = (TextView) findViewById(R.id.textView_no_appeal);
		progressbar_appeal = (ProgressBar) findViewById(R.id.progressbar_appeal);

		color_selected = getResources().getColor(R.color.tabhost_selected);
		color_not_selected = getResources().getColor(
				R.color.tabhost_not_selected);
		// The screen opens on the sent tab, matching currentView = 1 set below.
		buttonReleased.setBackgroundColor(color_selected);
		buttonNotReleased.setBackgroundDrawable(background);
		buttonReleased.setTextColor(getResources().getColor(R.color.white));
		buttonNotReleased.setTextColor(getResources().getColor(
				R.color.tabhost_not_selected_text));
		context = this;
		cacheListFactory = new CacheList_AppealFactoryImpl();
		cacheList = cacheListFactory.getCacheList();
		appealList = new ArrayList<Appeal>();
		appealsNetwork = new AppealsNetwork(context);
		operationSharedPreferance = new OperationSharedPreferance(context);
		handler = new MHandler(this);
		operateAppeal = new OperateAppeal(context);
		adapter = new AppealAdapter();
		listViewAppeal.setAdapter(adapter);
		// 1 means the sent tab and 0 the unsent tab; setData loads nothing for any other value.
		currentView = 1;

		// The dialog is built once and reused on every long press of an unsent appeal.
		alertDialogBuilder = new AlertDialog.Builder(this).setTitle("选择您的操作")
				.setNegativeButton("取消", null);
		dialogAdapter = new ListViewOneLineTextAdapter(context, new String[] {
				"删除本条诉求", "清空所有诉求" });

		alertDialogBuilder.setAdapter(dialogAdapter,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the row index in dialogAdapter: 0 deletes the appeal whose id
						// the last long press stored, 1 clears all appeals. setData reloads
						// asynchronously, so the notifyDataSetChanged right after it redraws the
						// list as it was until the database message arrives.
						switch (which) {
						case 0:
							operateAppeal.deleteAppealById(appealId);
							setData();
							adapter.notifyDataSetChanged();
							break;

						case 1:
							operateAppeal.deleteAppeal();
							setData();
							adapter.notifyDataSetChanged();
							break;
						}
					}
				});
		alertDialog = alertDialogBuilder.create();
		alertDialog.setCanceledOnTouchOutside(false);

		alertDialog.getListView().setCacheColorHint(android.R.color.white);

	}

	/**
	 * The result reaches the screen later, through MHandler and then notifyView, which is what
	 * hides the progress bar again.
	 */
	private void setData() {
		textViewNoData.setText(""); // 先清空，以防查询多次时，当第一次有数据消息，第二次没有数据时，仍然显示第一次加载的数据
		listViewAppeal.setVisibility(View.GONE);
		progressbar_appeal.setVisibility(View.VISIBLE);

		// currentView decides the source: 0 reads the unsent appeals from the database, 1 reads
		// the sent ones from the cache (and that task may start a network fetch).
		if (currentView == 0) {
			new AsyncGetNotReleasedAppealFromDB().execute();
		} else if (currentView == 1) {
			new AsyncGetReleasedAppealFromCache().execute();
		}
	}

	/**
	 * isRelease is the tab the message came from (msg.obj). On an empty list the text follows
	 * currentView; for example, on the sent tab with no connection it shows the network error. The
	 * list view stays hidden, as setData left it. A non-empty list is drawn only when isRelease
	 * matches currentView.
	 */
	private void notifyView(boolean isRelease) {
		// 对ui元素操作加异常捕捉，防止crash
		try {
			progressbar_appeal.setVisibility(View.GONE);
			if (appealList == null || appealList.isEmpty()) {
				if (currentView == 0) {
					textViewNoData.setText("您尚无任何未发布诉求，快去发布吧");
				} else if (currentView == 1) {
					if (CheckInternet.isConect(context)) {
						textViewNoData.setText("您可以随时反映身边遇到的各类问题，它将及时反馈到相关政府部门");
					} else {
						textViewNoData.setText("您的网络出错了，请检查网络连接");
					}
				}
				textViewNoData.setVisibility(View.VISIBLE);
			} else {

				// 下面代码的作用是：假如当前页面是未发布诉求，而从网络获取数据完成后通知ok，
				// 则list已经改变了，这里就不用改变了，应该等待从db获取数据通知ok再改变list
				if ((isRelease && currentView == 0)
						|| (!isRelease && currentView == 1)) {

				} else {
					textViewNoData.setVisibility(View.GONE);
					listViewAppeal.setVisibility(View.VISIBLE);
					// The adapter now shares the appealList reference, so a later clear() on
					// appealList also empties the adapter's rows.
					adapter.setList(appealList);
					adapter.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
			Log.v("UserAppealManageAc", " notifyView--- " + e.toString());
		}

	}

	private void setViewListener() {
		// 未发布诉求button点击事件
		buttonNotReleased.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicking the tab that is already selected skips the reload and only logs the
				// analytics event below.
				if (currentView != 0) {
					buttonNotReleased.setBackgroundColor(color_selected);
					buttonNotReleased.setTextColor(getResources().getColor(
							R.color.white));
					buttonReleased.setBackgroundDrawable(background);
					buttonReleased
							.setTextColor(getResources().getColor(
									R.color.tabhost_not_selected_text));
					currentView = 0;
					setData();

				}
				MobclickAgent.onEvent(UserAppealManageActivity.this, "UAMA_UA");
			}
		});

		// 已发布诉求button点击事件
		buttonReleased.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (currentView != 1) {
					buttonReleased.setBackgroundColor(color_selected);
					buttonReleased.setTextColor(getResources().getColor(
							R.color.white));
					buttonNotReleased.setBackgroundDrawable(background);
					buttonNotReleased
							.setTextColor(getResources().getColor(
									R.color.tabhost_not_selected_text));
					currentView = 1;
					setData();

				}
				MobclickAgent.onEvent(UserAppealManageActivity.this, "UAMA_AA");
			}
		});

		// listView中的每一项点击事件
		listViewAppeal.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				// The tapped Appeal is passed under "BundleAppeal" with mode "Manage". The cast
				// requires Appeal to be Serializable.
				bundle.putSerializable("BundleAppeal", (Serializable) appealList
						.get(position));
				startActivity(new Intent(context, UserAppealReleaseActivity.class)
						.putExtra("APPEAL", "Manage").putExtras(bundle));
			}
		});

		// 长按事件处理
		listViewAppeal.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The id is stored on either tab, but the dialog opens only on the unsent tab.
				// Returning true consumes the long press, so the item click does not also fire.
				appealId = appealList.get(position).getId();
				if (currentView == 0) {
					alertDialog.show();
				}
				return true;
			}
		});

		// 返回操作点击事件
		buttonReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 新建一个诉求
		buttonNewAppeal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Opens the same release screen in "NewAppeal" mode, with no appeal attached.
				startActivity(new Intent(context,
						UserAppealReleaseActivity.class)
						.putExtra("APPEAL", "NewAppeal"));

			}
		});
	}

	@Override
	protected void onPause() {
		// A load still running when the screen pauses would otherwise leave the spinner showing.
		// onResume starts a new load anyway.
		progressbar_appeal.setVisibility(View.GONE);
		
		super.onPause();
	}
	@Override
	protected void onResume() {
		// Reloads the current tab on every resume, including the return from
		// UserAppealReleaseActivity. A failure is only logged, so the screen still resumes.
		try {
			setData();

		} catch (Exception e) {
			Log.e("UserAppealManageActivity", "onResume---" + e.toString());
		}

		super.onResume();
	}

	/**
	 * getCount reads the adapter's own list, which starts empty and gets the activity's list
	 * through setList. getView reads rows from the activity's appealList by position.
	 */
	class AppealAdapter extends BaseAdapter {
		TextView textView_appeal_type = null;
		TextView textView_appeal_content = null;
		TextView textView_appeal_time = null;
		ImageView imageView_appeal_audio = null;
		ImageView imageView_appeal_photo = null;
		ImageView imageView_appeal_audit = null;

		private List<Appeal> appeals = null;

		public AppealAdapter() {
			appeals = new ArrayList<Appeal>();
		}

		public void setList(List<Appeal> appeals) {
			this.appeals = appeals;
		}

		@Override
		public int getCount() {
			return appeals.size();
		}

		@Override
		public Object getItem(int position) {
			return appeals.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new row is inflated on every call. The six view fields only hold the current row's
			// views between these lines.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_item_appeal, null);
			textView_appeal_type = (TextView) convertView
					.findViewById(R.id.textView_appeal_type);
			textView_appeal_content = (TextView) convertView
					.findViewById(R.id.textView_appeal_content);
			textView_appeal_time = (TextView) convertView
					.findViewById(R.id.textView_appeal_time);
			imageView_appeal_audio = (ImageView) convertView
					.findViewById(R.id.imageView_appeal_audio);
			imageView_appeal_photo = (ImageView) convertView
					.findViewById(R.id.imageView_appeal_photo);
			imageView_appeal_audit = (ImageView) convertView
					.findViewById(R.id.imageView_appeal_audit);
			try {
				if (appealList != null && !appealList.isEmpty()) {
					Appeal appeal = appealList.get(position);
					// 设置数据
					textView_appeal_type.setText(appeal.getClassname());
					textView_appeal_content.setText(appeal.getContent());
					// Each icon below is shown only when its path is non-null and MediaFile
					// reports a matching file type; otherwise it is set to GONE.
					textView_appeal_time.setText(appeal.getCreatetime());
					// 判断是否有图像和音频
					if (appeal.getPhoto() != null
							&& MediaFile.isImageFileType(appeal.getPhoto())) {
						imageView_appeal_photo.setVisibility(View.VISIBLE);
					} else {
						imageView_appeal_photo.setVisibility(View.GONE);
					}
					if (appeal.getAudio() != null
							&& MediaFile.isAudioFileType(appeal.getAudio())) {
						imageView_appeal_audio.setVisibility(View.VISIBLE);
					} else {
						imageView_appeal_audio.setVisibility(View.GONE);
					}
					// 判断是否显示审核图片
					if (appeal.getAudit() != null
							&& appeal.getAudit().equals("2")) {
						// An audit value equal to "2" gets the report icon as its background; a
						// null or any other value hides the audit image.
						imageView_appeal_audit.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_report_1));
					} else {
						imageView_appeal_audit.setVisibility(View.GONE);
					}
				} else {
					// Reached only when the activity's list is empty while the adapter still
					// counts rows; the empty text is shown instead.
					textViewNoData.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				Log.e("UserAppealManageActivity", "AppealAdapter getView()---"
						+ e.toString());
			}

			return convertView;
		}
	}

	/**
	 * Wraps a List<Appeal> so the list can go into a Bundle through putSerializable.
	 */
	class AppealList implements Serializable {
		private static final long serialVersionUID = 1L;
		private List<Appeal> appeals = null;

		public List<Appeal> getAppeals() {
			return appeals;
		}

		public void setAppeals(List<Appeal> appeals) {
			this.appeals = appeals;
		}

	}

	class MHandler extends Handler {
		/**
		 * A weak reference, so a queued message does not by itself keep a finished activity
		 * reachable.
		 */
		private WeakReference<UserAppealManageActivity> weakReference = null;

		public MHandler(UserAppealManageActivity activity) {
			weakReference = new WeakReference<UserAppealManageActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			UserAppealManageActivity activity = weakReference.get();

			// A result for the tab not shown (msg.obj against currentView, as in notifyView)
			// leaves appealList alone: the rows, item click and long press read it.
			boolean shown = (Boolean) msg.obj == (activity.currentView == 1);
			// Clearing in place also empties the adapter's list, because both hold the same
			// reference after setList.
			if (shown && msg.what == DATA_NOT_CHANGED) {
				activity.appealList.clear();
			} else if (shown && msg.what == DATA_CHANGED) {
				AppealList appealList = (AppealList) msg.getData()
						.getSerializable("APPEALLIST");
				List<Appeal> appeals = appealList.getAppeals();
				// The new reference reaches the adapter only when notifyView calls setList.
				activity.appealList = appeals;
			}
			// Runs for every message, shown tab or not. It hides the progress bar and uses
			// isRelease to decide whether to redraw.
			notifyView((Boolean) msg.obj);
		}
	}

	// 此异步任务获取缓存数据
	class AsyncGetReleasedAppealFromCache extends
			AsyncTask<Void, Void, List<Appeal>> {
		@Override
		protected void onPostExecute(List<Appeal> result) {
			// 如果有网络,而且用户已经登录，则从网络获取数据
			if (CheckInternet.isConect(context)
					&& operationSharedPreferance.checkUserLogined()) {
				// The cache message below is queued before the network task can finish, so a
				// non-empty network result arrives later and replaces what the cache showed.
				new AsyncGetAppealFromNetwork().execute();
			}
			if (result == null || result.isEmpty()) {
				Message message = new Message();
				// The message is sent even when the list is empty, so the handler clears
				// appealList and notifyView shows the empty text.
				message.obj = true; // true表示为已发布数据
				message.what = DATA_NOT_CHANGED; // 传递消息表示数据没有变化
				handler.sendMessage(message);
			} else {
				Message message = new Message();
				Bundle bundle = new Bundle();
				AppealList appeals = new AppealList();
				appeals.setAppeals(result);
				bundle.putSerializable("APPEALLIST", appeals);
				message.setData(bundle);
				message.obj = true; // true表示为已发布数据
				message.what = DATA_CHANGED; // 传递消息表示数据有变化
				handler.sendMessage(message);
			}
			super.onPostExecute(result);
		}

		@Override
		protected List<Appeal> doInBackground(Void... params) {
			// Runs off the main thread; only onPostExecute, back on the main thread, sends the
			// message.
			return cacheList.getList();
		}
	}

	// 此异步任务获取本地数据库数据
	class AsyncGetNotReleasedAppealFromDB extends
			AsyncTask<Void, Void, List<Appeal>> {
		@Override
		protected void onPostExecute(List<Appeal> result) {
			if (result == null || result.isEmpty()) {
				Message message = new Message();
				message.obj = false; // false表示为未发布数据
				message.what = DATA_NOT_CHANGED; // 传递消息表示数据没有变化
				handler.sendMessage(message);
			} else {
				Message message = new Message();
				Bundle bundle = new Bundle();
				AppealList appeals = new AppealList();
				appeals.setAppeals(result);
				bundle.putSerializable("APPEALLIST", appeals);
				message.setData(bundle);
				message.obj = false; // false表示为未发布数据
				message.what = DATA_CHANGED; // 传递消息表示数据有变化
				handler.sendMessage(message);
			}
			super.onPostExecute(result);
		}

		@Override
		protected List<Appeal> doInBackground(Void... params) {
			// Reads the unsent appeals from the database off the main thread; an empty or null
			// result becomes DATA_NOT_CHANGED.
			return operateAppeal.getNotReleasedAppealsList();
		}
	}

	// 此异步任务从网络直接获取数据，并缓存到本地
	class AsyncGetAppealFromNetwork extends
			AsyncTask<Void, Void, List<Appeal>> {
		@Override
		protected void onPostExecute(List<Appeal> result) {
			if (result == null || result.isEmpty()) {
				// getAppealList gives an empty list on a failure too: the sent appeals that the
				// cache has shown stay.
				if (!appealList.isEmpty()) {
					return;
				}
				Message message = new Message();
				message.obj = true; // true表示为已发布数据
				message.what = DATA_NOT_CHANGED; // 传递消息表示数据没有变化
				handler.sendMessage(message);
			} else {
				// The cache is overwritten before the message is sent, so the next cache load, on
				// resume or on a tab switch, shows this network list.
				cacheList.updateAll(result);
				Message message = new Message();
				Bundle bundle = new Bundle();
				AppealList appeals = new AppealList();
				appeals.setAppeals(result);
				bundle.putSerializable("APPEALLIST", appeals);
				message.setData(bundle);
				message.obj = true; // true表示为已发布数据
				message.what = DATA_CHANGED; // 传递消息表示数据有变化
				handler.sendMessage(message);
			}
			super.onPostExecute(result);
		}

		@Override
		protected List<Appeal> doInBackground(Void... params) {
			// Uses the user id saved in shared preferences, which the login check in the cache
			// task is expected to guarantee.
			return appealsNetwork.getAppealList(operationSharedPreferance
					.getUserID());
		}
	}

}
