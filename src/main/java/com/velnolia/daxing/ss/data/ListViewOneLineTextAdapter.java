/*
 * Adapts a string array to a list with one row per element, inflating the row layout only when no
 * recycled view is passed in and showing the trimmed element as its text.
 */
package com.velnolia.daxing.ss.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnolia.daxing.ss.R;

/**
 * Shows one text line per entry; used as the item list of choice dialogs.
 */
public class ListViewOneLineTextAdapter extends BaseAdapter {
	LayoutInflater layoutInflater = null;
	String[] data = null;

	public ListViewOneLineTextAdapter(Context context, String[] data) {
		layoutInflater = LayoutInflater.from(context);
		this.data = data;
	}

	@Override
	public int getCount() {
		// The array must be non-null, and so must every element, since getView calls trim on it.
		return data.length;
	}

	@Override
	public Object getItem(int position) {
		return data[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.list_item_one_line_text, null);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.textView_one_line);
		// Only the shown text is trimmed; getItem still returns the untrimmed string.
		textView.setText(data[position].trim());	// 去掉空格
		return convertView;
	}
}
