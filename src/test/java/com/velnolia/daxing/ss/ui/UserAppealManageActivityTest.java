/*
 * Robolectric tests of the screen that lists a user's appeals. Sent appeals are loaded from a
 * cache and then from the server, and unsent drafts are kept on the device. open stores a user id
 * as the login, goes through the 我的 tab and builds the screen with a controller, so a test can
 * pause and resume it to make it reload. Network state is switched through the shadow
 * ConnectivityManager. Two tests hold the background AsyncTasks in a list and run them one at a
 * time with runHeld, which forces the order in which cached and network results arrive.
 */
package com.velnolia.daxing.ss.ui;

import static com.velnolia.daxing.ss.AppTest.await;
import static com.velnolia.daxing.ss.AppTest.device;
import static com.velnolia.daxing.ss.AppTest.myTab;
import static com.velnolia.daxing.ss.AppTest.newUser;
import static com.velnolia.daxing.ss.AppTest.runHeld;
import static com.velnolia.daxing.ss.AppTest.server;
import static com.velnolia.daxing.ss.AppTest.serverTable;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velnolia.daxing.ss.ApacheHttpClientRunner;
import com.velnolia.daxing.ss.R;
import com.velnolia.daxing.ss.data.OperationSharedPreferance;
import com.velnolia.daxing.ss.entity.Appeal;
import com.velnolia.daxing.ss.util.BaseActicity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** J36: my appeals, sent ones with the official feedback, unsent ones deleted one or all. */
@RunWith(ApacheHttpClientRunner.class)
public class UserAppealManageActivityTest {
	private Context app;
	private OperationSharedPreferance prefs;
	/**
	 * Kept so that tests can pause and resume the same screen, which makes it load its lists
	 * again.
	 */
	private ActivityController<UserAppealManageActivity> screen;
	private UserAppealManageActivity manage;
	private ListView list;
	private TextView empty;
	/**
	 * The active network captured the first time online is called, so going back online restores
	 * that same NetworkInfo.
	 */
	private NetworkInfo network;

	@Before
	public void setUp() {
		device();
		app = RuntimeEnvironment.getApplication();
		prefs = new OperationSharedPreferance(app);
		BaseActicity.context = app; // as the launcher (a BaseActicity) leaves it: the cache of sent appeals reads through it
	}

	@After
	public void tearDown() {
		// Clears the stored user so the next test starts logged out.
		prefs.clearUserInfo();
	}

	@Test
	public void sentAppealsShowTheOfficialFeedbackAndStayCachedOffline() throws Exception {
		open(1); // the seeded account, whose appeal the district has answered
		// The list is shown and filled by background loading, so the test waits for both.
		await(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() > 0);
		int at = rowOf("兴华大街人行道地砖松动");
		View row = list.getAdapter().getView(at, null, list);
		assertEquals("道路设施", ((TextView) row.findViewById(R.id.textView_appeal_type)).getText().toString());
		assertNotNull(row.findViewById(R.id.imageView_appeal_audit).getBackground());

		// The listener is called directly with the row and its position, so no laid-out child view
		// is needed.
		list.getOnItemLongClickListener().onItemLongClick(list, row, at, at);
		assertFalse(manage.alertDialog.isShowing()); // sent appeals are not deleted here
		// A tap opens the appeal in UserAppealReleaseActivity. For a sent appeal that form shows
		// the feedback and is read-only: no release button, and the content is disabled.
		list.performItemClick(row, at, at);
		Intent intent = shadowOf(manage).getNextStartedActivity();
		UserAppealReleaseActivity detail = Robolectric.buildActivity(UserAppealReleaseActivity.class, intent).setup().get();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.textView_show_user_appeal_feedback_tag).getVisibility());
		assertEquals("已转交区市政部门，地砖已于3月5日修复。",
				((TextView) detail.findViewById(R.id.text_item_appeal_feedback_show)).getText().toString());
		assertEquals(View.GONE, detail.findViewById(R.id.button_release_appeal).getVisibility());
		assertFalse(detail.findViewById(R.id.editText_appeal_content).isEnabled());

		// Offline, a pause and resume reloads, and the sent appeal is still listed from the cache.
		online(false);
		screen.pause().resume();
		await(() -> list.getVisibility() == View.VISIBLE);
		assertEquals("兴华大街人行道地砖松动", ((Appeal) list.getAdapter().getItem(rowOf("兴华大街人行道地砖松动"))).getContent());
	}

	@Test
	public void anEmptyReplyFromTheServerLeavesTheCachedSentAppeals() throws Exception {
		open(1);
		await(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() > 0);
		// serverTable hands back the list behind the test server, so clearing it changes what the
		// next request returns.
		List<JsonObject> appeals = serverTable("appeals");
		List<JsonObject> kept = new ArrayList<>(appeals);
		synchronized (server()) {
			appeals.clear(); // the server answers no sent appeals, as getAppealList does on a failure
		}
		// finally puts the rows back so later tests still see the seeded appeal.
		try {
			List<Runnable> tasks = new ArrayList<>();
			// Each AsyncTask the resume starts is added to tasks instead of running, so the test
			// decides when each one runs.
			ShadowPausedAsyncTask.overrideExecutor(tasks::add);
			screen.pause().resume();
			while (!tasks.isEmpty()) {
				runHeld(tasks, 0); // the cache's sent list, then the network's empty one
			}
			// The cached rows outlive the empty network reply that runs after them.
			assertEquals(View.VISIBLE, list.getVisibility());
			assertEquals("兴华大街人行道地砖松动", ((Appeal) list.getAdapter().getItem(rowOf("兴华大街人行道地砖松动"))).getContent());
		} finally {
			synchronized (server()) {
				appeals.addAll(kept);
			}
		}
	}

	@Test
	public void unsentAppealsAreDeletedOneOrAll() throws Exception {
		// A new user has no sent appeals, so the draft tab holds only what this test writes.
		open(newUser("appeal"));
		// Offline, each draft's release keeps it unsent.
		online(false);
		draft("楼道灯坏了");
		draft("井盖丢失");
		manage.findViewById(R.id.button_appeal_not_released).performClick();
		await(() -> list.getVisibility() == View.VISIBLE);
		assertEquals(2, list.getAdapter().getCount());

		String first = ((Appeal) list.getAdapter().getItem(0)).getContent();
		// Item 0 of the choice dialog removes one draft and leaves the other.
		longPressAndChoose(0);
		await(() -> list.getVisibility() == View.VISIBLE);
		assertEquals(1, list.getAdapter().getCount());
		assertNotEquals(first, ((Appeal) list.getAdapter().getItem(0)).getContent());

		// Item 1 leaves the draft tab empty, and its empty text invites a new appeal.
		longPressAndChoose(1);
		await(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals("您尚无任何未发布诉求，快去发布吧", empty.getText().toString());
	}

	@Test
	public void noSentAppealsTellsWhyOnlineAndOffline() throws Exception {
		open(newUser("appeal"));
		// The empty text is filled after loading, so the test waits for it to be non-empty before
		// reading it.
		await(() -> empty.getText().length() > 0);
		assertEquals("您可以随时反映身边遇到的各类问题，它将及时反馈到相关政府部门", empty.getText().toString());
		// Offline, the same empty state explains the network error instead.
		online(false);
		screen.pause().resume();
		await(() -> empty.getText().length() > 0);
		assertEquals("您的网络出错了，请检查网络连接", empty.getText().toString());
	}

	@Test
	public void theDraftTabShowsAndOpensOnlyDraftsWhenTheSentListComesLate() throws Exception {
		open(1);
		// The draft is written offline, and the network is back before the reload.
		online(false);
		draft("楼道灯坏了");
		online(true);
		List<Runnable> tasks = new ArrayList<>(); // the background tasks, run in the order the test picks
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
		screen.pause().resume();
		runHeld(tasks, 0); // the cache's sent list, which starts the network's
		manage.findViewById(R.id.button_appeal_not_released).performClick();
		runHeld(tasks, tasks.size() - 1); // the drafts, queued by the tap
		while (!tasks.isEmpty()) {
			runHeld(tasks, 0); // then the rest, the network's sent list among them
		}
		// Although the network's sent list completes last, the draft tab still shows only the one
		// draft.
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("楼道灯坏了", ((TextView) row.findViewById(R.id.textView_appeal_content)).getText().toString());
		list.performItemClick(row, 0, 0);
		// The tapped row opens the form with the draft in its BundleAppeal extra.
		Appeal opened = (Appeal) shadowOf(manage).getNextStartedActivity().getSerializableExtra("BundleAppeal");
		assertEquals("楼道灯坏了", opened.getContent());
	}

	/** 我的 -> 民意诉求, logged in as uid. */
	private void open(int uid) {
		// Storing uid before the tab opens makes the screen load that user's appeals.
		prefs.addUserID(uid);
		Activity info = myTab();
		info.findViewById(R.id.relativeLayout_appeal).performClick();
		// setup() resumes the screen, which starts the first load.
		screen = Robolectric.buildActivity(UserAppealManageActivity.class, shadowOf(info).getNextStartedActivity()).setup();
		manage = screen.get();
		list = manage.findViewById(R.id.listview_appeal);
		empty = manage.findViewById(R.id.textView_no_appeal);
	}

	/** 新诉求, offline: the class as the class screen returns it, a name and the text; kept unsent. */
	private void draft(String content) {
		manage.findViewById(R.id.button_new_appeal).performClick();
		Intent intent = shadowOf(manage).getNextStartedActivity();
		UserAppealReleaseActivity form = Robolectric.buildActivity(UserAppealReleaseActivity.class, intent).setup().get();
		form.findViewById(R.id.relativeLayout_appeal_type).performClick();
		// The class screen's reply is given directly, with the first class, second class and class
		// id extras that the form reads.
		shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
				.putExtra("APPEALFIRSTCLASS", "城市管理").putExtra("APPEALSECONDCLASS", "占道经营").putExtra("APPEALCLASSID", 22));
		((EditText) form.findViewById(R.id.editText_appealer_name)).setText("赵六");
		((EditText) form.findViewById(R.id.editText_appeal_content)).setText(content);
		form.findViewById(R.id.button_release_appeal).performClick();
		// Pausing and resuming the manage screen, as on returning from the form, makes it reload.
		screen.pause().resume();
	}

	private void longPressAndChoose(int item) {
		// The listener always gets position 0 and a null view; item picks the entry in the 选择您的操作
		// dialog.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("选择您的操作", shadowOf(choice).getTitle().toString());
		shadowOf(choice).clickOnItem(item);
	}

	private int rowOf(String content) {
		// Finds a row by its content. A missing row fails the test with an AssertionError naming
		// it.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (content.equals(((Appeal) list.getAdapter().getItem(i)).getContent())) {
				return i;
			}
		}
		throw new AssertionError("no row " + content);
	}

	private void online(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The first call saves the real network info so a later call can restore it after setting
		// null.
		if (network == null) {
			network = cm.getActiveNetworkInfo();
		}
		// A null active network is how the app is shown to be offline.
		shadowOf(cm).setActiveNetworkInfo(on ? network : null);
	}
}
