/*
 * Tests the password change against the account service. setUp registers a fresh account and
 * stores its id and account type in shared preferences. It then opens the My tab, waits until the
 * tab shows the account name, and reaches ChangePasswordActivity through two buttons there. submit
 * fills the three fields and clicks change. logsIn asks the service directly whether a password
 * works, so the tests check the effect on the server and not only the toasts.
 */
package com.velnolia.daxing.ss.ui;

import static com.velnolia.daxing.ss.AppTest.await;
import static com.velnolia.daxing.ss.AppTest.device;
import static com.velnolia.daxing.ss.AppTest.myTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.velnolia.daxing.ss.ApacheHttpClientRunner;
import com.velnolia.daxing.ss.R;
import com.velnolia.daxing.ss.data.OperationSharedPreferance;
import com.velnolia.daxing.ss.network.UserAccount;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(ApacheHttpClientRunner.class)
public class ChangePasswordActivityTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private final OperationSharedPreferance prefs = new OperationSharedPreferance(app);
	private String account;
	private ChangePasswordActivity change;

	@Before
	public void openFromMyTab() {
		device();
		// nanoTime makes the account name unique, so registering never collides with an account
		// left by an earlier run.
		account = "pwd" + System.nanoTime();
		prefs.addUserID(Integer.parseInt(new UserAccount(app).Register(account, "secret1", "normal").get("uid")));
		prefs.addAccountType("normal");
		UserInfoActivity my = (UserInfoActivity) myTab();
		// The tab fills in the nickname after it opens; waiting for it keeps the next clicks from
		// reaching a screen that hasn't loaded.
		await(() -> ((TextView) my.findViewById(R.id.textView_user_nickName)).getText().toString().equals(account));
		my.findViewById(R.id.button_user_info_exit).performClick();
		my.findViewById(R.id.button_change_Pass).performClick();
		change = Robolectric.buildActivity(ChangePasswordActivity.class, shadowOf(my).getNextStartedActivity()).setup().get();
	}

	@After
	public void logOut() {
		prefs.clearUserInfo();
		prefs.addAccountType(null);
	}

	private void submit(String old, String pass, String again) {
		((TextView) change.findViewById(R.id.edit_changePassword_oldPsd)).setText(old);
		((TextView) change.findViewById(R.id.edit_changePassword_newPsd)).setText(pass);
		((TextView) change.findViewById(R.id.edit_changePassword_pasAgain)).setText(again);
		change.findViewById(R.id.button_changepassword_change).performClick();
	}

	private boolean logsIn(String pass) {
		// Only the string "true" under "success" counts, so a missing key or any other value means
		// the login failed.
		return "true".equals(new UserAccount(app).Login(account, pass, "normal", "", "").get("success"));
	}

	@Test
	public void changesThePassword() {
		submit("secret1", "newpass9", "newpass9");
		await(() -> change.isFinishing());
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertTrue(logsIn("newpass9"));
		assertFalse(logsIn("secret1"));
	}

	@Test
	public void checksTheInputTheOldPasswordAndTheNetwork() {
		// Each case is old password, new password, repeat, and expected toast; the toast is read
		// right after the click with no wait, so these checks must happen without a server round
		// trip.
		String[][] cases = { { "secret1", " ", "newpass9", "信息不完整" }, { "secret1", "abc12", "abc12", "新密码长度不能小于6位" },
				{ "secret1", "newpass9", "newpass8", "两次密码不同" } };
		for (String[] c : cases) {
			submit(c[0], c[1], c[2]);
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		submit("wrongold", "newpass9", "newpass9");
		// A wrong old password needs the service's answer, so this case waits for the toast
		// instead of reading it at once.
		await(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// The active network is saved so it can be restored; setting it to null makes the next
		// submit fail with the network message.
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		submit("secret1", "newpass9", "newpass9");
		assertEquals("您的网络出错了，请检查网络连接", ShadowToast.getTextOfLatestToast());
		shadowOf(cm).setActiveNetworkInfo(net);
		assertFalse(change.isFinishing());
		// None of the rejected attempts changed the password.
		assertTrue(logsIn("secret1"));

		ShadowToast.reset();
		// This screen is built from a bare intent rather than from the My tab; submitting there
		// shows no toast and leaves the password unchanged.
		change = Robolectric.buildActivity(ChangePasswordActivity.class, new Intent(app, ChangePasswordActivity.class)).setup().get();
		submit("secret1", "newpass9", "newpass9");
		assertNull(ShadowToast.getTextOfLatestToast());
		assertTrue(logsIn("secret1"));
	}
}
