/*
 * Shows a page of eight collapsible sections inside a scroll view, each opened and closed by its
 * own button. One shared click listener routes every button by view id. Opening a section first
 * collapses all of them through closeAll, then shows the chosen body, swaps its icon to minus and
 * scrolls its header to the top; tapping an open section only collapses it. Every tap, including
 * the return button, sends an analytics event carrying the most recently tapped section title, if
 * any. SlowScrollView is a ScrollView variant that quarters fling speed.
 */
package com.velnolia.daxing.ss.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.velnolia.daxing.ss.R;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class BikeInfo_Activity extends Activity {

	private Button back = null;
	/**
	 * The b_, l_, r_ and img_ fields are parallel by suffix: button n toggles body l_n, swaps icon
	 * img_n and scrolls to header r_n.
	 */
	private Button b_1 = null;
	private Button b_2 = null;
	private Button b_3 = null;
	private Button b_4 = null;
	private Button b_5 = null;
	private Button b_6 = null;
	private Button b_7 = null;
	private Button b_8 = null;
	private LinearLayout l_1 = null;
	private LinearLayout l_2 = null;
	private LinearLayout l_3 = null;
	private LinearLayout l_4 = null;
	private LinearLayout l_5 = null;
	private LinearLayout l_6 = null;
	private LinearLayout l_7 = null;
	private LinearLayout l_8 = null;
	private RelativeLayout r_1 = null;
	private RelativeLayout r_2 = null;
	private RelativeLayout r_3 = null;
	private RelativeLayout r_4 = null;
	private RelativeLayout r_5 = null;
	private RelativeLayout r_6 = null;
	private RelativeLayout r_7 = null;
	private RelativeLayout r_8 = null;
	private ImageView img_1 = null;
	private ImageView img_2 = null;
	private ImageView img_3 = null;
	private ImageView img_4 = null;
	private ImageView img_5 = null;
	private ImageView img_6 = null;
	private ImageView img_7 = null;
	private ImageView img_8 = null;
	/**
	 * Holds one key, Item, which is overwritten with the tapped button's text before each event
	 * and never cleared, so a return tap reports the last section opened or closed, or nothing if
	 * no section was tapped yet.
	 */
	private Map<String, String> data = null;
	private ScrollView scroll = null;
	Runnable run = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bikeinfomation);

		init();
	}

	/**
	 * Binds all views and the shared listener, then starts with the first section expanded.
	 */
	private void init() {
		this.back = (Button) findViewById(R.id.button_bikeInfo_return);

		// The id suffixes are offset from the field suffixes: button_bickInfo_sign drives section
		// 1, and button_bickInfo_bN drives section N+1, up to b7 for section 8.
		this.b_1 = (Button) findViewById(R.id.button_bickInfo_sign);

		this.b_2 = (Button) findViewById(R.id.button_bickInfo_b1);
		this.b_3 = (Button) findViewById(R.id.button_bickInfo_b2);
		this.b_4 = (Button) findViewById(R.id.button_bickInfo_b3);
		this.b_5 = (Button) findViewById(R.id.button_bickInfo_b4);
		this.b_6 = (Button) findViewById(R.id.button_bickInfo_b5);
		this.b_7 = (Button) findViewById(R.id.button_bickInfo_b6);
		this.b_8 = (Button) findViewById(R.id.button_bickInfo_b7);

		this.l_1 = (LinearLayout) findViewById(R.id.linear_bikeinfo_l1);

		this.l_2 = (LinearLayout) findViewById(R.id.linear_bikeinfo_l2);
		this.l_3 = (LinearLayout) findViewById(R.id.linear_bikeinfo_l3);
		this.l_4 = (LinearLayout) findViewById(R.id.linear_bikeinfo_l4);
		this.l_5 = (LinearLayout) findViewById(R.id.linear_bikeinfo_l5);
		this.l_6 = (LinearLayout) findViewById(R.id.linear_bikeinfo_l6);
		this.l_7 = (LinearLayout) findViewById(R.id.linear_bikeinfo_l7);
		this.l_8 = (LinearLayout) findViewById(R.id.linear_bikeinfo_l8);

		this.r_1 = (RelativeLayout) findViewById(R.id.relat_bickinfo_r1);
		this.r_2 = (RelativeLayout) findViewById(R.id.relat_bickinfo_r2);
		this.r_3 = (RelativeLayout) findViewById(R.id.relat_bickinfo_r3);
		this.r_4 = (RelativeLayout) findViewById(R.id.relat_bickinfo_r4);
		this.r_5 = (RelativeLayout) findViewById(R.id.relat_bickinfo_r5);
		this.r_6 = (RelativeLayout) findViewById(R.id.relat_bickinfo_r6);
		this.r_7 = (RelativeLayout) findViewById(R.id.relat_bickinfo_r7);
		this.r_8 = (RelativeLayout) findViewById(R.id.relat_bickinfo_r8);

		this.img_1 = (ImageView) findViewById(R.id.img_bickInfo_i1);
		this.img_2 = (ImageView) findViewById(R.id.img_bickInfo_i2);
		this.img_3 = (ImageView) findViewById(R.id.img_bickInfo_i3);
		this.img_4 = (ImageView) findViewById(R.id.img_bickInfo_i4);
		this.img_5 = (ImageView) findViewById(R.id.img_bickInfo_i5);
		this.img_6 = (ImageView) findViewById(R.id.img_bickInfo_i6);
		this.img_7 = (ImageView) findViewById(R.id.img_bickInfo_i7);
		this.img_8 = (ImageView) findViewById(R.id.img_bickInfo_i8);

		this.data = new HashMap<String, String>();

		this.scroll = (ScrollView) findViewById(R.id.scroll_bikeInfo_info);
		scroll.fling(0);

		// One listener instance serves all nine buttons and tells them apart by id in its switch.
		InfoClickListener listener = new InfoClickListener();

		this.back.setOnClickListener(listener);
		this.b_1.setOnClickListener(listener);
		this.b_2.setOnClickListener(listener);
		this.b_3.setOnClickListener(listener);
		this.b_4.setOnClickListener(listener);
		this.b_5.setOnClickListener(listener);
		this.b_6.setOnClickListener(listener);
		this.b_7.setOnClickListener(listener);
		this.b_8.setOnClickListener(listener);

		// Only the first section is opened here and given the minus icon; the others keep whatever
		// visibility and icon the layout gives them.
		this.l_1.setVisibility(LinearLayout.VISIBLE);
		img_1.setBackgroundResource(R.drawable.minus);

	}

	/**
	 * Collapses all eight bodies and resets all eight icons to add, so that the caller can then
	 * open exactly one section.
	 */
	private void closeAll() {
		this.l_1.setVisibility(LinearLayout.GONE);
		this.l_2.setVisibility(LinearLayout.GONE);
		this.l_3.setVisibility(LinearLayout.GONE);
		this.l_4.setVisibility(LinearLayout.GONE);
		this.l_5.setVisibility(LinearLayout.GONE);
		this.l_6.setVisibility(LinearLayout.GONE);
		this.l_7.setVisibility(LinearLayout.GONE);
		this.l_8.setVisibility(LinearLayout.GONE);
		img_1.setBackgroundResource(R.drawable.add);
		img_2.setBackgroundResource(R.drawable.add);
		img_3.setBackgroundResource(R.drawable.add);
		img_4.setBackgroundResource(R.drawable.add);
		img_5.setBackgroundResource(R.drawable.add);
		img_6.setBackgroundResource(R.drawable.add);
		img_7.setBackgroundResource(R.drawable.add);
		img_8.setBackgroundResource(R.drawable.add);
	}

	class InfoClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Each section case follows the same pattern; adding a section needs a matching field
			// set, a case here and two more lines in closeAll.
			switch (v.getId()) {
			case R.id.button_bikeInfo_return:
				BikeInfo_Activity.this.finish();
				break;

			case R.id.button_bickInfo_sign:
				// An already open section is only collapsed, without touching the other sections
				// or the scroll position.
				if (l_1.getVisibility() == LinearLayout.VISIBLE) {
					l_1.setVisibility(LinearLayout.GONE);
					img_1.setBackgroundResource(R.drawable.add);

				} else {
					closeAll();
					// The scroll is posted to the view's queue rather than run at once, so the
					// header's top is read after this handler returns and the visibility changes
					// have gone through layout, not from the old expanded heights above it.
					scroll.post(new Runnable() {
						@Override
						public void run() {
							scroll.scrollTo(0, r_1.getTop());
						}
					});
					// Setting visibility after the post still works, because the posted scroll
					// only runs once this handler has finished.
					l_1.setVisibility(LinearLayout.VISIBLE);
					img_1.setBackgroundResource(R.drawable.minus);
				}
				// Records the title for the analytics event whether the section was opened or
				// closed.
				data.put("Item", b_1.getText().toString());
				break;

			case R.id.button_bickInfo_b1:
				if (l_2.getVisibility() == LinearLayout.VISIBLE) {
					l_2.setVisibility(LinearLayout.GONE);
					img_2.setBackgroundResource(R.drawable.add);

				} else {
					closeAll();
					scroll.post(new Runnable() {

						@Override
						public void run() {
							scroll.scrollTo(0, r_2.getTop());

						}
					});
					l_2.setVisibility(LinearLayout.VISIBLE);
					img_2.setBackgroundResource(R.drawable.minus);
				}
				data.put("Item", b_2.getText().toString());
				break;

			case R.id.button_bickInfo_b2:
				if (l_3.getVisibility() == LinearLayout.VISIBLE) {
					l_3.setVisibility(LinearLayout.GONE);
					img_3.setBackgroundResource(R.drawable.add);

				} else {
					closeAll();
					scroll.post(new Runnable() {

						@Override
						public void run() {
							scroll.scrollTo(0, r_3.getTop());

						}
					});
					l_3.setVisibility(LinearLayout.VISIBLE);
					img_3.setBackgroundResource(R.drawable.minus);
				}
				data.put("Item", b_3.getText().toString());
				break;

			case R.id.button_bickInfo_b3:
				if (l_4.getVisibility() == LinearLayout.VISIBLE) {
					l_4.setVisibility(LinearLayout.GONE);
					img_4.setBackgroundResource(R.drawable.add);

				} else {
					closeAll();
					scroll.post(new Runnable() {

						@Override
						public void run() {
							scroll.scrollTo(0, r_4.getTop());

						}
					});
					l_4.setVisibility(LinearLayout.VISIBLE);
					img_4.setBackgroundResource(R.drawable.minus);
				}
				data.put("Item", b_4.getText().toString());
				break;

			case R.id.button_bickInfo_b4:
				if (l_5.getVisibility() == LinearLayout.VISIBLE) {
					l_5.setVisibility(LinearLayout.GONE);
					img_5.setBackgroundResource(R.drawable.add);

				} else {
					closeAll();
					scroll.post(new Runnable() {

						@Override
						public void run() {
							scroll.scrollTo(0, r_5.getTop());

						}
					});
					l_5.setVisibility(LinearLayout.VISIBLE);
					img_5.setBackgroundResource(R.drawable.minus);
				}
				data.put("Item", b_5.getText().toString());
				break;

			case R.id.button_bickInfo_b5:
				if (l_6.getVisibility() == LinearLayout.VISIBLE) {
					l_6.setVisibility(LinearLayout.GONE);
					img_6.setBackgroundResource(R.drawable.add);

				} else {
					closeAll();
					scroll.post(new Runnable() {

						@Override
						public void run() {
							scroll.scrollTo(0, r_6.getTop());

						}
					});
					l_6.setVisibility(LinearLayout.VISIBLE);
					img_6.setBackgroundResource(R.drawable.minus);
				}
				data.put("Item", b_6.getText().toString());
				break;

			case R.id.button_bickInfo_b6:
				if (l_7.getVisibility() == LinearLayout.VISIBLE) {
					l_7.setVisibility(LinearLayout.GONE);
					img_7.setBackgroundResource(R.drawable.add);

				} else {
					closeAll();
					scroll.post(new Runnable() {

						@Override
						public void run() {
							scroll.scrollTo(0, r_7.getTop());

						}
					});
					l_7.setVisibility(LinearLayout.VISIBLE);
					img_7.setBackgroundResource(R.drawable.minus);
				}
				data.put("Item", b_7.getText().toString());
				break;

			case R.id.button_bickInfo_b7:
				if (l_8.getVisibility() == LinearLayout.VISIBLE) {
					l_8.setVisibility(LinearLayout.GONE);
					img_8.setBackgroundResource(R.drawable.add);

				} else {
					closeAll();
					scroll.post(new Runnable() {

						@Override
						public void run() {
							scroll.scrollTo(0, r_8.getTop());

						}
					});
					l_8.setVisibility(LinearLayout.VISIBLE);
					img_8.setBackgroundResource(R.drawable.minus);
				}
				data.put("Item", b_8.getText().toString());
				break;
			default:
				break;
			}
			// Reached for every id, including the return button and unmatched ids through default,
			// so each tap logs exactly one event.
			MobclickAgent.onEvent(BikeInfo_Activity.this, "BIFA_IT", data);
		}

	}

	/**
	 * Overrides only fling; the constructors forward unchanged to ScrollView so it can be built in
	 * code or from attributes.
	 */
	public class SlowScrollView extends ScrollView {

		public SlowScrollView(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
		}

		public SlowScrollView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public SlowScrollView(Context context) {
			super(context);
		}

		// 减慢滑动速度
		@Override
		public void fling(int velocityY) {
			// Integer division truncates toward zero: a velocity of 2000 becomes 500, 3 becomes 0,
			// and -7 becomes -1.
			super.fling(velocityY / 4);
		}
	}

	/**
	 * Closes the analytics session opened in onResume; the two calls have to stay paired.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
