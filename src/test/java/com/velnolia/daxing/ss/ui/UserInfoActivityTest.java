/*
 * Tests the profile tab hosted by MainActivity's local activity manager. Setup registers a user,
 * pushes a nickname and a mobile containing its uid to the server, and stores the uid and account
 * type in preferences. openMyTab builds a new MainActivity each time, so every call loads the tab
 * again under the current network state. Tests seed server records and a local appeal draft. They
 * then check the counters, the offline fallback to the profile kept on the device, avatar changes
 * through gallery or camera then crop then upload, and confirmed log-out.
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
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.velnolia.daxing.ss.ApacheHttpClientRunner;
import com.velnolia.daxing.ss.R;
import com.velnolia.daxing.ss.constants.Constants;
import com.velnolia.daxing.ss.data.OperateAppeal;
import com.velnolia.daxing.ss.data.OperationSharedPreferance;
import com.velnolia.daxing.ss.entity.Appeal;
import com.velnolia.daxing.ss.entity.IC_ReportEntity;
import com.velnolia.daxing.ss.entity.User;
import com.velnolia.daxing.ss.network.CollectionNetwork;
import com.velnolia.daxing.ss.network.IC_ReportRequest;
import com.velnolia.daxing.ss.network.UserAccount;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

@RunWith(ApacheHttpClientRunner.class)
public class UserInfoActivityTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private final OperationSharedPreferance prefs = new OperationSharedPreferance(app);
	private int uid;
	private String nick;
	private MainActivity main;
	private UserInfoActivity my;

	@Before
	public void loggedInUser() {
		device();
		UserAccount api = new UserAccount(app);
		uid = Integer.parseInt(api.Register("info" + System.nanoTime(), "secret1", "normal").get("uid"));
		User u = new User();
		u.setUid(uid);
		// Putting uid in the nickname and the mobile makes both unique to this run's account.
		nick = "小周" + uid;
		u.setUsername(nick);
		u.setMobile("1380000" + uid);
		api.updateUserInfo(u);
		prefs.addUserID(uid);
		prefs.addAccountType("normal");
	}

	@After
	public void logOut() {
		prefs.clearUserInfo();
		// Clears the account type as well, which clearUserInfo does not reach here.
		prefs.addAccountType(null);
	}

	private void openMyTab() {
		// A new MainActivity per call restarts the tab's loading every time.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.radio_button_my).performClick();
		// After the tab button is clicked, the local manager's current activity is the profile
		// tab.
		my = (UserInfoActivity) main.getLocalActivityManager().getCurrentActivity();
	}

	/**
	 * Like AppTest.await, but the main thread answers at once, as a device's does: the local copy's task hands its result
	 * on before the network's tasks finish (its onPostExecute reads the user field that they replace).
	 */
	private static void settle(BooleanSupplier shows) {
		// The deadline is 20 s of wall time; past it, the assertion fails with a message instead
		// of looping forever.
		long end = System.currentTimeMillis() + 20000;
		while (!shows.getAsBoolean()) {
			assertTrue("timed out waiting for the app", System.currentTimeMillis() < end);
			// Runs everything queued on the main looper, so results posted by finished background
			// tasks are handled at once.
			shadowOf(Looper.getMainLooper()).idle();
			// Gives background threads a chance to run between checks.
			Thread.yield();
		}
	}

	private String shown(int id) {
		return ((TextView) my.findViewById(id)).getText().toString();
	}

	private File image(String path) throws Exception {
		File f = new File(path);
		f.getParentFile().mkdirs();
		// Writes a blank 16 by 16 JPEG, creating parent folders first, so the app has a real image
		// to read.
		ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "jpg", f);
		return f;
	}

	@Test
	public void showsTheProfileAndItsCounters() {
		// Seeds two collections and one report on the server for the counters checked below.
		new CollectionNetwork(app).collectionAdd("" + uid, "1", "seller", "兴华餐馆");
		new CollectionNetwork(app).collectionAdd("" + uid, "2", "seller", "清源小吃店");
		IC_ReportEntity report = new IC_ReportEntity();
		report.setType(IC_ReportEntity.TYPE_REPORT);
		report.setContent("过期食品");
		new IC_ReportRequest(app).SendReport("" + uid, report);
		Appeal draft = new Appeal();
		draft.setUid(uid);
		draft.setContent("路灯不亮");
		// The appeal goes in through OperateAppeal rather than a network class.
		new OperateAppeal(app).insertAppeal(draft);

		openMyTab();
		// Checked straight after opening, before any wait, while the loading dialog is still the
		// latest one.
		assertEquals("请稍候...", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		await(() -> shown(R.id.textView_user_nickName).equals(nick) && !ShadowDialog.getLatestDialog().isShowing());
		// back to the tab: this time the main thread is free to answer, the local copy's task is not overtaken by the network's
		main.findViewById(R.id.radio_button_home).performClick();
		main.findViewById(R.id.radio_button_my).performClick();
		// Expected counts follow the seeding above: 2 collections, 1 appeal and 1 report, with no
		// sellers or complaints.
		settle(() -> shown(R.id.textView_user_nickName).equals(nick) && shown(R.id.textView_user_phone).equals("1380000" + uid)
				&& shown(R.id.textView_user_collection).equals("您共有 2 条收藏") && shown(R.id.textView_user_publish_seller).equals("您共发布 0 个商家")
				&& shown(R.id.textView_user_appeal).equals("您共有 1 条民意诉求") && shown(R.id.textView_ic_prefecture_tag_report).equals("您共发布 1 条工商举报")
				&& shown(R.id.textView_ic_prefecture_tag_complaint).equals("您共发布 0 条工商投诉"));
	}

	@Test
	public void offlineShowsTheLastProfileKeptOnTheDevice() {
		openMyTab();
		// The first, online load is what leaves a profile on the device for the offline load to
		// show.
		await(() -> shown(R.id.textView_user_nickName).equals(nick));
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		openMyTab();
		// The network toast appears without waiting, while opening the tab.
		assertEquals("您的网络出错了，请检查网络连接", ShadowToast.getTextOfLatestToast());
		await(() -> shown(R.id.textView_user_nickName).equals(nick));
		// The phone comes from the kept copy too, not only the nickname.
		assertEquals("1380000" + uid, shown(R.id.textView_user_phone));
		shadowOf(cm).setActiveNetworkInfo(net);
	}

	@Test
	public void changesTheAvatarFromTheGalleryAndFromTheCamera() throws Exception {
		openMyTab();
		await(() -> shown(R.id.textView_user_nickName).equals(nick));
		// Runs the gallery path (item 1) first, then the camera path (item 0).
		for (int way = 1; way >= 0; way--) {
			my.findViewById(R.id.imageView_user_avatar).performClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(way);
			Intent pick = shadowOf(my).getNextStartedActivity();
			File original;
			if (way == 1) {
				assertEquals(Intent.ACTION_PICK, pick.getAction());
				// The uid in the file name keeps runs from sharing a gallery file.
				original = image(Constants.APP_IMAGE_IN_SD_PATH + "gallery" + uid + ".jpg");
				shadowOf(my).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(original)));
			} else {
				assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, pick.getAction());
				// For the camera, the app names the output file itself; the test writes an image
				// there and returns no data.
				original = image(((Uri) pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
				shadowOf(my).receiveResult(pick, Activity.RESULT_OK, null);
			}
			// Both ways lead to a crop request on the original file.
			Intent crop = shadowOf(my).getNextStartedActivity();
			assertEquals("com.android.camera.action.CROP", crop.getAction());
			assertEquals(original.getPath(), crop.getData().getPath());
			// The crop output is written before the result is sent, so the upload has a file to
			// read.
			image(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
			shadowOf(my).receiveResult(crop, Activity.RESULT_OK, new Intent());
			await(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
			// The gallery original must survive the upload, while the camera file must be gone.
			assertEquals(way == 1, original.exists());
			// Reset so the next round's wait cannot match this round's upload toast.
			ShadowToast.reset();
		}
		assertTrue(new UserAccount(app).getUserInfo1("" + uid).getAvatar().endsWith(".jpg"));
	}

	@Test
	public void logsOutAfterConfirming() {
		openMyTab();
		await(() -> shown(R.id.textView_user_nickName).equals(nick));
		// The manage button is pressed first, then the exit button behind it.
		my.findViewById(R.id.button_user_info_exit).performClick();
		my.findViewById(R.id.button_user_exit).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认注销该账号吗？", shadowOf(confirm).getMessage().toString());
		// Cancelling must leave the user logged in.
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(prefs.checkUserLogined());
		my.findViewById(R.id.button_user_exit).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Once logged out, the manage button's label changes to the login text.
		await(() -> shown(R.id.button_user_info_exit).equals("登录"));
		assertFalse(prefs.checkUserLogined());
		assertEquals(View.GONE, my.findViewById(R.id.relativeLayout_user_baseInfo).getVisibility());
		// With nobody logged in, the counters show zero.
		assertEquals("您共有 0 条收藏", shown(R.id.textView_user_collection));
		assertEquals("您共有 0 条民意诉求", shown(R.id.textView_user_appeal));
		my.findViewById(R.id.button_user_info_exit).performClick();
		// In the logged-out state, the same button starts the login screen.
		assertEquals(UserLoginActivity.class.getName(), shadowOf(my).getNextStartedActivity().getComponent().getClassName());
	}
}
