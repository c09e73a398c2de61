/*
 * Drives IC_Show_AnswerActivity through the app's own navigation instead of building its Intent by
 * hand. openSent walks from the 我的 tab into the report or complaint lists and waits for the sent
 * list in tab "tab2" to load. It then clicks the row whose to_name matches and returns the Intent
 * that click starts. Each test builds the answer screen from that Intent and checks the shown
 * fields, the hidden rows and the reply rows added to linear_feedback_info. setUp stores user id 1
 * so the screen sees a logged-in user, and tearDown clears it so no later test inherits the login.
 */
package com.velnolia.daxing.ss.ui;

import static com.velnolia.daxing.ss.AppTest.await;
import static com.velnolia.daxing.ss.AppTest.device;
import static com.velnolia.daxing.ss.AppTest.myTab;
import static com.velnolia.daxing.ss.ui.IC_BaseListViewActivityTest.list;
import static com.velnolia.daxing.ss.ui.IC_BaseListViewActivityTest.open;
import static com.velnolia.daxing.ss.ui.IC_Send_ReportActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velnolia.daxing.ss.ApacheHttpClientRunner;
import com.velnolia.daxing.ss.R;
import com.velnolia.daxing.ss.data.OperationSharedPreferance;
import com.velnolia.daxing.ss.entity.IC_ReportEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J39: a sent complaint or report with the office's answer and the replies (the stand-in's seeded ones of user demo). */
@RunWith(ApacheHttpClientRunner.class)
public class IC_Show_AnswerActivityTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private final OperationSharedPreferance prefs = new OperationSharedPreferance(app);

	@Before
	public void setUp() {
		device();
		// The id has to be stored before any screen is built, because the screen reads it during
		// setup; the second test clears it midway to reach the login gate.
		prefs.addUserID(1);
	}

	@After
	public void tearDown() {
		prefs.clearUserInfo();
	}

	@Test
	public void aComplaintShowsItsFieldsTheAnswerAndTheReplies() {
		IC_Show_AnswerActivity answer = Robolectric.buildActivity(IC_Show_AnswerActivity.class,
				openSent(R.id.relativeLayout_ic_prefecture_complaint, "兴华家电城")).setup().get();
		assertEquals("投诉信息", text(answer, R.id.textView_report_info_tag));
		assertEquals("晨风", text(answer, R.id.text_answer_to_brand));
		assertEquals("12元", text(answer, R.id.text_answer_money));
		assertEquals("有", text(answer, R.id.text_answer_certificate));
		assertEquals("2024-02-20", text(answer, R.id.text_answer_buytime));
		assertEquals("退款", text(answer, R.id.text_answer_demand));
		assertEquals(View.GONE, answer.findViewById(R.id.r5).getVisibility()); // no phone of the merchant
		LinearLayout feedback = answer.findViewById(R.id.linear_feedback_info);
		// Replies are added after setup finishes, so the child count is polled; reading it right
		// after setup() would find the layout still empty.
		await(() -> feedback.getChildCount() == 2);
		assertEquals("经调解，商家同意退款。", item(feedback, 0));
		assertEquals("商家已于3月5日退款12元。", item(feedback, 1));
	}

	@Test
	public void aReportHidesWhatItLacksAndNeedsALogin() {
		Intent intent = openSent(R.id.relativeLayout_ic_prefecture_report, "清源小吃店");
		IC_Show_AnswerActivity answer = Robolectric.buildActivity(IC_Show_AnswerActivity.class, intent).setup().get();
		assertEquals("举报信息", text(answer, R.id.textView_report_info_tag));
		assertEquals("北京市大兴区清源路", text(answer, R.id.text_answer_to_address));
		for (int row : new int[] { R.id.r2, R.id.r3, R.id.r6, R.id.r7, R.id.r8, R.id.r10 }) {
			assertEquals(View.GONE, answer.findViewById(row).getVisibility());
		}
		assertEquals("已受理，正在核查。", item(answer.findViewById(R.id.linear_feedback_info), 0));

		// Only the stored user changes between the two builds, because the same Intent is reused;
		// the toast, the redirect and the empty reply list therefore come from the missing login
		// alone.
		prefs.clearUserInfo();
		IC_Show_AnswerActivity locked = Robolectric.buildActivity(IC_Show_AnswerActivity.class, intent).setup().get();
		assertEquals("请您先行登录", ShadowToast.getTextOfLatestToast());
		assertEquals(UserLoginActivity.class.getName(), shadowOf(locked).getNextStartedActivity().getComponent().getClassName());
		// Zero children shows that no reply rows are added for a user who is not logged in.
		assertEquals(0, ((LinearLayout) locked.findViewById(R.id.linear_feedback_info)).getChildCount());
	}

	/** 我的 -> 工商举报 / 工商投诉 -> 已发布 -> the row of that name. */
	private Intent openSent(int entry, String name) {
		TabActivity lists = open(myTab(), entry);
		ListView list = list(lists, "tab2");
		// The list fills asynchronously, so the row is awaited, and its index is computed again
		// for the click only after it exists.
		await(() -> position(list, name) >= 0);
		list.performItemClick(null, position(list, name), 0);
		// The click is handled by the activity hosted in tab "tab2", not by the TabActivity, so
		// the started Intent is read from that inner activity's shadow.
		return shadowOf(lists.getLocalActivityManager().getActivity("tab2")).getNextStartedActivity();
	}

	/**
	 * Scans the adapter in order and returns the first index whose to_name equals name, or -1 if
	 * none does. Calling equals on name means a null to_name does not throw. Every item is cast to
	 * IC_ReportEntity.
	 */
	private static int position(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(((IC_ReportEntity) list.getAdapter().getItem(i)).getTo_name())) {
				return i;
			}
		}
		return -1;
	}

	private static String item(LinearLayout feedback, int i) {
		// Each child of the feedback layout is a whole row view; its text is read from the
		// text_item_reportshow view inside it.
		return ((TextView) feedback.getChildAt(i).findViewById(R.id.text_item_reportshow)).getText().toString();
	}
}
