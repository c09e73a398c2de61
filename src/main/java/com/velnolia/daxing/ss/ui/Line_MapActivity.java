/*
 * Shows a Baidu map in one of two modes, picked by the TYPE_SELECT_POINT extra. With "18" it reads
 * start, end and center points from the intent and has MapMethod search a bus, driving or walking
 * route. With any other value the user taps the map to pick a point, which is returned to the
 * caller as the activity result. onCreate wires the tool buttons and calls init_map, which sets
 * mapView, mapController and method for every later listener. The picked point is kept in the
 * static back_point, which the tap overlay, the animation listener and the select button all
 * share.
 */
package com.velnolia.daxing.ss.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.Toast;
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
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.velnolia.daxing.ss.R;
import com.velnolia.daxing.ss.util.BaseApplication;
import com.velnolia.daxing.ss.util.MapMethod;
import com.velnolia.daxing.ss.util.TimeChecker;
import com.umeng.analytics.MobclickAgent;

public class Line_MapActivity extends Activity{
	/**
	 * Static so the inner myOverlay can reach it through the class name in onTap; assigned in
	 * init_map, so nothing may use it before that call.
	 */
	private static MapView mapView = null;
	private MapController mapController = null;	
	private Button back = null;	
	ProgressDialog progressDialog = null;
	private BaseApplication application = null;	
	
	int ROUTE_TYPE;
	int VEHICLE_TYPE;
	//start_point 起点
	//end_point 终点
	//centerPoint 线路中心点
	GeoPoint startPoint = null;
	GeoPoint endPoint = null;
	GeoPoint centerPoint =null;
	TimeChecker timeChecker = null;
	
	/**
	 * Only "33" or "34" make the select button return a result, and that same number becomes the
	 * result code.
	 */
	private static String type_select_point = null;//从哪个点进入地图选点界面的动作
	/**
	 * Starts as the initial map center and is replaced on each tap, so pressing select without
	 * tapping returns the starting center.
	 */
	private static GeoPoint back_point = null;
	//底部选点界面
	static  View pop = null;
	
	static MapMethod method = null;
	
	static GeoPoint locationPoint = null;
	
	private ToggleButton togg_3d = null;
	private Button button_left = null;
	private Button button_right = null;
	private Button button_zoomin = null;
	private Button button_zoomout = null;
	private Button button_relocate = null;
	
	/*获取地图级别*/
	private int nowzoom = 0;
	/**
	 * Rotation step count: left adds one, right subtracts one, and the angle is r*30, e.g. two
	 * left presses then one right give r=1, i.e. 30.
	 */
	int r = 0;

	/**
	 * Receives messages from MapMethod and TimeChecker, which are both given this handler: 18
	 * recenters on centerPoint, which only init_route sets; 901 removes the map's child views,
	 * including pop, and shows a poor-network toast.
	 */
	public Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 18){
				mapController.animateTo(centerPoint);
			}else if(msg.what == 901){
				mapView.removeAllViews();
				Toast.makeText(Line_MapActivity.this, "网络状况差，请重试", Toast.LENGTH_SHORT).show();
			}
		}
	};
	MKMapViewListener mapViewListener = new MKMapViewListener() {		
		@Override
		public void onMapMoveFinish() {
		}	
		@Override
		public void onMapAnimationFinish() {
			// Runs after the camera reaches a tapped point: pop, hidden by onTap, is moved to
			// back_point and shown again, so it appears only once the map has settled there.
			mapView.updateViewLayout(pop, new MapView.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, back_point,MapView.LayoutParams.BOTTOM_CENTER));
			pop.setVisibility(View.VISIBLE);
			mapView.refresh();
		}		
		@Override
		public void onGetCurrentMap(Bitmap arg0) {}		
		@Override
		public void onClickMapPoi(MapPoi arg0) {}
	};
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
		application = (BaseApplication)this.getApplication();
		// The map manager lives on the application object, so it is created at most once and
		// shared by every activity; it is set up before setContentView inflates the layout that
		// holds the MapView.
		if(application.mBMapMan==null){
			application.mBMapMan=new BMapManager(getApplication());
			application.mBMapMan.init("YOUR_BAIDU_MAP_KEY",null);
		}
		
		setContentView(R.layout.activity_line_map);			
		
		// Only started from search_route when the vehicle type matches none of the known codes.
		timeChecker = new TimeChecker(handler, 1);
		/*mapView 控件*/
		togg_3d = (ToggleButton)findViewById(R.id.toggle_lineMap_3d);
		
		MapFunctionListener listener = new MapFunctionListener();
		/*设置3d效果*/
		togg_3d.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(isChecked){
					//开启3D斜角地图效果
					/**
					 * 设置地图视角
					 * overlooking取值范围为-45~0
					 * overlooking取值为0时,相当于2D地图
					 * overlooking取值为-45时,处于3D模式下的最大俯视角
					 */
					mapController.setOverlooking(-45);	
					togg_3d.setBackgroundDrawable(getResources().
							getDrawable(R.drawable.map_tool_3d_p));
				}else{
					//关闭3D斜角地图效果
					/**
					 * 设置地图视角
					 * overlooking取值范围为-45~0
					 * overlooking取值为0时,相当于2D地图
					 * overlooking取值为-45时,处于3D模式下的最大俯视角
					 */
					mapController.setOverlooking(0);
					togg_3d.setBackgroundDrawable(getResources().
							getDrawable(R.drawable.map_tool_3d));
				}
			}
		});
		
		button_left = (Button)findViewById(R.id.button_lineMap_left);
		button_right = (Button)findViewById(R.id.button_lineMap_right);
		button_zoomin = (Button)findViewById(R.id.button_zoomin);
		button_zoomout = (Button)findViewById(R.id.button_zoomout);
		button_relocate = (Button)findViewById(R.id.button_relocate);
		
		/*向左旋转*/		
		button_left.setOnClickListener(listener);
		/*向右旋转*/
		button_right.setOnClickListener(listener);

		/*mapView 控件end*/
		
		/*返回*/
		back = (Button) findViewById(R.id.button_linemap_back);
		Intent intent = getIntent();
		
		// Read before init_map so that the select button's listener, set there, sees the value.
		type_select_point = intent.getStringExtra("TYPE_SELECT_POINT");
		
		init_map(intent);
		
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
		button_zoomin.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				nowzoom = mapView.getZoomLevel();
				// At level 19 the map is not zoomed and only the zoom-in icon is greyed out;
				// otherwise it zooms one level and restores the zoom-out icon, since zooming out
				// is possible again, e.g. 18 becomes 19.
				if(nowzoom == 19){
					button_zoomin.setBackgroundDrawable(getResources().
							getDrawable(R.drawable.button_zoom_in_no_click));
				}else{
					button_zoomout.setBackgroundDrawable(getResources().
							getDrawable(R.drawable.button_zoom_out));
					mapController.setZoom(nowzoom+1);
				}
			}
		});
		
		button_zoomout.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				nowzoom = mapView.getZoomLevel();
				// Mirror of zoom-in with a floor of level 3: at 3 only the icon changes; otherwise
				// it zooms out one level and restores the zoom-in icon.
				if(nowzoom == 3){
					button_zoomout.setBackgroundDrawable(getResources().
							getDrawable(R.drawable.button_zoom_out_no_click));
				}else{
					button_zoomin.setBackgroundDrawable(getResources().
							getDrawable(R.drawable.button_zoom_in));
					mapController.setZoom(nowzoom-1);
				}
			}
		});
		
		button_relocate.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Zoom is always set to 17, but the map moves only when a location fix exists; the
				// stored degree strings are scaled by 1E6 to micro-degrees, e.g. "39.5" becomes
				// 39500000.
				mapView.getController().setZoom(17);
				if(BaseApplication.LOCATION_FLAG){
					mapView.getController().animateTo(new GeoPoint(
							(int)(Double.parseDouble(BaseApplication.LATITUDE)* 1E6),
							(int)(Double.parseDouble(BaseApplication.LONGITUDE)* 1E6)));
				}		
			}
		});
	}
	
	public void init_map(Intent intent){
		/*MapView 初始化*/
		mapView = (MapView)findViewById(R.id.map_lineMap);	
		mapController = mapView.getController();	
		
		/*方法类  实例化*/
		method = new MapMethod(getApplication(),Line_MapActivity.this,mapView, handler, 308);
		/*设置地图默认显示位置*/
		GeoPoint point;
		// Without a location fix the map opens on the fixed micro-degree point below.
		if(BaseApplication.LOCATION_FLAG){
			point = new GeoPoint((int)(Double.parseDouble(BaseApplication.LATITUDE)* 1E6),
					(int)(Double.parseDouble(BaseApplication.LONGITUDE)* 1E6));
		}else{
			point = new GeoPoint(39915000, 116404000);// 用给定的经纬度构造一个GeoPoint，单位是微度
		}
		back_point = point;
		mapController.setCenter(point);		
		mapController.setZoom(18);			
		
		/*定位图层*/
		if(BaseApplication.LOCATION_FLAG){
			// The location layer is added only when a fix exists, using the stored accuracy and a
			// fixed direction of 2.0.
			MyLocationOverlay myLocationOverlay = new MyLocationOverlay(mapView);
			LocationData locData = new LocationData();
			locData.latitude = Double.parseDouble(BaseApplication.LATITUDE);
			locData.longitude = Double.parseDouble(BaseApplication.LONGITUDE);
			locData.accuracy=BaseApplication.RADIUS; //定位精度
			locData.direction = 2.0f;
			myLocationOverlay.setData(locData);
			myLocationOverlay.enableCompass();//打开指南针
			mapView.getOverlays().add(myLocationOverlay);			
			mapView.refresh();
		}	
		
		/*选点 layout*/
		pop = this.getLayoutInflater().inflate(R.layout.pop_map_selectpoint, null);
		// pop is attached hidden at the start point; select mode shows it straight away, while
		// route mode leaves it hidden.
		mapView.addView(pop,new MapView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, point,MapView.LayoutParams.BOTTOM_CENTER));		
		pop.setVisibility(View.GONE);
		
		// In route mode neither the tap overlay nor the map listener is registered, so taps do not
		// move pop or change back_point.
		if(intent.getStringExtra("TYPE_SELECT_POINT").equals("18")){			
			/*路径规划*/
			init_route();			
		}else{					
			mapView.updateViewLayout(pop, new MapView.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, point,MapView.LayoutParams.BOTTOM_CENTER));
			pop.setVisibility(View.VISIBLE);		
			/*注册百度地图点击事件 点击选点*/
			mapView.regMapViewListener(application.mBMapMan, mapViewListener);
			// Built with no marker drawable or map view and holds no items; it is used only to
			// catch taps on the map.
			myOverlay overlay = new myOverlay(null,null);
			mapView.getOverlays().add(overlay);		
			mapView.refresh();	
		}		
		/*选点，返回 显示线路界面*/
		ImageButton imageButton_selectpoint = (ImageButton) findViewById(R.id.imageButton_selectpoint);
		imageButton_selectpoint.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {					
				Intent intent = new Intent(Line_MapActivity.this,Line_QueryActivity.class);
				Bundle b = new Bundle();	
				
				// Coordinates are sent as strings of micro-degree integers; the intent is used
				// only as result data for the caller, not to start Line_QueryActivity.
				b.putString("POINT_LONGITUDE", back_point.getLongitudeE6()+"");
				b.putString("POINT_LATITUDE", back_point.getLatitudeE6()+"");
				intent.putExtras(b);
				// For any other value the click does nothing and the activity stays open.
				if(type_select_point.equals("33")){
					setResult(33, intent);		
					finish();
				}else if(type_select_point.equals("34")){
					setResult(34, intent);		
					finish();
				}
			}
		});	
	}
	
	public void init_route(){
		Intent intent = getIntent();
		/*返回绘制路线*/
		ROUTE_TYPE = intent.getIntExtra("ROUTE_TYPE", 404);
		VEHICLE_TYPE = intent.getIntExtra("VEHICLE_TYPE", 404);				
		/*获取起点, 终点*/
		startPoint = new GeoPoint(
				intent.getIntExtra("START_POINT_LATITUDE", 39914469),
				intent.getIntExtra("START_POINT_LONGITUDE", 116403820));
		endPoint = new GeoPoint(
				intent.getIntExtra("END_POINT_LATITUDE", 39879069),
				intent.getIntExtra("END_POINT_LONGITUDE", 116392573)) ;
		
		centerPoint = new GeoPoint(
				intent.getIntExtra("CENTER_POINT_LATITUDE", 39879069),
				intent.getIntExtra("CENTER_POINT_LONGITUDE", 116392573));
		//公交路线和换乘路线的路线id
		if(VEHICLE_TYPE == 80){
			// Bus group and step indices are handed to MapMethod before the search runs; either is
			// -1 when absent.
			int the_group = intent.getIntExtra("GROUP_NUM", -1);
			int the_step = intent.getIntExtra("STEP_NUM", -1);
			method.addRoute_ForBus(the_group, the_step);
		}				
		/*搜索路线*/
		search_route(ROUTE_TYPE, VEHICLE_TYPE, startPoint, endPoint);
	}
	
	/*搜索路线*/
	public boolean search_route(int type_route,int type_vehicle,GeoPoint point_start,GeoPoint point_end){
		// Returns true when a search was handed to MapMethod (80 bus, 81 driving, 82 walking); any
		// other code starts timeChecker and returns false. init_route ignores the return value.
		boolean is_search = true;
		/*搜索路线--公交*/
		if(type_vehicle == 80){			
			method.doSearchBusRoute(point_start, point_end, type_route);
		}else if(type_vehicle == 81){/*搜索路线--驾车*/
			method.doSearchDrivingRoute(point_start, point_end, type_route);
		}else if(type_vehicle == 82){/*搜索路线--步行*/
			method.doSearchWalkRoute(point_start, point_end, type_route);
		}else{
			/*失败回调判断*/
			timeChecker.start();
			is_search = false;
		}
		return is_search;
	}

	/*点击选点*/
	public class myOverlay extends ItemizedOverlay<OverlayItem>{
		public myOverlay(Drawable arg0, MapView arg1) {
			super(arg0, arg1);
		}
		@Override
		public boolean onTap(GeoPoint point, MapView mapView) {
			// pop is hidden while the map animates; onMapAnimationFinish shows it again at the new
			// back_point, and doSearchAddress looks up the tapped point. Returning true consumes
			// the tap.
			pop.setVisibility(View.GONE);
			back_point = point;
			Line_MapActivity.mapView.getController().animateTo(point);
			method.doSearchAddress(point);
			return true;
		}
	}	
	
	/**
	 *  自定义 地图 的监听事件
	 *	左右旋转按钮
	 */
	class MapFunctionListener implements View.OnClickListener{				
		@Override
		public void onClick(View v) { 
			switch(v.getId()){
				case R.id.button_lineMap_left:						
					// Prefix increment changes r before the multiply, so the first left press
					// already rotates by 30.
					mapController.setRotation(++r*30);
					break;
				case R.id.button_lineMap_right:						
					mapController.setRotation(--r*30);
					break;
			}
		}		
	}
	
	@Override
	protected void onPause() {
		BaseApplication application = (BaseApplication) this.getApplication();
		// The shared map manager is stopped while the activity is hidden and restarted in
		// onResume; each check skips the call if the manager is null.
		mapView.onPause();		
		if (application.mBMapMan != null) {
			application.mBMapMan.stop();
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
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		// The map view is destroyed before the activity finishes tearing down.
		mapView.destroy();
		super.onDestroy();
	}
}
