// Stand-in for android-viewflow's ViewFlow: a horizontal pager showing one view of its adapter at a time; a swipe
// or setSelection moves to another and tells the ViewSwitchListener and the FlowIndicator.
package org.taptwo.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;

public class ViewFlow extends AdapterView<Adapter> {
	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	private Adapter adapter;
	private int current;
	private ViewSwitchListener listener;
	private FlowIndicator indicator;
	private float downX;

	public ViewFlow(Context context, AttributeSet attrs) { super(context, attrs); }

	public void setOnViewSwitchListener(ViewSwitchListener listener) { this.listener = listener; }

	public void setFlowIndicator(FlowIndicator indicator) {
		this.indicator = indicator;
		indicator.setViewFlow(this);
	}

	@Override
	public Adapter getAdapter() { return adapter; }

	@Override
	public void setAdapter(Adapter adapter) {
		this.adapter = adapter;
		setSelection(0);
	}

	@Override
	public View getSelectedView() { return getChildCount() > 0 ? getChildAt(0) : null; }

	@Override
	public int getSelectedItemPosition() { return current; }

	@Override
	public void setSelection(int position) {
		if (adapter == null || position < 0 || position >= adapter.getCount()) return;
		current = position;
		// Only the shown view is kept, swapped in at once; the library's ViewFlow keeps
		// neighbouring views loaded and scrolls between them.
		removeAllViewsInLayout();
		View v = adapter.getView(position, null, this);
		addViewInLayout(v, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT), true);
		requestLayout();
		invalidate();
		if (listener != null) listener.onSwitched(v, position);
		if (indicator != null) indicator.onSwitched(v, position);
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		super.onMeasure(widthSpec, heightSpec);
		measureChildren(widthSpec, heightSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(0, 0, r - l, b - t);
		}
	}

	/** A sideways drag is taken from the shown view and becomes a swipe. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		if (e.getActionMasked() == MotionEvent.ACTION_DOWN) downX = e.getX();
		return e.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(e.getX() - downX) > slop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (e.getActionMasked() == MotionEvent.ACTION_DOWN) downX = e.getX();
		if (e.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(e.getX() - downX) > slop()) {
			// One view moves per release past the touch slop, whatever the speed; the library's
			// ViewFlow follows the finger and settles by fling speed.
			setSelection(current + (e.getX() < downX ? 1 : -1));
		}
		return true;
	}

	private int slop() { return ViewConfiguration.get(getContext()).getScaledTouchSlop(); }
}
