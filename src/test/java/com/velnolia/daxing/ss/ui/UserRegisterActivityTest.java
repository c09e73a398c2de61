/*
 * Tests the registration screen, reached from the profile tab through the login screen. fill types
 * the name, waits for the name check to finish, then types both passwords and clicks register. One
 * test registers a new name and follows it to the extra-info screen and the profile. The other
 * walks the input rules in order, then offline, then a name that exists.
 */
package com.velnolia.daxing.ss.ui;

import static com.velnolia.daxing.ss.AppTest.await;
import static com.velnolia.daxing.ss.AppTest.device;
import static com.velnolia.daxing.ss.AppTest.myTab;
import static org.junit.Assert.assertEquals;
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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

@RunWith(ApacheHttpClientRunner.class)
public class UserRegisterActivityTest {
	private UserInfoActivity my;
	private UserRegisterActivity reg;
	private Intent toLogin;

	@Before
	public void openRegister() {
		device();
		my = (UserInfoActivity) myTab();
		my.findViewById(R.id.button_user_info_exit).performClick();
		toLogin = shadowOf(my).getNextStartedActivity();
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, toLogin).setup().get();
		login.findViewById(R.id.button_UserLogin_register).performClick();
		reg = Robolectric.buildActivity(UserRegisterActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
	}

	@After
	public void logOut() {
		// Registration logs the user in, so both the user and the account type are cleared.
		new OperationSharedPreferance(my).clearUserInfo();
		new OperationSharedPreferance(my).addAccountType(null);
	}

	private void fill(String name, String pass, String again) {
		type(R.id.edit_userRegister_userName, name);
		// Typing a name starts a check on the name. Waiting for it to finish keeps its result from
		// mixing with the register click; for "demo" it sets the check label asserted below.
		await(() -> reg.checkAysncTask == null || reg.checkAysncTask.getStatus() == android.os.AsyncTask.Status.FINISHED);
		type(R.id.edit_userRegister_userPas, pass);
		type(R.id.edit_userRegister_pasAgain, again);
		reg.findViewById(R.id.button_userRegister_register).performClick();
	}

	private void type(int id, String text) {
		((TextView) reg.findViewById(id)).setText(text);
	}

	@Test
	public void registersThenOpensTheExtraInfoAndTheProfileShowsTheAccount() {
		// "reg" plus at most six digits always has more than four characters, for example
		// "reg123456".
		String name = "reg" + System.nanoTime() % 1000000;
		fill(name, "secret1", "secret1");
		await(() -> shadowOf(reg).peekNextStartedActivity() != null);
		Intent extra = shadowOf(reg).getNextStartedActivity();
		assertEquals(UserExtraInfoActivity.class.getName(), extra.getComponent().getClassName());
		assertEquals(name, extra.getStringExtra("name"));
		// After registering, the screen closes and leaves the user logged in as a normal account.
		assertTrue(reg.isFinishing());
		OperationSharedPreferance prefs = new OperationSharedPreferance(reg);
		assertTrue(prefs.checkUserLogined());
		assertEquals("normal", prefs.getAccountType());
		// Any result makes the profile reload; it should now show the new name.
		shadowOf(my).receiveResult(toLogin, 0, null);
		await(() -> name.equals(((TextView) my.findViewById(R.id.textView_user_nickName)).getText().toString()));
		assertEquals("管理", ((TextView) my.findViewById(R.id.button_user_info_exit)).getText().toString());
	}

	@Test
	public void checksTheInputInOrder() {
		// Each case passes the earlier rules and breaks one: an empty name; "ab" plus one digit, 3
		// characters; passwords that differ; and a 3-character password.
		String[][] cases = { { "", "secret1", "secret1", "账户名密码不能为空" }, { "ab" + System.nanoTime() % 10, "secret1", "secret1", "账户名长度不能小于4位" },
				{ "fresh" + System.nanoTime() % 100000, "secret1", "secret2", "两次密码不同" }, { "fresh" + System.nanoTime() % 100000, "abc", "abc", "密码长度不能小于6位" } };
		for (String[] c : cases) {
			fill(c[0], c[1], c[2]);
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		ConnectivityManager cm = (ConnectivityManager) reg.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		fill("fresh" + System.nanoTime() % 100000, "secret1", "secret1");
		assertEquals("您的网络出错了，请检查网络连接", ShadowToast.getTextOfLatestToast());
		// Offline, registration starts no screen.
		assertEquals(null, shadowOf(reg).getNextStartedActivity());
		shadowOf(cm).setActiveNetworkInfo(net);
		fill("demo", "123456", "123456");
		// "demo" exists, so the name check label and the register toast both report it.
		assertEquals("该账户已存在", ((TextView) reg.findViewById(R.id.text_userRegister_checkAccount)).getText().toString());
		assertEquals("账户名已存在", ShadowToast.getTextOfLatestToast());
	}
}
