/*
 * Binds a list of Comment objects to rows of a list view. getCount and getItem read the shared
 * list, and getView builds a row for one position, filling in user name, date, text and star
 * rating from that comment. setList only swaps the list reference and does not notify the view
 * itself.
 */
package com.velnolia.daxing.ss.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.velnolia.daxing.ss.R;
import com.velnolia.daxing.ss.entity.Comment;

import java.util.List;

public class CommentListAdapter extends BaseAdapter {
	private List<Comment> list = null;
	private LayoutInflater listContainer;
	/**
	 * These row views are overwritten on every getView call, so they only ever point at the row
	 * built most recently.
	 */
	private TextView name = null;
	private TextView time = null;
	private RatingBar star = null;
	private TextView mes = null;

	public CommentListAdapter(Context context, List<Comment> list) { // 构造函数
		this.list = list;
		// 创建视图容器并设置上下文
		this.listContainer = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setList(List<Comment> list) {
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) { // 得到item数据
		return list.get(position);
	}

	public long getItemId(int position) { // 得到item id
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is never reused.
		View view = listContainer.inflate(R.layout.list_item_commentlist,
				null);
		this.name = (TextView) view
				.findViewById(R.id.text_commentlist_userName);
		this.time = (TextView) view.findViewById(R.id.text_commentlist_date);
		star = (RatingBar) view.findViewById(R.id.rating_commentlistratingBar);
		mes = (TextView) view.findViewById(R.id.text_commentlist_mes);
		
		name.setText(list.get(position).getUsername());
		mes.setText(list.get(position).getContent());
		// The total point is halved for the rating bar, so a totalpoint of 7 shows 3.5 stars.
		star.setRating(list.get(position).getTotalpoint() / 2.0F);
		// 数据
		Comment comment = list.get(position);
		if (comment.getUsername() != null) {
			name.setText(comment.getUsername());
		}
		if (comment.getCreatetime() != null) {
			// Keeps the first ten characters, so a non-null createtime shorter than ten characters
			// throws StringIndexOutOfBoundsException; a null createtime leaves the layout's
			// default text.
			time.setText(comment.getCreatetime().substring(0, 10));
		}
		if (comment.getContent() != null) {
			mes.setText(comment.getContent());
		}
		star.setRating(comment.getTotalpoint() / 2.0F);
		return view;
	}

}
