/*
 * Shows bike stations from the local station database as tappable markers on a Baidu map centred
 * on the user's position, and opens route guidance to a chosen station. onCreate loads three
 * parallel station arrays and fixes a start point: either the stored fix, or a default point plus
 * an asynchronous lookup whose result reaches the handler. simple_map then builds the overlays and
 * a hidden popup. A marker tap stores the station in the static selectPoint and pointName and pans
 * the map; the map listener shows the popup once the pan ends, and its button forwards that
 * station. The zoom, tilt, rotation and relocate buttons all act on the shared controller.
 */
package com.velnolia.daxing.ss.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.velnolia.daxing.ss.R;
import com.velnolia.daxing.ss.data.OperateBike;
import com.velnolia.daxing.ss.util.BaseApplication;
import com.velnolia.daxing.ss.util.MapMethod;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 自行车站点地图
 * 
 * @description： 在地图上标注自行车站点，点击站点可进行路线规划。
 */

public class BikeMap_Activity extends Activity {

	private Button back = null;
	private Button info = null;
	private MapView mapView = null;
	private ToggleButton togg_3d = null;
	private Button button_left = null;
	private Button button_right = null;
	private MapController mapController = null;
	private GeoPoint locationPoint = null;
	private View pop = null;
	private MapMethod method = null;
	private List <GeoPoint> GeoList = null;
	private List <String> mesList = null;
	private BaseApplication application = null;
	
	private Button button_zoomin = null;
	private Button button_zoomout = null;
	private Button button_relocate = null;
	/**
	 * Holds the level read on each zoom press; both handlers refresh it from mapView before
	 * comparing, so its initial 0 is never used.
	 */
	private int nowzoom = 0;
	TextView name = null;
	Button lineSearch = null;
	MyLocationOverlay mylocTest = null;
	MyItemsOverlay myItems = null;
	static MKSearch mSearch = null;
	/**
	 * Static, so these two are shared by every instance of this activity; they are written only in
	 * onTap and read by the popup's route button.
	 */
	private static GeoPoint selectPoint = null;
	private static String pointName = null;
	
	/**
	 * All three are replaced by the database arrays in onCreate, so the station count comes from
	 * bk_station.length rather than from these allocations.
	 */
	String[] bk_lon = new String[61];
	String[] bk_lat = new String[61];
	String[] bk_station=new String[61];
	
	// 地图旋转步数（每步30度）
	int r=0;
	
	/**
	 * Only a message with what equal to 17 is acted on; any other message goes straight to the
	 * default handling.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg != null) {
				switch (msg.what) {
				case 17:
					Bundle bundle = new Bundle();
					bundle = msg.getData();
					// The fix arrives as decimal-degree strings, scaled to microdegrees as in onCreate,
					// and locationPoint is updated in place. It is always set in onCreate before the
					// location lookup starts.
					locationPoint.setLatitudeE6((int) (Double.parseDouble(bundle.getString("MAP_LATITUDE")) * 1000000));
					locationPoint.setLongitudeE6((int) (Double.parseDouble(bundle.getString("MAP_LONGITUDE")) * 1000000));
					
					mapController = mapView.getController();
					mapController.animateTo(locationPoint);
					break;
				}
			}
			super.handleMessage(msg);
		}
	};
	
	//显示备个物体的覆盖物
	public class MyItemsOverlay extends ItemizedOverlay <OverlayItem> {

		public MyItemsOverlay(Drawable marker, MapView mapView) {
			super(marker, mapView);
		}

		/**
		 * The index i matches GeoList and mesList because the station items are added in list
		 * order. The popup is hidden here and shown again by onMapAnimationFinish, whose listener is
		 * registered here, once the map has moved to the station.
		 */
		protected boolean onTap(int i) {
			selectPoint = GeoList.get(i);
			pop.setVisibility(View.GONE);
			pointName = mesList.get(i).toString();
			name.setText(mesList.get(i).toString());
			mapView.regMapViewListener(application.mBMapMan, mapViewListener);
			mapController.animateTo(selectPoint);
			return super.onTap(i);
		}

	}

	MKMapViewListener mapViewListener = new MKMapViewListener() {

		@Override
		public void onMapMoveFinish() {

		}

		@Override
		public void onClickMapPoi(MapPoi mapPoi) {

		}

		@Override
		public void onGetCurrentMap(Bitmap b) {

		}

		@Override
		public void onMapAnimationFinish() {
			// 81 = 底部居中
			mapView.updateViewLayout(pop, new MapView.LayoutParams(
					MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, selectPoint, 81));
			// The popup is re-anchored to the tapped station before it is shown, so it sits at the
			// new point rather than where simple_map added it with no anchor.
			pop.setVisibility(View.VISIBLE);
			mapView.refresh();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		application = (BaseApplication) this.getApplication();
		// The manager lives on the application object and is created and initialised only when
		// absent, so it exists before setContentView inflates the layout's MapView.
		if (application.mBMapMan == null) {
			application.mBMapMan = new BMapManager(getApplication());
			application.mBMapMan.init("YOUR_BAIDU_MAP_KEY", null);
		}
		setContentView(R.layout.activity_bikemap);

		mapView = (MapView) findViewById(R.id.map_bikeline);
		
		togg_3d = (ToggleButton) findViewById(R.id.toggle_bikemap_3d);
		
		button_left = (Button) findViewById(R.id.button_bikemap_left);
		button_right=(Button) findViewById(R.id.button_bikemap_right);

		button_zoomin=(Button) findViewById(R.id.button_zoomin);
		button_zoomout=(Button) findViewById(R.id.button_zoomout);
		button_relocate=(Button) findViewById(R.id.button_relocate);
		
		MapFunctionListener listener=new MapFunctionListener();
		// Checked tilts the map to an overlooking of -45 and shows the pressed icon; unchecked
		// sets it flat again. It relies on mapController, which simple_map assigns later in
		// onCreate, before any tap can arrive.
		togg_3d.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked==true){
					mapController.setOverlooking(-45);
					togg_3d.setBackgroundDrawable(getResources().getDrawable(R.drawable.map_tool_3d_p));
				}else{
					mapController.setOverlooking(0);
					togg_3d.setBackgroundDrawable(getResources().getDrawable(R.drawable.map_tool_3d));
				}
			}
		});
		button_left.setOnClickListener(listener);
		button_right.setOnClickListener(listener);

		// 接收bike站点信息
		OperateBike db = new OperateBike(this);
		// The arrays are parallel: index i of each describes the same station. simple_map reads
		// latitudes and longitudes up to bk_station.length, so neither may be shorter than the
		// station array.
		bk_lon = db.doGetLongitudes();
		bk_lat = db.doGetLautitudes();
		bk_station=db.doGetStations();
		
		// locationPoint must be set before simple_map, which centres on it. Without a stored fix
		// it starts at a fixed default point, and the lookup later moves it through the handler.
		if (application.LOCATION_FLAG == true) {
			locationPoint = new GeoPoint((int) (Double
					.parseDouble(application.LATITUDE) * 1000000),
					(int) (Double.parseDouble(application.LONGITUDE) * 1000000));
		} else {
			locationPoint = new GeoPoint((int) (39.732471 * 1E6),
					(int) (116.348179 * 1E6));
			method = new MapMethod(application, this, mapView, handler, 0x134);
			method.catchLocation();
		}

		// 标注bike站点
		simple_map();

		back = (Button) findViewById(R.id.button_bikemap_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		info = (Button) findViewById(R.id.button_bikemap_info);
		info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BikeMap_Activity.this,
						BikeInfo_Activity.class);
				startActivity(intent);
			}
		});
		
		button_zoomin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nowzoom=mapView.getZoomLevel();
				// Level 19 is treated as the upper limit; a press there only greys out the zoom-in
				// button. Otherwise the press also restores the zoom-out icon. For example, at 18
				// a press sets 19 and re-enables zoom-out, and the greyed look appears only on the
				// next press at 19.
				if(nowzoom==19){
					button_zoomin.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_zoom_in_no_click));
				}else{
					button_zoomout.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_zoom_out));
					mapController.setZoom(nowzoom+1);
				}
			}
		});
		
		button_zoomout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nowzoom=mapView.getZoomLevel();
				// Mirrors zoom-in, with 3 as the lower limit and the zoom-in icon restored on each
				// step out.
				if(nowzoom==3){
					button_zoomout.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_zoom_out_no_click));
				}else{
					button_zoomin.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_zoom_in));
					mapController.setZoom(nowzoom-1);
				}
			}
		});
		
		button_relocate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The zoom is always reset to 17, but the map only pans when a stored fix exists;
				// without one the view stays where it is.
				mapView.getController().setZoom(17);
				if (application.LOCATION_FLAG == true) {
					mapView.getController().animateTo(new GeoPoint((int) (Double
						.parseDouble(application.LATITUDE) * 1000000),
						(int) (Double.parseDouble(application.LONGITUDE) * 1000000)));
				}
			}
		});
	}

	public void simple_map() {

		// Centres on locationPoint at level 17 before any overlay is added.
		mapController = mapView.getController();
		mapController.setCenter(locationPoint);
		mapController.setZoom(17);

		/**************
		 * 创建itemizedoverlay，并在其中添加覆盖物
		 *****************/

		/*************
		 * 注意：GeoPoint的标识格式
		 *********
		 */
		GeoList = new ArrayList<GeoPoint>();
		mesList = new ArrayList<String>();
		
		GeoPoint p11 = new GeoPoint((int) (39.737805 * 1E6),
				(int) (116.340004 * 1E6));// 大兴区政府
		
	
		
		// 定义数组，传入BIKE站信息
		
		for (int i = 0; i < bk_station.length; i++) {
			// Decimal degrees become microdegrees by truncating to int, so 39.737805 becomes
			// 39737805. A string that does not parse throws NumberFormatException, which
			// propagates out of onCreate.
			GeoPoint p1 = new GeoPoint(
					(int) (Double.parseDouble(bk_lat[i]) * 1E6),
					(int) (Double.parseDouble(bk_lon[i]) * 1E6));
			GeoList.add(p1);
			mesList.add(bk_station[i]);
		
		}

		// 将定位点坐标添加进使用的Geo中
				if (application.LOCATION_FLAG == true) {
					// The own-position overlay is built only when a stored fix exists. Its
					// accuracy radius comes from application.RADIUS, and its heading is fixed at
					// 2.0.
					MyLocationOverlay mylocTest = new MyLocationOverlay(mapView);
					LocationData locData = new LocationData();
					// 使用已定位得到的位置（百度经纬度坐标）
					locData.latitude = Double.parseDouble(application.LATITUDE);
					locData.longitude = Double.parseDouble(application.LONGITUDE);
					locData.accuracy = application.RADIUS;
					locData.direction = 2.0f;
					
					mylocTest.setData(locData);
					// 显示指南针图标
					mylocTest.enableCompass();
					mapView.getOverlays().add(mylocTest);
					mapView.refresh();
				
					mapView.getController().animateTo(new GeoPoint((int)(locData.latitude*1e6),(int)(locData.longitude*1e6)));//设置地图中心位置
				}	
		
		/*******************************
		 * 对itemlayoyt1进行标注图层显示，注意图层添加的顺序（最前面添加则最先写入图层）
		 *************************/
		Drawable marker = getResources().getDrawable(R.drawable.ico_itemoverlay);
		myItems = new MyItemsOverlay(marker, mapView);
		mapView.getOverlays().add(myItems);
		mapView.refresh();

		// Items are added in GeoList order, which lets onTap map its index back into both GeoList
		// and mesList.
		int length = GeoList.size();
		for (int i = 0; i < length; i++) {
			myItems.addItem(new OverlayItem(GeoList.get(i),
					"P" + i, "point" + i));
		}

		/*****************************
		 * 获取界面中的真实view，设定不可见并添加进MapView
		 ***********************/
		pop = this.getLayoutInflater().inflate(
				R.layout.pop_itemoverlay_position, null);
		// 81 = 底部居中
		mapView.addView(pop, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT, null, 81));
		// The popup starts hidden with no anchor point and becomes visible only after a marker
		// tap, through onMapAnimationFinish.
		pop.setVisibility(View.GONE);
		mapView.refresh();

		name = (TextView) pop.findViewById(R.id.text_itempop);

		lineSearch = (Button) pop.findViewById(R.id.button_right_itempop);
		lineSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BikeMap_Activity.this,
						Trafficguidance_Activity.class);
				// The coordinates go out as microdegree integers in string form, such as
				// "39737805", not as the decimal-degree strings the handler receives. selectPoint
				// is set here because the popup is only visible after a tap.
				intent.putExtra("MAP_LATITUDE", "" + selectPoint.getLatitudeE6());
			
				intent.putExtra("MAP_LONGITUDE", ""
						+ selectPoint.getLongitudeE6());
				// 路线规划的终点名称
				
				intent.putExtra("name", pointName);
				intent.putExtra("TYPE", "BIKE_INFO");
				startActivity(intent);
				MobclickAgent.onEvent(BikeMap_Activity.this, "BMA_SR");
			}
		});

	}

	@Override
	protected void onPause() {
		BaseApplication app = (BaseApplication) this.getApplication();
		// The manager is shared through the application object. It is stopped here and started
		// again in onResume, each time after the MapView's own call.
		mapView.onPause();
		
		if (app.mBMapMan != null) {
			app.mBMapMan.stop();
		}
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		BaseApplication app = (BaseApplication) this.getApplication();
		mapView.onResume();
		
		if (app.mBMapMan != null) {
			app.mBMapMan.start();
		}
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		// Only the MapView is destroyed; the manager stays on the application, and onCreate reuses
		// it because it creates one only when none exists.
		mapView.destroy();
		super.onDestroy();
	}

	class MapFunctionListener implements View.OnClickListener {

	@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.button_bikemap_right:
				// r counts 30-degree steps and changes before the multiply. From r = 0, right sets
				// -30 and a following left sets 0 again, so the two buttons turn in opposite
				// directions.
				mapController.setRotation(--r*30);
				break;
			case R.id.button_bikemap_left:
				mapController.setRotation(++r*30);
				break;
			default:
				break;
			}
		}
	}

}
