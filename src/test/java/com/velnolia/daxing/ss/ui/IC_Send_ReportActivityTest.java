/*
 * Drives the report form: it is reached through the report list's notice dialog and filled with
 * typed fields, a sex pick, the map's place, the demand checkboxes and voice input, and the report
 * is sent to the server, whose stored copy is read back. A second test walks through the field
 * checks in their fixed order and the login gate. A third signs in as an id the server does not
 * know, so the refused report becomes a local draft, then resends that draft from the list under
 * the real user. newReport, fill, speak and text are reused by the complaint and list tests.
 */
package com.velnolia.daxing.ss.ui;

import static com.velnolia.daxing.ss.AppTest.await;
import static com.velnolia.daxing.ss.AppTest.device;
import static com.velnolia.daxing.ss.AppTest.myTab;
import static com.velnolia.daxing.ss.AppTest.newUser;
import static com.velnolia.daxing.ss.ui.IC_BaseListViewActivityTest.list;
import static com.velnolia.daxing.ss.ui.IC_BaseListViewActivityTest.open;
import static com.velnolia.daxing.ss.ui.IC_BaseListViewActivityTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velnolia.daxing.ss.ApacheHttpClientRunner;
import com.velnolia.daxing.ss.R;
import com.velnolia.daxing.ss.data.OperateIC_Report;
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

/** J37: a commerce report, from the notice through the form (requirements, voice, the map's place) to the server. */
@RunWith(ApacheHttpClientRunner.class)
public class IC_Send_ReportActivityTest {
	/**
	 * 31 characters long, which passes the 30-character minimum; repeated nine times it makes 279
	 * and passes the 250 limit.
	 */
	static final String CONTENT = "超市货架上摆着十几盒过期的酸奶，生产日期是上个月，店员说还能卖";
	private final Context app = RuntimeEnvironment.getApplication();
	private final OperationSharedPreferance prefs = new OperationSharedPreferance(app);
	private int uid;
	private Activity my;

	@Before
	public void setUp() {
		device();
		uid = newUser("report");
		prefs.addUserID(uid);
		my = myTab();
	}

	@After
	public void tearDown() {
		prefs.clearUserInfo();
	}

	@Test
	public void sendsAReportWithRequirementsVoiceAndPlace() {
		IC_Send_ReportActivity form = newReport(my);
		form.findViewById(R.id.button_ic_report_info).performClick();
		assertEquals(IC_Report_InfomationActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
		// The address is left empty here for the map result to fill.
		fill(form, "张三", "13800000000", "兴华超市", "", "超市货架上摆着十几盒过期的酸奶，");
		form.findViewById(R.id.text_ic_report_self_sex).performClick();
		// Item 1 shows as the second choice and is sent as sex "2".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("女", text(form, R.id.text_ic_report_self_sex));

		form.findViewById(R.id.imagebutton_ic_report_location).performClick();
		Intent map = shadowOf(form).getNextStartedActivity();
		assertEquals(Line_MapActivity.class.getName(), map.getComponent().getClassName());
		// Coordinates come back as strings scaled by a million; the sent report holds them as
		// 39.742 and 116.337.
		shadowOf(form).receiveResult(map, Activity.RESULT_OK, new Intent().putExtra("POINT_LATITUDE", "39742000").putExtra("POINT_LONGITUDE", "116337000"));
		await(() -> text(form, R.id.editText_ic_report_bussness_adssress).length() > 0);
		assertEquals("北京市大兴区兴华大街", text(form, R.id.editText_ic_report_bussness_adssress));

		form.findViewById(R.id.text_ic_report_demand).performClick();
		ListView demands = ShadowAlertDialog.getLatestAlertDialog().getListView();
		((CheckBox) demands.getAdapter().getView(3, null, demands).findViewById(R.id.checkBox)).setChecked(true);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("查处、保密、查处结果沟通", text(form, R.id.text_ic_report_demand));

		form.findViewById(R.id.imageButton_report_voice).performClick();
		// The spoken words are appended to the typed half of the content.
		speak("生产日期是上个月，店员说还能卖");
		assertEquals(CONTENT, text(form, R.id.editText_report_content));

		form.findViewById(R.id.button_ic_report_publish).performClick();
		await(form::isFinishing);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		IC_ReportEntity sent = new IC_ReportRequest(app).getReportList(uid, 1, 1, 1000).get(0);
		assertEquals("兴华超市", sent.getTo_name());
		assertEquals("2", sent.getSex());
		assertEquals("查处、保密、查处结果沟通", sent.getDemand());
		assertEquals("北京市大兴区兴华大街", sent.getTo_address());
		assertEquals(CONTENT, sent.getContent());
		assertEquals(39.742, Double.parseDouble(sent.getTo_lat()), 1e-6);
		assertEquals(116.337, Double.parseDouble(sent.getTo_lng()), 1e-6);
	}

	@Test
	public void theFormIsCheckedInOrderAndNeedsALogin() {
		IC_Send_ReportActivity form = newReport(my);
		// The name is blank in every row because it is never checked. The address needs at least 5
		// characters, so the 4-character address fails while the 6-character one passes.
		String[][] cases = {
				{ "", "兴华超市", "北京市大兴区", CONTENT, "请输入您的联系方式" },
				{ "1380000", "兴华超市", "北京市大兴区", CONTENT, "请输入真实的联系方式" },
				{ "13800000000", "", "北京市大兴区", CONTENT, "请输入被举报方的名称" },
				{ "13800000000", "兴华超市", "", CONTENT, "请输入被举报方的地址" },
				{ "13800000000", "兴华超市", "兴华大街", CONTENT, "被举报方的地址信息至少5字" },
				{ "13800000000", "兴华超市", "北京市大兴区", "", "请输入简要描述" },
				{ "13800000000", "兴华超市", "北京市大兴区", "过期酸奶", "请至少输入30字简要描述内容" },
				{ "13800000000", "兴华超市", "北京市大兴区", CONTENT.repeat(9), "简要描述内容最多输入250字" } };
		for (String[] c : cases) {
			fill(form, "", c[0], c[1], c[2], c[3]);
			form.findViewById(R.id.button_ic_report_publish).performClick();
			assertEquals(c[4], ShadowToast.getTextOfLatestToast());
		}
		// A rejected form neither closes nor sends anything.
		assertTrue(!form.isFinishing() && new IC_ReportRequest(app).getReportList(uid, 1, 1, 1000).isEmpty());

		prefs.clearUserInfo();
		fill(form, "", "13800000000", "兴华超市", "北京市大兴区", CONTENT);
		form.findViewById(R.id.button_ic_report_publish).performClick();
		assertEquals("请您先行登录", ShadowToast.getTextOfLatestToast());
		assertEquals(UserLoginActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aReportTheServerRefusesIsKeptAsADraftWithNoSexAndSentSoLater() {
		IC_Send_ReportActivity form = newReport(my);
		int stranger = 900000000 + (int) (System.nanoTime() % 1000000); // signed in, but unknown to the server
		// Stored as the login, so the send passes the login check and reaches the server, which
		// then refuses it.
		prefs.addUserID(stranger);
		fill(form, "", "13800000000", "兴华超市", "北京市大兴区", CONTENT);
		form.findViewById(R.id.button_ic_report_publish).performClick();
		await(form::isFinishing);
		assertEquals("网络有误，内容已存至本地", ShadowToast.getTextOfLatestToast());
		// The draft is saved on the device under the id that was signed in.
		assertEquals("兴华超市", new OperateIC_Report(app).getIC_Report(stranger, false).get(0).getTo_name());

		TabActivity reports = open(my, R.id.relativeLayout_ic_prefecture_report);
		tab(reports, 1); // 未发布
		ListView drafts = list(reports, "tab1");
		await(() -> drafts.getAdapter().getCount() == 1);
		drafts.performItemClick(null, 0, 0);
		IC_Send_ReportActivity draft = Robolectric.buildActivity(IC_Send_ReportActivity.class,
				shadowOf(reports.getLocalActivityManager().getActivity("tab1")).getNextStartedActivity()).setup().get();
		assertEquals("", text(draft, R.id.text_ic_report_self_sex)); // none was picked
		// Back to the real user, so the resend from the draft is accepted.
		prefs.addUserID(uid);
		draft.findViewById(R.id.button_ic_report_publish).performClick();
		await(draft::isFinishing);
		// The sex never picked in the draft is sent as "0".
		assertEquals("0", new IC_ReportRequest(app).getReportList(uid, 1, 1, 1000).get(0).getSex());
	}

	/** 我的 -> 工商举报 -> 我要举报 -> the notice -> 确认. */
	static IC_Send_ReportActivity newReport(Activity my) {
		my.findViewById(R.id.relativeLayout_ic_prefecture_report).performClick();
		// The list screen is built from the intent the My tab started.
		IC_Report_ListActivity list = Robolectric.buildActivity(IC_Report_ListActivity.class, shadowOf(my).getNextStartedActivity()).setup().get();
		list.findViewById(R.id.button_ic_report_function).performClick();
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("举报须知", shadowOf(notice).getTitle().toString());
		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return Robolectric.buildActivity(IC_Send_ReportActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
	}

	static void fill(Activity form, String name, String tel, String toName, String toAddress, String content) {
		((EditText) form.findViewById(R.id.editText_ic_report_self_name)).setText(name);
		((EditText) form.findViewById(R.id.editText_ic_report_self_tel)).setText(tel);
		((EditText) form.findViewById(R.id.editText_ic_report_bussness_name)).setText(toName);
		((EditText) form.findViewById(R.id.editText_ic_report_bussness_adssress)).setText(toAddress);
		((EditText) form.findViewById(R.id.editText_report_content)).setText(content);
	}

	/** The speech dialog (stand-in): the words, then its OK button. */
	static void speak(String words) {
		Dialog d = ShadowDialog.getLatestDialog();
		// The speech dialog's first content child holds an edit field for the words at index 0 and
		// the OK button at index 1.
		ViewGroup box = (ViewGroup) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) box.getChildAt(0)).setText(words);
		box.getChildAt(1).performClick();
	}

	static String text(Activity a, int id) {
		// Reads through TextView so it works for edit fields and for text fields filled by dialogs
		// alike.
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
