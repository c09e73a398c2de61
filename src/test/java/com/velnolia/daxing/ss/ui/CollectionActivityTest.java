/*
 * Tests the favourites list reached from the My tab. logIn registers a new user and stores its id
 * and a name in preferences. It also remembers the active network so a test can switch it off and
 * logOut can restore it. Favourites are added directly through CollectionNetwork, and
 * openFavourites clicks the tab's favourites row. openFavourites builds CollectionActivity only if
 * that is what was started, and keeps the started intent for the login check. The tests cover row
 * text, manage mode, deleting with and without network, opening a merchant, and how a deletion
 * shows on the merchant's collect toggle. They also cover paging from the footer and the no-login,
 * empty and offline states.
 */
package com.velnolia.daxing.ss.ui;

import static com.velnolia.daxing.ss.AppTest.await;
import static com.velnolia.daxing.ss.AppTest.device;
import static com.velnolia.daxing.ss.AppTest.myTab;
import static com.velnolia.daxing.ss.AppTest.newUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.velnolia.daxing.ss.ApacheHttpClientRunner;
import com.velnolia.daxing.ss.R;
import com.velnolia.daxing.ss.data.OperationSharedPreferance;
import com.velnolia.daxing.ss.entity.Seller;
import com.velnolia.daxing.ss.network.CollectionNetwork;
import com.velnolia.daxing.ss.network.Comsign;
import com.velnolia.daxing.ss.util.BaseActicity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(ApacheHttpClientRunner.class)
public class CollectionActivityTest {
	private Context app;
	private OperationSharedPreferance prefs;
	private ConnectivityManager net;
	private NetworkInfo online;
	private int uid;
	/**
	 * The last intent openFavourites saw, kept even when it was not for CollectionActivity.
	 */
	private Intent started;

	@Before
	public void logIn() {
		device();
		app = RuntimeEnvironment.getApplication();
		BaseActicity.context = app; // as the launcher (a BaseActicity) leaves it
		prefs = new OperationSharedPreferance(app);
		uid = newUser("fav");
		prefs.addUserID(uid);
		prefs.addUserName("收藏者");
		net = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		online = net.getActiveNetworkInfo();
	}

	@After
	public void logOut() {
		prefs.clearUserInfo();
		shadowOf(net).setActiveNetworkInfo(online);
	}

	private void collect(int... sids) {
		for (int sid : sids) {
			// Each sid is added in turn as a "seller" favourite, so the last sid in the call is
			// the newest.
			new CollectionNetwork(app).collectionAdd("" + uid, "" + sid, "seller", "");
		}
	}

	/** My tab -> 我的收藏: the screen that this opens. */
	private Activity openFavourites() {
		Activity my = myTab();
		ShadowToast.reset();
		my.findViewById(R.id.relativeLayout_collection).performClick();
		started = shadowOf(my).getNextStartedActivity();
		// Returns null when the click started another screen, as it does without a login.
		return started.getComponent().getClassName().equals(CollectionActivity.class.getName())
				? Robolectric.buildActivity(CollectionActivity.class, started).setup().get() : null;
	}

	private static ListView list(Activity favs) {
		return favs.findViewById(R.id.listView_collection);
	}

	/** Rows shown, without the load-more footer. */
	private static int rows(Activity favs) {
		// Used in exact await conditions: three favourites give an adapter count of 4.
		return list(favs).getAdapter().getCount() - 1;
	}

	private static String shown(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static void deleteRow(Activity favs, int position) {
		ShadowToast.reset();
		// getChildAt takes a visible child index, which matches the list position only while the
		// list is scrolled to the top.
		list(favs).getChildAt(position).findViewById(R.id.imageView_right_delete).performClick();
	}

	@Test
	public void listsDeletesAndOpensMyFavourites() {
		// Added in the order 1, 3, 5, so row 0 shows seller 5, the newest.
		collect(1, 3, 5);
		Activity favs = openFavourites();
		await(() -> rows(favs) == 3);
		View first = list(favs).getChildAt(0); // the newest first
		assertEquals("林校路社区卫生站|地址：北京市大兴区林校路5号|电话：010-69240005|类别：医院", shown(first, R.id.textView_name) + "|"
				+ shown(first, R.id.textView_address) + "|" + shown(first, R.id.textView_telephone) + "|" + shown(first, R.id.textView_classes));

		favs.findViewById(R.id.button_manage).performClick();
		// The delete icons appear once the list redraws in manage mode, so the test waits for one
		// of them.
		await(() -> list(favs).getChildAt(1).findViewById(R.id.imageView_right_delete).getVisibility() == View.VISIBLE);
		assertEquals("取消", shown(favs.getWindow().getDecorView(), R.id.button_manage));
		assertEquals(View.VISIBLE, favs.findViewById(R.id.imageView_mask).getVisibility());
		// With no network the delete only toasts, and all three rows stay.
		shadowOf(net).setActiveNetworkInfo(null);
		deleteRow(favs, 1);
		assertEquals("您的网络出错了，请检查网络连接", ShadowToast.getTextOfLatestToast());
		assertEquals(3, rows(favs));
		shadowOf(net).setActiveNetworkInfo(online);
		deleteRow(favs, 1);
		await(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, rows(favs));
		// The service, asked for page 1 with 20 per page, also reports two, so the deletion
		// reached the server.
		assertEquals(2, new CollectionNetwork(app).getList("" + uid, "1", "20").getTotalCount());

		favs.findViewById(R.id.button_collect_return).performClick();
		assertEquals(View.GONE, favs.findViewById(R.id.imageView_mask).getVisibility());
		// After the deletion row 1 holds the oldest favourite; the intent carries its Seller and a
		// flag naming the favourites list as the source.
		list(favs).performItemClick(list(favs).getChildAt(1), 1, 1);
		Intent open = shadowOf(favs).getNextStartedActivity();
		assertEquals(Organization_Result_DetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("兴华餐馆", ((Seller) open.getSerializableExtra("ACTIVITY_INTENT_OR_IAFO")).getName());
		assertEquals("COLLECTION_FLAG", open.getStringExtra("ACTIVITY_FLAG"));
	}

	@Test
	public void aFavouriteDeletedHereIsNoLongerMarkedOnItsMerchant() throws Exception {
		Organization_Result_DetailActivity merchant = Organization_Result_DetailActivityTest.open("黄村");
		// The favourite is created through the merchant's collect button, not through
		// CollectionNetwork, so both screens share the same record.
		merchant.findViewById(R.id.relativeLayout_collect_button).performClick();
		ToggleButton collect = merchant.findViewById(R.id.button_collect);
		await(collect::isChecked);

		Activity favs = openFavourites();
		await(() -> rows(favs) == 1);
		favs.findViewById(R.id.button_manage).performClick();
		await(() -> list(favs).getChildAt(0).findViewById(R.id.imageView_right_delete).getVisibility() == View.VISIBLE);
		deleteRow(favs, 0);
		await(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));

		// A newly opened detail screen reads the collected state again, so an unchecked toggle
		// shows the deletion reached it.
		merchant = Organization_Result_DetailActivityTest.open("黄村");
		assertFalse(((ToggleButton) merchant.findViewById(R.id.button_collect)).isChecked());
	}

	@Test
	public void loadsTheNextPageFromTheFooter() {
		Comsign add = new Comsign(app);
		for (int n = 0; n < 501; n++) { // one more than a page of 500
			// release creates a new seller each time and returns its sid, which is then collected;
			// 501 sellers fill one page of 500 and leave one for the next.
			collect(Integer.parseInt(add.release("" + uid, "小店" + n, "11", "5", "兴华大街" + n + "号", "116.34", "39.73", "", "", "", "").get("sid")));
		}
		Activity favs = openFavourites();
		await(() -> rows(favs) == 500);
		View more = favs.findViewById(R.id.loadButton);
		// The footer stays visible while another page exists and is hidden once the last page has
		// loaded.
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		await(() -> rows(favs) == 501);
		assertEquals(View.GONE, more.getVisibility());
	}

	@Test
	public void asksForLoginAndTellsWhenThereIsNothingOrNoNetwork() {
		// With the user cleared, openFavourites returns null, so only the started intent and the
		// toast are checked.
		prefs.clearUserInfo();
		openFavourites();
		assertEquals("请您登录后进行操作", ShadowToast.getTextOfLatestToast());
		assertEquals(UserLoginActivity.class.getName(), started.getComponent().getClassName());

		prefs.addUserID(uid);
		Activity favs = openFavourites();
		TextView noData = favs.findViewById(R.id.textView_noData);
		await(() -> noData.getText().toString().equals("您尚未收藏任何商家，快去收藏吧"));
		// With nothing to manage, the manage button is hidden.
		assertEquals(View.GONE, favs.findViewById(R.id.button_manage).getVisibility());

		shadowOf(net).setActiveNetworkInfo(null);
		// Offline, the list screen still opens but puts the network error in its no-data text.
		assertEquals("您的网络出错了，请检查网络连接", ((TextView) openFavourites().findViewById(R.id.textView_noData)).getText().toString());
	}
}
