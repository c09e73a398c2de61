/*
 * Tests the merchant detail screen and holds the helpers the other screen tests import statically.
 * setUp fixes a last-known GPS position, and tearDown signs the user out again. open searches the
 * server, passes the seller and a flag as extras, and waits for the comment progress bar to hide
 * before returning the screen. The tests cover the shown fields, dialing, the map and route, a
 * pending merchant of one's own, collecting, check-in, the error types and sharing. Results are
 * read from started intents, toasts and views, often by waiting because the screen works
 * asynchronously.
 */
package com.velnolia.daxing.ss.ui;

import static com.velnolia.daxing.ss.AppTest.await;
import static com.velnolia.daxing.ss.AppTest.device;
import static com.velnolia.daxing.ss.AppTest.newUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.velnolia.daxing.ss.ApacheHttpClientRunner;
import com.velnolia.daxing.ss.R;
import com.velnolia.daxing.ss.data.OperationSharedPreferance;
import com.velnolia.daxing.ss.entity.Seller;
import com.velnolia.daxing.ss.network.CollectionNetwork;
import com.velnolia.daxing.ss.network.Comsign;
import com.velnolia.daxing.ss.network.SearchOrganization;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** J6-J9, J12, J15 (the error types) and J16 on the merchant detail screen, opened as the result list opens it. */
@RunWith(ApacheHttpClientRunner.class)
public class Organization_Result_DetailActivityTest {

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	@Before
	public void setUp() {
		device();
		// The screen reads this last known GPS fix whenever it needs the user's position.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.7301);
		here.setLongitude(116.3402);
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
	}

	@After
	public void tearDown() {
		new OperationSharedPreferance(app()).clearUserInfo();
	}

	/** The detail screen of the first seller the server's search finds for the key. */
	static Organization_Result_DetailActivity open(String key) throws Exception {
		// Takes the first seller of page 1; if the search finds nothing, get(0) throws
		// IndexOutOfBoundsException.
		return open(SearchOrganization.searchFromCommon(key, null, 1).get(0), "SEARCH_FLAG");
	}

	static Organization_Result_DetailActivity open(Seller seller, String flag) {
		// The flag tells the screen how it was opened: SEARCH_FLAG as from the result list,
		// COLLECTION_FLAG for the user's own released merchant.
		Intent intent = new Intent(app(), Organization_Result_DetailActivity.class).putExtra("ACTIVITY_INTENT_OR_IAFO", seller)
				.putExtra("ACTIVITY_FLAG", flag);
		Organization_Result_DetailActivity a = Robolectric.buildActivity(Organization_Result_DetailActivity.class, intent).setup().get();
		// Waiting here means callers can read the comment bar and ratings straight away.
		await(() -> a.findViewById(R.id.progressBar_loadComment).getVisibility() == View.GONE);
		return a;
	}

	/** Registers a new account on the server and signs it in as the login screen does. */
	static int login(String name) {
		int uid = newUser(name);
		// The stored id is what the screens read as the signed-in user; a second login switches
		// users, which the check-in test relies on.
		new OperationSharedPreferance(app()).addUserID(uid);
		return uid;
	}

	static void offline() {
		// A null active network is how offline is simulated; online puts back a connected Wi-Fi
		// network.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	static void online() {
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, State.CONNECTED));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Consumes the recorded intent and returns null when nothing was started.
	 */
	private static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static void toast(String text) {
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Opens the more panel, then the error-type list, and returns the shadow of that list dialog.
	 */
	private static ShadowAlertDialog errorTypes(Activity a) {
		click(a, R.id.relativeLayout_more_button);
		click(a, R.id.button_detail_more_correctError);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void showsTheMerchantWithItsRatingsAndLatestComment() throws Exception {
		Organization_Result_DetailActivity a = open("兴华");
		assertEquals("兴华餐馆", text(a, R.id.textView_or_name));
		assertEquals("类别：中餐", text(a, R.id.textView_or_category));
		assertEquals("北京市大兴区兴华大街12号", text(a, R.id.textView_or_location));
		// Only the prefixes are checked because the values after them vary.
		assertTrue(text(a, R.id.textView_money).startsWith("人均消费："));
		assertTrue(text(a, R.id.textView_or_special3_comment).startsWith("质量  "));
		assertTrue(text(a, R.id.textView_comment_tag).matches("评论 （共\\d+条）"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.relaytiveLayout_comment_bar).getVisibility());
	}

	@Test
	public void callsEitherOfTheTwoNumbers() throws Exception {
		Organization_Result_DetailActivity a = open("兴华");
		// Each phone bar starts its own dial intent with a tel: URI rather than placing the call.
		click(a, R.id.relativeLayout_phone_bar);
		Intent dial = next(a);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:010-69240001", dial.getDataString());
		click(a, R.id.relativeLayout_phone_bar_2);
		assertEquals("tel:13800000001", next(a).getDataString());
	}

	@Test
	public void showsTheMerchantOnTheMapAndOffersTheRouteToIt() throws Exception {
		Organization_Result_DetailActivity a = open("清源");
		// The location bar starts the map with the merchant's coordinates as strings. The map's
		// route button then requests an END_INFO route, and orgMapDis is passed through unchanged
		// from the map intent.
		click(a, R.id.relativeLayout_location_bar);
		Intent map = next(a);
		assertEquals("116.352870", map.getStringExtra("longitude"));
		BusLineMap m = Robolectric.buildActivity(BusLineMap.class, map).setup().get();
		assertEquals("清源小吃店", text(m, R.id.text_positionpop));
		click(m, R.id.button_right_positionpop);
		Intent route = next(m);
		assertEquals(Trafficguidance_Activity.class.getName(), route.getComponent().getClassName());
		assertEquals("END_INFO", route.getStringExtra("TYPE"));
		assertEquals("39738150", route.getStringExtra("MAP_LATITUDE"));
		assertEquals(map.getStringExtra("orgMapDis"), route.getStringExtra("orgMapDis"));
	}

	@Test
	public void aPendingMerchantOfMineShowsItsStateWithoutActionsPhoneOrPosition() throws Exception {
		int uid = login("pending");
		// Releasing through Comsign creates a merchant owned by this user, and
		// searchReleasedSeller returns it; its detail shows a state mark, hides the actions and
		// phone bar, and its location bar only toasts and starts nothing.
		new Comsign(app()).release(String.valueOf(uid), "待审小店", "11", "5", "北京市大兴区某路1号", "", "", "", "", "", "");
		Organization_Result_DetailActivity a = open(SearchOrganization.searchReleasedSeller(uid).get(0), "COLLECTION_FLAG");
		assertEquals(View.VISIBLE, a.findViewById(R.id.imageView_state).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.linearLayout_bottom_menu).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.relativeLayout_phone_bar).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.textViewPrompt).getVisibility());
		click(a, R.id.relativeLayout_location_bar);
		assertEquals("无法确定位置", ShadowToast.getTextOfLatestToast());
		assertNull(next(a));
	}

	@Test
	public void collectsTheMerchantOnceForTheSignedInUser() throws Exception {
		int uid = login("fav");
		Organization_Result_DetailActivity a = open("黄村");
		ToggleButton collect = a.findViewById(R.id.button_collect);
		// Collecting is asynchronous, so the test waits for the toggle. Reopening the screen shows
		// the toggle already checked, and a second click only toasts 已收藏过.
		click(a, R.id.relativeLayout_collect_button);
		await(collect::isChecked);
		assertEquals("黄村综合超市", new CollectionNetwork(app()).getList(String.valueOf(uid), "1", "20").getList().get(0).getTitle());
		Organization_Result_DetailActivity again = open("黄村");
		assertTrue(((ToggleButton) again.findViewById(R.id.button_collect)).isChecked());
		click(again, R.id.relativeLayout_collect_button);
		toast("已收藏过");
	}

	@Test
	public void collectingAndCheckingInNeedASignedInUserAndTheNetwork() throws Exception {
		// Signed out, both collect and check-in toast and start the login screen. Signed in but
		// offline, each shows its own network error.
		Organization_Result_DetailActivity a = open("兴华");
		click(a, R.id.relativeLayout_collect_button);
		assertEquals("请您登录后进行操作", ShadowToast.getTextOfLatestToast());
		assertEquals(UserLoginActivity.class.getName(), next(a).getComponent().getClassName());
		click(a, R.id.relativeLayout_signIn_button);
		assertEquals("请您登录后进行签到", ShadowToast.getTextOfLatestToast());
		assertEquals(UserLoginActivity.class.getName(), next(a).getComponent().getClassName());
		login("net");
		offline();
		click(a, R.id.relativeLayout_collect_button);
		assertEquals("您的网络出错了，请检查网络连接", ShadowToast.getTextOfLatestToast());
		click(a, R.id.relativeLayout_signIn_button);
		assertEquals("网络出现问题，签到失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void eachSignedInUserChecksInOnceADay() throws Exception {
		// The screen is opened before anyone signs in, so check-in must read the user at click
		// time. The same user is refused the second time, while a new user checks in.
		Organization_Result_DetailActivity a = open("康庄");
		login("first");
		click(a, R.id.relativeLayout_signIn_button);
		toast("签到成功");
		click(a, R.id.relativeLayout_signIn_button);
		toast("今天已经签到过了");
		login("second");
		click(a, R.id.relativeLayout_signIn_button);
		toast("签到成功");
	}

	@Test
	public void reportsAnErrorByTypeOrOpensTheFormOrThePositionEditor() throws Exception {
		Organization_Result_DetailActivity a = open("林校路");
		// The dialog lists five types. Signed out, item 0 leads to login. Signed in, item 2 is
		// sent at once, item 4 opens the form with sid 5, and item 1 opens the position editor
		// with the merchant's latitude.
		ShadowAlertDialog types = errorTypes(a);
		assertEquals(5, ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getCount());
		types.clickOnItem(0);
		assertEquals("请您登录后进行操作", ShadowToast.getTextOfLatestToast());
		assertEquals(UserLoginActivity.class.getName(), next(a).getComponent().getClassName());
		login("err");
		errorTypes(a).clickOnItem(2);
		toast("感谢您对商家信息的反馈，我们会尽快核实，谢谢");
		errorTypes(a).clickOnItem(4);
		Intent form = next(a);
		assertEquals(Organization_Result_CorrectionActivity.class.getName(), form.getComponent().getClassName());
		assertEquals(5, form.getIntExtra("sid", 0));
		errorTypes(a).clickOnItem(1);
		Intent position = next(a);
		assertEquals(ChangeGeoPosition_Activity.class.getName(), position.getComponent().getClassName());
		assertEquals("39.733920", position.getStringExtra("latitude"));
	}

	@Test
	public void sharesTheMerchantAsText() throws Exception {
		Organization_Result_DetailActivity a = open("枣园");
		click(a, R.id.relativeLayout_more_button);
		click(a, R.id.button_detail_more_Share);
		Intent share = next(a);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		// (?s) lets .* span line breaks, so the text must hold the name, a parenthesised part and
		// then the phone, with any lines between them.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).matches("(?s)枣园社区卫生站（.+）.*010-69240006"));
	}
}
