/*
 * Tests the station search tab, tab 2 of the traffic guidance host. A query lists the matching
 * stations in a dialog, and picking one lists the lines through it in a second dialog. Picking a
 * line then starts SingleLineMessageActivity with the line's name and route as extras. The dialog
 * shadow is reset once in setUp, so getLatestAlertDialog sees only dialogs this test opened. The
 * negative test relies on that to prove no dialog appeared.
 */
package com.velnolia.daxing.ss.ui;

import static com.velnolia.daxing.ss.AppTest.device;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.velnolia.daxing.ss.ApacheHttpClientRunner;
import com.velnolia.daxing.ss.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(ApacheHttpClientRunner.class)
public class BusStation_Search_ActivityTest {
	private Trafficguidance_Activity host;
	private EditText station;

	@Before
	public void setUp() {
		device();
		ShadowAlertDialog.reset();
		Common_UseActivity common = Robolectric.buildActivity(Common_UseActivity.class).setup().get();
		((ListView) common.findViewById(R.id.navigation)).performItemClick(null, 0, 0);
		host = Robolectric.buildActivity(Trafficguidance_Activity.class, shadowOf(common).getNextStartedActivity()).setup().get();
		host.getTabWidget().getChildTabViewAt(2).performClick();
		station = host.getCurrentActivity().findViewById(R.id.edit_stationsearch_message);
	}

	private void search(String text) {
		station.setText(text);
		host.getCurrentActivity().findViewById(R.id.button_stationsearch_query).performClick();
	}

	/**
	 * Rows are maps, and the shown name sits under the key "name".
	 */
	private Object row(AlertDialog dialog, int i) {
		ListAdapter rows = dialog.getListView().getAdapter();
		return ((Map<?, ?>) rows.getItem(i)).get("name");
	}

	@Test
	public void aStationListsItsLinesAndALineItsDetails() {
		// A partial name matches two stations, and row 1 is opened next.
		search("红门");
		AlertDialog stations = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(2, stations.getListView().getAdapter().getCount());
		assertEquals("西红门", row(stations, 1));
		shadowOf(stations).clickOnItem(1);
		// The lines dialog is now the latest, so it replaces the stations dialog here.
		AlertDialog lines = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(2, lines.getListView().getAdapter().getCount());
		assertEquals("828路", row(lines, 0));
		assertEquals("兴13路", row(lines, 1));
		shadowOf(lines).clickOnItem(1);
		Intent detail = shadowOf(host).getNextStartedActivity();
		assertEquals(SingleLineMessageActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("兴13路", detail.getStringExtra("name"));
		assertEquals("亦庄桥—清源路", detail.getStringExtra("about"));
	}

	@Test
	public void emptyOrUnknownStation() {
		// Spaces alone are treated as empty input.
		search("  ");
		assertEquals("请输入站点名称", ShadowToast.getTextOfLatestToast());
		search("天安门");
		assertEquals("没有找到该站点", ShadowToast.getTextOfLatestToast());
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
	}
}
