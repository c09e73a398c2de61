/*
 * Tests the report and complaint list screens. Each is a tab host whose "tab2" child lists what
 * the server holds for the user and whose "tab1" child lists the drafts kept on the device when a
 * send failed. Reports are seeded either through IC_ReportRequest directly or by driving the send
 * forms offline with the two form tests' helpers. The lists are then read through their adapters
 * once the asynchronous loads settle. A long press on a draft offers deleting one or all, while a
 * long press on a sent row opens nothing. open, tab and list are shared with the report form test.
 */
package com.velnolia.daxing.ss.ui;

import static com.velnolia.daxing.ss.AppTest.await;
import static com.velnolia.daxing.ss.AppTest.device;
import static com.velnolia.daxing.ss.AppTest.myTab;
import static com.velnolia.daxing.ss.AppTest.newUser;
import static com.velnolia.daxing.ss.ui.IC_Send_ComplaintActivityTest.newComplaint;
import static com.velnolia.daxing.ss.ui.IC_Send_ComplaintActivityTest.pick;
import static com.velnolia.daxing.ss.ui.IC_Send_ComplaintActivityTest.set;
import static com.velnolia.daxing.ss.ui.IC_Send_ReportActivityTest.CONTENT;
import static com.velnolia.daxing.ss.ui.IC_Send_ReportActivityTest.newReport;
import static com.velnolia.daxing.ss.ui.IC_Send_ReportActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowToast;

/** J39: the sent reports and complaints, and the drafts kept offline: edited and sent, deleted one or all. */
@RunWith(ApacheHttpClientRunner.class)
public class IC_BaseListViewActivityTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private final OperationSharedPreferance prefs = new OperationSharedPreferance(app);
	private final ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
	/**
	 * The network info present before each test; tests that go offline rely on tearDown to restore
	 * it.
	 */
	private NetworkInfo network;
	private int uid;
	/**
	 * The My tab activity that every screen in these tests is reached from.
	 */
	private Activity my;

	@Before
	public void setUp() {
		device();
		network = cm.getActiveNetworkInfo();
		uid = newUser("ic");
		prefs.addUserID(uid);
		my = myTab();
	}

	@After
	public void tearDown() {
		shadowOf(cm).setActiveNetworkInfo(network);
		prefs.clearUserInfo();
	}

	@Test
	public void sentReportsAreListedAndOpenTheirAnswer() {
		for (String name : new String[] { "兴华超市", "清源小吃店" }) {
			IC_ReportEntity r = new IC_ReportEntity();
			r.setType(IC_ReportEntity.TYPE_REPORT);
			r.setTo_name(name);
			r.setContent(CONTENT);
			// Seeded straight through the request class, with the user id passed as a string.
			new IC_ReportRequest(app).SendReport("" + uid, r);
		}
		TabActivity reports = open(my, R.id.relativeLayout_ic_prefecture_report);
		ListView sent = list(reports, "tab2");
		// The sent list loads asynchronously, so its count is awaited before rows are read.
		await(() -> sent.getAdapter().getCount() == 2);
		// Row 0 holds the second report sent, so the newest comes first.
		assertEquals("清源小吃店", ((TextView) row(sent, 0).findViewById(R.id.text_info_name)).getText().toString());
		assertEquals(CONTENT, ((TextView) row(sent, 1).findViewById(R.id.text_info_message)).getText().toString());
		// If the long press opened a dialog, the latest dialog would change; staying equal shows
		// that sent rows offer no delete.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		sent.getOnItemLongClickListener().onItemLongClick(sent, null, 0, 0);
		assertEquals(before, ShadowAlertDialog.getLatestAlertDialog()); // sent ones are not deleted

		// Position 1 is the older report; its entity travels to the answer screen as a
		// serializable extra.
		sent.performItemClick(null, 1, 0);
		// The answer screen is started by the tab's child activity, not by the tab host.
		Intent answer = shadowOf(reports.getLocalActivityManager().getActivity("tab2")).getNextStartedActivity();
		assertEquals(IC_Show_AnswerActivity.class.getName(), answer.getComponent().getClassName());
		assertEquals("report", answer.getStringExtra("from"));
		assertEquals("兴华超市", ((IC_ReportEntity) answer.getSerializableExtra("SHOW_REPORT_FLAG")).getTo_name());

		shadowOf(cm).setActiveNetworkInfo(null); // offline the last list stays
		// Switching away and back makes the tab load again, here without a network; once the
		// progress bar hides, the earlier two rows are still shown.
		tab(reports, 1);
		tab(reports, 0);
		await(() -> reports.getLocalActivityManager().getActivity("tab2").findViewById(R.id.progressBar).getVisibility() == View.GONE);
		assertEquals(2, sent.getAdapter().getCount());

		// Only reports were sent, so the complaint list is empty and shows its no-data text
		// instead.
		TabActivity complaints = open(my, R.id.relativeLayout_ic_prefecture_complaint);
		TextView none = complaints.getLocalActivityManager().getActivity("tab2").findViewById(R.id.text_ic_nodata);
		await(() -> none.getVisibility() == View.VISIBLE);
		assertEquals("没有可显示的投诉内容", none.getText().toString());
	}

	@Test
	public void anOfflineComplaintIsKeptEditedAndSent() {
		// Offline from the start, so the complaint is kept as a draft.
		shadowOf(cm).setActiveNetworkInfo(null);
		IC_Send_ComplaintActivity form = newComplaint(my);
		IC_Send_ComplaintActivityTest.fill(form, "李四", "13900000000", "兴华家电城", "电热水壶", "晨风", "2024-02-20", "2024-03-01", "电热水壶");
		set(form, R.id.editText_ic_complaint_money, "89.9");
		pick(form, R.id.editText_ic_complaint_consumptionvoucher, 1);
		pick(form, R.id.text_ic_complaint_require, 1);
		form.findViewById(R.id.button_complaint_publish).performClick();
		// At this point the content holds only the product name, so the content length check is
		// the last one left.
		assertEquals("请至少输入30字简要描述内容", ShadowToast.getTextOfLatestToast());
		set(form, R.id.editText_complaint_content, IC_Send_ComplaintActivityTest.CONTENT);
		form.findViewById(R.id.button_complaint_publish).performClick();
		// The offline send still closes the form, after saving its contents locally.
		await(form::isFinishing);
		assertEquals("网络有误，内容已存至本地", ShadowToast.getTextOfLatestToast());

		shadowOf(cm).setActiveNetworkInfo(network);
		TabActivity complaints = open(my, R.id.relativeLayout_ic_prefecture_complaint);
		tab(complaints, 1);
		ListView drafts = list(complaints, "tab1");
		await(() -> drafts.getAdapter().getCount() == 1);
		// A click on the draft opens the complaint form filled from it; dialog picks come back as
		// their labels.
		drafts.performItemClick(null, 0, 0);
		IC_Send_ComplaintActivity draft = Robolectric.buildActivity(IC_Send_ComplaintActivity.class,
				shadowOf(complaints.getLocalActivityManager().getActivity("tab1")).getNextStartedActivity()).setup().get();
		assertEquals("兴华家电城", text(draft, R.id.editText_ic_complaint_bussness_name));
		assertEquals("2024-02-20", text(draft, R.id.editText_ic_complaint_buy_time));
		assertEquals("89.9", text(draft, R.id.editText_ic_complaint_money));
		assertEquals("有", text(draft, R.id.editText_ic_complaint_consumptionvoucher));
		assertEquals("换货", text(draft, R.id.text_ic_complaint_require));
		assertEquals("", text(draft, R.id.edit_ic_complaint_self_sex)); // none was picked
		set(draft, R.id.editText_ic_complaint_brand, "晨风牌");
		draft.findViewById(R.id.button_complaint_publish).performClick();
		await(draft::isFinishing);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		IC_ReportEntity sent = new IC_ReportRequest(app).getReportList(uid, 0, 1, 1000).get(0);
		assertEquals("晨风牌", sent.getTo_brand());
		// A sex never picked is sent as "0".
		assertEquals("0", sent.getSex());

		tab(complaints, 0); // and back: the draft is gone
		tab(complaints, 1);
		TextView none = complaints.getLocalActivityManager().getActivity("tab1").findViewById(R.id.text_ic_nodata);
		await(() -> none.getVisibility() == View.VISIBLE);
		// Once sent, the draft no longer appears in the reloaded tab.
		assertEquals(0, drafts.getAdapter().getCount());
	}

	@Test
	public void draftsAreDeletedOneOrAll() {
		// Offline, so each of the three reports becomes a draft.
		shadowOf(cm).setActiveNetworkInfo(null);
		for (String name : new String[] { "兴华超市", "清源小吃店", "黄村菜市场" }) {
			IC_Send_ReportActivity form = newReport(my);
			// The name is left empty because the report form does not require it.
			IC_Send_ReportActivityTest.fill(form, "", "13800000000", name, "北京市大兴区", CONTENT);
			form.findViewById(R.id.button_ic_report_publish).performClick();
			await(form::isFinishing);
		}
		TabActivity reports = open(my, R.id.relativeLayout_ic_prefecture_report);
		tab(reports, 1);
		ListView drafts = list(reports, "tab1");
		await(() -> drafts.getAdapter().getCount() == 3);
		// The first draft's name is kept so the deletion below can be checked against it.
		String first = ((IC_ReportEntity) drafts.getAdapter().getItem(0)).getTo_name();
		assertTrue(drafts.getOnItemLongClickListener().onItemLongClick(drafts, null, 0, 0)); // consumed: the row's click does not follow
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 删除本条内容
		await(() -> drafts.getAdapter().getCount() == 2);
		// A different first row shows that the pressed row was the one removed.
		assertNotEquals(first, ((IC_ReportEntity) drafts.getAdapter().getItem(0)).getTo_name());

		// Item 1 of the long-press dialog deletes all drafts. The count drops at once without an
		// await, and the empty text is set.
		drafts.getOnItemLongClickListener().onItemLongClick(drafts, null, 1, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 删除全部内容
		TextView none = reports.getLocalActivityManager().getActivity("tab1").findViewById(R.id.text_ic_nodata);
		assertEquals(0, drafts.getAdapter().getCount());
		assertEquals("没有可显示的举报内容", none.getText().toString());
		// Reloading the tab from storage shows that the deletes were saved, not only hidden.
		tab(reports, 0);
		tab(reports, 1);
		await(() -> none.getVisibility() == View.VISIBLE);
		assertEquals(0, drafts.getAdapter().getCount());
	}

	/** 我的 -> 工商举报 / 工商投诉. */
	static TabActivity open(Activity my, int entry) {
		my.findViewById(entry).performClick();
		Intent intent = shadowOf(my).getNextStartedActivity();
		// The clicked entry decides which list screen is expected, and the screen is built from
		// its real intent.
		Class<? extends TabActivity> screen = entry == R.id.relativeLayout_ic_prefecture_report ? IC_Report_ListActivity.class : IC_Complaint_ListActivity.class;
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static void tab(TabActivity a, int index) {
		// Clicking the tab's header view switches tabs as a user would, which triggers that tab's
		// load.
		a.getTabWidget().getChildTabViewAt(index).performClick();
	}

	static ListView list(TabActivity a, String tag) {
		// Both list screens use the same ListView id inside the child activity found by its tag.
		return a.getLocalActivityManager().getActivity(tag).findViewById(R.id.listview_ic_complaint);
	}

	private static View row(ListView l, int i) {
		// Asks the adapter for a fresh row view, so a row's text can be read without any layout
		// pass.
		return l.getAdapter().getView(i, null, l);
	}
}
