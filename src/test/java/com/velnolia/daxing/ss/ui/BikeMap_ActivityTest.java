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
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.velnolia.daxing.ss.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BikeMap_ActivityTest {
	private BikeMap_Activity bikes;

	@Before
	public void setUp() {
		device();
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.7331); // beside 枣园站
		here.setLongitude(116.3481);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		pass(Duration.ofMillis(10)); // the first fix
		Common_UseActivity common = Robolectric.buildActivity(Common_UseActivity.class).setup().get();
		((ListView) common.findViewById(R.id.common)).performItemClick(null, 2, 0);
		bikes = Robolectric.buildActivity(BikeMap_Activity.class, shadowOf(common).getNextStartedActivity()).setup().get();
		pass(Duration.ofMillis(50));
	}

	@Test
	public void aStationTappedOnTheMapIsWalkedTo() {
		// the map centres on my location, a few metres from the station
		MapView map = bikes.findViewById(R.id.map_bikeline);
		float x = map.getWidth() / 2f, y = map.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		pass(Duration.ofMillis(50));
		TextView name = bikes.findViewById(R.id.text_itempop);
		assertTrue(name.isShown());
		assertEquals("枣园站", name.getText().toString());

		bikes.findViewById(R.id.button_right_itempop).performClick();
		Intent route = shadowOf(bikes).getNextStartedActivity();
		assertEquals("BIKE_INFO", route.getStringExtra("TYPE"));
		Trafficguidance_Activity host = Robolectric.buildActivity(Trafficguidance_Activity.class, route).setup().get();
		Line_QueryActivity query = (Line_QueryActivity) host.getLocalActivityManager().getActivity("tab_log1");
		assertTrue(((RadioButton) query.findViewById(R.id.button_lineQuery_type_walk)).isChecked());
		assertEquals("我现在的位置", ((EditText) query.findViewById(R.id.editText_lineQuery_enterStartPoint)).getText().toString());
		query.findViewById(R.id.button_linequery_query).performClick();
		Intent list = shadowOf(host).getNextStartedActivity();
		assertEquals("枣园站", list.getStringExtra("EDIT_TEXT_END"));
		assertEquals(39733000, list.getIntExtra("END_POINT_LATITUDE", 0));
		assertEquals(82, list.getIntExtra("VEHICLE_TYPE", 0));
	}

	@Test
	public void serviceInformationOpensOneSectionAtATime() {
		bikes.findViewById(R.id.button_bikemap_info).performClick();
		BikeInfo_Activity info = Robolectric.buildActivity(BikeInfo_Activity.class, shadowOf(bikes).getNextStartedActivity()).setup().get();
		assertEquals(View.VISIBLE, info.findViewById(R.id.linear_bikeinfo_l1).getVisibility());
		info.findViewById(R.id.button_bickInfo_b3).performClick();
		assertEquals(View.GONE, info.findViewById(R.id.linear_bikeinfo_l1).getVisibility());
		assertEquals(View.VISIBLE, info.findViewById(R.id.linear_bikeinfo_l4).getVisibility());
		info.findViewById(R.id.button_bickInfo_b3).performClick();
		assertEquals(View.GONE, info.findViewById(R.id.linear_bikeinfo_l4).getVisibility());
	}
}
