/*
 * Opens the news list the way a user does: main screen, common tab, then the first row of the
 * common list. The tests check the banner, the detail screen, paging at the bottom,
 * pull-to-refresh and the column panel. Adapter item 0 is never a topic: topics starts at index 1
 * and a click on position 1 opens the first topic. drag builds touch gestures from a down event,
 * four moves and an up, spread over 1.5 s. open builds whatever activity the given screen started
 * last, so each test can follow one screen to the next.
 */
package com.velnolia.daxing.ss.ui;

import static com.velnolia.daxing.ss.AppTest.await;
import static com.velnolia.daxing.ss.AppTest.device;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velnolia.daxing.ss.ApacheHttpClientRunner;
import com.velnolia.daxing.ss.R;
import com.velnolia.daxing.ss.entity.Information;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.taptwo.android.widget.ViewFlow;

@RunWith(ApacheHttpClientRunner.class)
public class Information_Display_ListActivityTest {
	private Information_Display_ListActivity news;
	private ListView list;
	private ViewFlow banner;

	@Before
	public void openNewsFromTheCommonTab() {
		device();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((RadioButton) main.findViewById(R.id.radio_button_common)).performClick();
		Activity common = main.getLocalActivityManager().getCurrentActivity();
		shadowOf((ListView) common.findViewById(R.id.common)).performItemClick(0); // 便民资讯
		news = Robolectric.buildActivity(Information_Display_ListActivity.class, shadowOf(common).getNextStartedActivity()).setup().get();
		list = news.findViewById(R.id.listView_information);
		banner = news.findViewById(R.id.viewflow);
		// Item 0 is not a topic, so a count above one means at least one topic has loaded; the
		// tests read the list only after this.
		await(() -> list.getAdapter().getCount() > 1);
	}

	@Test
	public void newestPageWithBannerAndDetails() {
		// the first page of type 21, newest first; the banner holds those with an image
		assertEquals("冬季供暖服务指南发布|黄村地区道路改造完工|社区卫生站延长服务时间|", topics(list));
		assertEquals(2, banner.getAdapter().getCount());
		// The name shown under the banner is the second topic. The banner holds only the two
		// topics that have an image, and that topic is its first page.
		assertEquals("黄村地区道路改造完工", text(news, R.id.textView_information_name));

		shadowOf(list).performItemClick(1);
		Activity detail = open(news);
		assertEquals("冬季供暖服务指南发布", text(detail, R.id.textView_information_name));
		assertEquals("来源：大兴区社会服务网", text(detail, R.id.textView_information_source));
		assertEquals("时间：2024-04-04 10:00:00", text(detail, R.id.textView_information_time));
		assertEquals("区住建部门发布冬季供暖服务指南，列出报修电话。", text(detail, R.id.textView_information_data));
		assertEquals(View.GONE, detail.findViewById(R.id.imageView_hot_show).getVisibility());

		// Dragging from x 250 to x 50 moves the banner one page to the left, so the selected
		// position goes from 0 to 1, the second picture.
		drag(banner, 250, 80, 50, 80); // swipe to the second picture, then tap it
		assertEquals(1, banner.getSelectedItemPosition());
		banner.getSelectedView().performClick();
		detail = open(news);
		assertEquals("社区卫生站延长服务时间", text(detail, R.id.textView_information_name));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.imageView_hot_show).getVisibility());
	}

	@Test
	public void scrollToTheBottomLoadsTheNextPageUntilNoneIsLeft() {
		// Dragging up from y 100 to y 20 reaches the bottom of the list, which shows the footer
		// and loads the next page. Five items means item 0 plus four topics.
		drag(list, 100, 100, 100, 20);
		assertEquals(View.VISIBLE, news.findViewById(R.id.relativeLayout_view_footer).getVisibility());
		await(() -> list.getAdapter().getCount() == 5);
		assertEquals("冬季供暖服务指南发布|黄村地区道路改造完工|社区卫生站延长服务时间|大兴区便民服务热线开通|", topics(list));
		assertEquals(3, banner.getAdapter().getCount());
		// The next page's topic with an image is appended to the banner at position 2, after the
		// first page's two pictures.
		assertEquals(1, ((Information) banner.getAdapter().getItem(2)).getId());
		await(() -> news.findViewById(R.id.relativeLayout_view_footer).getVisibility() == View.GONE);
		// A page that adds topics shows no toast. 暂无新数据 appears only after the second drag, when
		// nothing is left to load.
		assertFalse(ShadowToast.showedToast("暂无新数据"));

		drag(list, 100, 100, 100, 20);
		await(() -> ShadowToast.showedToast("暂无新数据"));
		assertEquals(View.GONE, news.findViewById(R.id.relativeLayout_view_footer).getVisibility());
		assertEquals(5, list.getAdapter().getCount());
	}

	@Test
	public void pullToRefreshFetchesTheNewestAgainWithoutDoubles() {
		// Shows the refreshing tip immediately on release and waits until the tip returns to 下拉刷新
		// before reading the list.
		pull(list);
		assertEquals("正在刷新...", text(news, R.id.head_tipsTextView));
		await(() -> "下拉刷新".equals(text(news, R.id.head_tipsTextView)));
		// The list after refreshing equals the first page exactly, so the reloaded topics replace
		// the old ones instead of being appended after them.
		assertEquals("冬季供暖服务指南发布|黄村地区道路改造完工|社区卫生站延长服务时间|", topics(list));
		assertFalse(ShadowToast.showedToast("暂无新数据"));
	}

	@Test
	public void columnsOpenTheCategoryScreen() {
		View panel = news.findViewById(R.id.linearLayout_column_list);
		news.findViewById(R.id.button_column).performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		// The first Back only hides the open panel, so the activity is not finishing.
		news.onBackPressed(); // Back closes the panel first
		assertEquals(View.GONE, panel.getVisibility());
		assertFalse(news.isFinishing());

		news.findViewById(R.id.button_column).performClick();
		news.findViewById(R.id.textView_column_information_hot).performClick(); // 热点 stays here
		assertEquals(View.GONE, panel.getVisibility());
		// A null next Intent shows that the 热点 column starts no activity and only hides the panel.
		assertNull(shadowOf(news).getNextStartedActivity());

		news.findViewById(R.id.button_column).performClick();
		news.findViewById(R.id.textView_column_information_work).performClick();
		assertEquals(View.GONE, panel.getVisibility());
		Activity category = open(news);
		assertEquals("工作", text(category, R.id.textView_title));
		ListView items = category.findViewById(R.id.listView_information);
		await(() -> items.getAdapter().getCount() > 1);
		assertEquals("职业技能培训报名开始|春季就业招聘会举行|", topics(items)); // 工作's own news

		// Position 2 is the category's second topic, because item 0 is not a topic.
		shadowOf(items).performItemClick(2);
		assertEquals("春季就业招聘会举行", text(open(category), R.id.textView_information_name));

		pull(items); // nothing newer: the category screen says so
		await(() -> ShadowToast.showedToast("暂无新数据"));
	}

	/**
	 * getNextStartedActivity hands back the latest Intent started by from. A missing class is
	 * rethrown as an AssertionError, so the test fails there and the tests need no throws clause.
	 */
	private static Activity open(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		try {
			return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String topics(ListView l) {
		StringBuilder s = new StringBuilder();
		// Starts at 1 to skip item 0 and puts '|' after every topic, so three topics give "a|b|c|"
		// with a trailing bar.
		for (int i = 1; i < l.getAdapter().getCount(); i++) {
			s.append(((Information) l.getAdapter().getItem(i)).getTopic()).append('|');
		}
		return s.toString();
	}

	/** Pulls the list down well past its header and lets go. */
	private static void pull(ListView l) {
		// Starts at y 20 and drags down 900 px, far past the pull header's height.
		drag(l, 100, 20, 100, 20 + 3 * 300);
	}

	/** A finger's drag from one point to another, slow enough not to fling. */
	private static void drag(View v, float x0, float y0, float x1, float y1) {
		// All events share down time t. For drag(banner, 250, 80, 50, 80) the moves land at x 200,
		// 150, 100 and 50 at t+250 to t+1000, and the up comes at t+1500 at the same point.
		// Because the finger rests for the last 500 ms, the view measures almost no velocity and
		// does not fling.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		for (int i = 1; i <= 4; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 250 * i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, x1, y1, 0));
	}
}
