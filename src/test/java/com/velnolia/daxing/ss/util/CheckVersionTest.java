/*
 * Tests CheckVersion's answers through the More tab: each test edits the server's versions table,
 * taps the update bar or calls check directly, then waits for the toast, dialog or notification
 * that results. publish adds a copy of the first versions row with a chosen version and md5 while
 * holding the server object, and unpublish removes that copy after the test so the table is as
 * before. update taps the bar and accepts the dialog's offer, which starts the download path.
 */
package com.velnolia.daxing.ss.util;

import static com.velnolia.daxing.ss.AppTest.await;
import static com.velnolia.daxing.ss.AppTest.device;
import static com.velnolia.daxing.ss.AppTest.server;
import static com.velnolia.daxing.ss.AppTest.serverTable;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;

import com.google.gson.JsonObject;
import com.velnolia.daxing.ss.ApacheHttpClientRunner;
import com.velnolia.daxing.ss.R;
import com.velnolia.daxing.ss.ui.MoreActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The update's rules, from the More tab's "检查新版本" bar. */
@RunWith(ApacheHttpClientRunner.class)
public class CheckVersionTest {
	private MoreActivity more;
	private NotificationManager notifications;
	/**
	 * The row added by publish; it stays null when a test publishes nothing, and then unpublish
	 * does nothing.
	 */
	private JsonObject published;

	@Before
	public void setUp() {
		device();
		more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		notifications = (NotificationManager) more.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@After
	public void unpublish() {
		if (published != null) {
			synchronized (server()) {
				versions().remove(published);
			}
		}
	}

	@Test
	public void upToDateIsToldOnlyWhenAsked() {
		// Publishing the app's own version string means there is no newer version to offer.
		publish(more.getString(R.string.app_version), "0");
		new CheckVersion(more).check(false); // as MainActivity checks on start: silent
		// A silent check gives no sign to wait for, so the test lets 1.5 seconds of wall time pass
		// and then expects no toast at all.
		long answered = System.currentTimeMillis() + 1500;
		await(() -> System.currentTimeMillis() > answered);
		assertNull(ShadowToast.getTextOfLatestToast());
		more.findViewById(R.id.relativeLayout_version_update_bar).performClick();
		await(() -> "已经是最新版本了".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void offlineOnlyTellsOfTheNetwork() {
		shadowOf((ConnectivityManager) more.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		more.findViewById(R.id.relativeLayout_version_update_bar).performClick();
		await(() -> true);
		assertEquals("您的网络出错了，请检查网络连接", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void aPackageWhoseMd5DiffersFails() {
		JsonObject current = versions().get(0);
		// The first row's own version, republished with an md5 that differs from the package's, so
		// the download is expected to end in the failure toast with no notification 1 left.
		publish(current.get("version").getAsString(), "0123456789abcdef0123456789abcdef");
		update();
		await(() -> "更新失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(notifications).getNotification(1));
	}

	/** Taps the bar and accepts the offer. */
	private void update() {
		// Reset first so the await below sees this tap's dialog and not one left from before.
		ShadowAlertDialog.reset();
		more.findViewById(R.id.relativeLayout_version_update_bar).performClick();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> true);
	}

	/** The stand-in's administrator publishes a version (the newest row answers), removed after the test. */
	private void publish(String version, String md5) {
		// A deep copy keeps the other fields of the first row; id 1000 sets it apart, so it is a
		// distinct row and remove(published) in unpublish takes out only this one.
		JsonObject current = versions().get(0);
		published = current.deepCopy();
		published.addProperty("id", 1000);
		published.addProperty("version", version);
		published.addProperty("appmd5", md5);
		synchronized (server()) {
			versions().add(published);
		}
	}

	private static List<JsonObject> versions() {
		return serverTable("versions");
	}
}
