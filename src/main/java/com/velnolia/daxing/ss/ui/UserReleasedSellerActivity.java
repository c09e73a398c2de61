/*
 * Shows the signed-in user's published sellers in a list. On create and on every resume, setData
 * starts a background read of the local cache; when the device is online and a user is logged in,
 * it also starts a fetch by user ID from the network, and a non-empty network answer is written
 * back into the cache. Each task replaces listSellers on the main thread and calls notifyListView,
 * which uses hasData to choose between the list and the no-data message. The title button opens
 * the publishing screen, and tapping a row opens the detail screen with that seller.
 */
package com.velnolia.daxing.ss.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.velnolia.daxing.ss.data.OperateSellerClass;
import com.velnolia.daxing.ss.data.OperationSharedPreferance;
import com.velnolia.daxing.ss.entity.Seller;
import com.velnolia.daxing.ss.impls.CacheList_PublishSellerFactoryImpl;
import com.velnolia.daxing.ss.interfaces.CacheList;
import com.velnolia.daxing.ss.interfaces.CacheListFactory;
import com.velnolia.daxing.ss.network.SearchOrganization;
import com.velnolia.daxing.ss.util.AsyncImageLoader;
import com.velnolia.daxing.ss.util.BaseApplication;
import com.velnolia.daxing.ss.util.CheckInternet;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 这个Activity是用来显示我的已发布商家的
 * </p>
 * 
 */
public class UserReleasedSellerActivity extends Activity {

	/**
	 * 显示已发布商家的ListView控件
	 */
	private ListView listView_seller = null;

	/**
	 * 没有数据时显示的提示信息
	 */
	private TextView textViewNoData = null;

	/**
	 * Activity界面的标题
	 */
	private TextView textView_title = null;

	/**
	 * 已发布商家界面的标题右侧按钮
	 */
	private Button button_release_seller = null;
	
	/**
	 * Title-bar button that closes this screen; its listener is set in setListener.
	 */
	private Button button_return = null;

	/**
	 * 封装了已发布商家数据和对ListView适配的适配器对象
	 */
	private SellerAdapter adapter = null;

	/**
	 * 一个标识符,表示当前是否有可显示的已发布商家数据
	 */
	private boolean hasData = false;

	/**
	 * 点击我的已发布商家进入这个Activity时Activity中显示我的已发布商家的列表
	 */
	private List<Seller> listSellers;

	/**
	 * 图片加载工具
	 */
	private AsyncImageLoader asyncImageLoader = null;

	/**
	 * 异步从网络读取数据,在这里是读取当前用户的已发布商家
	 */
	private AsyncGetReleasedSellerFromNetwork asyncGetReleasedSellerFromNetwork;
	
	/**
	 * 加载数据时显示的进度条
	 */
	private ProgressBar progressBar = null;
	
	/**
	 * 商家分类操作,用于根据分类ID获取分类名称
	 */
	private OperateSellerClass operateSellerClass = null;
	
	/**
	 * 一个商家封装类，表示商家的所有信息
	 */
	private Seller seller = null;

	/**
	 * this Activity's sellerAvatar
	 */
	private String sellerAvatar;

	/**
	 * 上下文对象
	 */
	private Context context = null;

	/**
	 * 操作判断是否进行登录,获得用户ID
	 */
	private OperationSharedPreferance operationSharedPreferance = null;

	/**
	 * 一个工厂类,用来负责"创建"不同类型的service接口实现类的工厂类
	 * 不同的是这里创建的是已发布商家的service接口实现类负责底层的操作数据库
	 */
	private CacheListFactory<Seller> cacheList_Factory = null;

	/**
	 * 数据库操作,这里只是对已发布商家缓存的操作
	 * UserReleasedSellerActivity界面用的是这个对象
	 */
	private CacheList<Seller> cacheList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection);

		// initView must run first because initData sets texts on the views and the adapter on the
		// list; setData runs last because it needs cacheList and operationSharedPreferance from
		// initData.
		initView();
		initData();
		setListener();
		setData();

	}

	/**
	 * 初始化这个商家Activity的各个控件
	 */
	private void initView() {
		listView_seller = (ListView) findViewById(R.id.listView_collection);
		textViewNoData = (TextView) findViewById(R.id.textView_noData);
		textView_title = (TextView) findViewById(R.id.textView_title);
		button_release_seller = (Button) findViewById(R.id.button_manage);
		button_return = (Button)findViewById(R.id.button_collect_return);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		
		button_release_seller.setBackgroundResource(R.drawable.button_three_background);
		
		operateSellerClass = new OperateSellerClass(this);
	}

	/**
	 * 初始化Activity中的各种数据
	 */
	private void initData() {
		cacheList_Factory = new CacheList_PublishSellerFactoryImpl();
		cacheList = cacheList_Factory.getCacheList();
		// These title, button and no-data texts are only the starting values; notifyListView later
		// replaces the no-data text.
		textView_title.setText("商家");
		button_release_seller.setText("发商家");
		textViewNoData.setText("您还没有发布商家信息，快去发布吧");
		asyncImageLoader = BaseApplication.asyncImageLoader;

		listSellers = new ArrayList<Seller>();
		adapter = new SellerAdapter();
		listView_seller.setAdapter(adapter);
		// The progress bar stays visible until the first notifyListView call hides it.
		progressBar.setVisibility(View.VISIBLE);
		// context has to be set here, before setData passes it to CheckInternet.
		context = this;
		//初始化判断是否已经登录的对象
		operationSharedPreferance = new OperationSharedPreferance(context);
	}

	/**
	 * 设置已发布商家界面的数据
	 */
	private void setData() {
		//从数据库中获取已经缓存的数据
		new AsyncGetData().execute();

		// 使用异步任务更新已发布商家列表
		if (CheckInternet.isConect(context)) {
			// The network fetch needs both a connection and a logged-in user; otherwise only
			// cached sellers are shown.
			if (operationSharedPreferance.checkUserLogined()) {
				asyncGetReleasedSellerFromNetwork = new AsyncGetReleasedSellerFromNetwork();
				asyncGetReleasedSellerFromNetwork.execute();
			}
		}
	}

	/**
	 * 设置已发布商家界面的事件监听
	 */
	private void setListener() {
		
		button_return.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UserReleasedSellerActivity.this.finish();
			}
		});
		button_release_seller.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(UserReleasedSellerActivity.this,
						Comsign_Activity.class));
				MobclickAgent.onEvent(UserReleasedSellerActivity.this, "COLA_MG");
			}
		});

		listView_seller.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// If a task has replaced listSellers with a shorter or null list before the
				// ListView redraws, get(position) throws; the catch logs it and calls
				// notifyListView so the rows match the current list.
				try {
					startActivity(new Intent(UserReleasedSellerActivity.this,
							Organization_Result_DetailActivity.class)
							.putExtra(
									"ACTIVITY_INTENT_OR_IAFO",
									(Serializable) listSellers.get(position))
							.putExtra("ACTIVITY_FLAG",
									"COLLECTION_FLAG"));
				} catch (Exception e) {
					notifyListView();
					Log.e("UserReleasedSellerActivity",
							"listview----indexOfBounds");
				}
			}
		});

	}

	/**
	 * 通知ListView更新数据
	 */
	private void notifyListView() {
		// Shared by both tasks and the click handler, so it has to work with whichever list was
		// set last. Only hasData is checked here, not listSellers itself.
		progressBar.setVisibility(View.GONE);
		if (hasData) {
			textViewNoData.setVisibility(View.GONE);
			listView_seller.setVisibility(View.VISIBLE);
			adapter.notifyDataSetChanged();
		} else {
			// The message depends on connectivity at the moment of the call. For example, an empty
			// cache while offline shows the network-error text, and an empty cache while online
			// shows the no-published-sellers text.
			if (CheckInternet.isConect(UserReleasedSellerActivity.this)) {
				textViewNoData.setText("您尚无任何已发布的商家，快去发布吧");
			} else {
				textViewNoData.setText("您的网络出错了，请检查网络连接");
			}
			textViewNoData.setVisibility(View.VISIBLE);
			listView_seller.setVisibility(View.GONE);
		}

	}

	/**
	 * 异步获取已发布商家列表,(从数据库中拿出数据)
	 * 
	 */
	class AsyncGetData extends AsyncTask<Void, Void, List<Seller>> {
		@Override
		protected List<Seller> doInBackground(Void... params) {
			// The cache may return null; getCount and onPostExecute both handle that. The list is
			// handed to onPostExecute, so the one the list view shows changes on the main thread.
			return cacheList.getList();
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(List<Seller> result) {
			// The cached list becomes the adapter's data on the main thread, and a null list is
			// allowed because getCount reports 0 for it.
			listSellers = result;
			if (listSellers == null || listSellers.isEmpty()) {
				hasData = false;
				listView_seller.setVisibility(View.GONE);
			} else {
				hasData = true;
				textViewNoData.setVisibility(View.GONE);
				listView_seller.setVisibility(View.VISIBLE);
				// 通知listView_seller当前数据已经改变必须更新
				adapter.notifyDataSetChanged();
			}
			// Hides the progress bar and, when hasData is false, shows the no-data text chosen by
			// connectivity.
			notifyListView();
			super.onPostExecute(result);
		}
	}

	/**
	 * 异步从互联网中获取我的已发布商家列表
	 * 
	 */
	class AsyncGetReleasedSellerFromNetwork extends
			AsyncTask<Void, Void, List<Seller>> {
		@Override
		protected List<Seller> doInBackground(Void... params) {
			// The query uses the stored user ID. A null answer and an empty answer are handled the
			// same way in onPostExecute.
			List<Seller> list = SearchOrganization
					.searchReleasedSeller(operationSharedPreferance.getUserID());
			return list;
		}

		@Override
		protected void onPostExecute(List<Seller> result) {
			super.onPostExecute(result);
			// Only a non-empty answer is copied into the cache, so an empty or failed fetch leaves
			// the cached rows in the database.
			if (result != null && !result.isEmpty()) {
				hasData = true;
				// 说明有数据,用网络返回的记录更新数据库
				new AsyncInsertSellerIntoDB().execute(result);
			} else {
				hasData = false;
				// A null result becomes an empty list, so listSellers is never null after this
				// task. Sellers shown from the cache are replaced by this empty list and the
				// no-data message.
				result = new ArrayList<Seller>();
			}
			listSellers = result;
			notifyListView();
		}
	}

	/**
	 * 更新数据库中的发布商家数据
	 * 
	 */
	class AsyncInsertSellerIntoDB extends AsyncTask<List<Seller>, Void, Void> {

		// The network's list is handed in: listSellers may be replaced by a later cache read first.
		@Override
		protected Void doInBackground(List<Seller>... params) {
			// Receives the list from the network task's onPostExecute and passes it to the cache's
			// updateAll off the main thread.
			cacheList.updateAll(params[0]);
			return null;
		}

	}

	/**
	 * 加载异步图片的回调类
	 * 
	 */
	class ImageCallback implements AsyncImageLoader.ImageCallback {
		private ImageView imageView = null;

		/**
		 * Holds the row's image view so the loader can set its background once the image arrives.
		 */
		public ImageCallback(ImageView imageView) {
			this.imageView = imageView;
		}

		@Override
		public void imageLoaded(Bitmap imageDrawable) {
			// A null bitmap falls back to the default image, the same rule getView uses for an
			// immediate result.
			if (imageDrawable != null) {
				imageView.setBackgroundDrawable(new BitmapDrawable(
						imageDrawable));
			} else {
				imageView.setBackgroundResource(R.drawable.default_image);
			}
		}
	}

	/**
	 * 对ListView填充数据的适配器
	 * 
	 */
	class SellerAdapter extends BaseAdapter {

		/**
		 * 商家图片
		 */
		ImageView imageView_organization_image;

		/**
		 * 商家的名称
		 */
		TextView textView_name;

		/**
		 * 商家的地址(这里是为了获得商家的更详细的地址)
		 */
		TextView textView_address;

		/**
		 * 进入详细activity的箭头标志
		 */
		ImageView imageView_arrow;

		/**
		 * 删除按钮
		 */
		ImageView imageView_delete;
		
		/**
		 * 商家审核状态标志
		 */
		ImageView imageView_state;
		
		/**
		 * 电话
		 */
		TextView textView_telephone;
		
		/**
		 * 分类
		 */
		TextView textView_classes;

		@Override
		public int getCount() {
			// A null listSellers, for example after the cache returned null, yields zero rows
			// instead of an exception.
			return (listSellers == null) ? 0 : listSellers.size();
		}

		@Override
		public Object getItem(int position) {
			// Called only for positions below getCount, so listSellers is non-null here.
			return listSellers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new row is inflated on every call, so the holder fields always point into the row
			// being built and returned.
			View v = LayoutInflater.from(UserReleasedSellerActivity.this)
					.inflate(R.layout.list_item_collection, null);

			imageView_organization_image = (ImageView) v
					.findViewById(R.id.imageView_organization_image);
			textView_name = (TextView) v.findViewById(R.id.textView_name);
			textView_address = (TextView) v.findViewById(R.id.textView_address);
			imageView_arrow = (ImageView) v.findViewById(R.id.imageView_arrow);
			imageView_delete = (ImageView) v
					.findViewById(R.id.imageView_right_delete);
			imageView_state = (ImageView) v.findViewById(R.id.imageView_seller_state);
			textView_telephone = (TextView) v.findViewById(R.id.textView_telephone);
			textView_classes = (TextView) v.findViewById(R.id.textView_classes);
			imageView_delete.setVisibility(View.GONE);
			imageView_arrow.setVisibility(View.GONE);
			// Audit values 0, 1 and 2 each map to a state drawable. Any other value leaves the
			// image that the row layout itself sets.
			switch(listSellers.get(position).getAudit()) {
			case 0:
				imageView_state.setImageResource(R.drawable.seller_state_no_examine);
				break;
			case 1:
				imageView_state.setImageResource(R.drawable.seller_state_examineing);
				break;
			case 2:
				imageView_state.setImageResource(R.drawable.seller_state_examined);
			}
			imageView_state.setVisibility(View.VISIBLE);
			// 图片异步加载
			seller = listSellers.get(position);
			sellerAvatar = seller.getAvatar();
			// The avatar is loaded only when it is non-null, non-empty and not the text "null" or
			// "NULL". Otherwise the image view keeps the layout's own background.
			if ((sellerAvatar != null) && !sellerAvatar.equals("")
					&& !sellerAvatar.equals("null") && !sellerAvatar.equals("NULL")) {
				ImageCallback imageCallback = new ImageCallback(
						imageView_organization_image);
				// A bitmap returned at once is shown directly. When the result is null, the
				// default image is shown and the callback is left to set the image if it loads
				// later.
				Bitmap drawable = asyncImageLoader.loadDrawable(sellerAvatar,
						imageCallback);
				if (drawable != null) {
					imageView_organization_image
							.setBackgroundDrawable(new BitmapDrawable(drawable));
				} else {
					imageView_organization_image
							.setBackgroundResource(R.drawable.default_image);
				}
			}

			textView_name.setText(listSellers.get(position).getName());
			textView_address.setText("地址：" + listSellers.get(position).getAddress());
			textView_telephone.setText("电话：" + listSellers.get(position).getTel());
			// The category text is looked up from the seller's cid through OperateSellerClass.
			textView_classes.setText("类别：" + 
					operateSellerClass.getSellerClassNameById(listSellers.get(position).getCid()));
			return v;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also follows onCreate, so on first start the cache read and the network fetch
		// are started from both methods. On later resumes the list is reloaded, for example after
		// returning from the publishing screen.
		setData();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		//取消获取发布商家的异步任务
		if (asyncGetReleasedSellerFromNetwork != null) {
			// Only the network task is cancelled. Because cancel(true) stops its onPostExecute
			// from running, a paused screen is not updated from the network. The cache read and
			// the cache write are not cancelled.
			asyncGetReleasedSellerFromNetwork.cancel(true);
		}
		MobclickAgent.onPause(this);
	}

}
