/*
 * Tests Line_QueryActivity, embedded in tab "tab_log1" of Trafficguidance_Activity. It is reached
 * three ways: from the main navigation, directly with START_INFO, and from a merchant popup on
 * BusLineMap. open() rebinds host, query and the two text fields for each new host. tapQuery
 * clicks 查询, waits 50 ms and returns the started Intent, or null when the query is refused. pick
 * checks the first row of the latest 查询结果 dialog and clicks it, which turns typed text into a
 * confirmed place. setUp clears LOCATION_FLAG, so a test gets 我现在的位置 as its start only after
 * planting a location.
 */
package com.velnolia.daxing.ss.ui;

import static com.velnolia.daxing.ss.AppTest.device;
import static com.velnolia.daxing.ss.AppTest.pass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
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

import com.baidu.mapapi.map.MapView;
import com.velnolia.daxing.ss.ApacheHttpClientRunner;
import com.velnolia.daxing.ss.R;
import com.velnolia.daxing.ss.util.BaseApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

@RunWith(ApacheHttpClientRunner.class)
public class Line_QueryActivityTest {
	private Trafficguidance_Activity host;
	private Line_QueryActivity query;
	private EditText start, end;

	@Before
	public void setUp() {
		device();
		BaseApplication.LOCATION_FLAG = false; // no fix yet on this device
	}

	private void open(Intent intent) {
		host = Robolectric.buildActivity(Trafficguidance_Activity.class, intent).setup().get();
		query = (Line_QueryActivity) host.getLocalActivityManager().getActivity("tab_log1");
		start = query.findViewById(R.id.editText_lineQuery_enterStartPoint);
		end = query.findViewById(R.id.editText_lineQuery_enterEndPoint);
	}

	private Intent tapQuery() {
		query.findViewById(R.id.button_linequery_query).performClick();
		pass(Duration.ofMillis(50));
		// getNextStartedActivity returns null when nothing was started. That is how the tests
		// detect a query held back by an unconfirmed point.
		return shadowOf(host).getNextStartedActivity();
	}

	private void pick(String expected) {
		AlertDialog results = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("查询结果", shadowOf(results).getTitle().toString());
		assertEquals(expected, ((Map<?, ?>) results.getListView().getAdapter().getItem(0)).get("Message"));
		shadowOf(results).clickOnItem(0);
		pass(Duration.ofMillis(50));
	}

	@Test
	public void fromMyLocationToASuggestedPlace() {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.7225);
		here.setLongitude(116.3262);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Advances the clock 9 s on the main screen before navigating, so the fix planted above is
		// in place when the query screen fills in its start.
		pass(Duration.ofSeconds(9));
		((RadioButton) main.findViewById(R.id.radio_button_common)).performClick();
		ListView navigation = main.getLocalActivityManager().getActivity(MainActivity.TAB_MES).findViewById(R.id.navigation);
		navigation.performItemClick(null, 0, 0);
		open(shadowOf(main).getNextStartedActivity());
		assertEquals("我现在的位置", start.getText().toString());
		assertTrue(((RadioButton) query.findViewById(R.id.button_lineQuery_type_bus)).isChecked());

		// Suggestions for the text typed into the focused end field appear in ListView_lineQuery;
		// clicking one replaces the partial text with the full name.
		end.requestFocus();
		end.setText("西红");
		pass(Duration.ofMillis(50));
		ListView suggestions = query.findViewById(R.id.ListView_lineQuery);
		assertEquals(1, suggestions.getAdapter().getCount());
		suggestions.performItemClick(null, 0, 0);
		assertEquals("西红门", end.getText().toString());

		Intent list = tapQuery();
		assertEquals(Line_ListActivity.class.getName(), list.getComponent().getClassName());
		// The start latitude is the planted 39.7225 in millionths of a degree.
		assertEquals(39722500, list.getIntExtra("START_POINT_LATITUDE", 0));
		assertEquals(39787000, list.getIntExtra("END_POINT_LATITUDE", 0));
		assertEquals(80, list.getIntExtra("VEHICLE_TYPE", 0));
	}

	@Test
	public void eachPointMustBeFilledAndConfirmed() {
		open(new Intent(RuntimeEnvironment.getApplication(), Trafficguidance_Activity.class).putExtra("TYPE", "START_INFO"));
		// With both fields empty the query is refused with 信息不完整.
		tapQuery();
		assertEquals("信息不完整", ShadowToast.getTextOfLatestToast());

		end.requestFocus();
		end.setText("西红");
		start.setText("黄村");
		tapQuery();
		// Both points are unconfirmed, so one toast covers both. The start's dialog shows first,
		// and the end's appears after the start is picked, hence the order of the two pick calls.
		assertEquals("请选择正确起止点", ShadowToast.getTextOfLatestToast());
		pick("黄村火车站");
		pick("西红门");
		Intent list = tapQuery();
		assertEquals("西红门", list.getStringExtra("EDIT_TEXT_END"));
		assertEquals(39722500, list.getIntExtra("START_POINT_LATITUDE", 0));

		// Editing the end text drops the end confirmed earlier, so the next query is refused until
		// a new end is picked.
		end.setText("团河");
		assertEquals(null, tapQuery());
		assertEquals("请选择正确终点", ShadowToast.getTextOfLatestToast());
		pick("团河");
		start.requestFocus();
		start.setText("清源");
		end.requestFocus(); // the query button resolves the start whatever field has the focus
		assertEquals(null, tapQuery());
		assertEquals("请选择正确起点", ShadowToast.getTextOfLatestToast());
		pick("清源路");
		list = tapQuery();
		assertEquals("清源路", list.getStringExtra("EDIT_TEXT_START"));
		// 39770000 is the latitude of 团河, the end picked above.
		assertEquals(39770000, list.getIntExtra("END_POINT_LATITUDE", 0));
	}

	@Test
	public void fromAMerchantWithAStartPickedOnTheMapThenSwapped() {
		Intent merchant = new Intent(RuntimeEnvironment.getApplication(), BusLineMap.class).putExtra("type", "detail")
				.putExtra("latitude", "39.7870").putExtra("longitude", "116.3287").putExtra("name", "西红门商场").putExtra("orgMapDis", "350");
		BusLineMap map = Robolectric.buildActivity(BusLineMap.class, merchant).setup().get();
		// The popup button starts the query screen with the merchant as its end and walk mode
		// selected.
		map.findViewById(R.id.button_right_positionpop).performClick();
		open(shadowOf(map).getNextStartedActivity());
		assertTrue(((RadioButton) query.findViewById(R.id.button_lineQuery_type_walk)).isChecked());
		assertEquals("西红门商场", end.getText().toString());

		query.findViewById(R.id.button_lineQuery_SelectStartPoint).performClick();
		// The start point is chosen through startActivityForResult, and the same request Intent is
		// passed back with the result below.
		Intent select = shadowOf(host).getNextStartedActivityForResult().intent;
		Line_MapActivity picker = Robolectric.buildActivity(Line_MapActivity.class, select).setup().get();
		MapView mapView = picker.findViewById(R.id.map_lineMap);
		long now = SystemClock.uptimeMillis();
		// A down and an up at (40, 40), 50 ms apart, count as a tap that marks a point on the map.
		mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 40, 40, 0));
		mapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 40, 40, 0));
		pass(Duration.ofMillis(50));
		picker.findViewById(R.id.imageButton_selectpoint).performClick();
		assertEquals(33, shadowOf(picker).getResultCode());
		Intent picked = shadowOf(picker).getResultIntent();
		// Delivers the picker's result to the query screen as if the picker had just finished.
		shadowOf(query).receiveResult(select, 33, picked);
		assertEquals("地图上一点", start.getText().toString());

		// The swap exchanges the two points. The merchant's 39.7870 becomes the start (39787000)
		// and the map point becomes the end.
		query.findViewById(R.id.button_linequery_change).performClick();
		assertEquals("地图上一点", end.getText().toString());
		Intent list = tapQuery();
		assertEquals(39787000, list.getIntExtra("START_POINT_LATITUDE", 0));
		// The picker returns POINT_LATITUDE as a string, which equals the decimal form of the
		// integer extra sent to the list.
		assertEquals(picked.getStringExtra("POINT_LATITUDE"), "" + list.getIntExtra("END_POINT_LATITUDE", 0));
		assertEquals(82, list.getIntExtra("VEHICLE_TYPE", 0));
	}
}
