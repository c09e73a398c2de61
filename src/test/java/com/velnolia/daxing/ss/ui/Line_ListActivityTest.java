/*
 * Tests the route-plan list by reaching it through the real screens. route() opens
 * Trafficguidance_Activity with the merchant as END_INFO and picks a mode on the embedded
 * Line_QueryActivity in tab "tab_log1". It then taps 查询 and builds Line_ListActivity from the
 * Intent that starts. setUp plants a last-known GPS location and advances the clock, so the query
 * can fill in its start point. The tests follow plans and steps to Line_MapActivity and check the
 * overlay it draws on top.
 */
package com.velnolia.daxing.ss.ui;

import static com.velnolia.daxing.ss.AppTest.device;
import static com.velnolia.daxing.ss.AppTest.pass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.map.TransitOverlay;
import com.velnolia.daxing.ss.ApacheHttpClientRunner;
import com.velnolia.daxing.ss.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

@RunWith(ApacheHttpClientRunner.class)
public class Line_ListActivityTest {
	private Line_ListActivity list;

	@Before
	public void setUp() {
		device();
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.7225); // 黄村火车站
		here.setLongitude(116.3262);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		// Advances the clock so the planted fix is delivered before any screen reads the location.
		pass(Duration.ofMillis(10)); // the first fix
	}

	/** The merchant's route screen (as its map's route button opens it) in a mode, then 查询. */
	private void route(String lat, String lng, int mode) {
		// The coordinates are integer millionths of a degree: "39787000" is 39.787, and the
		// planted 39.7225 shows up in the asserts as 39722500.
		Intent toMerchant = new Intent(RuntimeEnvironment.getApplication(), Trafficguidance_Activity.class).putExtra("TYPE", "END_INFO")
				.putExtra("MAP_LATITUDE", lat).putExtra("MAP_LONGITUDE", lng).putExtra("name", "西红门商场").putExtra("orgMapDis", "6000");
		Trafficguidance_Activity host = Robolectric.buildActivity(Trafficguidance_Activity.class, toMerchant).setup().get();
		Line_QueryActivity query = (Line_QueryActivity) host.getLocalActivityManager().getActivity("tab_log1");
		query.findViewById(mode).performClick();
		query.findViewById(R.id.button_linequery_query).performClick();
		list = Robolectric.buildActivity(Line_ListActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		// Gives the route search 50 ms to return before the list is read.
		pass(Duration.ofMillis(50));
	}

	private Line_MapActivity map(Intent intent) {
		Line_MapActivity map = Robolectric.buildActivity(Line_MapActivity.class, intent).setup().get();
		pass(Duration.ofMillis(50));
		return map;
	}

	private Object overlay(Line_MapActivity map) {
		MapView mapView = map.findViewById(R.id.map_lineMap);
		// The overlay added last, the route just drawn, sits at the end of the overlay list.
		return mapView.getOverlays().get(mapView.getOverlays().size() - 1);
	}

	@Test
	public void busPlansWithAChosenStrategyAndAStepOnTheMap() {
		route("39787000", "116328700", R.id.button_lineQuery_type_bus);
		ExpandableListView plans = list.findViewById(R.id.expandable_lineList_data);
		ExpandableListAdapter adapter = plans.getExpandableListAdapter();
		assertEquals(3, adapter.getGroupCount());
		assertEquals("828路", adapter.getGroup(0));
		assertEquals("从 黄村火车站乘坐828路,在 西红门下车", adapter.getChild(0, 0));
		assertEquals("到达终点", adapter.getChild(0, 2));

		// Picking a strategy runs the search again, so time is advanced before the plans are read.
		list.findViewById(R.id.button_linelist_route_buswalkfirst).performClick();
		pass(Duration.ofMillis(50));
		Intent step = lastStepOfPlan2();
		// GROUP_NUM 1 and STEP_NUM 2 are zero-based: the second plan's third step, which is the
		// last one, 到达终点.
		assertEquals(67, step.getIntExtra("ROUTE_TYPE", 0));
		assertEquals(1, step.getIntExtra("GROUP_NUM", -1));
		assertEquals(2, step.getIntExtra("STEP_NUM", -1));
		assertEquals("到达终点", ShadowToast.getTextOfLatestToast());
		assertTrue(overlay(map(step)) instanceof TransitOverlay);
	}

	/** Rows once plan 2 is open: plan 1, plan 2, its three steps; the last step ("到达终点") is row 4. */
	private Intent lastStepOfPlan2() {
		ExpandableListView plans = list.findViewById(R.id.expandable_lineList_data);
		// The group is expanded first, because its steps get flat positions only while it is open.
		plans.expandGroup(1);
		plans.performItemClick(null, 4, 0);
		return shadowOf(list).getNextStartedActivity();
	}

	@Test
	public void walkStepsAndAChosenDriveStrategyGoToTheMap() {
		route("39787000", "116328700", R.id.button_lineQuery_type_walk);
		ListView steps = list.findViewById(R.id.listView_lineList_data);
		assertEquals(3, steps.getAdapter().getCount());
		steps.performItemClick(null, 1, 0);
		// Clicking a walk step toasts that step's Message and starts the map for it.
		assertEquals(((Map<?, ?>) steps.getAdapter().getItem(1)).get("Message"), ShadowToast.getTextOfLatestToast());
		Intent step = shadowOf(list).getNextStartedActivity();
		// The asserts show the step's center taking its latitude from the start (39722500) and its
		// longitude from the end (116328700).
		assertEquals(39722500, step.getIntExtra("CENTER_POINT_LATITUDE", 0));
		assertEquals(116328700, step.getIntExtra("CENTER_POINT_LONGITUDE", 0));
		assertTrue(overlay(map(step)) instanceof RouteOverlay);

		// route() replaces the list field, so the rest of the test acts on the drive plans.
		route("39787000", "116328700", R.id.button_lineQuery_type_drive);
		list.findViewById(R.id.button_linelist_route_carfeefirst).performClick();
		pass(Duration.ofMillis(50));
		list.findViewById(R.id.button_linelist_gotomap).performClick();
		Intent whole = shadowOf(list).getNextStartedActivity();
		assertEquals(69, whole.getIntExtra("ROUTE_TYPE", 0));
		assertEquals(39722500, whole.getIntExtra("CENTER_POINT_LATITUDE", 0));
	}

	@Test
	public void noPlanBetweenTheSamePlaceShowsNoData() {
		// The end equals the planted start point exactly, and the search yields no plan.
		route("39722500", "116326200", R.id.button_lineQuery_type_bus);
		assertEquals("未取得数据", ShadowToast.getTextOfLatestToast());
	}
}
