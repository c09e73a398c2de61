/*
 * Lets the user choose a start point, an end point and a travel mode, then opens Line_ListActivity
 * with the typed names and both points' E6 coordinates. An endpoint is confirmed from the device
 * location, from a map pick returned by Line_MapActivity, or from a suggestion that MapMethod
 * posts back to the handler as message 20. Typing into a focused field runs a suggestion search
 * and clears that side's confirmation, unless the static update flag shows that code set the text.
 * The query button opens the route screen only when both sides are confirmed; otherwise it runs a
 * search whose results appear in a dialog.
 */
package com.velnolia.daxing.ss.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.velnolia.daxing.ss.R;
import com.velnolia.daxing.ss.util.BaseApplication;
import com.velnolia.daxing.ss.util.MapMethod;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//路线查询
public class Line_QueryActivity extends Activity{
	private Button button_select_start = null;//出发地选择
	private Button button_select_end = null;//到达地选择
	private Button button_change = null;//调换
	private Button button_back = null;
	/**
	 * Rows of the latest suggestion result. The same list object backs the inline list's adapter
	 * and any result dialog's adapter, so it is cleared and refilled in place rather than
	 * replaced.
	 */
	private List<Map<String, String>> list = null;
	
	private RadioButton button_bus = null;
	private RadioButton button_walk = null;
	private RadioButton button_drive = null;
	private Button button_query = null;
	
	private EditText editText_start = null;//开始地
	private EditText editText_end = null;//结束地
	
	/**
	 * True once the start holds a point taken from the location, the map or a suggestion, rather
	 * than only typed text; the query button needs both this and isSureEnd.
	 */
	private boolean isSureStart = false;//判断输入地址是否准确
	private boolean isSureEnd = false;
	/**
	 * Set to 1 before code changes a field's text, so the next onTextChanged keeps that side's
	 * confirmation; the watcher sets it back to 0 after one change. Static, so it is shared across
	 * instances.
	 */
	private static int startFlagIsUpdate = 0;
	private static int endFlagIsUpdate = 0;
	/**
	 * Chooses how handler shows the next result: 0 refreshes the inline list, 1 opens a dialog of
	 * picks.
	 */
	private static int showflag = 0;
	
	private MapMethod method = null;
	
	/**
	 * Extras put on this intent persist, and a repeated key is overwritten, so the last mode
	 * button pressed decides what the route screen receives.
	 */
	private Intent intent_SearchRoute = null;//搜索路线的Intent，因为后面还会多次用Intent，所以做成全局变量
	
	//参数---------------------
	static int ROUTE_TYPE;
	/**
	 * Set together with the VEHICLE_TYPE extra: the bus choice stores 80, drive 81 and walk 82.
	 */
	static int VEHICLE_TYPE;//交通方式的分类
	
	/**
	 * Static and changed in place by setLongitudeE6/setLatitudeE6; each of onCreate's three TYPE
	 * branches assigns a fresh point.
	 */
	static GeoPoint test_start = null;//出发地
	static GeoPoint test_end = null;//到达地
	
	ListView listView = null;
	/**
	 * Parallel arrays from the latest result: index i of each describes row i of list, which is
	 * how a click position maps to a name and coordinates.
	 */
	String[] data_name = null;
	String[] data_add = null;
	String[] data_longitude = null;
	String[] data_latitude = null;
	SimpleAdapter adapter = null;
	
	ProgressDialog progressDialog = null;
	AlertDialog alertDialog = null;
	
	/**
	 * Handles only message 20, the suggestion result from MapMethod. The handler is created with
	 * the activity on the main thread, so it may touch the views.
	 */
	public Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 20:				
				list.clear();
				
				Bundle bundle = msg.getData();//接受数据
				// The four arrays are read as parallel by index, so every bundle key must have at
				// least len entries. With zero results the list is only cleared, and the
				// inline list told so below.
				int len = bundle.getStringArray("ROUTE_MESSAGE").length;
					
			if (len>0) {		
					data_name = new String[len];
					data_add = new String[len];
					data_longitude = new String[len];
					data_latitude = new String[len];				
					
					data_name = bundle.getStringArray("ROUTE_MESSAGE");
					data_add = bundle.getStringArray("ROUTE_ADDRESS");
					data_longitude = bundle.getStringArray("MAP_LONGITUDE");
					data_latitude = bundle.getStringArray("MAP_LATITUDE");
					for(int i = 0 ; i<len;i++){
						Map<String , String> map = new HashMap<String, String>();
						map.put("Number",(i+1)+" : ");
						map.put("Message" , data_name[i]);
						map.put("address",data_add[i]);
						list.add(map);
					}
					
					// With showflag 0 the shared list is already refilled, so notifying the
					// existing adapter is enough.
					if(showflag == 0){
						adapter = (SimpleAdapter)listView.getAdapter();
						adapter.notifyDataSetChanged();
					}else if(showflag == 1){
						// The dialog gets its own adapter and row layout over the same list,
						// showing name and address.
						adapter = new SimpleAdapter(Line_QueryActivity.this, list, R.layout.list_item_basearray_line, 
								new String[]{"Message","address"}, 
								new int[]{R.id.text_baselist,R.id.text_baselistadd});
						AlertDialog.Builder builder=new AlertDialog.Builder(Line_QueryActivity.this); 
						builder.setTitle("查询结果"); 

							builder.setAdapter( adapter, new DialogInterface.OnClickListener() 
					        { 
								public void onClick(DialogInterface dialog, int position) { 
									if(editText_start.isFocused()){
										isSureStart = true;
										startFlagIsUpdate = 1;
										editText_start.setText(data_name[position]);
										test_start.setLongitudeE6(Integer.parseInt(data_longitude[position]));
										test_start.setLatitudeE6(Integer.parseInt(data_latitude[position]));
									}else if(editText_end.isFocused()){
										// When the end field has focus but neither side is
										// confirmed, the pick fills the start instead. A new
										// search on the end text with showflag 1 then opens a
										// second dialog, whose pick (now with isSureStart true)
										// fills the end.
										if(!isSureStart&&!isSureEnd){
											isSureStart = true;
											startFlagIsUpdate = 1;
											editText_start.setText(data_name[position]);
											test_start.setLongitudeE6(Integer.parseInt(data_longitude[position]));
											test_start.setLatitudeE6(Integer.parseInt(data_latitude[position]));
											showflag = 1;
											method.doSearchSuggestion(editText_end.getText().toString(), 0);
										}else{
											isSureEnd = true;
											endFlagIsUpdate = 1;
											editText_end.setText(data_name[position]);
											test_end.setLongitudeE6(Integer.parseInt(data_longitude[position]));
											test_end.setLatitudeE6(Integer.parseInt(data_latitude[position]));
										}
									}
				 		        } 
			                }); 
							// Touches outside the dialog do not dismiss it.
							alertDialog = builder.create();
							alertDialog.setCanceledOnTouchOutside(false);
							alertDialog.show();
					}
				}
				// list also backs the inline list, which must hear of every change to it
				((SimpleAdapter) listView.getAdapter()).notifyDataSetChanged();
				}
			}		
	};
	
	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		//初始化地图管理
		BaseApplication mBaseApplication = (BaseApplication) this.getApplication();
		// The map manager lives on the application; it is started here and in onResume and stopped
		// in onPause, and a null manager is skipped.
		if ( mBaseApplication.mBMapMan != null ){
			mBaseApplication.mBMapMan.start();
		}
		//初始化地图管理器结束
		
		setContentView(R.layout.activity_line_query);
	
		// init must run first, because the code below uses the views and intent_SearchRoute that
		// it creates.
		init();
		
		Intent i = this.getIntent();
		
		// A distance of 500 or less preselects walking; a larger, missing or empty value
		// preselects bus. Example: "320" gives walk and 82, "1200" gives bus and 80.
		if((i.getStringExtra("orgMapDis")!=null)&&(!i.getStringExtra("orgMapDis").equals(""))&&(Integer.parseInt(i.getStringExtra("orgMapDis"))<=500))						
		{					
			button_walk.setChecked(true);
			VEHICLE_TYPE = 82;
			intent_SearchRoute.putExtra("VEHICLE_TYPE", 82);
			intent_SearchRoute.putExtra("ROUTE_TYPE", 64);
		}else{//如果距离大于500，则默认选中公交
			button_bus.setChecked(true);
			VEHICLE_TYPE = 80;
			intent_SearchRoute.putExtra("VEHICLE_TYPE", 80);
			intent_SearchRoute.putExtra("ROUTE_TYPE", 64);
		}
		
		// TYPE decides how the endpoints are seeded. END_INFO and BIKE_INFO take the end from the
		// MAP_LATITUDE, MAP_LONGITUDE and name extras, START_INFO leaves the end unconfirmed, and
		// all three seed the start from the current location when it is known.
		if (i.getStringExtra("TYPE").equals("END_INFO")) 
		{
			if (mBaseApplication.LOCATION_FLAG==true)
			{
				// LATITUDE and LONGITUDE are decimal strings, scaled to E6 and truncated; for
				// example "39.5" becomes 39500000. The first GeoPoint argument is latitude.
				test_start = new GeoPoint(
						 (int)(Double.parseDouble(mBaseApplication.LATITUDE) * 1e6),
						 (int)(Double.parseDouble(mBaseApplication.LONGITUDE) * 1e6));//起点纬度*10^6,起点经度*10^6
					editText_start.setText("我现在的位置");
				
				isSureStart = true;
				
			}
			else
			{
				//如果没有拿到当前位置，则默认给一个北京的经纬度 star_point
				test_start = new GeoPoint(39732471, 116348179);
				editText_start.setText("");
				isSureStart = false;
			}
			// The extras already hold integer E6 strings, so they are parsed directly, latitude
			// first.
			test_end = new GeoPoint(Integer.parseInt(i.getStringExtra("MAP_LATITUDE")),Integer.parseInt(i.getStringExtra("MAP_LONGITUDE")));
			editText_end.setText(i.getStringExtra("name"));//终点地址
			isSureEnd = true;
			
		} 
		else if (i.getStringExtra("TYPE").equals("START_INFO"))
		{
			//得到当前位置
			if (mBaseApplication.LOCATION_FLAG==true)
			{
				test_start = new GeoPoint(
						 (int)(Double.parseDouble(mBaseApplication.LATITUDE) * 1e6),
						 (int)(Double.parseDouble(mBaseApplication.LONGITUDE) * 1e6));//起点纬度*10^6,起点经度*10^6
				
					editText_start.setText("我现在的位置");
				
				isSureStart = true;
				
			}
			else
			{
				//如果没有拿到当前位置，则默认给一个北京的经纬度 star_point
				test_start = new GeoPoint(39732471, 116348179);
				editText_start.setText("");
				isSureStart = false;
			}
				
			// A placeholder end point; with isSureEnd false the query button never sends it.
			test_end = new GeoPoint(39732471, 116348179);
			
			isSureEnd = false;
		}else if (i.getStringExtra("TYPE").equals("BIKE_INFO"))
		{
			// A bike entry always selects walking, overriding the distance-based choice made
			// above.
			button_walk.setChecked(true);
			VEHICLE_TYPE = 82;
			intent_SearchRoute.putExtra("VEHICLE_TYPE", 82);
			intent_SearchRoute.putExtra("ROUTE_TYPE", 64);
						
			if (mBaseApplication.LOCATION_FLAG==true)
			{
				test_start = new GeoPoint(
						 (int)(Double.parseDouble(mBaseApplication.LATITUDE) * 1e6),
						 (int)(Double.parseDouble(mBaseApplication.LONGITUDE) * 1e6));//起点纬度*10^6,起点经度*10^6
					editText_start.setText("我现在的位置");
				
				isSureStart = true;
				
			}
			else
			{
				//如果没有拿到当前位置，则默认给一个北京的经纬度 star_point
				test_start = new GeoPoint(39732471, 116348179);
				editText_start.setText("");
				isSureStart = false;
			}
			test_end = new GeoPoint(Integer.parseInt(i.getStringExtra("MAP_LATITUDE")),Integer.parseInt(i.getStringExtra("MAP_LONGITUDE")));
			editText_end.setText(i.getStringExtra("name"));//终点地址
			isSureEnd = true;
		}
    }
	
	private void init(){
		// Defaults to bus (80) until onCreate or a mode button changes it.
		intent_SearchRoute = new Intent( Line_QueryActivity.this,Line_ListActivity.class );
		VEHICLE_TYPE = 80;
		intent_SearchRoute.putExtra("VEHICLE_TYPE", 80);
		intent_SearchRoute.putExtra("ROUTE_TYPE", 64);

		button_select_start = (Button)findViewById(R.id.button_lineQuery_SelectStartPoint);
		button_select_end = (Button)findViewById(R.id.button_lineQuery_SelectEndtPoint);
		button_change = (Button)findViewById(R.id.button_linequery_change);
		button_bus = (RadioButton)findViewById(R.id.button_lineQuery_type_bus);
		button_walk = (RadioButton)findViewById(R.id.button_lineQuery_type_walk);
		button_drive = (RadioButton)findViewById(R.id.button_lineQuery_type_drive);
		button_query = (Button)findViewById(R.id.button_linequery_query);
		editText_start = (EditText)findViewById(R.id.editText_lineQuery_enterStartPoint);
		editText_end = (EditText)findViewById(R.id.editText_lineQuery_enterEndPoint);
		button_back = (Button)findViewById(R.id.button_linequery_back);
		listView = (ListView)findViewById(R.id.ListView_lineQuery);
		
		// MapMethod reports doSearchSuggestion results back through handler.
		method = new MapMethod(getApplication(),Line_QueryActivity.this,handler,-1);
		
		list = new ArrayList<Map<String,String>>();
		adapter = new SimpleAdapter(Line_QueryActivity.this,list,R.layout.list_item_line,
				new String[]{"Number","Message"},
				new int[] {R.id.TextNum_item_linelist,R.id.TextMess_item_linelist});
		listView.setAdapter(adapter);
		// A tap confirms whichever field has focus, reading the name and E6 coordinates at the
		// same index in the latest result arrays; with neither field focused a tap does nothing.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View v,int position,long id){
				if(editText_start.isFocused()){
					isSureStart = true;
					startFlagIsUpdate = 1;
					editText_start.setText(data_name[position]);
					test_start.setLongitudeE6(Integer.parseInt(data_longitude[position]));
					test_start.setLatitudeE6(Integer.parseInt(data_latitude[position]));
				}else if(editText_end.isFocused()){
					isSureEnd = true;
					endFlagIsUpdate = 1;
					editText_end.setText(data_name[position]);
					test_end.setLongitudeE6(Integer.parseInt(data_longitude[position]));
					test_end.setLatitudeE6(Integer.parseInt(data_latitude[position]));
				}
				
			}
		});
		
		button_select_start.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v)
			{
			    
				Intent intent_select_start = new Intent(Line_QueryActivity .this,
		    		Line_MapActivity.class);
		    	intent_select_start.putExtra("TYPE_SELECT_POINT", "33");
		    	// The request code matches the TYPE_SELECT_POINT extra, but onActivityResult
		    	// chooses the endpoint by the result code.
		    	startActivityForResult(intent_select_start, 33);
			}
		});//“地图上选点”（起点）的监听事件
		
		button_select_end.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v)
			{
				Intent intent_select_end = new Intent(Line_QueryActivity.this,
			    		Line_MapActivity.class);
			    	intent_select_end.putExtra("TYPE_SELECT_POINT", "34");
			    	startActivityForResult(intent_select_end, 34);
			}
		});//“地图上选点”（终点）的监听事件
		
		button_change.setOnClickListener(new View.OnClickListener(){
			
			public void onClick(View v) {
				// Swaps the point references, not their contents, and then the confirmation flags,
				// so each side keeps its own confirmed state.
				GeoPoint testp = new GeoPoint(0,0);
				testp = test_start;
				test_start = test_end;
				test_end = testp;
				
				boolean testflag = false;
				testflag = isSureStart;
				isSureStart = isSureEnd;
				isSureEnd = testflag;
				
				// Focus moves before the texts swap, so the setText calls below search suggestions
				// for the newly focused field.
				if(editText_end.isFocused()){
					editText_start.requestFocus();
				}
				else if(editText_start.isFocused()){
					editText_end.requestFocus();
				}
				
				// Only confirmed sides arm their update flag, so the setText below leaves them
				// confirmed and an unconfirmed side stays unconfirmed.
				if(isSureStart){
					startFlagIsUpdate =1;
				}
				if(isSureEnd){
					endFlagIsUpdate =1;
				}
				String tests = editText_start.getText().toString();
				String teste = editText_end.getText().toString();
				editText_start.setText(teste);
				editText_end.setText(tests);
				
				MobclickAgent.onEvent(Line_QueryActivity.this, "RQA_CG");// 数据统计，按钮_地图_点击换乘
				
				
			}
		});//调换起点和终点按钮
		
		button_query.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				// An empty field stops the query with a toast before confirmation is checked.
				if (editText_start.getText().toString().equals("")||editText_end.getText().toString().equals(""))
				{
					Toast.makeText(Line_QueryActivity.this, "信息不完整",
		    				Toast.LENGTH_SHORT).show();
				}
				
				
				else{
					
					// Each unconfirmed case runs a dialog search (showflag 1) on a field's text
					// instead of opening the route screen.
					if ((isSureStart==false)&&(isSureEnd==true))
					{				
						Toast.makeText(Line_QueryActivity.this, "请选择正确起点",
			    				Toast.LENGTH_SHORT).show();
						// the dialog's pick fills the focused field
						editText_start.requestFocus();
						showflag = 1;
						method.doSearchSuggestion(editText_start.getText().toString(), 0);
						
					}else if ((isSureEnd==false)&&(isSureStart==true))
					{			
						Toast.makeText(Line_QueryActivity.this, "请选择正确终点",
			    				Toast.LENGTH_SHORT).show();
						editText_end.requestFocus();
						showflag = 1;
						method.doSearchSuggestion(editText_end.getText().toString(), 0);
						
					}else if ((isSureStart==false)&&(isSureEnd==false))
					{				
						Toast.makeText(Line_QueryActivity.this, "请选择正确起止点",
			    				Toast.LENGTH_SHORT).show();
						// With neither side confirmed only the start text is searched; a pick made
						// while the end field has focus chains to an end search in handler.
						showflag = 1;
						method.doSearchSuggestion(editText_start.getText().toString(), 0);
						
					}
					
					else
					{		
						// Coordinates are copied from the current points at query time, so they
						// overwrite what onActivityResult stored and reflect any swap made since.
						intent_SearchRoute.putExtra("EDIT_TEXT_START", editText_start.getText().toString());
						intent_SearchRoute.putExtra("EDIT_TEXT_END", editText_end.getText().toString());
						intent_SearchRoute.putExtra("END_POINT_LONGITUDE", test_end.getLongitudeE6());
						intent_SearchRoute.putExtra("END_POINT_LATITUDE", test_end.getLatitudeE6());
						intent_SearchRoute.putExtra("START_POINT_LONGITUDE", test_start.getLongitudeE6());
						intent_SearchRoute.putExtra("START_POINT_LATITUDE", test_start.getLatitudeE6());
					
					
					startActivity(intent_SearchRoute);
					}
				}
			}
		});
		
		button_bus.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				VEHICLE_TYPE = 80;
				intent_SearchRoute.putExtra("VEHICLE_TYPE", 80);
				intent_SearchRoute.putExtra("ROUTE_TYPE", 64);
				
				MobclickAgent.onEvent(Line_QueryActivity.this, "RQA_BU");// 数据统计，按钮_地图_点击换乘公交
			}
		});
		
		button_drive.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				VEHICLE_TYPE = 81;
				intent_SearchRoute.putExtra("VEHICLE_TYPE", 81);
				intent_SearchRoute.putExtra("ROUTE_TYPE", 64);
				
				MobclickAgent.onEvent(Line_QueryActivity.this, "RQA_DR");// 数据统计，按钮_地图_点击换乘开车
			}
		});
		
		button_walk.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				VEHICLE_TYPE = 82;
				intent_SearchRoute.putExtra("VEHICLE_TYPE", 82);
				intent_SearchRoute.putExtra("ROUTE_TYPE", 64);
				
				MobclickAgent.onEvent(Line_QueryActivity.this, "RQA_WK");// 数据统计，按钮_地图_点击换乘步行
			}
		});
		
		button_back.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				Line_QueryActivity.this.finish();
			}
			
		});
		

		
		editText_start.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) 
			{
	
				
			}
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) 
			{
		
			}
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{				
				// Empty text neither searches nor touches the flags, so clearing a field keeps its
				// confirmation and any armed update flag.
				if (!editText_start.getText().toString().equals(""))
				{
					// 描述：根据输入数据的改变模糊查询出所有相关信息			
		
			 		if(editText_start.isFocused()){
			 			// Only a focused field searches, with showflag 0 so the results refresh
			 			// the inline list; text that code sets in an unfocused field starts no
			 			// search.
			 			showflag = 0;
			 			method.doSearchSuggestion(editText_start.getText().toString(), 0);
			 		}
					// One-shot flag. Example: a pick sets startFlagIsUpdate to 1 and then calls
					// setText; this call keeps isSureStart true and resets the flag, and the
					// user's next keystroke clears isSureStart.
					if(startFlagIsUpdate!=1)
					{
						isSureStart = false;
					}
					startFlagIsUpdate = 0;
				}
			}
		});
		editText_end.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) 
			{
				
			}
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) 
			{
		
			}
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{				
				if (!editText_end.getText().toString().equals(""))
				{
					// 描述：根据输入数据的改变模糊查询出所有相关信息			
			 		
			 		if(editText_end.isFocused()){
			 			showflag = 0;
			 			method.doSearchSuggestion(editText_end.getText().toString(), 0);
			 		}
					// Same one-shot rule as the start watcher, using endFlagIsUpdate and
					// isSureEnd.
					if(endFlagIsUpdate!=1)
					{
						isSureEnd = false;
					}
					endFlagIsUpdate = 0;
				}
			}
		});
		
	}

	protected void onActivityResult(int requestCode,int resultCode,Intent intent){

	    super.onActivityResult(requestCode, resultCode, intent);

	    // A null result intent changes nothing.
	    if (intent!=null)
	    {

	            Bundle bundle=intent.getExtras();

	            // The result code, not the request code, picks the endpoint: 33 updates the start,
	            // 34 the end, and any other code leaves both as they were.
	            switch (resultCode) 
	            {
	            	// 描述：选择A点地图上动态选点所要执行的操作
	                case 33:
	                {  
	                    		// The flag is set before setText so the watcher keeps the
	                    		// confirmation. The point is updated in place from E6 integer
	                    		// strings and also stored on the route intent.
	                    		isSureStart = true;
	    						startFlagIsUpdate = 1;
	    						bundle = intent.getExtras();
	    						test_start.setLongitudeE6(Integer.parseInt(bundle.getString("POINT_LONGITUDE")));
	    						test_start.setLatitudeE6(Integer.parseInt(bundle.getString("POINT_LATITUDE")));
	    						intent_SearchRoute.putExtra("START_POINT_LONGITUDE", test_start.getLongitudeE6());
	    						intent_SearchRoute.putExtra("START_POINT_LATITUDE", test_start.getLatitudeE6());
	    						editText_start.setText("地图上一点");

	                }
	                break;
	                case 34:
	                {
	                	// 描述：选择B点地图上动态选点所要执行的操作
	                	isSureEnd = true;
						endFlagIsUpdate = 1;
						bundle = intent.getExtras();
						test_end.setLongitudeE6(Integer.parseInt(bundle.getString("POINT_LONGITUDE")));
						test_end.setLatitudeE6(Integer.parseInt(bundle.getString("POINT_LATITUDE")));
	 
						intent_SearchRoute.putExtra("END_POINT_LONGITUDE", test_end.getLongitudeE6());
						intent_SearchRoute.putExtra("END_POINT_LATITUDE", test_end.getLatitudeE6());
						
						editText_end.setText("地图上一点");

	                }
	                break;
	               
	            }
	        }
	    }  

	@Override
	protected void onResume()
	{
		// Both flags restart at 0, so no flag armed earlier shields a later user edit.
		startFlagIsUpdate = 0;
		endFlagIsUpdate = 0;
		// A new MapMethod replaces the one made in init and still reports to the same handler.
		method = new MapMethod(getApplication(),Line_QueryActivity.this,handler,-1);
		BaseApplication mBaseApplication = (BaseApplication) this.getApplication();
		if ( mBaseApplication.mBMapMan != null )
		{
			mBaseApplication.mBMapMan.start();
		}
		super.onResume();
		MobclickAgent.onResume(this);//数据统计，用这个也可以加上特定页面的统计
	}
	@Override
	protected void onPause()
	{
		BaseApplication mBaseApplication = (BaseApplication) this.getApplication();
		if ( mBaseApplication.mBMapMan != null )
		{
			// Stops the shared map manager while the screen is paused; onResume starts it again.
			mBaseApplication.mBMapMan.stop();
		}
		super.onPause();
		MobclickAgent.onPause(this);//数据统计，用这个也可以加上特定页面的统计
	}
}
