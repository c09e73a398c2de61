package com.velnolia.daxing.ss.ui;

import static com.velnolia.daxing.ss.AppTest.await;
import static com.velnolia.daxing.ss.AppTest.device;
import static com.velnolia.daxing.ss.ui.Organization_Result_DetailActivityTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;

import com.velnolia.daxing.ss.ApacheHttpClientRunner;
import com.velnolia.daxing.ss.R;
import com.velnolia.daxing.ss.data.OperationSharedPreferance;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** J10: a review with ratings, voice input and the offline draft, from the merchant's comment button. */
@RunWith(ApacheHttpClientRunner.class)
public class AddCommentActivityTest {
	private Intent form;

	@Before
	public void setUp() throws Exception {
		device();
		Organization_Result_DetailActivity detail = open("清源");
		detail.findViewById(R.id.relativeLayout_comment_button).performClick();
		form = shadowOf(detail).getNextStartedActivityForResult().intent;
	}

	@After
	public void tearDown() {
		new OperationSharedPreferance(app()).clearUserInfo();
	}

	private AddCommentActivity start() {
		AddCommentActivity a = Robolectric.buildActivity(AddCommentActivity.class, form).setup().get();
		await(() -> a.findViewById(R.id.relativeLayout_sp_3_bar).getVisibility() == View.VISIBLE);
		return a;
	}

	private static RatingBar bar(Activity a, int id) {
		return a.findViewById(id);
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	private static void fill(Activity a, float total, float place, String spent, String words) {
		bar(a, R.id.total_point_ratingBar).setRating(total);
		bar(a, R.id.sp_1_ratingBar).setRating(5);
		bar(a, R.id.sp_2_ratingBar).setRating(place);
		type(a, R.id.edittext_consume, spent);
		type(a, R.id.editText_comment, words);
	}

	@Test
	public void postsRatingsTypedAndSpokenTextAndTheMerchantShowsIt() throws Exception {
		login("review");
		AddCommentActivity a = start();
		assertEquals("服务", text(a, R.id.textView_sp_1_name));
		fill(a, 4.5f, 3, "35", "豆汁焦圈都很正宗，");
		a.findViewById(R.id.imageButton_comment_voice).performClick();
		ViewGroup voice = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		((EditText) voice.getChildAt(0)).setText("下次还来");
		voice.getChildAt(1).performClick();
		assertEquals("豆汁焦圈都很正宗，下次还来", text(a, R.id.editText_comment));
		a.findViewById(R.id.button_submit).performClick();
		await(a::isFinishing);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		Organization_Result_DetailActivity detail = open("清源");
		assertEquals("豆汁焦圈都很正宗，下次还来", text(detail, R.id.text_commentlist_mes));
		assertEquals(4.5f, bar(detail, R.id.rating_commentlistratingBar).getRating(), 0.01f);
	}

	@Test
	public void aReviewSentBeforeItsRatingLinesAppearIsPosted() {
		login("early");
		List<Runnable> held = new ArrayList<>();
		ShadowPausedAsyncTask.overrideExecutor(held::add); // the rating lines are still loading
		AddCommentActivity a = Robolectric.buildActivity(AddCommentActivity.class, form).setup().get();
		bar(a, R.id.total_point_ratingBar).setRating(4);
		type(a, R.id.editText_comment, "环境干净，服务周到");
		a.findViewById(R.id.button_submit).performClick();
		ShadowPausedAsyncTask.overrideExecutor(null);
		held.forEach(Runnable::run);
		await(a::isFinishing);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void asksForFiveCharactersThenForALogin() {
		AddCommentActivity a = start();
		type(a, R.id.editText_comment, "  好吃  ");
		a.findViewById(R.id.button_submit).performClick();
		assertEquals("请输入5字以上的评论信息", ShadowToast.getTextOfLatestToast());
		type(a, R.id.editText_comment, "好吃又便宜的小店");
		a.findViewById(R.id.button_submit).performClick();
		assertEquals("请您登录后发布评论", ShadowToast.getTextOfLatestToast());
		assertEquals(UserLoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void keepsTheReviewAsADraftOfflineAndPostsItLater() {
		login("draft");
		offline();
		AddCommentActivity a = start();
		fill(a, 3.5f, 4.5f, "20", "排队太久了，味道还行");
		a.findViewById(R.id.button_submit).performClick();
		assertEquals("当前网络出现问题，数据已保存！", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		AddCommentActivity back = start();
		assertEquals("排队太久了，味道还行", text(back, R.id.editText_comment));
		assertEquals(3.5f, bar(back, R.id.total_point_ratingBar).getRating(), 0.01f);
		assertEquals(4.5f, bar(back, R.id.sp_2_ratingBar).getRating(), 0.01f);
		assertEquals("20", text(back, R.id.edittext_consume));
		online();
		back.findViewById(R.id.button_submit).performClick();
		await(back::isFinishing);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(start(), R.id.editText_comment));
	}
}
