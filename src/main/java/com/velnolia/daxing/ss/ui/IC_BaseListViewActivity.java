/*
 * Lists a user's complaints or reports, chosen by the "from" extra. It shows either the
 * unpublished ones stored locally or the published ones, chosen by the "type" extra. onResume
 * starts GetAsyncTaskFromDB for unpublished rows, or GetAsyncTaskFromCache for published rows,
 * which shows cached rows and then starts GetAsyncTaskFromNetwork. Every task hands its result to
 * MHandler as a HAS_DATA or NO_DATA message, and HAS_DATA reaches notifyListView, which swaps the
 * list shared with MAdapter and rewrites the cache only for network results. The integer task
 * argument is 0 for complaints and 1 for reports throughout, and a long press on an unpublished
 * row records its index in position and opens the delete dialog.
 */
package com.velnolia.daxing.ss.ui;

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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velnolia.daxing.ss.R;
import com.velnolia.daxing.ss.data.OperateIC_Report;
import com.velnolia.daxing.ss.data.OperationSharedPreferance;
import com.velnolia.daxing.ss.entity.IC_ReportEntity;
import com.velnolia.daxing.ss.impls.CacheList_ComplaintFactoryImpl;
import com.velnolia.daxing.ss.impls.CacheList_ReportFactoryImpl;
import com.velnolia.daxing.ss.interfaces.CacheList;
import com.velnolia.daxing.ss.interfaces.CacheListFactory;
import com.velnolia.daxing.ss.network.IC_ReportRequest;
import com.velnolia.daxing.ss.util.BaseActicity;
import com.velnolia.daxing.ss.util.CheckInternet;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IC_BaseListViewActivity extends BaseActicity {
	private String tag = "IC_BaseListViewActivity";
	private ListView listview = null;
	private Intent intent = null;
	private OperateIC_Report operate = null;
	private List<IC_ReportEntity> ic_Reports = null;
	private IC_ReportRequest request = null;
	private OperationSharedPreferance operation = null;
	private TextView nodata = null;
	/**
	 * The dialog's item index picks the branch in delete(): 0 deletes the pressed row, 1 deletes
	 * every row of the current kind.
	 */
	private String[] deletearray = { "删除本条内容", "删除全部内容" };
	/**
	 * Index of the long-pressed row, read by the delete dialog and reset to -1 after either
	 * choice; being static, it is shared by every instance of this activity.
	 */
	private static int position = -1;
	/**
	 * Status icons indexed directly by an entity's getState(), so only states 0 to 2 have an icon.
	 */
	private Drawable[] states = null;
	/**
	 * One cache per kind; notifyListView refills the matching one from network results and
	 * GetAsyncTaskFromCache reads it back on the next resume.
	 */
	CacheList<IC_ReportEntity> cacheListReports = null;
	CacheListFactory<IC_ReportEntity> cacheListFactoryReports = null;
	CacheList<IC_ReportEntity> cacheListComplaints = null;
	CacheListFactory<IC_ReportEntity> cacheListFactoryComplaints = null;
	// 投诉
	public static final String COMPLAINT = "complaint";
	// 举报
	public static final String REPORT = "report";
	// 未发布
	public static final String NO_PUBLISH = "false";
	// 已发布
	public static final String PUBLISH = "true";
	/**
	 * Values of the "from" and "type" extras, compared with equals in many places, so both extras
	 * must be present when the activity starts.
	 */
	private String from = null;
	private String type = null;
	private MAdapter mAdapter = null;
	private MHandler handler = null;
	private ProgressBar progressBar = null;
	/**
	 * User id read once from shared preferences and passed to every database and network query.
	 */
	private int uid = 0;
	/**
	 * Message codes that MHandler dispatches on.
	 */
	private static final int HAS_DATA = 110;
	private static final int NO_DATA = 111;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_baselistview);
		cacheListFactoryReports = new CacheList_ReportFactoryImpl();
		cacheListReports = cacheListFactoryReports.getCacheList();
		cacheListFactoryComplaints = new CacheList_ComplaintFactoryImpl();
		cacheListComplaints = cacheListFactoryComplaints.getCacheList();
		nodata = (TextView) findViewById(R.id.text_ic_nodata);
		listview = (ListView) findViewById(R.id.listview_ic_complaint);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		intent = getIntent();
		from = intent.getStringExtra("from");
		type = intent.getStringExtra("type");
		operate = new OperateIC_Report(this);
		operation = new OperationSharedPreferance(this);
		request = new IC_ReportRequest(this);
		ic_Reports = new ArrayList<IC_ReportEntity>();
		setDrawble();
		mAdapter = new MAdapter();
		handler = new MHandler(this);
		uid = operation.getUserID();
		listview.setAdapter(mAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Unpublished rows open the matching send screen with the tapped entity under
				// "SHOW_REPORT_FLAG"; published rows open IC_Show_AnswerActivity with the entity
				// and also the from value.
				if (from.equals(COMPLAINT)) {
					if (type.equals(NO_PUBLISH)) {
						Intent intent = new Intent(IC_BaseListViewActivity.this, IC_Send_ComplaintActivity.class).putExtra("SHOW_REPORT_FLAG", (Serializable) ic_Reports.get(position));
						startActivity(intent);
					} else {
						Intent intent = new Intent(IC_BaseListViewActivity.this, IC_Show_AnswerActivity.class).putExtra("SHOW_REPORT_FLAG", (Serializable) ic_Reports.get(position));
						intent.putExtra("from", COMPLAINT);
						startActivity(intent);
					}
				} else if (from.equals(REPORT)) {
					if (type.equals(NO_PUBLISH)) {
						Intent intent = new Intent(IC_BaseListViewActivity.this, IC_Send_ReportActivity.class).putExtra("SHOW_REPORT_FLAG", (Serializable) ic_Reports.get(position));
						startActivity(intent);
					} else {
						Intent intent = new Intent(IC_BaseListViewActivity.this, IC_Show_AnswerActivity.class).putExtra("SHOW_REPORT_FLAG", (Serializable) ic_Reports.get(position));
						intent.putExtra("from", REPORT);
						startActivity(intent);
					}
				}
			}
		});
		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int index, long id) {
				// Only unpublished rows can be deleted; long presses on published rows do nothing.
				// A handled long press is consumed, so no click follows it.
				if (ic_Reports.get(index).getIsPublished().equals(NO_PUBLISH)) {
					position = index;
					delete();
					mAdapter.notifyDataSetChanged();
					return true;
				}
				return false;
			}
		});
	}

	/***
	 * 设置状态标记图片
	 */
	private void setDrawble() {
		// Array index equals the state value read in MAdapter.getView, so an entity with state 1
		// shows ic_report_1.
		states = new Drawable[3];
		states[0] = getResources().getDrawable(R.drawable.ic_report_0);
		states[1] = getResources().getDrawable(R.drawable.ic_report_1);
		states[2] = getResources().getDrawable(R.drawable.ic_report_2);
	}

	/***
	 * 数据显示，投诉和举报都是如此
	 * 
	 * @param isNetwork
	 *            是否来自网络
	 * @param result
	 *            投诉或者举报数据
	 */
	private void notifyListView(boolean isNetwork, List<IC_ReportEntity> result) {
		// A non-empty result becomes the list shared with the adapter through setList. For network
		// results the matching cache is cleared first and each entity is marked PUBLISH before
		// insertion, so the cache holds exactly the latest server list; for example, 3 complaints
		// from the server empty the complaint cache and insert those 3, leaving the report cache
		// untouched.
		if (result != null && !result.isEmpty()) {
			ic_Reports = result;
			nodata.setVisibility(View.GONE);
			int length = result.size();
			if (isNetwork) {
				if (from.equals(COMPLAINT)) {
					cacheListComplaints.clearAll();
					for (int i = 0; i < length; i++) {
						IC_ReportEntity ic_ReportEntity = ic_Reports.get(i);
						ic_ReportEntity.setIsPublished(PUBLISH);
						cacheListComplaints.insert(ic_ReportEntity);
					}
				} else if (from.equals(REPORT)) {
					cacheListReports.clearAll();
					for (int i = 0; i < length; i++) {
						IC_ReportEntity ic_ReportEntity = ic_Reports.get(i);
						ic_ReportEntity.setIsPublished(PUBLISH);
						cacheListReports.insert(ic_ReportEntity);
					}
				}
			}
			mAdapter.setList(result);
		} else {
			// Once a non-empty result has been shown, ic_Reports and the adapter's list are the
			// same object, so clearing here empties the rows; a network result also empties the
			// matching cache, so a server answer with no items removes the old cached copy.
			ic_Reports.clear();
			if (isNetwork) {
				if (from.equals(COMPLAINT)) {
					cacheListComplaints.clearAll();
				} else if (from.equals(REPORT)) {
					cacheListReports.clearAll();
				}
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	/***
	 * 删除单个或者全部
	 */
	private void delete() {
		// Runs once a dialog item is picked. The single delete removes the row at position from
		// the database by its icid and then reloads the unpublished rows with GetAsyncTaskFromDB;
		// delete all clears the visible list first and then the whole table for this kind.
		// Failures in either branch are logged and reported with a toast.
		showTextItemDialog("选择操作", deletearray, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					try {
						if (from.equals(COMPLAINT)) {
							operate.deleteIc_ComplaintById(ic_Reports.get(position).getIcid(), uid, false);
							new GetAsyncTaskFromDB().execute(0);
						} else if (from.equals(REPORT)) {
							operate.deleteIc_ReportById(ic_Reports.get(position).getIcid(), uid, false);
							new GetAsyncTaskFromDB().execute(1);
						}
						alertDialog.dismiss();
					} catch (Exception e) {
						Log.e(tag, "delete  single  -" + e.toString());
						Toast.makeText(IC_BaseListViewActivity.this, "无法删除该条信息", Toast.LENGTH_SHORT).show();
					}
					break;
				case 1:
					try {
						ic_Reports.clear();
						mAdapter.notifyDataSetChanged();
						if (from.equals(COMPLAINT)) {
							operate.deleteAllIc_Complaint(false);
							nodata.setText("没有可显示的投诉内容");
							nodata.setVisibility(View.VISIBLE);
						} else if (from.equals(REPORT)) {
							operate.deleteAllIc_Report(false);
							nodata.setText("没有可显示的举报内容");
							nodata.setVisibility(View.VISIBLE);
						}
						alertDialog.dismiss();
					} catch (Exception e) {
						Log.e(tag, "delete  all  -" + e.toString());
						Toast.makeText(IC_BaseListViewActivity.this, "无法删除全部信息", Toast.LENGTH_SHORT).show();
					}
					break;
				}
				// Cleared after either choice; the next long press sets it again before reopening
				// the dialog.
				position = -1;
			}
		});
	}

	@Override
	protected void onPause() {
		progressBar.setVisibility(View.GONE);
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Each return to the screen reloads from scratch: the no-data text is hidden and the bar
		// stays visible until a task posts its result.
		nodata.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		if (from.equals(COMPLAINT)) {
			if (type.equals(NO_PUBLISH)) {
				new GetAsyncTaskFromDB().execute(0);
			} else {
				new GetAsyncTaskFromCache().execute(0);
			}
		} else if (from.equals(REPORT)) {
			if (type.equals(NO_PUBLISH)) {
				new GetAsyncTaskFromDB().execute(1);
			} else {
				new GetAsyncTaskFromCache().execute(1);
			}
		}
		super.onResume();
	}

	/***
	 * 网络请求，子线程执行
	 */
	class GetAsyncTaskFromNetwork extends AsyncTask<Integer, Void, List<IC_ReportEntity>> {
		String openid = null;
		Map<String, Object> map = null;
		private List<IC_ReportEntity> ic_Reports = null;
		boolean isConnect = false;

		@Override
		protected List<IC_ReportEntity> doInBackground(Integer... params) {
			// Offline, ic_Reports stays null and isConnect false, so onPostExecute receives null;
			// online the server list for kind params[0] is requested with the fixed arguments 1
			// and 1000.
			if (CheckInternet.isConect(IC_BaseListViewActivity.this)) {
				ic_Reports = request.getReportList(uid, params[0], 1, 1000);
				isConnect = true;
			} else {
				isConnect = false;
			}
			return ic_Reports;
		}

		@Override
		protected void onPostExecute(List<IC_ReportEntity> result) {
			super.onPostExecute(result);
			progressBar.setVisibility(View.GONE);
			// 网络结果与当前显示的列表都为空时才显示无数据
			if ((result == null || result.isEmpty()) && (IC_BaseListViewActivity.this.ic_Reports == null || IC_BaseListViewActivity.this.ic_Reports.isEmpty())) {
				if (from.equals(COMPLAINT)) {
					nodata.setText("没有可显示的投诉内容");
					nodata.setVisibility(View.VISIBLE);
				} else if (from.equals(REPORT)) {
					nodata.setText("没有可显示的举报内容");
					nodata.setVisibility(View.VISIBLE);
				}
				handler.sendEmptyMessage(NO_DATA);
			} else {
				if (isConnect) {
					Message message = new Message();
					Bundle bundle = new Bundle();
					Ic_List ic_List = new Ic_List();
					ic_List.setIc_Reports(result);
					bundle.putSerializable("key", ic_List);
					message.setData(bundle);
					// true marks the data as coming from the network, which is what makes
					// notifyListView rewrite the cache.
					message.obj = true;
					message.what = HAS_DATA;
					handler.sendMessage(message);
				}
			}
		}
	}

	/***
	 * 读取缓存的上次数据并显示，然后再从网络获取
	 */
	class GetAsyncTaskFromCache extends AsyncTask<Integer, Void, List<IC_ReportEntity>> {
		String openid = null;
		Map<String, Object> map = null;
		private List<IC_ReportEntity> ic_Reports = null;

		@Override
		protected List<IC_ReportEntity> doInBackground(Integer... params) {
			if (params[0] == 0) {
				ic_Reports = cacheListComplaints.getList();
			} else if (params[0] == 1) {
				ic_Reports = cacheListReports.getList();
			}
			return ic_Reports;
		}

		@Override
		protected void onPostExecute(List<IC_ReportEntity> result) {
			super.onPostExecute(result);
			if (from.equals(COMPLAINT)) {
				// The network fetch starts whether or not the cache had rows; the cached message
				// is queued before the network task can post its result, so cached rows appear
				// first and are replaced later. An empty cache leaves the progress bar running
				// until the network task finishes.
				new GetAsyncTaskFromNetwork().execute(0);
				if (result != null && !result.isEmpty()) {
					progressBar.setVisibility(View.GONE);
					Message message = new Message();
					Bundle bundle = new Bundle();
					Ic_List ic_List = new Ic_List();
					ic_List.setIc_Reports(result);
					bundle.putSerializable("key", ic_List);
					message.setData(bundle);
					// false lets notifyListView show cached rows without writing them back to the
					// cache.
					message.obj = false;
					message.what = HAS_DATA;
					handler.sendMessage(message);
				}
			} else if (from.equals(REPORT)) {
				new GetAsyncTaskFromNetwork().execute(1);
				if (result != null && !result.isEmpty()) {
					progressBar.setVisibility(View.GONE);
					Message message = new Message();
					Bundle bundle = new Bundle();
					Ic_List ic_List = new Ic_List();
					ic_List.setIc_Reports(result);
					bundle.putSerializable("key", ic_List);
					message.setData(bundle);
					message.what = HAS_DATA;
					message.obj = false;
					handler.sendMessage(message);
				}
			}
		}
	}

	/***
	 * 从数据库中获取未发布的数据
	 */
	class GetAsyncTaskFromDB extends AsyncTask<Integer, Void, List<IC_ReportEntity>> {
		private List<IC_ReportEntity> ic_Reports = null;

		@Override
		protected List<IC_ReportEntity> doInBackground(Integer... params) {
			// Reads this user's stored rows of the requested kind; a null or empty result shows
			// the no-data text and sends NO_DATA.
			if (params[0] == 0) {
				ic_Reports = operate.getIC_Complaint(uid, false);
			} else if (params[0] == 1) {
				ic_Reports = operate.getIC_Report(uid, false);
			}
			return ic_Reports;
		}

		@Override
		protected void onPostExecute(List<IC_ReportEntity> result) {
			super.onPostExecute(result);
			progressBar.setVisibility(View.GONE);
			if (result != null && !result.isEmpty()) {
				Message message = new Message();
				Bundle bundle = new Bundle();
				Ic_List ic_List = new Ic_List();
				ic_List.setIc_Reports(result);
				bundle.putSerializable("key", ic_List);
				message.setData(bundle);
				message.obj = false;
				message.what = HAS_DATA;
				handler.sendMessage(message);
			} else {
				if (from.equals(COMPLAINT)) {
					nodata.setText("没有可显示的投诉内容");
					nodata.setVisibility(View.VISIBLE);
				} else if (from.equals(REPORT)) {
					nodata.setText("没有可显示的举报内容");
					nodata.setVisibility(View.VISIBLE);
				}
				handler.sendEmptyMessage(NO_DATA);
			}
		}
	}

	/***
	 * 显示数据
	 */
	class MAdapter extends BaseAdapter {
		/**
		 * setList stores the given reference rather than a copy, which is why clearing the
		 * activity's ic_Reports also empties the adapter's rows.
		 */
		private List<IC_ReportEntity> ic_Reports = null;

		public MAdapter() {
			ic_Reports = new ArrayList<IC_ReportEntity>();
		}

		public void setList(List<IC_ReportEntity> list) {
			ic_Reports = list;
		}

		public int getCount() {
			return ic_Reports.size();
		}

		public Object getItem(int position) {
			return ic_Reports.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * A new row view is inflated on every call. Each text field is set only when its value is
		 * non-null and non-empty; a state outside 0 to 2 throws on the array access, which is
		 * caught and logged so the row still shows, without an icon.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(context).inflate(R.layout.list_item_ic_report_list, null);
			TextView textViewName = (TextView) view.findViewById(R.id.text_info_name);
			TextView textViewTime = (TextView) view.findViewById(R.id.text_info_time);
			TextView textViewMessage = (TextView) view.findViewById(R.id.text_info_message);
			ImageView imageViewState = (ImageView) view.findViewById(R.id.img_info_state);
			IC_ReportEntity reportEntity = ic_Reports.get(position);
			if (reportEntity.getTo_name() != null && !reportEntity.getTo_name().equals("")) {
				textViewName.setText(reportEntity.getTo_name());
			}
			if (reportEntity.getTime() != null && !reportEntity.getTime().equals("")) {
				textViewTime.setText(reportEntity.getTime());
			}
			if (reportEntity.getContent() != null && !reportEntity.getContent().equals("")) {
				textViewMessage.setText(reportEntity.getContent());
			}
			try {
				Drawable drawable = states[reportEntity.getState()];
				if (drawable != null) {
					imageViewState.setBackgroundDrawable(drawable);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("IC_BASELISTVIEW", "Drawable drawable = states[reportEntity.getState()]");
			}
			return view;
		}
	}

	/**
	 * Static and holding only a weak reference, so queued messages do not keep the activity alive.
	 * For HAS_DATA, msg.obj carries the Boolean network flag passed to notifyListView; NO_DATA
	 * only empties the shown list.
	 */
	static class MHandler extends Handler {
		private WeakReference<IC_BaseListViewActivity> reference = null;

		public MHandler(IC_BaseListViewActivity activity) {
			reference = new WeakReference<IC_BaseListViewActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			IC_BaseListViewActivity activity = reference.get();
			if (msg.what == NO_DATA) {
				activity.ic_Reports.clear();
				activity.mAdapter.notifyDataSetChanged();
			} else if (msg.what == HAS_DATA) {
				Ic_List ic_List = (Ic_List) msg.getData().getSerializable("key");
				List<IC_ReportEntity> list = ic_List.getIc_Reports();
				activity.notifyListView((Boolean) msg.obj, list);
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Wraps a result list so it can travel in a Message's Bundle under "key"; MHandler unwraps it.
	 */
	class Ic_List implements Serializable {
		private static final long serialVersionUID = 1L;

		private List<IC_ReportEntity> ic_Reports = null;

		public List<IC_ReportEntity> getIc_Reports() {
			return ic_Reports;
		}

		public void setIc_Reports(List<IC_ReportEntity> ic_Reports) {
			this.ic_Reports = ic_Reports;
		}

	}
}
