/*
 * Tests the free-text correction form reached from the detail screen. setUp signs in a fresh user,
 * opens the 黄村 detail screen, then its more panel and error-type dialog, and picks the last type.
 * It keeps the recorded form intent, and each test builds its own form activity from it. The tests
 * check the contact prefilled from the locally stored profile, the asynchronous commit, and the
 * order of the form's checks.
 */
package com.velnolia.daxing.ss.ui;

import static com.velnolia.daxing.ss.AppTest.await;
import static com.velnolia.daxing.ss.AppTest.device;
import static com.velnolia.daxing.ss.ui.Organization_Result_DetailActivityTest.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.velnolia.daxing.ss.ApacheHttpClientRunner;
import com.velnolia.daxing.ss.R;
import com.velnolia.daxing.ss.data.OperateUser;
import com.velnolia.daxing.ss.data.OperationSharedPreferance;
import com.velnolia.daxing.ss.entity.User;
import com.velnolia.daxing.ss.network.UserAccount;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** J15, the free-text form: the merchant's "more" panel, 纠错, the last error type "其他". */
@RunWith(ApacheHttpClientRunner.class)
public class Organization_Result_CorrectionActivityTest {
	private int uid;
	private Intent form;

	@Before
	public void setUp() throws Exception {
		device();
		uid = login("form");
		Organization_Result_DetailActivity detail = open("黄村");
		detail.findViewById(R.id.relativeLayout_more_button).performClick();
		detail.findViewById(R.id.button_detail_more_correctError).performClick();
		// Index 4 is the fifth and last of the five error types the detail test counts.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
		// The form is only recorded, not started, so each test builds the activity from this
		// intent.
		form = shadowOf(detail).getNextStartedActivity();
	}

	@After
	public void tearDown() {
		new OperationSharedPreferance(app()).clearUserInfo();
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	@Test
	public void sendsTheCorrectionWithTheContactFromTheProfile() {
		// The profile comes from the server, but the form reads the local copy stored below; with
		// the mobile blanked, the landline is what the contact field is expected to show.
		User me = new UserAccount(app()).getUserInfo1(String.valueOf(uid));
		me.setMobile("");
		me.setPhone("010-60001234");
		new OperateUser(app()).insertUser(me); // the profile as the My tab keeps it
		Organization_Result_CorrectionActivity a = Robolectric.buildActivity(Organization_Result_CorrectionActivity.class, form).setup().get();
		assertEquals("010-60001234", text(a, R.id.editText_correction_phone));
		type(a, R.id.editText_correction_content, "营业时间已改为9:00-21:00");
		a.findViewById(R.id.button_correction_commit).performClick();
		// Commit runs in the background, so the test waits for the form to finish before reading
		// the toast.
		await(a::isFinishing);
		assertEquals("感谢您对商家信息的反馈，我们会尽快核实，谢谢", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void needsTheContentTheContactAndASignedInUser() {
		// No profile was stored locally here, so the contact field starts empty.
		Organization_Result_CorrectionActivity a = Robolectric.buildActivity(Organization_Result_CorrectionActivity.class, form).setup().get();
		assertEquals("", text(a, R.id.editText_correction_phone));
		// The checks run in order: empty content gives 请您输入纠错信息, then a missing contact gives
		// 信息不完整, and only then is sign-in checked.
		a.findViewById(R.id.button_correction_commit).performClick();
		assertEquals("请您输入纠错信息", ShadowToast.getTextOfLatestToast());
		type(a, R.id.editText_correction_content, "门牌号不对");
		a.findViewById(R.id.button_correction_commit).performClick();
		assertEquals("信息不完整", ShadowToast.getTextOfLatestToast());
		// Clearing the user after the form is built shows that sign-in is checked at commit time,
		// not when the form opens.
		new OperationSharedPreferance(a).clearUserInfo();
		type(a, R.id.editText_correction_phone, "13900001111");
		a.findViewById(R.id.button_correction_commit).performClick();
		assertEquals("请您登录后进行操作", ShadowToast.getTextOfLatestToast());
		assertEquals(UserLoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
