/*
 * Feeds an expandable list from a Bundle of transfer plans. The constructor copies titles and step
 * arrays into two parallel arrays indexed by plan, and every getter and view method then reads
 * them by group and child position. Group rows are TextViews built in code and numbered from 1;
 * child rows are inflated from a layout and show a 1-based step number beside the text. Nothing is
 * read from the Bundle after construction.
 */
package com.velnolia.daxing.ss.data;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.velnolia.daxing.ss.R;

/**
 * Bus transfer plans: one group per plan ("NO.<m> ROUTE_TITLE"), its steps as children
 * ("NO.<m> ROUTE_MESSAGE"), as sent by MapMethod.other_transferData.
 */
public class DS_ExpandableListAdapter extends BaseExpandableListAdapter {
	private Context context = null;
	private String[] titles = null;
	private String[][] messages = null;

	public DS_ExpandableListAdapter(Context context, Bundle bundle) {
		this.context = context;
		// Each plan puts two keys; the group index stays equal to the plan index.
		int planNum = bundle.size() / 2;
		titles = new String[planNum];
		messages = new String[planNum][];
		for (int m = 0; m < planNum; m++) {
			// A missing title becomes an empty string rather than null.
			titles[m] = bundle.getString("NO." + m + " " + "ROUTE_TITLE", "");
			String[] steps = bundle.getStringArray("NO." + m + " " + "ROUTE_MESSAGE");
			// A missing step array becomes an empty one, so that group shows no children and
			// getChildrenCount does not throw.
			messages[m] = steps != null ? steps : new String[0];
		}
	}

	/** 返回某个方案某一步的文字 */
	public String getinfo(int groupPosition, int childPosition) {
		// Positions are not range-checked; an out-of-range index throws
		// ArrayIndexOutOfBoundsException.
		return messages[groupPosition][childPosition];
	}

	@Override
	public int getGroupCount() {
		return titles.length;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return messages[groupPosition].length;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return titles[groupPosition];
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return messages[groupPosition][childPosition];
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		TextView textView = (TextView) convertView;
		// Only a new TextView gets layout, gravity, padding and text size; a recycled one keeps
		// them and just gets new text.
		if (textView == null) {
			textView = new TextView(context);
			textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			float density = context.getResources().getDisplayMetrics().density;
			// Converts dp to pixels: at density 2.0 the left padding is 80 px and the top and
			// bottom paddings are 24 px.
			textView.setPadding((int) (40 * density), (int) (12 * density), 0, (int) (12 * density));
			textView.setTextSize(16);
		}
		// Group 0 is shown as 方案1.
		textView.setText("方案" + (groupPosition + 1) + "：" + titles[groupPosition]);
		return textView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_line, null);
		}
		((TextView) convertView.findViewById(R.id.TextNum_item_linelist)).setText((childPosition + 1) + "  ");
		((TextView) convertView.findViewById(R.id.TextMess_item_linelist))
				.setText(messages[groupPosition][childPosition]);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
