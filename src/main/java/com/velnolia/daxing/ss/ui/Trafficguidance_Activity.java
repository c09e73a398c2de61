/*
 * Shows a three-tab screen. The first tab opens Line_QueryActivity with coordinates and a mode
 * copied from the launching intent; the other two open BusLine_Search_Activity and
 * BusStation_Search_Activity. onCreate inflates the three tab indicators, styles the first as
 * selected, reads the extras, then calls initTabs. initTabs adds the tabs and a listener that
 * restyles the indicators for the chosen tab, stores its index in currentView and sends an
 * analytics event.
 */
package com.velnolia.daxing.ss.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TextView;

import com.velnolia.daxing.ss.R;
import com.umeng.analytics.MobclickAgent;

public class Trafficguidance_Activity extends TabActivity{
	
	private Button back = null;
	private TabHost mTabHost;
	Intent intent = null;
	String location_lon = null;
	String location_lat = null;
	/**
	 * Read from the launching intent's "orgMapDis" extra and passed to the line tab only in
	 * END_INFO and BIKE_INFO modes.
	 */
	private String orgMapDis = null;
	
	View view1 = null;
	View view2 = null;
	View view3 = null;
	Button imagbus = null;
	Button imagline = null;
	Button imagstation = null;
	TextView line = null;
	/**
	 * One Drawable object, set as the background of whichever indicator buttons are not selected.
	 */
	private Drawable backgrount = null;
	
	/**
	 * Index of the shown tab: 0 for tab_log1, 1 for tab_log2, 2 for tab_log3. Only the tab-change
	 * listener writes it.
	 */
	int currentView = 0;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trafficguidance);
		// Each indicator is a separate inflation of the same layout, so each tab gets its own view
		// and button. view1 holds the line button, view2 the bus button and view3 the station
		// button.
		view1 = getLayoutInflater().inflate(R.layout.tabhost_sign, null);
		view2 = getLayoutInflater().inflate(R.layout.tabhost_sign, null);
		view3 = getLayoutInflater().inflate(R.layout.tabhost_sign, null);
		backgrount = getResources().getDrawable(R.drawable.tabhost_title_middle);
		imagline = (Button) view1.findViewById(R.id.imag_tabsign);
		imagbus = (Button) view2.findViewById(R.id.imag_tabsign);
		imagstation = (Button) view3.findViewById(R.id.imag_tabsign);
		// Only the station indicator hides its text_tabsign_line view.
		line = (TextView) view3.findViewById(R.id.text_tabsign_line);
		line.setVisibility(View.GONE);
		imagline.setText("线路");
		imagbus.setText("公交");
		imagstation.setText("站点");
		// The first tab added becomes current, and the listener is attached after the tabs are
		// added, so it does not fire for that first tab. These lines set the selected styling for
		// the line tab by hand instead.
		imagline.setBackgroundColor(getResources().getColor(R.color.tabhost_selected));
		imagbus.setBackgroundDrawable(backgrount);
		imagstation.setBackgroundDrawable(backgrount);
		
		imagline.setTextColor(getResources().getColor(R.color.white));
		imagbus.setTextColor(getResources().getColor(R.color.tabhost_not_selected_text));
		imagstation.setTextColor(getResources().getColor(R.color.tabhost_not_selected_text));
		
		intent = getIntent();
		orgMapDis = intent.getStringExtra("orgMapDis");
		back = (Button) findViewById(R.id.button_traffic_back);
		back.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		mTabHost = getTabHost();
		// Must come after intent, orgMapDis and view1 to view3 are assigned, because initTabs
		// reads all of them.
		initTabs();
		
	}
	private void initTabs() {
		// The launching intent must carry a TYPE extra, or equals is called on null. If TYPE
		// matches none of the three modes, no line tab is added and the bus tab becomes the first
		// tab.
		if (intent.getStringExtra("TYPE").equals("START_INFO")) {
			mTabHost.addTab(mTabHost.newTabSpec("tab_log1").setIndicator(view1)
					.setContent(new Intent(this, Line_QueryActivity.class)
					.putExtra("MAP_LATITUDE", intent.getStringExtra("MAP_LATITUDE"))
					.putExtra("MAP_LONGITUDE", intent.getStringExtra("MAP_LONGITUDE"))
					.putExtra("TYPE", "START_INFO")));
		}else if(intent.getStringExtra("TYPE").equals("END_INFO")){
			// END_INFO and BIKE_INFO also pass the name and orgMapDis extras. START_INFO passes
			// only the coordinates.
			mTabHost.addTab(mTabHost.newTabSpec("tab_log1").setIndicator(view1)
					.setContent(new Intent(this, Line_QueryActivity.class)
					.putExtra("MAP_LATITUDE", intent.getStringExtra("MAP_LATITUDE"))
					.putExtra("MAP_LONGITUDE", intent.getStringExtra("MAP_LONGITUDE"))
					.putExtra("TYPE", "END_INFO").putExtra("name", intent.getStringExtra("name")).putExtra("orgMapDis", orgMapDis)));
		}else if (intent.getStringExtra("TYPE").equals("BIKE_INFO")) {
			mTabHost.addTab(mTabHost.newTabSpec("tab_log1").setIndicator(view1)
					.setContent(new Intent(this, Line_QueryActivity.class)
					.putExtra("MAP_LATITUDE", intent.getStringExtra("MAP_LATITUDE"))
					.putExtra("MAP_LONGITUDE", intent.getStringExtra("MAP_LONGITUDE"))
					.putExtra("TYPE", "BIKE_INFO").putExtra("name", intent.getStringExtra("name")).putExtra("orgMapDis", orgMapDis)));
		}
		// The bus and station tabs are added in every mode and receive no extras.
		mTabHost.addTab(mTabHost.newTabSpec("tab_log2").setIndicator(view2)
				.setContent(new Intent(this, BusLine_Search_Activity.class)));
		mTabHost.addTab(mTabHost.newTabSpec("tab_log3").setIndicator(view3)
				.setContent(new Intent(this, BusStation_Search_Activity.class)));
		// Highlight the selected tab's indicator and report the switch to analytics
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			
			@Override
			public void onTabChanged(String tabId) {
				// Matches on the tags given to newTabSpec, so renaming a tag means changing it
				// here too.
				if (tabId.equals("tab_log1")) {
					currentView = 0;
					imagline.setBackgroundColor(getResources().getColor(R.color.tabhost_selected));
					imagbus.setBackgroundDrawable(backgrount);
					imagstation.setBackgroundDrawable(backgrount);
					
					imagline.setTextColor(getResources().getColor(R.color.white));
					imagbus.setTextColor(getResources().getColor(R.color.tabhost_not_selected_text));
					imagstation.setTextColor(getResources().getColor(R.color.tabhost_not_selected_text));
					
					// Each tab sends its own event id: BQA_RT, BQA_BU or BQA_ST.
					MobclickAgent.onEvent(Trafficguidance_Activity.this, "BQA_RT");
					
				}else if (tabId.equals("tab_log2")) {
					currentView = 1;
					imagline.setBackgroundDrawable(backgrount);
					imagbus.setBackgroundColor(getResources().getColor(R.color.tabhost_selected));
					imagstation.setBackgroundDrawable(backgrount);
					
					imagline.setTextColor(getResources().getColor(R.color.tabhost_not_selected_text));
					imagbus.setTextColor(getResources().getColor(R.color.white));
					imagstation.setTextColor(getResources().getColor(R.color.tabhost_not_selected_text));
					
					MobclickAgent.onEvent(Trafficguidance_Activity.this, "BQA_BU");
				}else if (tabId.equals("tab_log3")) {
					currentView = 2;
					imagline.setBackgroundDrawable(backgrount);
					imagbus.setBackgroundDrawable(backgrount);
					imagstation.setBackgroundColor(getResources().getColor(R.color.tabhost_selected));
					
					imagline.setTextColor(getResources().getColor(R.color.tabhost_not_selected_text));
					imagbus.setTextColor(getResources().getColor(R.color.tabhost_not_selected_text));
					imagstation.setTextColor(getResources().getColor(R.color.white));
					
					MobclickAgent.onEvent(Trafficguidance_Activity.this, "BQA_ST");
				}
			}
		});
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
}
