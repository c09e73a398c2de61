/*
 * Tests the bus-line search tab of the traffic guidance host, which setUp reaches through the
 * first navigation item. search types a query, presses the query button and returns the adapter of
 * the results dialog, or null when no dialog appeared. One test follows a single result to the
 * line's detail screen and then to its map. It taps the map centre before and after a stop and
 * restart, expecting the same stop name each time. The other test covers empty, unknown and
 * partial queries.
 */
package com.velnolia.daxing.ss.ui;

import static com.velnolia.daxing.ss.AppTest.device;
import static com.velnolia.daxing.ss.AppTest.pass;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.velnolia.daxing.ss.ApacheHttpClientRunner;
import com.velnolia.daxing.ss.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

@RunWith(ApacheHttpClientRunner.class)
public class BusLine_Search_ActivityTest {
	private Trafficguidance_Activity host;
	private EditText line;

	@Before
	public void setUp() {
		device();
		Common_UseActivity common = Robolectric.buildActivity(Common_UseActivity.class).setup().get();
		ListView navigation = common.findViewById(R.id.navigation);
		navigation.performItemClick(null, 0, 0);
		host = Robolectric.buildActivity(Trafficguidance_Activity.class, shadowOf(common).getNextStartedActivity()).setup().get();
		// Tab index 1 holds the line search; getCurrentActivity returns that tab's activity, so
		// its views are found there rather than in the host.
		host.getTabWidget().getChildTabViewAt(1).performClick();
		line = host.getCurrentActivity().findViewById(R.id.edit_linesearch_message);
	}

	private ListAdapter search(String text) {
		// Reset first so a dialog left by an earlier search can't be mistaken for this one; a null
		// result therefore means this query showed none.
		ShadowAlertDialog.reset();
		line.setText(text);
		host.getCurrentActivity().findViewById(R.id.button_linesearch_query).performClick();
		AlertDialog results = ShadowAlertDialog.getLatestAlertDialog();
		return results == null ? null : results.getListView().getAdapter();
	}

	@Test
	public void aLineByNumberShowsItsStopsAndItsMap() {
		ListAdapter lines = search("828");
		assertEquals(1, lines.getCount());
		assertEquals("828路", ((Map<?, ?>) lines.getItem(0)).get("name"));
		// Clicking the row makes the host start SingleLineMessageActivity, whose intent is
		// replayed to build the detail screen.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		SingleLineMessageActivity detail = Robolectric.buildActivity(SingleLineMessageActivity.class,
				shadowOf(host).getNextStartedActivity()).setup().get();
		assertEquals("828路", ((TextView) detail.findViewById(R.id.text_singleline_name)).getText().toString());
		assertEquals("运营时间：5:30-22:00", ((TextView) detail.findViewById(R.id.text1_singleline)).getText().toString());
		assertEquals("票价：1元", ((TextView) detail.findViewById(R.id.text2_singleline)).getText().toString());
		ListAdapter stops = ((ListView) detail.findViewById(R.id.listView_singleline)).getAdapter();
		assertEquals(5, stops.getCount());
		// Each stop row's "zhan" value carries its 1-based position before the station name.
		assertEquals("1. 黄村火车站", ((Map<?, ?>) stops.getItem(0)).get("zhan"));

		detail.findViewById(R.id.button_singleline_gotomap).performClick();
		// The controller is kept, not just the activity, so the lifecycle can be cycled below.
		ActivityController<BusLineMap> screen = Robolectric.buildActivity(BusLineMap.class, shadowOf(detail).getNextStartedActivity()).setup();
		pass(Duration.ofMillis(50));
		// the map centres on the first stop: a tap there names it, also once the user is back from another screen
		MapView mapView = screen.get().findViewById(R.id.map_busline);
		tapTheMiddle(mapView);
		assertEquals("黄村火车站", ShadowToast.getTextOfLatestToast());
		// Pause, stop, restart, start and resume mirror leaving for another screen and coming
		// back; the second tap checks the map still names the same stop.
		screen.pause().stop().restart().start().resume();
		// Reset so the next assertion can pass only on a toast from the second tap.
		ShadowToast.reset();
		tapTheMiddle(mapView);
		assertEquals("黄村火车站", ShadowToast.getTextOfLatestToast());
	}

	private static void tapTheMiddle(MapView mapView) {
		// Down and up at the same point 50 ms apart form a tap; unlike the bike test's helper, no
		// time is passed afterwards.
		float x = mapView.getWidth() / 2f, y = mapView.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		mapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void emptyUnknownAndByName() {
		// An empty query only toasts; the returned adapter is ignored.
		search("");
		assertEquals("请输入线路名称", ShadowToast.getTextOfLatestToast());
		assertEquals(null, search("999"));
		assertEquals("没有找到该公交线", ShadowToast.getTextOfLatestToast());
		// A query of just "路" matches by part of the name and lists three lines.
		assertEquals(3, search("路").getCount());
	}
}
