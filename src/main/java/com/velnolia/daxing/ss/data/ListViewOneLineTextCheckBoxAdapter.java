/*
 * Shows an array of strings as rows of trimmed text, each with a checkbox. The checked state lives
 * in a boolean array that is shared with the caller and indexed like the data. Each toggle writes
 * into that array and sends the whole array to the handler.
 */
package com.velnolia.daxing.ss.data;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.velnolia.daxing.ss.R;
import com.velnolia.daxing.ss.util.BaseActicity;

public class ListViewOneLineTextCheckBoxAdapter extends BaseAdapter {
	LayoutInflater layoutInflater = null;
	ViewHolder viewHolder = null;
	String[] data = null;
	/**
	 * Must be at least as long as data, because getView indexes both arrays with the same
	 * position.
	 */
	boolean[] checkedItems = null;
	CompoundButton.OnCheckedChangeListener listener = null;
	Handler handler = null;
	
	public ListViewOneLineTextCheckBoxAdapter(Context context, String[] data, boolean[] checkedItems, CompoundButton.OnCheckedChangeListener listener,
			Handler handler) {
		layoutInflater = LayoutInflater.from(context);
		this.data = data;
		this.listener = listener;
		this.checkedItems = checkedItems;
		this.handler = handler;
	}

	@Override
	public int getCount() {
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
	
	/**
	 * Returns the same array that the checkboxes update in place, not a copy.
	 */
	public boolean[] getCheckedFlags(){
		return checkedItems;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		convertView = layoutInflater.inflate(R.layout.list_item_one_line_text_and_checkbox, null);

		viewHolder = new ViewHolder();
		viewHolder.textView = (TextView) convertView.findViewById(R.id.textView_one_line);
		viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
		convertView.setTag(viewHolder);

		viewHolder.textView.setText(data[position].trim());	// 去掉空格
		// The state is set before the listener is attached, so filling in a row sends no handler
		// message.
		viewHolder.checkBox.setChecked(checkedItems[position]);
		viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Position is final and captured, so each checkbox updates only its own row's
				// flag.
				checkedItems[position] = isChecked;
				Message msg = new Message();
				msg.what = BaseActicity.CHECKED_BOX_HANDLER_MSG;
				Bundle b = new Bundle();
				// Sends the full flag array under "key" with what set to CHECKED_BOX_HANDLER_MSG,
				// so the receiver gets every row's state, not just the row that changed.
				b.putBooleanArray("key", checkedItems);
				msg.setData(b);
				handler.sendMessage(msg);
			}
		});
		
		return convertView;
	}

	class ViewHolder {
		TextView textView;
		CheckBox checkBox;
	}
}
