/*
 * Tests the More tab of MainActivity: the disclaimer and about pages, the version offer and its
 * download, and feedback sent online and offline. setUp prepares the databases with
 * DoInFirstOpenApp.prepareData, builds MainActivity, switches to the more tab and keeps its
 * MoreActivity. MainActivity checks for a new version by itself, as the first offer in the update
 * tests shows. offer() waits for that dialog, and the tests reset ShadowAlertDialog before
 * checking again from the More tab. Server-side results are read by reflection from the tables of
 * StandInServer's running instance.
 */
package com.velnolia.daxing.ss.ui;

import static com.velnolia.daxing.ss.AppTest.await;
import static com.velnolia.daxing.ss.AppTest.device;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velnolia.daxing.ss.ApacheHttpClientRunner;
import com.velnolia.daxing.ss.R;
import com.velnolia.daxing.ss.constants.Constants;
import com.velnolia.daxing.ss.others.DoInFirstOpenApp;
import com.velnolia.daxing.ss.util.MD5Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import server.StandInServer;

@RunWith(ApacheHttpClientRunner.class)
public class MoreActivityTest {
	private Context app;
	private MainActivity main;
	private MoreActivity more;

	@Before
	public void setUp() throws Exception {
		device();
		app = RuntimeEnvironment.getApplication();
		// Runs before MainActivity is built, so the databases it reads already exist.
		DoInFirstOpenApp.prepareData(app); // what the launch prepares: the databases on the SD card
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.radio_button_more).performClick();
		more = (MoreActivity) main.getLocalActivityManager().getActivity(MainActivity.TAB_MORE);
	}

	@Test
	public void disclaimerShowsTheTerms() throws Exception {
		StatementActivity statement = open(R.id.relativeLayout_statement_bar, StatementActivity.class);
		String dis;
		try (BufferedReader r = new BufferedReader(new InputStreamReader(app.getAssets().open("dis"), StandardCharsets.UTF_8))) {
			// lines() drops the line ends and each one is added back, so the expected text ends
			// with a newline after its last line.
			dis = r.lines().map(l -> l + "\n").collect(Collectors.joining());
		}
		assertEquals(dis, ((TextView) statement.findViewById(R.id.textView_disclaimer_body)).getText().toString());
		statement.findViewById(R.id.button_statement_return).performClick();
		assertTrue(statement.isFinishing());
	}

	@Test
	public void theMainScreenOffersTheNewVersionAndDownloadsItOnce() {
		File apk = new File(Constants.APP_IN_SD_PATH, "大兴社会服务网.apk");
		// The package is removed first, so the first acceptance has to download it; delete simply
		// returns false if no file exists.
		apk.delete();
		offer().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The title is polled because the download is asynchronous; title() yields null while
		// notification 1 has not been posted.
		await(() -> "下载完成".equals(title(downloadNotification())));
		Notification done = downloadNotification();
		assertEquals("请点击安装程序", done.extras.getString(Notification.EXTRA_TEXT));
		Intent install = shadowOf(done.contentIntent).getSavedIntent();
		assertEquals(apk.getPath(), install.getData().getPath());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The downloaded file's hash must equal appmd5 of the first row in the versions table.
		assertEquals(serverMd5(), MD5Utils.getInstance().getFileHash(apk));

		apk.setLastModified(1000000000L); // accepted again from the More tab: the package there is not fetched again
		// Reset so that offer() waits for the new dialog instead of returning the one already
		// accepted above.
		ShadowAlertDialog.reset();
		more.findViewById(R.id.relativeLayout_version_update_bar).performClick();
		offer().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> "下载完成".equals(title(downloadNotification())));
		// The unchanged timestamp shows that the existing file was not written again.
		assertEquals(1000000000L, apk.lastModified());
	}

	@Test
	public void updateCheckFromTheMoreTab() {
		offer().getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // the automatic check's offer, declined
		ShadowAlertDialog.reset();
		more.findViewById(R.id.relativeLayout_version_update_bar).performClick();
		assertEquals("正在检测新版本", ShadowToast.getTextOfLatestToast());
		offer();
	}

	@Test
	public void aboutShowsTheVersion() {
		AboutActivity about = open(R.id.relativeLayout_about_bar, AboutActivity.class);
		assertEquals("版本：" + app.getString(R.string.app_version),
				((TextView) about.findViewById(R.id.textView_version)).getText().toString());
		about.findViewById(R.id.button_about_return).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void feedbackIsSent() {
		FeedbackActivity feedback = open(R.id.relativeLayout_opinion_feedback_bar, FeedbackActivity.class);
		feedback.findViewById(R.id.button_feedback_commit).performClick();
		assertEquals("请输入您的意见或建议", ShadowToast.getTextOfLatestToast());
		// The nanoTime suffix makes the opinion unique, so anyMatch finds this run's row and not
		// one stored by another test.
		String opinion = "公交站牌看不清 " + System.nanoTime();
		send(feedback, opinion);
		// Sending is asynchronous, and the screen finishes only after the server accepts the
		// feedback.
		await(feedback::isFinishing);
		assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
		assertTrue(storedFeedback().stream().anyMatch(f -> f.get("opinion").getAsString().equals(opinion)));
	}

	@Test
	public void feedbackOfflineIsKeptAsADraftUntilSent() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// A null active network makes the device look offline; the original info is kept so it can
		// be restored below.
		shadowOf(cm).setActiveNetworkInfo(null);
		String opinion = "希望增加自行车点 " + System.nanoTime();
		FeedbackActivity feedback = open(R.id.relativeLayout_opinion_feedback_bar, FeedbackActivity.class);
		send(feedback, opinion);
		assertEquals("当前网络出现问题，数据已保存！", ShadowToast.getTextOfLatestToast());
		assertFalse(feedback.isFinishing());
		// Counted while still offline, so the later assert proves the draft added exactly one row.
		int stored = storedFeedback().size();
		feedback.finish();
		// reopened: the draft is back; online again it is sent and the draft is gone
		shadowOf(cm).setActiveNetworkInfo(online);
		feedback = open(R.id.relativeLayout_opinion_feedback_bar, FeedbackActivity.class);
		EditText content = feedback.findViewById(R.id.editText_feedback_content);
		assertEquals(opinion, content.getText().toString());
		feedback.findViewById(R.id.button_feedback_commit).performClick();
		await(feedback::isFinishing);
		assertEquals(stored + 1, storedFeedback().size());
		// A third opening finds the field empty, so the draft is gone once it has been sent.
		assertEquals("", open(R.id.relativeLayout_opinion_feedback_bar, FeedbackActivity.class)
				.<EditText>findViewById(R.id.editText_feedback_content).getText().toString());
	}

	/** Taps a bar of the More tab and opens the screen it starts. */
	private <T extends Activity> T open(int bar, Class<T> screen) {
		// Asserts the started component before building it, so a bar that opens the wrong screen
		// fails here.
		more.findViewById(bar).performClick();
		Intent intent = shadowOf(more).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static void send(FeedbackActivity feedback, String text) {
		((EditText) feedback.findViewById(R.id.editText_feedback_content)).setText(text);
		feedback.findViewById(R.id.button_feedback_commit).performClick();
	}

	private static AlertDialog offer() {
		// The version check answers asynchronously, so the test waits until any dialog exists and
		// then checks that it is the update offer.
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本，是否立即更新？", shadowOf(offer).getMessage().toString());
		return offer;
	}

	private Notification downloadNotification() {
		// getNotification(1) returns null until a notification with id 1 has been posted.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
	}

	private static String title(Notification n) {
		return n == null ? null : n.extras.getString(Notification.EXTRA_TITLE);
	}

	/** What the server stand-in holds (read off its tables, as an administrator would). */
	private static List<JsonObject> table(String name) {
		// Reads the static field running and then its field t, which maps table names to their
		// rows; an unknown name gives null.
		Map<String, List<JsonObject>> t = ReflectionHelpers.getField(ReflectionHelpers.getStaticField(StandInServer.class, "running"), "t");
		return t.get(name);
	}

	private static List<JsonObject> storedFeedback() {
		return table("feedback");
	}

	private static String serverMd5() {
		// Takes the package hash from the first row of the versions table.
		return table("versions").get(0).get("appmd5").getAsString();
	}
}
