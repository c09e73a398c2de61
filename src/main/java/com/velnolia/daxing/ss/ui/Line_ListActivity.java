/*
 * Shows the route found between a start and an end point and lets the user re-run the search or
 * open a step on the map screen. onCreate runs init, which wires the views, list adapter and click
 * handlers, then init_data, which reads the points and modes from the launching Intent, starts the
 * search through MapMethod and shows a progress dialog. Results come back as messages to handler:
 * code 18 fills a flat numbered list, 19 swaps in a grouped list, and 901 or 404 close the dialog
 * with a toast. The route mode in the static fields is shared by the search, the radio buttons and
 * every Intent sent to Line_MapActivity.
 */
package com.velnolia.daxing.ss.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.velnolia.daxing.ss.R;
import com.velnolia.daxing.ss.data.DS_ExpandableListAdapter;
import com.velnolia.daxing.ss.util.BaseApplication;
import com.velnolia.daxing.ss.util.MapMethod;
import com.velnolia.daxing.ss.util.TimeChecker;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Line_ListActivity extends Activity{ 
	private ListView listview=null;	
	private ExpandableListView expendableList = null;
	private RadioButton bus_timefirst=null;
	private RadioButton bus_transferfirst=null;
	private RadioButton bus_walkfirst=null;
	private RadioButton bus_nosubway=null;
	private RadioButton car_timefirst=null;
	private RadioButton car_disfirst=null;
	private RadioButton car_feefirst=null;
	private Button back=null;
	private Button showMap=null;
	private TextView startMessage=null;
	private TextView endMessage=null;	
	private ProgressDialog progressDialog=null;
	private RadioGroup linearBus=null;
	private RadioGroup linearCar=null;
	MapMethod method=null;
	GeoPoint startPoint=null;
	GeoPoint endPoint=null;
	/**
	 * Parallel arrays indexed by row position: step text, then longitude and latitude as strings
	 * parsed to int on click. They stay null until message 18 arrives.
	 */
	String[]data=null;
	String[] long_data=null;
	String[] lati_data=null;
	/**
	 * Backing list handed to the SimpleAdapter in init; it is cleared and refilled in place, so
	 * the adapter must keep this same instance.
	 */
	private  List<Map<String, String>> list=null;
	SimpleAdapter adapter=null;
	DS_ExpandableListAdapter ex_adapter=null;
	TimeChecker timeChecker=null;//检查超时
    /**
     * Static, so the values are shared by every instance of this activity; init_data stores 404
     * when the Intent lacks the extra.
     */
    static int VEHICLE_TYPE;//进入时需传入相应参数
    static int ROUTE_TYPE;//路径方式，进入时需传入相应参数
	/**
	 * Created during activity construction, so the handler is bound to the main looper and
	 * handleMessage can touch views directly.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {

				// Code 18: one flat list of steps, with the text and coordinates in three string
				// arrays in the bundle.
				if (msg.what == 18){
				     timeChecker.check();//检查超时
					list.clear();
					
					Bundle bundle = msg.getData();
					
					// The row count comes from ROUTE_MESSAGE, so the longitude and latitude arrays
					// must be at least as long or a later row click goes out of bounds.
					int length = bundle.getStringArray("ROUTE_MESSAGE").length;
					data=new String[length];
					long_data=new String[length];
					lati_data=new String[length];
					data = bundle.getStringArray("ROUTE_MESSAGE");
					long_data=bundle.getStringArray("MAP_LONGITUDE");
					lati_data=bundle.getStringArray("MAP_LATITUDE");
					for (int i = 0; i < length; i++) {
						Map<String, String> map = new HashMap<String, String>();
						// Rows are numbered from 1, e.g. three messages give "1  ", "2  ", "3  ".
						map.put("Number", (i+1)+"  ");
						map.put("Message", data[i]);
						if (i != length) {
							list.add(map);
						}
					}
					// The list was mutated in place, so a notifyDataSetChanged on the existing
					// adapter is enough to redraw it.
					adapter = (SimpleAdapter) listview.getAdapter();
					adapter.notifyDataSetChanged();
					progressDialog.cancel();
				}
				else if(msg.what==19){
					timeChecker.check();//检查超时
						Bundle bundle = msg.getData();
					    ex_adapter=new DS_ExpandableListAdapter(Line_ListActivity.this,bundle);
						expendableList.setAdapter(ex_adapter);	
						listview.setVisibility(View.GONE);
						expendableList.setVisibility(View.VISIBLE);
						expendableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
							//ExpandableListView的二级菜单点击处理函数
							@Override
							public boolean onChildClick(ExpandableListView parent, View v,
									int groupPosition, int childPosition, long id) {							
								// Sends group and child positions rather than a centre point, so
								// the map screen picks the step itself.
								Intent intent = new Intent(Line_ListActivity.this,
				   						Line_MapActivity.class);				
				    			intent.putExtra("TYPE_SELECT_POINT", "18");
				    			intent.putExtra("ROUTE_TYPE", ROUTE_TYPE);
				    			intent.putExtra("VEHICLE_TYPE", VEHICLE_TYPE);
				    			intent.putExtra("START_POINT_LATITUDE",startPoint.getLatitudeE6());
					       		intent.putExtra("START_POINT_LONGITUDE",startPoint.getLongitudeE6());
					       		intent.putExtra("END_POINT_LATITUDE",endPoint.getLatitudeE6());
					       		intent.putExtra("END_POINT_LONGITUDE",endPoint.getLongitudeE6());
					       		//点击二级菜单项传入groupPosition和childPosition进入地图页显示对应的步骤
					       		intent.putExtra("GROUP_NUM",groupPosition);
					       		intent.putExtra("STEP_NUM",childPosition);
					       		startActivity(intent);
								Toast.makeText(Line_ListActivity.this,
										ex_adapter.getinfo(groupPosition, childPosition), Toast.LENGTH_LONG)
										.show();
								// Returning true marks the child click as handled.
								return true;
							}
						});

					}
				else if(msg.what==901){
					progressDialog.cancel();
					Toast.makeText(Line_ListActivity.this,
							"网络状况差，请重试", Toast.LENGTH_SHORT).show();
				}
				else if(msg.what==404){
					timeChecker.check();//检查超时
					progressDialog.cancel();
					Toast.makeText(Line_ListActivity.this,
							"未取得数据", Toast.LENGTH_SHORT).show();
				}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_line_list);
		// init must run first because init_data uses the views, list and adapter it creates before
		// any result message can arrive.
		init();
		init_data();
	}

	
	
	
	public void init() {	
		listview = (ListView)this.findViewById(R.id.listView_lineList_data);
		expendableList=(ExpandableListView)findViewById(R.id.expandable_lineList_data);
		linearBus = (RadioGroup)findViewById(R.id.linear_linelist_route_bus);
		linearCar = (RadioGroup)findViewById(R.id.linear_linelist_route_car);
		bus_timefirst=(RadioButton)findViewById(R.id.button_linelist_route_bustimefirst);
		bus_transferfirst=(RadioButton)findViewById(R.id.button_linelist_route_buschangefirst);
		bus_walkfirst=(RadioButton)findViewById(R.id.button_linelist_route_buswalkfirst);
		bus_nosubway=(RadioButton)findViewById(R.id.button_linelist_route_busnosubway);
		car_timefirst=(RadioButton)findViewById(R.id.button_linelist_route_cartimefirst);
		car_disfirst=(RadioButton)findViewById(R.id.button_linelist_route_cardisefirst);
		car_feefirst=(RadioButton)findViewById(R.id.button_linelist_route_carfeefirst);
		back = (Button)this.findViewById(R.id.button_linelist_back);
		showMap = (Button)this.findViewById(R.id.button_linelist_gotomap);
		startMessage = (TextView)this.findViewById(R.id.text_Linelist_start);
		endMessage = (TextView)this.findViewById(R.id.text_Linelist_end);
		list = new ArrayList<Map<String, String>>();
		adapter = new SimpleAdapter(this, list, R.layout.list_item_line,
				new String[] { "Number", "Message" },
			new int[] { R.id.TextNum_item_linelist,R.id.TextMess_item_linelist });
		
		listview.setAdapter(adapter);
		
		
		// arg2 is the tapped row position and indexes data, lati_data and long_data. Rows exist
		// only after message 18, so the arrays are set by then. Integer.parseInt throws
		// NumberFormatException on a non-integer string.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(Line_ListActivity.this,
						Line_MapActivity.class);				
    			intent.putExtra("TYPE_SELECT_POINT", "18");
    			intent.putExtra("ROUTE_TYPE", ROUTE_TYPE);
    			intent.putExtra("VEHICLE_TYPE", VEHICLE_TYPE);
    			intent.putExtra("START_POINT_LATITUDE",startPoint.getLatitudeE6());
	       		intent.putExtra("START_POINT_LONGITUDE",startPoint.getLongitudeE6());
	       		intent.putExtra("END_POINT_LATITUDE",endPoint.getLatitudeE6());
	       		intent.putExtra("END_POINT_LONGITUDE",endPoint.getLongitudeE6());
	       		intent.putExtra("CENTER_POINT_LATITUDE", Integer.parseInt(lati_data[arg2]));
				intent.putExtra("CENTER_POINT_LONGITUDE", Integer.parseInt(long_data[arg2]));
	       		startActivity(intent);
				Toast.makeText(Line_ListActivity.this,
						data[arg2], Toast.LENGTH_SHORT)
						.show();
			}			
		});

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					// Closes this screen and returns to the one that launched it.
					finish();
			}
		});
		// Opens the whole route on the map without a step number; this button is hidden for bus
		// routes.
		showMap.setOnClickListener(new View.OnClickListener() {
			@Override		
			public void onClick(View v) {			
				Intent intent = new Intent(Line_ListActivity.this,
						Line_MapActivity.class);				
    			intent.putExtra("TYPE_SELECT_POINT", "18");
    			intent.putExtra("ROUTE_TYPE", ROUTE_TYPE);
    			intent.putExtra("VEHICLE_TYPE", VEHICLE_TYPE);
    			intent.putExtra("START_POINT_LATITUDE",startPoint.getLatitudeE6());
	       		intent.putExtra("START_POINT_LONGITUDE",startPoint.getLongitudeE6());
	       		intent.putExtra("END_POINT_LATITUDE",endPoint.getLatitudeE6());
	       		intent.putExtra("END_POINT_LONGITUDE",endPoint.getLongitudeE6());
	       		// Centres on the first step once message 18 has filled lati_data and long_data;
	       		// before that the map screen keeps its own centre.
	       		if (lati_data != null) {
	       			intent.putExtra("CENTER_POINT_LATITUDE", Integer.parseInt(lati_data[0]));
	       			intent.putExtra("CENTER_POINT_LONGITUDE", Integer.parseInt(long_data[0]));
	       		}
	       		startActivity(intent);					
			}
		});
	}

	
	
	
	public void init_data() {	
		// TimeChecker gets the same handler as the search, with 15 as its time limit.
		timeChecker= new TimeChecker(handler,15);//设置超时时间
		Intent intent = getIntent();	
		ROUTE_TYPE=intent.getIntExtra("ROUTE_TYPE", 404);
		VEHICLE_TYPE=intent.getIntExtra("VEHICLE_TYPE", 404);
	    listview.setVisibility(View.VISIBLE);
	    expendableList.setVisibility(View.GONE);
		// Coordinates are in millionths of a degree, matching getLatitudeE6 and getLongitudeE6
		// used when launching the map screen; fixed fallbacks apply when the Intent lacks them.
		startPoint=new GeoPoint(intent.getIntExtra("START_POINT_LATITUDE", 39914469),(intent.getIntExtra("START_POINT_LONGITUDE", 116403820)));
		endPoint=new GeoPoint(intent.getIntExtra("END_POINT_LATITUDE", 39879069),(intent.getIntExtra("END_POINT_LONGITUDE", 116392573)));			
			
    	// An empty start or end text shows a generic "point on the map" label instead.
    	if (!intent.getStringExtra("EDIT_TEXT_START").equals("")) {
    		startMessage.setText(intent.getStringExtra("EDIT_TEXT_START"));
			
		} else {
			startMessage.setText("地图上一点");
		}	
    	if (!intent.getStringExtra("EDIT_TEXT_END").equals("")) {
    		endMessage.setText(intent.getStringExtra("EDIT_TEXT_END"));
			
		} else {
			endMessage.setText("地图上一点");
		}

		// Results are delivered to handler, which is passed here as the message target.
		method = new MapMethod(getApplication(),Line_ListActivity.this,handler,310);	
		search_route(ROUTE_TYPE,VEHICLE_TYPE, startPoint, endPoint);
		// The timer starts only after the search request is issued, and the dialog opens
		// afterwards. Its false and true arguments make it non-indeterminate and cancellable with
		// Back.
		timeChecker.start();//开始计时
		progressDialog = ProgressDialog.show(this,null, "正在搜索...",false,true);
		
		// 80 shows the bus options and hides the map button, 81 shows the car options and the map
		// button, and any other type, such as 82 for walking, shows neither option group.
		if(VEHICLE_TYPE==80){
			linearBus.setVisibility(View.VISIBLE);
			linearCar.setVisibility(View.GONE);
			showMap.setVisibility(View.GONE);
			bus_timefirst.setOnClickListener(new RouteSelectListener());
			// setChecked does not fire the click listener, so marking the default option does not
			// start a second search.
			bus_timefirst.setChecked(true);
			bus_transferfirst.setOnClickListener(new RouteSelectListener());
			bus_walkfirst.setOnClickListener(new RouteSelectListener());
			bus_nosubway.setOnClickListener(new RouteSelectListener());			
		}
		else if(VEHICLE_TYPE==81){
			linearBus.setVisibility(View.GONE);
			linearCar.setVisibility(View.VISIBLE);
			showMap.setVisibility(View.VISIBLE);
			car_timefirst.setOnClickListener(new RouteSelectListener());
			car_timefirst.setChecked(true);
			car_disfirst.setOnClickListener(new RouteSelectListener());
			car_feefirst.setOnClickListener(new RouteSelectListener());			
		}
		else{
			linearBus.setVisibility(View.GONE);
			linearCar.setVisibility(View.GONE);
			showMap.setVisibility(View.VISIBLE);
		}
	}
	
/**
 * Maps the clicked radio button to a ROUTE_TYPE code, logs an analytics event and searches again
 * with the same points and vehicle. Time-first uses 64 for both bus and car.
 */
public class RouteSelectListener implements View.OnClickListener{
	
	@Override
	public void onClick(View v) {
		// Each click builds a fresh MapMethod bound to the same handler.
		method = new MapMethod(getApplication(),Line_ListActivity.this,handler,310);	
		if(v.getId()==R.id.button_linelist_route_bustimefirst){			
			ROUTE_TYPE=64;
			MobclickAgent.onEvent(Line_ListActivity.this,"RILA_TF");
		}
		if(v.getId()==R.id.button_linelist_route_buschangefirst){			
			ROUTE_TYPE=66;
			MobclickAgent.onEvent(Line_ListActivity.this,"RILA_LC");
		}
		if(v.getId()==R.id.button_linelist_route_buswalkfirst){			
			ROUTE_TYPE=67;
			MobclickAgent.onEvent(Line_ListActivity.this,"RILA_LW");
		}
		if(v.getId()==R.id.button_linelist_route_busnosubway){			
			ROUTE_TYPE=68;
			MobclickAgent.onEvent(Line_ListActivity.this,"RILA_NS");
		}
		if(v.getId()==R.id.button_linelist_route_cartimefirst){			
			ROUTE_TYPE=64;
			MobclickAgent.onEvent(Line_ListActivity.this,"RILA_TF");
		}
		if(v.getId()==R.id.button_linelist_route_cardisefirst){			
			ROUTE_TYPE=70;
			MobclickAgent.onEvent(Line_ListActivity.this,"RILA_DS");
		}
		if(v.getId()==R.id.button_linelist_route_carfeefirst){			
			ROUTE_TYPE=69;
			MobclickAgent.onEvent(Line_ListActivity.this,"RILA_ML");
		}
		search_route(ROUTE_TYPE,VEHICLE_TYPE, startPoint, endPoint);
		// Replaces the dialog field, so the next result message cancels this newest dialog.
		progressDialog = ProgressDialog.show(Line_ListActivity.this,null, "正在搜索...",false,true);
	}	
}
	
	/**
	 * Sends the search to the bus, driving or walking method by vehicle type (80, 81 or 82). Any
	 * other type starts no search and returns false.
	 */
	public boolean search_route(int RouteType,int vehicle_type,GeoPoint srcPoint,GeoPoint desPoint){
		boolean result = true;		
		if (vehicle_type == 80)
			method.doSearchBusRoute(srcPoint, desPoint, RouteType);
		else if (vehicle_type == 81)
			method.doSearchDrivingRoute(srcPoint, desPoint, RouteType);
		else if (vehicle_type == 82)
			method.doSearchWalkRoute(srcPoint, desPoint,RouteType);
		else
			result = false;
		return result ;
	}
	
	@Override
	protected void onPause() {
		// Closes an open dialog so it does not outlive the paused screen.
		if(progressDialog!=null){
			progressDialog.cancel();
		}
		BaseApplication app=(BaseApplication)this.getApplication();
		// Stops the application's shared map manager while paused; onResume starts it again.
		if(app.mBMapMan!=null){
			app.mBMapMan.stop();
		}
		super.onPause();
		// Analytics onPause and onResume are paired so each visit to this screen is timed as one
		// session.
		MobclickAgent.onPause(this);
	}
	
	@Override 
	protected void onResume() { 
		BaseApplication app= (BaseApplication)this.getApplication();
    	if(app.mBMapMan!=null){
		app.mBMapMan.start();
    	}
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
