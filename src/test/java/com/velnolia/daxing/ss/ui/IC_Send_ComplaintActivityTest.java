/*
 * Drives the complaint form: it is reached through the complaint list's notice dialog, then the
 * typed fields, dialog picks, date pickers, map result and voice input are filled, and the
 * complaint is sent to the server, whose stored copy is read back. A second test checks that the
 * required fields are checked one by one in a fixed order, that a login is needed, and that a
 * missing amount and voucher are sent as zero. newComplaint, fill, set and pick are also used by
 * the list test to produce offline complaint drafts.
 */
package com.velnolia.daxing.ss.ui;

import static com.velnolia.daxing.ss.AppTest.await;
import static com.velnolia.daxing.ss.AppTest.device;
import static com.velnolia.daxing.ss.AppTest.myTab;
import static com.velnolia.daxing.ss.AppTest.newUser;
import static com.velnolia.daxing.ss.ui.IC_Send_ReportActivityTest.speak;
import static com.velnolia.daxing.ss.ui.IC_Send_ReportActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.velnolia.daxing.ss.ApacheHttpClientRunner;
import com.velnolia.daxing.ss.R;
import com.velnolia.daxing.ss.data.OperationSharedPreferance;
import com.velnolia.daxing.ss.entity.IC_ReportEntity;
import com.velnolia.daxing.ss.network.IC_ReportRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J38: a commerce complaint, with its voucher, the two dates, the amount and the demand. */
@RunWith(ApacheHttpClientRunner.class)
public class IC_Send_ComplaintActivityTest {
	/**
	 * The full content: the tests type its first half and the voice input adds the rest, so the
	 * sent text shows the spoken words appended to the typed ones.
	 */
	static final String CONTENT = "电热水壶用了三天就不加热了，商家说不是质量问题，不给退也不给换";
	private final Context app = RuntimeEnvironment.getApplication();
	private final OperationSharedPreferance prefs = new OperationSharedPreferance(app);
	private int uid;
	private Activity my;

	@Before
	public void setUp() {
		device();
		uid = newUser("complaint");
		prefs.addUserID(uid);
		my = myTab();
	}

	@After
	public void tearDown() {
		prefs.clearUserInfo();
	}

	@Test
	public void sendsAComplaintWithVoucherDatesAndDemand() {
		IC_Send_ComplaintActivity form = newComplaint(my);
		// The info button's target is only checked; its intent is consumed so later
		// getNextStartedActivity calls see the map.
		form.findViewById(R.id.button_ic_complaint_infomation).performClick();
		assertEquals(IC_Complaint_InfomationActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
		fill(form, "李四", "13900000000", "兴华家电城", "电热水壶", "晨风", "2024-02-20", "2024-03-01", "电热水壶用了三天就不加热了，");
		set(form, R.id.editText_ic_complaint_money, "89.905");
		assertEquals("89.90", text(form, R.id.editText_ic_complaint_money));
		// Sex item 0 is sent as "1".
		pick(form, R.id.edit_ic_complaint_self_sex, 0);
		// The voucher field shows its default before any pick; item 1 is then sent as certificate
		// 1.
		assertEquals("无", text(form, R.id.editText_ic_complaint_consumptionvoucher));
		pick(form, R.id.editText_ic_complaint_consumptionvoucher, 1);
		// The arrow opens the same demand dialog as the field itself; item 3 fills the demand.
		pick(form, R.id.imageView_arrow_down_3, 3);
		assertEquals("退款", text(form, R.id.text_ic_complaint_require));
		// updateDate takes months counting from zero, so month 1 with day 18 is sent as the 18th
		// of the second month; month 2, day 2 becomes the third month's 2nd.
		date(form, R.id.editText_ic_complaint_buy_time, 2024, 1, 18);
		date(form, R.id.editText_ic_complaint_happen_time, 2024, 2, 2);
		form.findViewById(R.id.imagebutton_ic_complaint_location).performClick();
		// The map's answer carries the coordinates as strings scaled by a million; the form turns
		// them into an address asynchronously, so the address is awaited.
		shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("POINT_LATITUDE", "39742000").putExtra("POINT_LONGITUDE", "116337000"));
		await(() -> text(form, R.id.editText_ic_complaint_bussness_adssress).equals("北京市大兴区兴华大街"));
		form.findViewById(R.id.imageButton_complaint_voice).performClick();
		speak("商家说不是质量问题，不给退也不给换");

		form.findViewById(R.id.button_complaint_publish).performClick();
		await(form::isFinishing);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the wait dialog is closed, none opened after it
		// The newest sent complaint comes first in the server's list.
		IC_ReportEntity sent = new IC_ReportRequest(app).getReportList(uid, 0, 1, 1000).get(0);
		assertEquals("李四", sent.getName());
		assertEquals("1", sent.getSex());
		assertEquals("兴华家电城", sent.getTo_name());
		assertEquals("北京市大兴区兴华大街", sent.getTo_address());
		assertEquals("电热水壶", sent.getTo_productname());
		assertEquals("晨风", sent.getTo_brand());
		assertEquals(89.9, sent.getMoney(), 1e-9);
		assertEquals(1, sent.getCertificate());
		assertEquals("2024-02-18", sent.getBuytime());
		assertEquals("2024-03-02", sent.getHappenedtime());
		assertEquals("退款", sent.getDemand());
		assertEquals(CONTENT, sent.getContent());
	}

	@Test
	public void theFormIsCheckedInOrderAndNeedsALogin() {
		IC_Send_ComplaintActivity form = newComplaint(my);
		// Each row blanks one field and keeps the earlier ones valid, so each toast shows the
		// first failing check in the form's order.
		String[][] cases = {
				{ "", "电热水壶", "晨风", "2024-02-20", "2024-03-01", "请输入您的姓名" },
				{ "李四", "", "晨风", "2024-02-20", "2024-03-01", "请输入被举报商品的名称" },
				{ "李四", "电热水壶", "", "2024-02-20", "2024-03-01", "请输入被举报商品的品牌" },
				{ "李四", "电热水壶", "晨风", "", "2024-03-01", "请输入购买时间" },
				{ "李四", "电热水壶", "晨风", "2024-02-20", "", "请输入事发时间" } };
		for (String[] c : cases) {
			fill(form, c[0], "13900000000", "兴华家电城", c[1], c[2], c[3], c[4], CONTENT);
			form.findViewById(R.id.button_complaint_publish).performClick();
			assertEquals(c[5], ShadowToast.getTextOfLatestToast());
		}
		// No rejected attempt reached the server.
		assertTrue(new IC_ReportRequest(app).getReportList(uid, 0, 1, 1000).isEmpty());

		prefs.clearUserInfo();
		fill(form, "李四", "13900000000", "兴华家电城", "电热水壶", "晨风", "2024-02-20", "2024-03-01", CONTENT);
		form.findViewById(R.id.button_complaint_publish).performClick();
		// Without a stored login the send stops with a toast and starts the login screen.
		assertEquals("请您先行登录", ShadowToast.getTextOfLatestToast());
		assertEquals(UserLoginActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());

		prefs.addUserID(uid); // no amount: sent as 0
		form.findViewById(R.id.button_complaint_publish).performClick();
		await(form::isFinishing);
		IC_ReportEntity sent = new IC_ReportRequest(app).getReportList(uid, 0, 1, 1000).get(0);
		// A voucher never picked is sent as 0, like the empty amount.
		assertEquals(0, sent.getMoney(), 0);
		assertEquals(0, sent.getCertificate());
	}

	/** 我的 -> 工商投诉 -> 我要投诉 -> the notice -> 确认. */
	static IC_Send_ComplaintActivity newComplaint(Activity my) {
		my.findViewById(R.id.relativeLayout_ic_prefecture_complaint).performClick();
		IC_Complaint_ListActivity list = Robolectric.buildActivity(IC_Complaint_ListActivity.class, shadowOf(my).getNextStartedActivity()).setup().get();
		list.findViewById(R.id.button_ic_complaint_function).performClick();
		// The notice must be confirmed before the form opens; idling the main looper runs the
		// start that the click posts.
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("投诉须知", shadowOf(notice).getTitle().toString());
		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return Robolectric.buildActivity(IC_Send_ComplaintActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
	}

	/** The typed fields and the two dates (as the date pickers write them); address a fixed one. */
	static void fill(Activity form, String name, String tel, String toName, String product, String brand, String buy, String happened, String content) {
		set(form, R.id.editText_ic_complaint_self_name, name);
		set(form, R.id.editText_ic_complaint_self_tel, tel);
		set(form, R.id.editText_ic_complaint_bussness_name, toName);
		set(form, R.id.editText_ic_complaint_name, product);
		set(form, R.id.editText_ic_complaint_bussness_adssress, "北京市大兴区兴华大街");
		set(form, R.id.editText_ic_complaint_brand, brand);
		set(form, R.id.editText_ic_complaint_buy_time, buy);
		set(form, R.id.editText_ic_complaint_happen_time, happened);
		set(form, R.id.editText_complaint_content, content);
	}

	static void set(Activity form, int id, String value) {
		((android.widget.TextView) form.findViewById(id)).setText(value);
	}

	static void pick(Activity form, int id, int item) {
		form.findViewById(id).performClick();
		// The field's click opens a list dialog; the chosen item's label is written back into the
		// field.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	static void date(Activity form, int id, int year, int month, int day) {
		form.findViewById(id).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month, day);
		// Confirming the picker writes the date into the field once the posted callback runs on
		// the idled looper.
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
