/*
 * Builds the social-service home screen: a search box and voice button that both open the search
 * screen, a weather icon refreshed by a background task, a service address opened in a browser,
 * and a grid of first-level seller categories that opens the secondary-class screen. On create it
 * makes sure the shared map manager exists, bumps an open counter in the "SOCIAL" preferences and,
 * when online, starts a weather fetch. Each resume starts the map manager and requests a location
 * whose result arrives in MHandler, which writes an address or fallback text into the position
 * label. Each pause stops the map manager and resets the weather spinner.
 */
package com.velnolia.daxing.ss.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.velnolia.daxing.ss.R;
import com.velnolia.daxing.ss.constants.Constants;
import com.velnolia.daxing.ss.data.OperateSellerClass;
import com.velnolia.daxing.ss.data.OperateWeatherDate;
import com.velnolia.daxing.ss.data.OperationSharedPreferance;
import com.velnolia.daxing.ss.entity.SellerClass;
import com.velnolia.daxing.ss.entity.WeatherData;
import com.velnolia.daxing.ss.util.BaseApplication;
import com.velnolia.daxing.ss.util.CheckInternet;
import com.velnolia.daxing.ss.util.Exit;
import com.velnolia.daxing.ss.util.MapMethod;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.List;

public class SocialService_PageActivity extends Activity {
	/**
	 * Static so that the static MHandler can reach it to ask for a location again after a failed
	 * fix; each init_location call replaces it.
	 */
	private static MapMethod method = null;
	private List<SellerClass> listFirstClasses;
	private OperateSellerClass operateSellerClass;
	private EditText editText_search;
	private TextView textView_serve_url;
	GeoPoint locationPoint;
	ImageButton imgButton = null;
	private GridView gridview = null;
	private TextView textView_position = null;
	boolean location_flag = false;
	private Exit exit = null;
	private ImageView imageViewWeather = null;
	private BaseApplication application = null;
	/**
	 * Created at field initialisation so it exists before init_location hands it to the map
	 * helper; it holds the activity only weakly.
	 */
	private MHandler handler = new MHandler(this);
	/**
	 * Read and stored incremented on each create, e.g. a stored 3 becomes 4; StartActivity reads
	 * the same "SOCIAL" counter and treats 0 as a first launch.
	 */
	private int openCount = 0;
	private OperationSharedPreferance activityOpenCount = null;
	private ProgressBar progressBar = null;
	/**
	 * Filled by MHandler from the location message; an empty or missing longitude counts as a
	 * failed fix.
	 */
	String str_Longitude = null;
	String str_Latitude = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (BaseApplication)getApplication();
		// The map manager lives on the application object, so it is created and initialised only
		// once and later screens reuse it.
		if (application.mBMapMan==null)
		{
			application.mBMapMan=new BMapManager(getApplication());
			application.mBMapMan.init("YOUR_BAIDU_MAP_KEY",null);
		}
		// Keeps the keyboard hidden on entry, because a click on the search box opens the search
		// screen instead of typing here.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.activity_socialservice_basetop);
		exit = new Exit();
		location_flag = true;
		editText_search = (EditText) findViewById(R.id.editText_search);
		imgButton = (ImageButton) findViewById(R.id.imageButton_voice);
		imageViewWeather = (ImageView) findViewById(R.id.imageView_weather);
		textView_serve_url = (TextView) findViewById(R.id.textView_serve_number);
		textView_position = (TextView) findViewById(R.id.textView_position);
		gridview = (GridView) findViewById(R.id.gridView_icons);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		activityOpenCount = new OperationSharedPreferance("SOCIAL",
				this);
		openCount = activityOpenCount.getActivityOpenCount();
		activityOpenCount.addActivityOpenCount(++openCount);
		// 执行获取天气更新。
		if (CheckInternet.isConect(this)) {
			new AsynWeatherData().execute(new Void[] {null});
		}
		else
		{
			textView_position.setText("网络异常，暂时无法获取位置信息");
		}

		imageViewWeather.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Besides opening the weather screen, a click refetches when online, swapping the
				// icon for the spinner; the onPause caused by the new screen swaps them back, so a
				// failed fetch doesn't leave the spinner showing.
				Intent intent = new Intent(SocialService_PageActivity.this,
						WeatherActivity.class);
				startActivity(intent);
				String showString;
				if (CheckInternet.isConect(SocialService_PageActivity.this)) {
					showString = "正在加载天气信息";
					imageViewWeather.setVisibility(View.INVISIBLE);
					progressBar.setVisibility(View.VISIBLE);
					new AsynWeatherData().execute(new Void[] { null });
				} else {
					showString = "您的网络出错了，请检查网络连接";
				}
				Toast.makeText(SocialService_PageActivity.this, showString,
						Toast.LENGTH_SHORT).show();
			}
		});

		textView_serve_url.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					String url = "http://"
							+ textView_serve_url.getText().toString();
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					startActivity(intent);
				} catch (Exception e) {
					Log.e("SocialService_PageActivity", "textView_serve_url "
							+ e.getMessage());
				}
				MobclickAgent.onEvent(SocialService_PageActivity.this,"SSPA_WEB");
			}
		});

		imgButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intentToSearch = new Intent(
						SocialService_PageActivity.this,
						SearchbarActivity.class);
				startActivity(intentToSearch);
			}
		});

		editText_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intentToSearch = new Intent(
						SocialService_PageActivity.this,
						SearchbarActivity.class);
				startActivity(intentToSearch);
			}
		});

		// 获取数据
		operateSellerClass = new OperateSellerClass(this);
		// Loaded on the UI thread before the adapter is set, since the adapter and the click
		// handler index this list directly by grid position.
		listFirstClasses = operateSellerClass.getSellerFirstClassList();

		gridview.setAdapter(new CategoryAdapter());
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
					Intent intent = new Intent(
							SocialService_PageActivity.this,
							Secondary_ClassActivity.class);
					// The chosen category is passed under the "firstClass" extra for the
					// secondary-class screen to read.
					intent.putExtra("firstClass", (Serializable)listFirstClasses.get(position));
					startActivity(intent);
			}
		});
	}

	/**
	 * Builds a new location helper around the shared handler and starts a fix; called from
	 * onResume, so every return to this screen requests a fresh location.
	 */
	public void init_location() {
		method = new MapMethod((BaseApplication) getApplication(), this, null,
				handler, 308);
		method.catchLocation();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here so that a single press never finishes the screen; pressAgainExit
		// decides.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			pressAgainExit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Finishes only when the Exit helper reports a pending earlier press; otherwise it shows a
	 * hint and arms the helper.
	 */
	private void pressAgainExit() {
		if (exit.isExit()) {
			finish();
		} else {
			Toast.makeText(getApplicationContext(), "再按一次将退出程序",
					Toast.LENGTH_SHORT).show();
			exit.doExitInOneSecond();
		}
	}

	/**
	 * Fetches weather off the UI thread and touches views only in onPostExecute; an exception just
	 * clears isSuccess.
	 */
	class AsynWeatherData extends AsyncTask<Void, Void, Void> {
		private WeatherData data = null;
		private boolean isSuccess = true;

		@Override
		protected Void doInBackground(Void... params) {
			try {
				data = OperateWeatherDate.getWeatherDate("101011100");
				isSuccess = true;
			} catch (Exception e) {
				isSuccess = false;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// On failure nothing changes here, so the icon and spinner stay as they were until
			// onPause resets them.
			if (data != null && isSuccess) {
				progressBar.setVisibility(View.GONE);
				imageViewWeather.setVisibility(View.VISIBLE);
				Toast.makeText(
						SocialService_PageActivity.this,
						"大兴区当前天气："
								+ data.getWeatherinfo().getImg_title1(), Toast.LENGTH_SHORT)
						.show();
				// The icon drawable is chosen by OperateWeatherDate from the same title text shown
				// in the toast.
				OperateWeatherDate.setImg(imageViewWeather, data
						.getWeatherinfo().getImg_title1());
			}
		}
	}

	@Override
	protected void onPause() {
		BaseApplication application = (BaseApplication) this.getApplication();
		if (application.mBMapMan!=null)
		{
			// Stops map updates while the screen is hidden; onResume starts them again.
			application.mBMapMan.stop();
		}
		progressBar.setVisibility(View.GONE);
		imageViewWeather.setVisibility(View.VISIBLE);
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		BaseApplication application = (BaseApplication) this.getApplication();
		if (application.mBMapMan!=null)
		{
			application.mBMapMan.start();
		}
		init_location();
		// The placeholder is written only when the label is blank, so an earlier address or error
		// message stays until a new fix arrives.
		String stringTemp = textView_position.getText().toString().trim();
		if (stringTemp == null || stringTemp.equals("")) {
			textView_position.setText("正在定位...");
		}
		MobclickAgent.onResume(this);
		super.onResume();
	}

	class CategoryAdapter extends BaseAdapter {
		/**
		 * Indexed by the same position as listFirstClasses, so it needs at least as many images as
		 * there are categories.
		 */
		public Integer[] Imges = Constants.IMAGES_MAIN;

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
			// Inflates a fresh item view on every call without using convertView.
			View view = getLayoutInflater().inflate(
					R.layout.gridview_item_socialservice, null);
			TextView textView = (TextView) view
					.findViewById(R.id.textView_icon_item);
			ImageView imageView = (ImageView) view
					.findViewById(R.id.imageView_icon_item);
			imageView.setBackgroundResource(Imges[position]);
			textView
					.setText(listFirstClasses.get(position).getName().toString());
			return view;
		}
	}

	/**
	 * Static with a weak reference so queued location messages don't keep a finished activity in
	 * memory; messages arriving after it is collected are dropped.
	 */
	static class MHandler extends Handler {
		WeakReference<SocialService_PageActivity> outerClass;

		MHandler(SocialService_PageActivity activity) {
			outerClass = new WeakReference<SocialService_PageActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			SocialService_PageActivity theClass = outerClass.get();
			// 界面已被回收时不再处理
			if (theClass == null) {
				return;
			}

			// Only message code 17 is handled; the bundle carries "MAP_LONGITUDE", "MAP_LATITUDE"
			// and "ADDRESS".
			if (msg.what == 17) {
				Bundle bundle = msg.getData();
				theClass.str_Longitude = bundle.getString("MAP_LONGITUDE");
				theClass.str_Latitude = bundle.getString("MAP_LATITUDE");
				// A failed fix shows the network error, clears location_flag and asks the static
				// helper for another fix, so failures keep retrying until one succeeds.
				if (theClass.str_Longitude == null
						|| theClass.str_Longitude.equals("")) {
					theClass.textView_position.setText("网络异常，暂时无法获取位置信息");
					theClass.location_flag = false;
					method.catchLocation();
				} else {
					String stringTemp = theClass.textView_position.getText().toString()
							.trim();
					if (stringTemp.equals("正在定位...")) {
						theClass.textView_position.setText("定位成功");
					}
					// An ADDRESS equal to the text "null" falls back to the fixed district name.
					if (!bundle.getString("ADDRESS").equals(
							"null")) {
						theClass.textView_position.setText(bundle.getString("ADDRESS"));
					} else {
						theClass.textView_position.setText("北京市大兴区");
					}
				}
			}
		}
	}

}
