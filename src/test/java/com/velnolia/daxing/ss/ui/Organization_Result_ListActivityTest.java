/*
 * Tests the merchant result list opened by the search bar's advanced search. setUp fixes a GPS
 * position and cuts the static page size to 4, and tearDown restores it. Each test builds the list
 * with results on the search intent, reads the rows through rows, and drives the area, range and
 * category filters. After each change it waits for the loading layout, linearlayout, to hide. The
 * last two tests hold AsyncTask work in a list to make the server answer late.
 */
package com.velnolia.daxing.ss.ui;

import static com.velnolia.daxing.ss.AppTest.await;
import static com.velnolia.daxing.ss.AppTest.device;
import static com.velnolia.daxing.ss.AppTest.pass;
import static com.velnolia.daxing.ss.ui.SocialService_PageActivityTest.click;
import static com.velnolia.daxing.ss.ui.SocialService_PageActivityTest.results;
import static com.velnolia.daxing.ss.ui.SocialService_PageActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.velnolia.daxing.ss.ApacheHttpClientRunner;
import com.velnolia.daxing.ss.R;
import com.velnolia.daxing.ss.constants.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J5's result list: its rows, next page, the area, range and category filters, the time-out. */
@RunWith(ApacheHttpClientRunner.class)
public class Organization_Result_ListActivityTest {
	private int pageSize;
	private Organization_Result_ListActivity list;

	@Before
	public void setUp() {
		device();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.7273);
		fix.setLongitude(116.3415);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		// The old size is saved because LISTITEMNUMS is static, so a 4 left behind would carry
		// into later tests in the same JVM.
		pageSize = Constants.LISTITEMNUMS;
		Constants.LISTITEMNUMS = 4; // the page size (the app sets 10 or 20 by screen), below the seed's six merchants
	}

	@After
	public void tearDown() {
		Constants.LISTITEMNUMS = pageSize;
	}

	/** The search bar with its advanced conditions open. */
	private SearchbarActivity advancedSearch() {
		SearchbarActivity bar = Robolectric.buildActivity(SearchbarActivity.class).setup().get();
		pass(Duration.ofSeconds(9)); // the application keeps the device's next fix
		bar.findViewById(R.id.linearLayout_advanced_search).performClick();
		return bar;
	}

	/** The search bar's advanced search with no keyword and no condition: every merchant. */
	private Intent searchAll() {
		SearchbarActivity bar = advancedSearch();
		bar.findViewById(R.id.button_search).performClick();
		// The list is only recorded here; the caller builds it from this intent.
		return shadowOf(bar).getNextStartedActivity();
	}

	private List<String> names() {
		return rows(list.findViewById(R.id.listView_organization_result), R.id.textView_name);
	}

	/**
	 * The title check makes sure the button opened the expected dialog before an item is picked.
	 * The wait covers the reload that the choice starts.
	 */
	private void choose(int button, String title, int item) {
		list.findViewById(button).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(title, shadowOf(dialog).getTitle().toString());
		shadowOf(dialog).clickOnItem(item);
		await(() -> list.findViewById(R.id.linearlayout).getVisibility() == View.GONE);
	}

	private String label(int id) {
		return ((TextView) list.findViewById(id)).getText().toString();
	}

	@Test
	public void theNearestComeFirstAPageAtATime() {
		// Rows come nearest first, with the distances ascending from <2米>. Only four of the six
		// show until loadButton is clicked, and the button hides once all six are listed.
		list = results(searchAll());
		assertEquals("全部", label(R.id.button_all_category));
		assertEquals(Arrays.asList("兴华餐馆", "林校路社区卫生站", "枣园社区卫生站", "清源小吃店"), names());
		ListView rows = list.findViewById(R.id.listView_organization_result);
		assertEquals(Arrays.asList("010-69240001", "010-69240005", "010-69240006", "010-69240002"), rows(rows, R.id.textView_telephone));
		assertEquals("北京市大兴区兴华大街12号", rows(rows, R.id.textView_address).get(0));
		assertEquals(Arrays.asList("<2米>", "<841米>", "<1472米>", "<1549米>"), rows(rows, R.id.textView_distance));
		Button more = list.findViewById(R.id.loadButton);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		await(() -> list.findViewById(R.id.linearlayout).getVisibility() == View.GONE);
		assertEquals(Arrays.asList("兴华餐馆", "林校路社区卫生站", "枣园社区卫生站", "清源小吃店", "黄村综合超市", "康庄便民店"), names());
		assertEquals(View.GONE, more.getVisibility());
	}

	@Test
	public void theAreaRangeAndCategoryFiltersNarrowTheList() {
		list = results(searchAll());
		// Filters combine: area item 1 keeps three merchants, and range item 1 then drops 黄村综合超市.
		choose(R.id.button_all_range, "设置搜索区域", 1);
		assertEquals("黄村镇", label(R.id.button_all_range));
		assertEquals(Arrays.asList("兴华餐馆", "林校路社区卫生站", "黄村综合超市"), names());

		choose(R.id.button_all_distance, "设置搜索范围", 1);
		assertEquals("1000米", label(R.id.button_all_distance));
		assertEquals(Arrays.asList("兴华餐馆", "林校路社区卫生站"), names());

		// The category picker is built from the recorded for-result intent. Idling the main looper
		// lets its second list fill. Its result is then handed back to the list by hand, since the
		// two activities were built separately.
		list.findViewById(R.id.button_all_category).performClick();
		Intent pick = shadowOf(list).getNextStartedActivityForResult().intent;
		OrganizationCategoriesActivity categories = Robolectric.buildActivity(OrganizationCategoriesActivity.class, pick).setup().get();
		click(categories.findViewById(R.id.listView_firstClasses), 3);
		shadowOf(Looper.getMainLooper()).idle();
		ListView second = categories.findViewById(R.id.listView_secondClasses);
		assertEquals(Arrays.asList("医院"), rows(second, R.id.textView_secondClasses));
		click(second, 0);
		assertTrue(categories.isFinishing());
		shadowOf(list).receiveResult(pick, shadowOf(categories).getResultCode(), shadowOf(categories).getResultIntent());
		await(() -> list.findViewById(R.id.linearlayout).getVisibility() == View.GONE);
		assertEquals("医院", label(R.id.textView_orgList_title));
		assertEquals(Arrays.asList("林校路社区卫生站"), names());

		// Range item 0 leaves nothing, so the list hides and the no-data text shows.
		choose(R.id.button_all_distance, "设置搜索范围", 0);
		assertEquals(View.VISIBLE, list.findViewById(R.id.textView_organization_result_no_data).getVisibility());
		assertEquals(View.GONE, list.findViewById(R.id.listView_organization_result).getVisibility());
	}

	@Test
	public void theAdvancedSearchsAreaAndRangeNarrowTheListAndAreNamed() {
		// The conditions chosen in the advanced search become the list's filter labels and narrow
		// its rows.
		SearchbarActivity bar = advancedSearch();
		bar.findViewById(R.id.button_search_condition_location).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		bar.findViewById(R.id.button_search_condition_range).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		bar.findViewById(R.id.button_search).performClick();
		list = results(shadowOf(bar).getNextStartedActivity());
		assertEquals("西红门镇", label(R.id.button_all_range));
		assertEquals("2000米", label(R.id.button_all_distance));
		assertEquals(Arrays.asList("枣园社区卫生站", "清源小吃店", "康庄便民店"), names());
	}

	@Test
	public void anAreaChosenWhileThePageLoadsShowsOnlyItsOwnResults() {
		Intent intent = searchAll();
		List<Runnable> held = new ArrayList<>();
		// The first load and the area's reload are both held, and then run in order. The list must
		// end with only the area's three merchants, so the older full answer is not kept.
		ShadowPausedAsyncTask.overrideExecutor(held::add); // the first page is slow
		list = Robolectric.buildActivity(Organization_Result_ListActivity.class, intent).setup().get();
		list.findViewById(R.id.button_all_range).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowPausedAsyncTask.overrideExecutor(null);
		held.forEach(Runnable::run);
		await(() -> list.findViewById(R.id.linearlayout).getVisibility() == View.GONE);
		assertEquals(Arrays.asList("兴华餐馆", "林校路社区卫生站", "黄村综合超市"), names());
	}

	@Test
	public void anAnswerLaterThanTwelveSecondsIsDropped() {
		Intent intent = searchAll();
		List<Runnable> held = new ArrayList<>();
		ShadowPausedAsyncTask.overrideExecutor(held::add); // the server answers late
		list = Robolectric.buildActivity(Organization_Result_ListActivity.class, intent).setup().get();
		// 13 seconds passes the 12-second limit, so the list gives up and hides the loading
		// layout. Running the held answer afterwards must add no rows.
		pass(Duration.ofSeconds(13));
		assertEquals("网络状况差，请重试", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, list.findViewById(R.id.linearlayout).getVisibility());
		ShadowPausedAsyncTask.overrideExecutor(null);
		held.forEach(Runnable::run);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList(), names());
	}
}
