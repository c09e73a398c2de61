/*
 * Tests a merchant's full comment list. setUp opens the merchant's detail screen and reads the
 * comment count from the tag text there. It then takes the intent that the comment bar starts for
 * a result. Each test builds CommentListActivity from that intent, so the list gets the same
 * extras it would get from the detail screen.
 */
package com.velnolia.daxing.ss.ui;

import static com.velnolia.daxing.ss.AppTest.await;
import static com.velnolia.daxing.ss.AppTest.device;
import static com.velnolia.daxing.ss.ui.Organization_Result_DetailActivityTest.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velnolia.daxing.ss.ApacheHttpClientRunner;
import com.velnolia.daxing.ss.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** J11: all comments on a merchant, from the comment bar of its detail screen. */
@RunWith(ApacheHttpClientRunner.class)
public class CommentListActivityTest {
	private Intent list;
	private int total;

	@Before
	public void setUp() throws Exception {
		device();
		Organization_Result_DetailActivity detail = open("兴华");
		// replaceAll strips every non-digit, so a label with words around one number becomes that
		// number; a label holding two numbers would join their digits.
		total = Integer.parseInt(text(detail, R.id.textView_comment_tag).replaceAll("\\D", ""));
		detail.findViewById(R.id.relaytiveLayout_comment_bar).performClick();
		list = shadowOf(detail).getNextStartedActivityForResult().intent;
	}

	private static String row(ListView v, int i, int id) {
		// getView with a null convert view inflates a fresh row, so any position can be read even
		// when it is off screen.
		return ((TextView) v.getAdapter().getView(i, null, v).findViewById(id)).getText().toString();
	}

	@Test
	public void listsEveryCommentAndOffersToAddOne() {
		CommentListActivity a = Robolectric.buildActivity(CommentListActivity.class, list).setup().get();
		ListView rows = a.findViewById(R.id.listView_commentlist_mes);
		await(() -> rows.getAdapter().getCount() == total);
		// Row total - 1 is the last row, and only the count taken from the detail screen tells
		// where that is.
		assertEquals("示例用户", row(rows, total - 1, R.id.text_commentlist_userName));
		assertEquals("菜品不错，服务热情，环境干净。", row(rows, total - 1, R.id.text_commentlist_mes));
		assertEquals("2024-03-02", row(rows, total - 1, R.id.text_commentlist_date));
		a.findViewById(R.id.button_commentlist_add).performClick();
		IntentForResult add = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(AddCommentActivity.class.getName(), add.intent.getComponent().getClassName());
		// The add button starts AddCommentActivity for a result and passes the merchant's cid.
		assertEquals(11, add.intent.getIntExtra("cid", 0));
	}

	@Test
	public void offlineShowsNoCommentsAndSaysSo() {
		// The network is cut before the screen is built, so the load during setup fails straight
		// away.
		offline();
		CommentListActivity a = Robolectric.buildActivity(CommentListActivity.class, list).setup().get();
		assertEquals("您的网络出错了，请检查网络连接", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, a.findViewById(R.id.text_commentlist_nodata).getVisibility());
		assertEquals(0, ((ListView) a.findViewById(R.id.listView_commentlist_mes)).getAdapter().getCount());
	}
}
