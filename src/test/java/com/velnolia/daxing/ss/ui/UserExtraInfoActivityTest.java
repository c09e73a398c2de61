/*
 * Tests the profile-editing screen against live accounts. Each test registers a fresh user, marks
 * it logged in through shared preferences, opens the profile tab and from it the edit screen, so
 * both the editor and the profile screen that started it are at hand. Tests fill fields, pick
 * places through the map screen, save, and read the stored user back through UserAccount. The
 * map's and the editor's results are handed back by hand with receiveResult. Loss of network is
 * simulated by clearing the active network info, and the old value is put back so later steps see
 * a connection.
 */
package com.velnolia.daxing.ss.ui;

import static com.velnolia.daxing.ss.AppTest.await;
import static com.velnolia.daxing.ss.AppTest.device;
import static com.velnolia.daxing.ss.AppTest.pass;
import static com.velnolia.daxing.ss.AppTest.myTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.velnolia.daxing.ss.ApacheHttpClientRunner;
import com.velnolia.daxing.ss.R;
import com.velnolia.daxing.ss.data.OperationSharedPreferance;
import com.velnolia.daxing.ss.entity.User;
import com.velnolia.daxing.ss.network.UserAccount;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(ApacheHttpClientRunner.class)
public class UserExtraInfoActivityTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private final OperationSharedPreferance prefs = new OperationSharedPreferance(app);
	/**
	 * Id of the account registered in setup; every read-back in the tests goes through it.
	 */
	private int uid;
	private UserInfoActivity my;
	/**
	 * Kept so results can later be delivered to the profile screen against the request that
	 * started the editor.
	 */
	private Intent toEdit;
	private UserExtraInfoActivity edit;

	/**
	 * The GPS fix and the permission are set before the clock is advanced, so the location client
	 * has a fix when it next asks.
	 */
	@Before
	public void openEditFromMyTab() {
		device();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.737805); // 大兴区政府
		fix.setLongitude(116.340004);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		pass(Duration.ofSeconds(8)); // the app's location client asks every 8 s
		// The nanoTime suffix makes each run register a new name instead of colliding with an
		// earlier account.
		String account = "edit" + System.nanoTime();
		uid = Integer.parseInt(new UserAccount(app).Register(account, "secret1", "normal").get("uid"));
		// Marks the new uid as logged in before the tab opens, so the tab loads this user's
		// profile.
		prefs.addUserID(uid);
		my = (UserInfoActivity) myTab();
		// The profile has loaded once the nickname shows the registered account name.
		await(() -> text(my, R.id.textView_user_nickName).equals(account));
		my.findViewById(R.id.button_user_info_exit).performClick();
		my.findViewById(R.id.button_Edit_Profile).performClick();
		// The intent is consumed here and reused to build the editor, so the editor gets exactly
		// the extras the profile screen sent.
		toEdit = shadowOf(my).getNextStartedActivity();
		// Built from the profile's intent, which carries no "From" extra.
		edit = Robolectric.buildActivity(UserExtraInfoActivity.class, toEdit).setup().get();
	}

	@After
	public void logOut() {
		prefs.clearUserInfo();
	}

	/**
	 * Throws ClassCastException if the id is not a TextView.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Sets the device's network (null: offline) and returns the one it had. */
	private NetworkInfo online(NetworkInfo net) {
		// Shadow changes stay in place until reset, which is why callers pass the returned value
		// back in.
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo had = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(net);
		return had;
	}

	/**
	 * setText runs any text watchers the field has, but sends no key events.
	 */
	private void type(int id, String s) {
		((TextView) edit.findViewById(id)).setText(s);
	}

	/** Opens the map from the field's button, zooms out, taps (dx, dy) pixels from its centre, selects, and hands the point back. */
	private void pickOnMap(int button, int zoomOuts, int dx, int dy) {
		edit.findViewById(button).performClick();
		Intent toMap = shadowOf(edit).getNextStartedActivity();
		// Built from the intent the editor started, so the map sees the editor's extras and
		// request.
		Line_MapActivity map = Robolectric.buildActivity(Line_MapActivity.class, toMap).setup().get();
		for (int i = 0; i < zoomOuts; i++) {
			map.findViewById(R.id.button_zoomout).performClick();
		}
		View view = map.findViewById(R.id.map_lineMap);
		// The tap point is the view centre shifted by the offsets. For a 480 by 800 view, dx -31
		// and dy -88 give (209, 312).
		float x = view.getWidth() / 2f + dx, y = view.getHeight() / 2f + dy;
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same point 50 ms apart form a tap, not a drag.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		await(() -> true);
		map.findViewById(R.id.imageButton_selectpoint).performClick();
		// Passing the original request intent lets the editor match the result to the map request
		// it made.
		shadowOf(edit).receiveResult(toMap, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
	}

	@Test
	public void savesTheProfileWithPlacesPickedOnTheMap() {
		type(R.id.edit_userExtraInfo_nickname, "老王");
		type(R.id.edit_userExtraInfo_realname, "王大力");
		edit.findViewById(R.id.edit_userExtraInfo_sex).performClick();
		// Item 1 of the sex list is stored as "2", as the read-back below shows.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		type(R.id.edit_userExtraInfo_mobile, "13911112222");
		type(R.id.edit_userExtraInfo_mail, "wang@example.com");
		// No zoom and no offset taps the map centre.
		pickOnMap(R.id.imagebutton_userExtraInfo_workarea, 0, 0, 0);
		await(() -> text(edit, R.id.edit_userExtraInfo_workarea).equals("北京市大兴区兴政街15号"));
		// at zoom 12, 高米店 is about 88 px up and 31 px left of the district government
		pickOnMap(R.id.imagebutton_userExtraInfo_homearea, 6, -31, -88);
		await(() -> text(edit, R.id.edit_userExtraInfo_homearea).equals("北京市大兴区兴华大街高米店"));
		edit.findViewById(R.id.button_userExtraInfo_save).performClick();
		await(() -> edit.isFinishing());

		// Reads the server copy, not the screen, so this checks what the save sent.
		User saved = new UserAccount(app).getUserInfo1("" + uid);
		// Joining the fields with slashes makes one assertion show every mismatch at once.
		assertEquals("王大力/2/wang@example.com/北京市大兴区兴政街15号/北京市大兴区兴华大街高米店", saved.getRealname() + "/" + saved.getSex() + "/"
				+ saved.getEmail() + "/" + saved.getWorkaddress() + "/" + saved.getLifeaddress());
		// Tapping the centre must give back the fixed latitude to at least four decimals.
		assertTrue(saved.getWorklat().startsWith("39.7378"));
		// Any result makes the profile screen reload, which is how the new nickname and phone
		// reach it.
		shadowOf(my).receiveResult(toEdit, 0, null);
		await(() -> text(my, R.id.textView_user_nickName).equals("老王"));
		assertEquals("13911112222", text(my, R.id.textView_user_phone));
	}

	@Test
	public void checksTheMailTheNetworkAndThePicture() {
		// Opened from the profile, with no "From" extra, the skip button is hidden.
		assertEquals(View.GONE, edit.findViewById(R.id.button_userExtraInfo_jump).getVisibility());
		// The mail has no dot after the domain and is rejected before the network is checked.
		type(R.id.edit_userExtraInfo_mail, "wang@example");
		edit.findViewById(R.id.button_userExtraInfo_save).performClick();
		assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
		NetworkInfo net = online(null);
		type(R.id.edit_userExtraInfo_mail, "wang@example.com");
		edit.findViewById(R.id.button_userExtraInfo_save).performClick();
		assertEquals("您的网络出错了，请检查网络连接", ShadowToast.getTextOfLatestToast());
		// With no network the save stops without closing the editor.
		assertFalse(edit.isFinishing());
		online(net);

		edit.findViewById(R.id.imaButton_userExtraInfo_userIcoImg).performClick();
		// Item 1 is the gallery, which starts an ACTION_PICK request.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(edit).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// An OK result without data should give the add-picture failure toast.
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent());
		assertEquals("添加图片失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void skipAfterRegisteringSavesOnlyTheNicknameAndOfflineJustCloses() {
		// The "From" extra marks the editor as opened after registration, which shows the skip
		// button and fills the nickname from "name".
		Intent afterRegister = new Intent(app, UserExtraInfoActivity.class).putExtra("name", "新用户").putExtra("From", "UserRegisterActivity");
		edit = Robolectric.buildActivity(UserExtraInfoActivity.class, afterRegister).setup().get();
		assertEquals("新用户", text(edit, R.id.edit_userExtraInfo_nickname));
		type(R.id.edit_userExtraInfo_realname, "不会保存");
		// Skip sends only the nickname, so the real name typed above must not reach the server.
		edit.findViewById(R.id.button_userExtraInfo_jump).performClick();
		await(() -> edit.isFinishing());
		User saved = new UserAccount(app).getUserInfo1("" + uid);
		assertEquals("新用户", saved.getUsername());
		assertEquals("", saved.getRealname());

		// Offline, skip closes at once, hence no waiting, and the server nickname stays as it was.
		NetworkInfo net = online(null);
		edit = Robolectric.buildActivity(UserExtraInfoActivity.class, afterRegister.putExtra("name", "离线")).setup().get();
		edit.findViewById(R.id.button_userExtraInfo_jump).performClick();
		assertTrue(edit.isFinishing());
		online(net);
		assertEquals("新用户", new UserAccount(app).getUserInfo1("" + uid).getUsername());
	}
}
