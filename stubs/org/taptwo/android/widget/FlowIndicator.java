// Stand-in for android-viewflow's FlowIndicator: a view that follows a ViewFlow's position.
package org.taptwo.android.widget;

/**
 * The library's FlowIndicator also has onScrolled, to follow a drag as it happens; here the
 * indicator only learns of finished switches.
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {
	void setViewFlow(ViewFlow view);
}
