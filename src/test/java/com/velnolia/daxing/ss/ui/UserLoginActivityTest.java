/*
 * Tests the login screen reached from the profile tab while logged out. Setup opens the tab,
 * clicks its login button and builds the login screen from the intent that click started. Password
 * login, its input and server errors, and login through a dialog asking for a QQ account are all
 * checked. Results are handed back to the profile screen on toLogin, and the profile screen then
 * reloads.
 */
package com.velnolia.daxing.ss.ui;

import static com.velnolia.daxing.ss.AppTest.await;
import static com.velnolia.daxing.ss.AppTest.device;
import static com.velnolia.daxing.ss.AppTest.myTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velnolia.daxing.ss.ApacheHttpClientRunner;
import com.velnolia.daxing.ss.R;
import com.velnolia.daxing.ss.data.OperationSharedPreferance;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(ApacheHttpClientRunner.class)
public class UserLoginActivityTest {
	private UserInfoActivity my;
	private Intent toLogin;
	private UserLoginActivity login;
	private OperationSharedPreferance prefs;

	@Before
	public void openLogin() {
		device();
		my = (UserInfoActivity) myTab();
		// Preferences are opened on the profile screen's context so the tests read what the app
		// stored.
		prefs = new OperationSharedPreferance(my);
		my.findViewById(R.id.button_user_info_exit).performClick();
		toLogin = shadowOf(my).getNextStartedActivity();
		login = Robolectric.buildActivity(UserLoginActivity.class, toLogin).setup().get();
	}

	@After
	public void logOut() {
		prefs.clearUserInfo();
		prefs.addAccountType(null);
	}

	private void logIn(String name, String pass) {
		((TextView) login.findViewById(R.id.edit_userLogin_userName)).setText(name);
		((TextView) login.findViewById(R.id.edit_userLogin_userPas)).setText(pass);
		login.findViewById(R.id.button_UserLogin_login).performClick();
	}

	private String shown(int id) {
		return ((TextView) my.findViewById(id)).getText().toString();
	}

	/**
	 * The dialog's view is the account field; the positive button submits it.
	 */
	private void qq(String account) {
		login.findViewById(R.id.imgButton_qqLogin).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(account);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void logsInAndTheProfileShowsTheUser() {
		logIn("demo", "123456");
		await(() -> login.isFinishing());
		// A successful login closes with result code 1.
		assertEquals(1, shadowOf(login).getResultCode());
		assertEquals("示例用户", prefs.getUserName());
		assertEquals("normal", prefs.getAccountType());
		// The same code is sent back so the profile screen reloads for the new user.
		shadowOf(my).receiveResult(toLogin, 1, null);
		await(() -> shown(R.id.textView_user_nickName).equals("示例用户") && shown(R.id.textView_user_collection).startsWith("您共有"));
		assertEquals("管理", shown(R.id.button_user_info_exit));
		// Normal accounts get the change-password button.
		assertEquals(View.VISIBLE, my.findViewById(R.id.button_change_Pass).getVisibility());
	}

	@Test
	public void checksTheInputAndShowsTheServerMessage() {
		logIn("demo", "");
		// An empty password is rejected locally, so the toast is already there without waiting.
		assertEquals("信息不完整", ShadowToast.getTextOfLatestToast());
		logIn("demo", "wrong-pass");
		await(() -> ShadowToast.getTextOfLatestToast().equals("您输入的密码错误"));
		// A wrong password clears the password field.
		assertEquals("", ((TextView) login.findViewById(R.id.edit_userLogin_userPas)).getText().toString());
		// The nanoTime suffix makes an account name that does not exist.
		logIn("nobody" + System.nanoTime(), "123456");
		await(() -> ShadowToast.getTextOfLatestToast().equals("该账户不存在"));
		shadowOf((ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		logIn("demo", "123456");
		assertEquals("您的网络出错了，请检查网络连接", ShadowToast.getTextOfLatestToast());
		// Both login ways stop at the network check, before any dialog opens.
		login.findViewById(R.id.imgButton_qqLogin).performClick();
		assertEquals("您的网络出错了，请检查网络连接", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertFalse(prefs.checkUserLogined());
	}

	@Test
	public void qqLoginRegistersTheFirstTimeThenLogsIn() {
		String account = "qq" + System.nanoTime();
		qq(account);
		// A first QQ login registers, then starts the extra-info screen.
		await(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent extra = shadowOf(login).getNextStartedActivity();
		assertEquals(UserExtraInfoActivity.class.getName(), extra.getComponent().getClassName());
		assertEquals("UserRegisterActivity", extra.getStringExtra("From"));
		// The generated nickname starts with the "QQ用户" prefix.
		assertTrue(extra.getStringExtra("name").startsWith("QQ用户"));
		assertTrue(login.isFinishing());
		assertEquals("tencent", prefs.getAccountType());
		shadowOf(my).receiveResult(toLogin, 0, null);
		await(() -> shown(R.id.textView_user_collection).startsWith("您共有"));
		// Tencent accounts have no change-password button.
		assertEquals(View.GONE, my.findViewById(R.id.button_change_Pass).getVisibility());
		int uid = prefs.getUserID();

		// Logging out locally and building a new login screen makes the second QQ login start from
		// scratch.
		prefs.clearUserInfo();
		login = Robolectric.buildActivity(UserLoginActivity.class, toLogin).setup().get();
		qq(account);
		await(() -> login.isFinishing());
		assertEquals(1, shadowOf(login).getResultCode());
		// The same uid shows that the second QQ login logged in rather than registering again.
		assertEquals(uid, prefs.getUserID());
	}
}
