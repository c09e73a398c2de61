/*
 * Tests the common-numbers screen reached from the main screen's common tab. Choosing a category
 * on the left highlights its name in white, turns the others black and reloads the number list.
 * Tapping a number starts a dial intent. The row helper builds the list's children before reading
 * one, and turns an adapter position into a child index.
 */
package com.velnolia.daxing.ss.ui;

import static com.velnolia.daxing.ss.AppTest.device;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velnolia.daxing.ss.ApacheHttpClientRunner;
import com.velnolia.daxing.ss.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(ApacheHttpClientRunner.class)
public class Useful_NumbersActivityTest {

	@Test
	public void numbersByCategoryAndDialOne() {
		device();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((RadioButton) main.findViewById(R.id.radio_button_common)).performClick();
		// After the radio button switches tabs, the current activity of the local activity manager
		// is the common tab.
		Activity common = main.getLocalActivityManager().getCurrentActivity();
		ListView commonList = common.findViewById(R.id.common);
		shadowOf(commonList).performItemClick(1); // 常用电话
		Activity numbers = Robolectric.buildActivity(Useful_NumbersActivity.class, shadowOf(common).getNextStartedActivity()).setup().get();
		ListView categories = numbers.findViewById(R.id.listView_numberCategorys);
		ListView list = numbers.findViewById(R.id.listView_numbers);

		// before any tap: the first category highlighted, and the numbers of category 98
		assertEquals(3, categories.getAdapter().getCount());
		// The selected category's name is white; the others are black, as checked after the next
		// tap.
		assertEquals(Color.WHITE, row(categories, 0, R.id.textView_categoryName).getCurrentTextColor());
		assertEquals("报警", row(list, 0, R.id.textView_name).getText().toString());
		assertEquals(4, list.getAdapter().getCount());

		shadowOf(categories).performItemClick(1); // 公共服务
		assertEquals(Color.WHITE, row(categories, 1, R.id.textView_categoryName).getCurrentTextColor());
		assertEquals(Color.BLACK, row(categories, 0, R.id.textView_categoryName).getCurrentTextColor());
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("消费者投诉", row(list, 1, R.id.textView_name).getText().toString());
		shadowOf(categories).performItemClick(1); // the same category again keeps its numbers
		assertEquals(3, list.getAdapter().getCount());

		// Position 1 of the public-service numbers is the complaint entry; its dial intent carries
		// the tel: URI.
		shadowOf(list).performItemClick(1);
		Intent dial = shadowOf(numbers).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:12315", dial.getDataString());
	}

	private static TextView row(ListView list, int position, int id) {
		// populateItems makes the ListView create its child views, so getChildAt works without a
		// real layout pass.
		shadowOf(list).populateItems();
		// getChildAt counts from the first visible row, so the position is shifted: for example,
		// position 1 with first visible 0 is child 1.
		return (TextView) list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(id);
	}
}
