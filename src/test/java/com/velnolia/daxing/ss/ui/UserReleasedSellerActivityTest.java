/*
 * Drives the "my merchants" screen with Robolectric: each test logs a user in by writing its id
 * into the shared preferences, opens the screen from the My tab and waits for the list adapter to
 * fill. The row helpers then find rows by merchant name and read their texts and badge. setUp
 * keeps the device's network info so a test can go offline with setActiveNetworkInfo(null), and
 * logOut puts it back and clears the user, so each test starts logged out and online. The tests
 * cover what a row shows and its review badge, the detail screen a row opens, the list's cache,
 * and the messages shown offline and when there are no merchants.
 */
package com.velnolia.daxing.ss.ui;

import static com.velnolia.daxing.ss.AppTest.await;
import static com.velnolia.daxing.ss.AppTest.device;
import static com.velnolia.daxing.ss.AppTest.myTab;
import static com.velnolia.daxing.ss.AppTest.newUser;
import static com.velnolia.daxing.ss.AppTest.runHeld;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velnolia.daxing.ss.ApacheHttpClientRunner;
import com.velnolia.daxing.ss.R;
import com.velnolia.daxing.ss.data.OperationSharedPreferance;
import com.velnolia.daxing.ss.entity.Seller;
import com.velnolia.daxing.ss.util.BaseActicity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

@RunWith(ApacheHttpClientRunner.class)
public class UserReleasedSellerActivityTest {
	private Context app;
	private OperationSharedPreferance prefs;
	private ConnectivityManager net;
	/**
	 * The network info as setUp found it, restored after each test; tests set null to act offline.
	 */
	private NetworkInfo online;

	@Before
	public void setUp() {
		device();
		app = RuntimeEnvironment.getApplication();
		BaseActicity.context = app; // as the launcher (a BaseActicity) leaves it
		prefs = new OperationSharedPreferance(app);
		net = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		online = net.getActiveNetworkInfo();
	}

	@After
	public void logOut() {
		prefs.clearUserInfo();
		shadowOf(net).setActiveNetworkInfo(online);
	}

	/** My tab -> 我的商家. */
	private Activity openMine() {
		// The bar's click only records an Intent under Robolectric, so the next started activity
		// is taken from the My tab's shadow and built by hand through setup (create, start,
		// resume).
		Activity my = myTab();
		my.findViewById(R.id.relativeLayout_release_seller).performClick();
		return Robolectric.buildActivity(UserReleasedSellerActivity.class, shadowOf(my).getNextStartedActivity()).setup().get();
	}

	private static View row(ListView list, int position) {
		// Passing no convertView makes the adapter inflate a new row each call, so the result is
		// not the view on screen.
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static int badge(View row) {
		// The resource id the state icon's drawable was made from, so tests compare with
		// R.drawable ids rather than pixels.
		return shadowOf(((ImageView) row.findViewById(R.id.imageView_seller_state)).getDrawable()).getCreatedFromResId();
	}

	/** The row of the merchant of that name. */
	private static View row(ListView list, String name) {
		return row(list, position(list, name));
	}

	private static int position(ListView list, String name) {
		// Scans rows in order and returns the first with that name, so a duplicate name gives its
		// first row; a missing name fails the test instead of returning -1.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (text(row(list, i), R.id.textView_name).equals(name)) {
				return i;
			}
		}
		throw new AssertionError("no row " + name);
	}

	private static String shown(View row) {
		// Joins address, telephone and class with '|'; the telephone text can itself hold two
		// numbers split by '|', which is why the expected string in the first test has four parts.
		return text(row, R.id.textView_address) + "|" + text(row, R.id.textView_telephone) + "|" + text(row, R.id.textView_classes);
	}

	@Test
	public void showsMyMerchantsWithTheirReviewState() {
		prefs.addUserID(1); // the seeded account, whose merchants the administrator has reviewed
		Activity mine = openMine();
		ListView list = mine.findViewById(R.id.listView_collection);
		// The rows are loaded in the background, so the test polls until all eight of user 1's
		// merchants are in.
		await(() -> list.getAdapter().getCount() == 8);
		assertEquals("地址：北京市大兴区兴华大街12号|电话：010-69240001|13800000001|类别：中餐", shown(row(list, "兴华餐馆")));
		// Each review state has its own icon: reviewed, still under review and rejected.
		assertEquals(R.drawable.seller_state_examined, badge(row(list, "兴华餐馆")));
		assertEquals(R.drawable.seller_state_examineing, badge(row(list, "团河家政服务部")));
		View rejected = row(list, "兴盛洗衣店");
		assertEquals(R.drawable.seller_state_no_examine, badge(rejected));

		// A click sends the merchant as a Serializable Seller extra; the detail screen built from
		// that intent is expected to hide its bottom menu and show the state image.
		list.performItemClick(rejected, position(list, "兴盛洗衣店"), 0);
		Intent open = shadowOf(mine).getNextStartedActivity();
		assertEquals("兴盛洗衣店", ((Seller) open.getSerializableExtra("ACTIVITY_INTENT_OR_IAFO")).getName());
		Activity detail = Robolectric.buildActivity(Organization_Result_DetailActivity.class, open).setup().get();
		assertEquals(View.GONE, detail.findViewById(R.id.linearLayout_bottom_menu).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.imageView_state).getVisibility());
	}

	@Test
	public void theNetworksListIsCachedThoughACacheReadComesBetween() {
		prefs.addUserID(1);
		Activity my = myTab();
		my.findViewById(R.id.relativeLayout_release_seller).performClick();
		List<Runnable> tasks = new ArrayList<>(); // the background tasks, run in the order the test picks
		// From here each AsyncTask's work is queued in tasks instead of run; runHeld(tasks, i)
		// runs the held task at i and takes it out, which is why the drain loop below ends.
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
		ActivityController<UserReleasedSellerActivity> screen = Robolectric.buildActivity(UserReleasedSellerActivity.class,
				shadowOf(my).getNextStartedActivity()).setup(); // the cache's list and the network's, twice (create, resume)
		// The first cache read, queued by create.
		runHeld(tasks, 0);
		runHeld(tasks, 0); // the network's list, which queues its caching
		runHeld(tasks, 0); // the second cache read
		runHeld(tasks, tasks.size() - 1); // the caching
		screen.pause(); // the user leaves before the second network read
		// New tasks run at once again; the held ones, including the second network read, are
		// drained in order after the pause.
		ShadowPausedAsyncTask.overrideExecutor(null);
		while (!tasks.isEmpty()) {
			runHeld(tasks, 0);
		}
		// Offline, a freshly opened screen can only show the cached list, so eight rows prove the
		// interleaved caching was kept.
		shadowOf(net).setActiveNetworkInfo(null);
		ListView cached = openMine().findViewById(R.id.listView_collection);
		await(() -> cached.getAdapter().getCount() == 8);
	}

	@Test
	public void showsTheCachedListOfflineAndTellsWhenThereIsNone() {
		prefs.addUserID(1);
		ListView list = openMine().findViewById(R.id.listView_collection);
		// This first online visit fills the cache for user 1.
		await(() -> list.getAdapter().getCount() == 8);
		shadowOf(net).setActiveNetworkInfo(null);
		// Offline, the same user gets the cached rows and the no-data text stays hidden.
		Activity cached = openMine();
		await(() -> ((ListView) cached.findViewById(R.id.listView_collection)).getAdapter().getCount() == 8);
		assertEquals(View.GONE, cached.findViewById(R.id.textView_noData).getVisibility());

		// A new user has neither merchants nor a cache: offline the no-data text gives the network
		// message, and online it says there are no merchants yet.
		prefs.addUserID(newUser("none"));
		TextView offline = openMine().findViewById(R.id.textView_noData);
		await(() -> offline.getText().toString().equals("您的网络出错了，请检查网络连接"));
		shadowOf(net).setActiveNetworkInfo(online);
		TextView none = openMine().findViewById(R.id.textView_noData);
		await(() -> none.getText().toString().equals("您尚无任何已发布的商家，快去发布吧"));
	}
}
