/*
 * Drives the public-bike map through Robolectric and checks where the map is centred. Each test
 * puts a GPS fix on the shadowed LocationManager, opens the map from the common-use list, and taps
 * at the map's centre. The station name in the popup then tells which station lies under the
 * centre. The first test follows the popup's right button through the route-query tab host to the
 * intent for the result list. The second checks a fix that arrives after the map opened, and the
 * relocate button. The last checks that the service-information screen opens one section at a
 * time.
 */
package com.velnolia.daxing.ss.ui;

import static com.velnolia.daxing.ss.AppTest.device;
import static com.velnolia.daxing.ss.AppTest.pass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.velnolia.daxing.ss.ApacheHttpClientRunner;
import com.velnolia.daxing.ss.R;
import com.velnolia.daxing.ss.util.BaseApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(ApacheHttpClientRunner.class)
public class BikeMap_ActivityTest {
	/**
	 * Set by openBikes and read by the test afterwards; every call replaces it with a newly built
	 * activity.
	 */
	private BikeMap_Activity bikes;

	@Before
	public void setUp() {
		device();
	}

	/** The phone's GPS position. */
	private static void fix(double latitude, double longitude) {
		// This only stores a last-known location on the shadow, with just latitude and longitude
		// set; the tests then let time pass so the app reads it.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(latitude);
		here.setLongitude(longitude);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
	}

	/** 常用 → 公共自行车. */
	private void openBikes() {
		// Item 2 of the common list starts the bike map; its started intent is replayed to build
		// BikeMap_Activity, so the map gets the extras a real launch would give it.
		Common_UseActivity common = Robolectric.buildActivity(Common_UseActivity.class).setup().get();
		((ListView) common.findViewById(R.id.common)).performItemClick(null, 2, 0);
		bikes = Robolectric.buildActivity(BikeMap_Activity.class, shadowOf(common).getNextStartedActivity()).setup().get();
		// Gives work posted during setup 50 ms to run before a test touches the map.
		pass(Duration.ofMillis(50));
	}

	/** A finger on the map from (x, y) to (x + dx, y + dy): a tap where they are the same. */
	private static void touch(MapView map, float x, float y, float dx, float dy) {
		// Both events share the down time and the up event comes 50 ms later; with dx and dy zero
		// the map sees a tap, otherwise a drag by that offset.
		long now = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		pass(Duration.ofMillis(50));
	}

	@Test
	public void aStationTappedOnTheMapIsWalkedTo() {
		// The fix is a few metres from the station, so the centre tap should land on it.
		fix(39.7331, 116.3481); // beside 枣园站
		pass(Duration.ofMillis(10)); // the first fix
		openBikes();
		// the map centres on my location, a few metres from the station
		MapView map = bikes.findViewById(R.id.map_bikeline);
		touch(map, map.getWidth() / 2f, map.getHeight() / 2f, 0, 0);
		TextView name = bikes.findViewById(R.id.text_itempop);
		assertTrue(name.isShown());
		assertEquals("枣园站", name.getText().toString());

		// The popup's right button starts the route screen; that intent builds
		// Trafficguidance_Activity, whose tab "tab_log1" hosts the Line_QueryActivity checked
		// below.
		bikes.findViewById(R.id.button_right_itempop).performClick();
		Intent route = shadowOf(bikes).getNextStartedActivity();
		assertEquals("BIKE_INFO", route.getStringExtra("TYPE"));
		Trafficguidance_Activity host = Robolectric.buildActivity(Trafficguidance_Activity.class, route).setup().get();
		Line_QueryActivity query = (Line_QueryActivity) host.getLocalActivityManager().getActivity("tab_log1");
		assertTrue(((RadioButton) query.findViewById(R.id.button_lineQuery_type_walk)).isChecked());
		assertEquals("我现在的位置", ((EditText) query.findViewById(R.id.editText_lineQuery_enterStartPoint)).getText().toString());
		// Querying starts the result screen; the end station's name, its latitude as an int and
		// the vehicle type travel as extras.
		query.findViewById(R.id.button_linequery_query).performClick();
		Intent list = shadowOf(host).getNextStartedActivity();
		assertEquals("枣园站", list.getStringExtra("EDIT_TEXT_END"));
		assertEquals(39733000, list.getIntExtra("END_POINT_LATITUDE", 0));
		assertEquals(82, list.getIntExtra("VEHICLE_TYPE", 0));
	}

	@Test
	public void aFixThatComesLaterMovesTheMapAndRelocateCentresOnItWithNoPopup() {
		// Cleared before the map opens and the fix is placed only afterwards, so the activity
		// starts with no known location.
		BaseApplication.LOCATION_FLAG = false; // a fresh start: the phone has no fix yet
		openBikes();
		fix(39.7471, 116.3321); // beside 黄村站
		pass(Duration.ofSeconds(8)); // the next report goes to the map
		MapView map = bikes.findViewById(R.id.map_bikeline);
		TextView name = bikes.findViewById(R.id.text_itempop);
		// No popup is shown before the tap, so the later assertTrue proves the tap opened it.
		assertFalse(name.isShown());
		touch(map, map.getWidth() / 2f, map.getHeight() / 2f, 0, 0);
		assertTrue(name.isShown());
		assertEquals("黄村站", name.getText().toString());

		// back, then the map again: the app now knows the fix
		pass(Duration.ofSeconds(8));
		// Finishing and reopening builds a fresh activity, which by now starts with the fix
		// already known to the app.
		bikes.finish();
		openBikes();
		map = bikes.findViewById(R.id.map_bikeline);
		name = bikes.findViewById(R.id.text_itempop);
		// A drag of 150 px in each direction moves the map off the station, so relocating has
		// something to undo.
		touch(map, map.getWidth() / 2f, map.getHeight() / 2f, 150, 150); // away from it
		bikes.findViewById(R.id.button_relocate).performClick();
		pass(Duration.ofMillis(50));
		// Relocating recentres the map without opening the popup; only the following centre tap
		// shows it.
		assertFalse(name.isShown());
		touch(map, map.getWidth() / 2f, map.getHeight() / 2f, 0, 0);
		assertTrue(name.isShown());
		assertEquals("黄村站", name.getText().toString());
	}

	@Test
	public void serviceInformationOpensOneSectionAtATime() {
		openBikes();
		bikes.findViewById(R.id.button_bikemap_info).performClick();
		BikeInfo_Activity info = Robolectric.buildActivity(BikeInfo_Activity.class, shadowOf(bikes).getNextStartedActivity()).setup().get();
		assertEquals(View.VISIBLE, info.findViewById(R.id.linear_bikeinfo_l1).getVisibility());
		// Section l1 starts open; b3 closes it and opens l4, and pressing b3 again closes l4, so
		// no two sections are open together.
		info.findViewById(R.id.button_bickInfo_b3).performClick();
		assertEquals(View.GONE, info.findViewById(R.id.linear_bikeinfo_l1).getVisibility());
		assertEquals(View.VISIBLE, info.findViewById(R.id.linear_bikeinfo_l4).getVisibility());
		info.findViewById(R.id.button_bickInfo_b3).performClick();
		assertEquals(View.GONE, info.findViewById(R.id.linear_bikeinfo_l4).getVisibility());
	}
}
