/*
 * Tests the screen for correcting a merchant's position on the map. setUp logs in and opens a
 * merchant's detail screen. It walks to the position choice, item 1 of the error dialog, and
 * builds ChangeGeoPosition_Activity from the intent that choice starts. One test taps the map away
 * from its centre, checks that the shown longitude and latitude change, then saves with a note and
 * waits for the screen to finish. The other saves while offline and expects the screen to stay
 * open. tearDown clears the stored user, so the login does not carry into other tests.
 */
package com.velnolia.daxing.ss.ui;

import static com.velnolia.daxing.ss.AppTest.await;
import static com.velnolia.daxing.ss.AppTest.device;
import static com.velnolia.daxing.ss.ui.Organization_Result_DetailActivityTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.velnolia.daxing.ss.ApacheHttpClientRunner;
import com.velnolia.daxing.ss.R;
import com.velnolia.daxing.ss.data.OperationSharedPreferance;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** J15, the position: the merchant's "more" panel, 纠错, "位置错误" opens the map to set the right place. */
@RunWith(ApacheHttpClientRunner.class)
public class ChangeGeoPosition_ActivityTest {
	private ChangeGeoPosition_Activity a;

	@Before
	public void setUp() throws Exception {
		device();
		login("geo");
		Organization_Result_DetailActivity detail = open("林校路");
		detail.findViewById(R.id.relativeLayout_more_button).performClick();
		detail.findViewById(R.id.button_detail_more_correctError).performClick();
		// The activity is built from the intent the detail screen started, so it receives the
		// merchant's extras and starting coordinates.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent position = shadowOf(detail).getNextStartedActivity();
		a = Robolectric.buildActivity(ChangeGeoPosition_Activity.class, position).setup().get();
	}

	@After
	public void tearDown() {
		new OperationSharedPreferance(app()).clearUserInfo();
	}

	@Test
	public void movesTheMarkerWhereTheMapIsTappedAndSendsIt() {
		assertEquals("经度：116.33674", text(a, R.id.text_map_lon));
		assertEquals("纬度：39.73392", text(a, R.id.text_map_lat));
		View map = a.findViewById(R.id.map_busline);
		long t = SystemClock.uptimeMillis();
		// Three quarters across and a quarter down is well away from the centre where the marker
		// starts, so both coordinates must change.
		float x = map.getWidth() * 0.75f, y = map.getHeight() * 0.25f;
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		assertNotEquals("经度：116.33674", text(a, R.id.text_map_lon));
		assertNotEquals("纬度：39.73392", text(a, R.id.text_map_lat));
		((EditText) a.findViewById(R.id.edit_chg_geop_message)).setText("在路口东侧");
		a.findViewById(R.id.button_chg_geop_save).performClick();
		// The test waits for the screen to finish instead of checking right after the click, and
		// only then reads the thank-you toast.
		await(a::isFinishing);
		assertEquals("感谢您对商家信息的反馈，我们会尽快核实，谢谢", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void offlineTheCorrectionIsNotSent() {
		offline();
		// Offline, the save click shows only the network error and leaves the screen open, so
		// nothing is sent.
		a.findViewById(R.id.button_chg_geop_save).performClick();
		assertEquals("您的网络出错了，请检查网络连接", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
	}
}
