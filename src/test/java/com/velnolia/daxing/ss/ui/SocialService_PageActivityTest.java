/*
 * Robolectric tests that drive the home tab of the main screen: the site link, the category grid
 * down to a merchant list, and the search bar with its keyword, voice and history paths. setUp
 * plants a GPS fix and builds the main screen. Each test then follows the intents that clicks
 * start, building each next activity from shadowOf(...).getNextStartedActivity(). The static
 * helpers rows, click and results read list rows, tap an item and open a result list. results
 * waits until that list has loaded before any row is read.
 */
package com.velnolia.daxing.ss.ui;

import static com.velnolia.daxing.ss.AppTest.await;
import static com.velnolia.daxing.ss.AppTest.device;
import static com.velnolia.daxing.ss.AppTest.pass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velnolia.daxing.ss.ApacheHttpClientRunner;
import com.velnolia.daxing.ss.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J4 the portal website, J5's entries: the category grid and the search bar (keyword, voice, history). */
@RunWith(ApacheHttpClientRunner.class)
public class SocialService_PageActivityTest {
	/**
	 * The tab host. Its shadow records the intents that the home tab's views start, so the tests
	 * read started activities from main rather than from home.
	 */
	private MainActivity main;
	/**
	 * The activity hosted under MainActivity.TAB_HOME, found through the local activity manager;
	 * the tests click its views.
	 */
	private Activity home;

	@Before
	public void setUp() {
		device();
		// The last known GPS fix is set on the shadow LocationManager before the activity is
		// built, so anything the screen reads at startup finds a location.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.7273);
		fix.setLongitude(116.3415);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		// setup() carries the activity through create, start and resume, so the tabs and their
		// activities exist when the next line looks one up.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		home = main.getLocalActivityManager().getActivity(MainActivity.TAB_HOME);
		pass(Duration.ofSeconds(9)); // the next fix is kept by the application for the searches
	}

	/** The texts of one view in each row of a list (the footer left out). */
	static List<String> rows(ListView list, int id) {
		ListAdapter a = list.getAdapter();
		// A ListView with a header or footer wraps its adapter in a HeaderViewListAdapter.
		// Unwrapping it counts only the data rows, so the footer view is never cast to a row.
		if (a instanceof HeaderViewListAdapter) {
			a = ((HeaderViewListAdapter) a).getWrappedAdapter();
		}
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < a.getCount(); i++) {
			// Each row is inflated with a null convertView, so texts come from the adapter even
			// for rows that are not laid out on screen.
			texts.add(((TextView) a.getView(i, null, list).findViewById(id)).getText().toString());
		}
		return texts;
	}

	static void click(AdapterView<?> list, int position) {
		// The listener gets a null row view, and the id passed equals the position.
		list.performItemClick(null, position, position);
	}

	static Organization_Result_ListActivity results(Intent intent) {
		Organization_Result_ListActivity a = Robolectric.buildActivity(Organization_Result_ListActivity.class, intent).setup().get();
		// Rows are read only after R.id.linearlayout has turned GONE; reading them earlier could
		// see the list before it is filled.
		await(() -> a.findViewById(R.id.linearlayout).getVisibility() == View.GONE);
		return a;
	}

	@Test
	public void theSiteAddressOpensThePortalInTheBrowser() {
		home.findViewById(R.id.textView_serve_number).performClick();
		// The address text starts an ACTION_VIEW intent. It is read from the host activity's
		// shadow, and its action and data are checked.
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://app.portal.example", web.getDataString());
	}

	@Test
	public void aCategoryOfTheGridThenASecondClassListsItsMerchants() {
		// Grid position 0 is the first category; the intent it starts is fed to a fresh
		// Secondary_ClassActivity.
		click(home.findViewById(R.id.gridView_icons), 0);
		Secondary_ClassActivity second = Robolectric.buildActivity(Secondary_ClassActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals("餐饮美食", ((TextView) second.findViewById(R.id.textView_title)).getText().toString());
		ListView classes = second.findViewById(R.id.listView_data);
		assertEquals(Arrays.asList("中餐", "快餐小吃"), rows(classes, R.id.textView_second_class_name));
		// Tapping the first second-level class starts the result list, which results() builds and
		// waits on.
		click(classes, 0);
		Organization_Result_ListActivity list = results(shadowOf(second).getNextStartedActivity());
		assertEquals("中餐", ((TextView) list.findViewById(R.id.textView_orgList_title)).getText().toString());
		assertEquals(Arrays.asList("兴华餐馆", "清源小吃店"), rows(list.findViewById(R.id.listView_organization_result), R.id.textView_name));
	}

	@Test
	public void theSearchBarSearchesByKeywordAndVoiceAndKeepsItsHistory() {
		// The home voice button only opens SearchbarActivity, so the test checks its class and
		// then opens the bar through the search field.
		home.findViewById(R.id.imageButton_voice).performClick();
		assertEquals(SearchbarActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.editText_search).performClick();
		SearchbarActivity bar = Robolectric.buildActivity(SearchbarActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// Clearing first empties the history whatever earlier runs left, so the no-history layout
		// shows and later row checks start from nothing.
		bar.findViewById(R.id.button_clear_history).performClick();
		ListView history = bar.findViewById(R.id.listView_history);
		assertEquals(View.VISIBLE, bar.findViewById(R.id.linearLayout_search_no_history).getVisibility());

		// With an empty field the search shows a toast and starts nothing.
		bar.findViewById(R.id.button_search).performClick();
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(bar).getNextStartedActivity());

		bar.findViewById(R.id.imageButton_voice).performClick();
		// The speech dialog's content holds one ViewGroup: child 0 is a text field, and clicking
		// child 1 copies its text into the bar's search field.
		ViewGroup speech = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		((EditText) speech.getChildAt(0)).setText("小吃");
		speech.getChildAt(1).performClick();
		EditText field = bar.findViewById(R.id.editText_search_bar);
		assertEquals("小吃", field.getText().toString());
		bar.findViewById(R.id.button_search).performClick();
		Intent byVoice = shadowOf(bar).getNextStartedActivity();
		assertEquals("小吃", byVoice.getStringExtra("KEY"));
		assertEquals(2, byVoice.getIntExtra("SEARCH_FLAG", 0));

		field.setText("超市");
		bar.findViewById(R.id.button_search).performClick();
		// This search's intent is taken off the queue, so the next getNextStartedActivity returns
		// the one the history click starts.
		shadowOf(bar).getNextStartedActivity();
		// The newest keyword comes first: 超市 was searched after 小吃.
		assertEquals(Arrays.asList("超市", "小吃"), rows(history, R.id.textView_history));
		click(history, 1);
		assertEquals("小吃", shadowOf(bar).getNextStartedActivity().getStringExtra("KEY"));

		// The intent kept from the voice search builds the result list, so the results are those
		// for 小吃.
		Organization_Result_ListActivity list = results(byVoice);
		assertEquals("搜索结果", ((TextView) list.findViewById(R.id.textView_orgList_title)).getText().toString());
		assertEquals(Arrays.asList("清源小吃店"), rows(list.findViewById(R.id.listView_organization_result), R.id.textView_name));

		// Clearing after two searches hides the whole history list rather than showing the empty
		// layout.
		bar.findViewById(R.id.button_clear_history).performClick();
		assertEquals(View.GONE, history.getVisibility());
	}
}
