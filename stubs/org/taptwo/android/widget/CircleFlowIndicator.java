// Stand-in for android-viewflow's CircleFlowIndicator: a row of dots, one per view of its ViewFlow, the shown one white.
package org.taptwo.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CircleFlowIndicator extends View implements FlowIndicator {
	/**
	 * The radius and colours are fixed; the library's indicator takes them from the view's layout
	 * attributes.
	 */
	private final float r = 4 * getResources().getDisplayMetrics().density;
	private ViewFlow flow;
	private int current;

	public CircleFlowIndicator(Context context, AttributeSet attrs) { super(context, attrs); }

	@Override
	public void setViewFlow(ViewFlow view) {
		flow = view;
		requestLayout();
		invalidate();
	}

	@Override
	public void onSwitched(View view, int position) {
		current = position;
		requestLayout();
		invalidate();
	}

	private int count() { return flow == null || flow.getAdapter() == null ? 0 : flow.getAdapter().getCount(); }

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		setMeasuredDimension(resolveSize((int) (3 * r * count()) + getPaddingLeft() + getPaddingRight(), widthSpec),
				resolveSize((int) (2 * r) + 1 + getPaddingTop() + getPaddingBottom(), heightSpec));
	}

	@Override
	protected void onDraw(Canvas c) {
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		for (int i = 0; i < count(); i++) {
			p.setColor(i == current ? Color.WHITE : Color.GRAY);
			c.drawCircle(getPaddingLeft() + r * (3 * i + 1.5f), getPaddingTop() + r, r, p);
		}
	}
}
