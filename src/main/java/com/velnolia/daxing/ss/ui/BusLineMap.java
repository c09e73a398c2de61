/*
 * An Android map screen with two modes, chosen by the intent's "type" extra. In "line" mode it
 * searches Beijing for a bus or subway line and draws the route. In "detail" mode it centres on
 * one coordinate and shows a popup whose button opens Trafficguidance_Activity. In line mode,
 * onCreate sends a POI search; onGetPoiResult takes the first POI of type 2 or 4 and calls
 * busLineSearch with its uid; onGetBusDetailResult fills the step arrays and adds a
 * MyRouteOverlay. onPause moves every overlay into pausedOverlays, and onResume restores them.
 */
package com.velnolia.daxing.ss.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.velnolia.daxing.ss.R;
import com.velnolia.daxing.ss.util.BaseApplication;
import com.velnolia.daxing.ss.util.TimeChecker;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class BusLineMap extends Activity {

	private Button back = null;
	/**
	 * Static, so each new BusLineMap in line mode replaces the searcher of any earlier instance;
	 * it is assigned only in init_map.
	 */
	static MKSearch mSearch = null;
	private MapView mapView = null;
	/**
	 * Filled in parallel with stepsName by onGetBusDetailResult, one entry per route step, so
	 * index i in both arrays refers to the same step.
	 */
	GeoPoint points[] = null;
	String stepsName[] = null;
	private ProgressDialog progressDialog = null;
	private MapController mapController = null;
	private View pop = null;
	// 如果不是查询公交路线，弹窗中显示的名称
	private String orgName = null;
	/**
	 * Taken from the intent and forwarded unchanged to Trafficguidance_Activity by the popup's
	 * route button.
	 */
	private String orgMapDis = null;
	/**
	 * Built with this activity's handler and the value 15, and started just after the line search
	 * is sent; its check() decides whether a bus result is drawn.
	 */
	TimeChecker timeChecker = null;
	private BaseApplication application = null;
	private ToggleButton togg_3d = null;
	private Button button_left = null;
	private Button button_right = null;
	// 放大、缩小、定位
	private Button button_zoomin = null;
	private Button button_zoomout = null;
	private Button button_relocate = null;
	// 记录当前的缩放等级
	private int nowzoom = 0;
	/**
	 * Net count of left presses minus right presses. The map rotation is always this count times
	 * 30, so two left presses give 60 and a right press after that gives 30.
	 */
	int rotation = 0;
	// 暂停时移走的图层，恢复时加回
	private List<Overlay> pausedOverlays = new ArrayList<Overlay>();

	/**
	 * Only message 901 is acted on: it cancels the progress dialog and shows a poor-network toast.
	 * The handler is given to timeChecker, and progressDialog exists only in line mode.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 901) {
				progressDialog.cancel();
				Toast.makeText(BusLineMap.this, "网络状况差，请重试", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (BaseApplication) this.getApplication();
		// 为application分配一个百度地图管理者
		if (application.mBMapMan == null) {
			application.mBMapMan = new BMapManager(getApplication());
			application.mBMapMan.init("YOUR_BAIDU_MAP_KEY", null);
		}
		this.setContentView(R.layout.activity_buslinemap);
		timeChecker = new TimeChecker(handler, 15);
		togg_3d = (ToggleButton) findViewById(R.id.toggle_busline_3d);
		MapFunctionListener listener = new MapFunctionListener();
		togg_3d.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					mapController.setOverlooking(-45);
					togg_3d.setBackgroundDrawable(getResources().getDrawable(R.drawable.map_tool_3d_p));
				} else {
					mapController.setOverlooking(0);
					togg_3d.setBackgroundDrawable(getResources().getDrawable(R.drawable.map_tool_3d));
				}
			}
		});
		button_left = (Button) findViewById(R.id.button_busline_left);
		button_right = (Button) findViewById(R.id.button_busline_right);
		// 放大、缩小、定位
		button_zoomin = (Button) findViewById(R.id.button_zoomin);
		button_zoomout = (Button) findViewById(R.id.button_zoomout);
		button_relocate = (Button) findViewById(R.id.button_relocate);

		// Both rotation buttons share one listener, which tells them apart by view id.
		button_left.setOnClickListener(listener);
		button_right.setOnClickListener(listener);

		back = (Button) findViewById(R.id.button_linelistmap_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 获得传过来的值
		Intent intent = getIntent();
		orgMapDis = intent.getStringExtra("orgMapDis");
		// "line" builds the search map and "detail" the single-point map; any other value builds
		// neither, so mapView and mapController stay null.
		String type = intent.getStringExtra("type");
		if (type.equals("line")) {
			init_map();
			String name = intent.getStringExtra("name");
			// 针对地铁站点进行处理才能进行查询
			if (name.contains("(")) {
				if (name.equals("地铁2号线外环(M2)") || name.equals("地铁2号线内环(M2)")) {
					mSearch.poiSearchInCity("北京", "地铁2号线");
				} else {
					int length = name.indexOf("(");
					name = name.substring(0, length);
					mSearch.poiSearchInCity("北京", name);
				}
			} else {
				// Names starting with 兴 get 大 prefixed before the search; all other names are
				// searched as given.
				if (name.startsWith("兴")) {
					name = "大" + name;
					mSearch.poiSearchInCity("北京", name);
				} else {
					mSearch.poiSearchInCity("北京", name);
				}
			}

			timeChecker.start();
			// The last argument makes the dialog cancellable by the user while the two-step search
			// runs.
			progressDialog = ProgressDialog.show(this, null, "正在搜索...", false, true);
		} else if (type.equals("detail")) {
			// The extras are decimal-degree strings, scaled by 1E6 into the integer form GeoPoint
			// takes; for example, 39.915 becomes 39915000.
			GeoPoint point = new GeoPoint((int) (Double.parseDouble(intent.getStringExtra("latitude")) * 1E6), (int) (Double.parseDouble(intent.getStringExtra("longitude")) * 1E6));
			orgName = intent.getStringExtra("name");
			simple_map(point);
		}

		button_zoomin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The zoom is read from the map on each click, so zooming done by other means is
				// respected. At exactly 19 the zoom-in button is greyed instead; otherwise the
				// zoom-out button gets its active drawable back.
				nowzoom = mapView.getZoomLevel();
				if (nowzoom == 19) {
					button_zoomin.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_zoom_in_no_click));
				} else {
					button_zoomout.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_zoom_out));
					mapController.setZoom(nowzoom + 1);
				}
			}
		});

		button_zoomout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nowzoom = mapView.getZoomLevel();
				// Mirror of zoom-in, with 3 as the floor.
				if (nowzoom == 3) {
					button_zoomout.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_zoom_out_no_click));
				} else {
					button_zoomin.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_zoom_in));
					mapController.setZoom(nowzoom - 1);
				}
			}
		});

		button_relocate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The zoom is set to 17 even without a location fix; the map moves to the stored
				// coordinates only when LOCATION_FLAG is set.
				mapView.getController().setZoom(17);
				if (BaseApplication.LOCATION_FLAG) {
					mapView.getController().animateTo(new GeoPoint((int) (Double.parseDouble(BaseApplication.LATITUDE) * 1E6), (int) (Double.parseDouble(BaseApplication.LONGITUDE) * 1E6)));
				}
			}
		});

	}

	/**
	 * Sets up line mode: a fixed centre at zoom 16, a location marker when a fix exists, and the
	 * shared MKSearch whose listener runs the POI-then-line search.
	 */
	public void init_map() {

		mapView = (MapView) findViewById(R.id.map_busline);
		mapController = mapView.getController();
		// Microdegree coordinates, i.e. latitude 39.915 and longitude 116.404.
		GeoPoint point = new GeoPoint(39915000, 116404000);
		mapController.setCenter(point);
		mapView.getController().enableClick(true);
		mapController.setZoom(16);
		// 如果定位成功在地图上添加自己所在位置
		if (BaseApplication.LOCATION_FLAG) {
			MyLocationOverlay myLocationOverlay = new MyLocationOverlay(mapView);
			LocationData locData = new LocationData();
			locData.latitude = Double.parseDouble(BaseApplication.LATITUDE);
			locData.longitude = Double.parseDouble(BaseApplication.LONGITUDE);
			locData.accuracy = BaseApplication.RADIUS;
			locData.direction = 2.0f;
			myLocationOverlay.setData(locData);
			myLocationOverlay.enableCompass();
			mapView.getOverlays().add(myLocationOverlay);
			mapView.refresh();
		}

		mSearch = new MKSearch();
		// Capacity 50 is the same bound that onGetPoiResult uses as its scan cutoff.
		MKSearch.setPoiPageCapacity(50);
		mSearch.init(application.mBMapMan, new MKSearchListener() {

			@Override
			public void onGetAddrResult(MKAddrInfo arg0, int arg1) {
			}

			@Override
			public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {
				// Success requires status 0 and a non-null result; anything else cancels the
				// dialog and shows a not-found toast.
				if (arg1 == 0 && arg0 != null) {
					// When check() returns false, nothing is drawn and the map's child views are
					// removed.
					if (timeChecker.check()) {
						// The arrays are sized to the step count, so MyRouteOverlay.onTap can turn
						// a tapped item index into its step name.
						int steps = arg0.getBusRoute().getNumSteps();
						points = new GeoPoint[steps];
						stepsName = new String[steps];
						for (int i = 0; i < steps; i++) {
							stepsName[i] = arg0.getBusRoute().getStep(i).getContent();
							points[i] = arg0.getBusRoute().getStep(i).getPoint();
						}
						RouteOverlay routeOverlay = new MyRouteOverlay(BusLineMap.this, mapView);
						routeOverlay.setData(arg0.getBusRoute());
						mapView.getOverlays().add(routeOverlay);
						mapView.refresh();
						// The camera moves to the route start once the overlay is in place.
						mapView.getController().animateTo(arg0.getBusRoute().getStart());
						progressDialog.cancel();
					} else {
						mapView.removeAllViews();
					}
				} else {
					progressDialog.cancel();
					Toast.makeText(BusLineMap.this, "抱歉，未找到结果", 1).show();
				}
			}

			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult arg0, int arg1) {

			}

			@Override
			public void onGetPoiDetailSearchResult(int arg0, int arg1) {

			}

			@Override
			public void onGetPoiResult(MKPoiResult res, int arg1, int error) {
				// Scans the results for the first POI whose ePoiType is 2 or 4 and requests that
				// line's details by uid; the reply arrives in onGetBusDetailResult.
				if (error == 0 && res != null) {
					int totalPoiNum = res.getNumPois();
					MKPoiInfo curPoi = null;
					for (int i = 0; i < totalPoiNum; i++) {
						// Stops scanning at index 50, the page capacity set in init_map.
						if (i == 50) {
							progressDialog.cancel();
							Toast.makeText(BusLineMap.this, "未找到结果", 0).show();
							break;
						}
						curPoi = res.getPoi(i);
						if (2 == curPoi.ePoiType || 4 == curPoi.ePoiType) {
							mSearch.busLineSearch("北京", curPoi.uid);
							break;
						}
					}

					// Runs however the loop ended. If no POI was read, or the last one read is not
					// of type 2 or 4, a no-line toast is shown. After the index-50 cutoff, curPoi
					// is item 49, so this runs too.
					if (curPoi == null || !(2 == curPoi.ePoiType || 4 == curPoi.ePoiType)) {
						progressDialog.cancel();
						Toast.makeText(BusLineMap.this, "抱歉，未找到线路", 1).show();
					}
				} else {
					progressDialog.cancel();
					Toast.makeText(BusLineMap.this, "抱歉，未找到结果", 1).show();
				}
			}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {
			}

			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult arg0, int arg1) {
			}

			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult arg0, int arg1) {
			}
		});
	}

	/**
	 * Sets up detail mode: centres on point at zoom 18, adds a location marker when a fix exists,
	 * and anchors a popup with orgName and a route button at point. point is final because the
	 * button's listener captures it.
	 */
	public void simple_map(final GeoPoint point) {
		mapView = (MapView) findViewById(R.id.map_busline);
		mapController = mapView.getController();
		mapController.setCenter(point);
		mapController.setZoom(18);

		// 如果定位成功在地图上添加自己所在位置
		if (BaseApplication.LOCATION_FLAG) {
			MyLocationOverlay myLocationOverlay = new MyLocationOverlay(mapView);
			LocationData locData = new LocationData();
			locData.latitude = Double.parseDouble(BaseApplication.LATITUDE);
			locData.longitude = Double.parseDouble(BaseApplication.LONGITUDE);
			locData.accuracy = BaseApplication.RADIUS;
			locData.direction = 2.0f;
			myLocationOverlay.setData(locData);
			myLocationOverlay.enableCompass();
			mapView.refresh();
			mapView.getOverlays().add(myLocationOverlay);
		}
		pop = getLayoutInflater().inflate(R.layout.pop_map_position, null);
		TextView name = (TextView) pop.findViewById(R.id.text_positionpop);
		Button lineSearch = (Button) pop.findViewById(R.id.button_right_positionpop);
		name.setText(orgName);
		lineSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BusLineMap.this, Trafficguidance_Activity.class);
				// The coordinates are sent as strings of the microdegree integers, not decimal
				// degrees.
				intent.putExtra("MAP_LATITUDE", "" + point.getLatitudeE6());
				intent.putExtra("MAP_LONGITUDE", "" + point.getLongitudeE6());
				intent.putExtra("name", orgName);
				intent.putExtra("TYPE", "END_INFO");
				intent.putExtra("orgMapDis", orgMapDis);
				startActivity(intent);
				MobclickAgent.onEvent(BusLineMap.this, "OIDA_SR");
			}
		});
		// 弹窗底部居中对齐到该点
		mapView.addView(pop, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, point, 81));
		pop.setVisibility(View.VISIBLE);

	}

	@Override
	protected void onPause() {
		BaseApplication application = (BaseApplication) this.getApplication();
		mapView.onPause();
		if (application.mBMapMan != null) {
			application.mBMapMan.stop();
		}
		// Pausing removes every overlay; onResume adds them back.
		pausedOverlays.addAll(mapView.getOverlays());
		mapView.getOverlays().clear();
		// progressDialog is null in detail mode, hence the check.
		if (progressDialog != null) {
			progressDialog.cancel();
		}
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		BaseApplication application = (BaseApplication) this.getApplication();
		mapView.onResume();
		if (application.mBMapMan != null) {
			application.mBMapMan.start();
		}
		mapView.getOverlays().addAll(pausedOverlays);
		// Clearing the list keeps the next onPause from parking the same overlays twice.
		pausedOverlays.clear();
		mapView.refresh();
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * Each press updates the shared counter, and the rotation is set from that counter rather than
	 * added to the map's current angle.
	 */
	class MapFunctionListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.button_busline_right:
				rotation--;
				mapController.setRotation(rotation * 30);
				break;
			case R.id.button_busline_left:
				rotation++;
				mapController.setRotation(rotation * 30);
				break;
			}
		}

	}

	/**
	 * On tap it shows the tapped step's name from stepsName, then runs the default tap handling.
	 * It relies on onGetBusDetailResult having filled stepsName for the same route.
	 */
	public class MyRouteOverlay extends RouteOverlay {

		public MyRouteOverlay(Activity activity, MapView mapView) {
			super(activity, mapView);
		}

		@Override
		protected boolean onTap(int i) {
			Toast.makeText(BusLineMap.this, stepsName[i], 0).show();
			return super.onTap(i);
		}
	}
}
