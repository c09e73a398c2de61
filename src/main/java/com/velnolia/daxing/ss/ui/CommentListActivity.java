/*
 * Lists every comment of one seller. loadComments checks connectivity and starts AsyncGetComments,
 * whose result replaces the contents of comments before the adapter is notified and the
 * empty-state label is updated. The add button opens AddCommentActivity for a result, and a
 * RESULT_OK answer under the same request code calls loadComments again.
 */
package com.velnolia.daxing.ss.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velnolia.daxing.ss.R;
import com.velnolia.daxing.ss.data.CommentListAdapter;
import com.velnolia.daxing.ss.entity.Comment;
import com.velnolia.daxing.ss.entity.CommentListResult;
import com.velnolia.daxing.ss.network.OrganizationComment;
import com.velnolia.daxing.ss.util.CheckInternet;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 商家的全部评论（extras "sid"、"cid"），可以从这里发表评论，发表成功后重新加载。
 */
public class CommentListActivity extends Activity {
	private ListView listView_commentlist_mes = null;
	private TextView text_commentlist_nodata = null;
	private CommentListAdapter adapter = null;
	/**
	 * Created here and handed to the adapter once; later loads clear and refill this same object
	 * instead of assigning a new list.
	 */
	private List<Comment> comments = new ArrayList<Comment>();
	private int sid = 0;
	private int cid = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commentlist);
		Button button_commentlist_back = (Button) findViewById(R.id.button_commentlist_back);
		Button button_commentlist_add = (Button) findViewById(R.id.button_commentlist_add);
		listView_commentlist_mes = (ListView) findViewById(R.id.listView_commentlist_mes);
		text_commentlist_nodata = (TextView) findViewById(R.id.text_commentlist_nodata);
		sid = getIntent().getIntExtra("sid", 0);
		cid = getIntent().getIntExtra("cid", 0);

		adapter = new CommentListAdapter(this, comments);
		listView_commentlist_mes.setAdapter(adapter);

		button_commentlist_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		button_commentlist_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The request code is borrowed from Organization_Result_DetailActivity, and
				// onActivityResult must compare against that same constant.
				startActivityForResult(new Intent(CommentListActivity.this,
						AddCommentActivity.class).putExtra("cid", cid)
						.putExtra("sid", sid), Organization_Result_DetailActivity.COMMENT_LIST_UPDATE);
			}
		});
		loadComments();
	}

	private void loadComments() {
		if (CheckInternet.isConect(this)) {
			new AsyncGetComments().execute();
		} else {
			// When offline, the current rows stay as they are and only the empty label is shown.
			text_commentlist_nodata.setVisibility(View.VISIBLE);
			Toast.makeText(this, "您的网络出错了，请检查网络连接", Toast.LENGTH_SHORT).show();
		}
	}

	class AsyncGetComments extends AsyncTask<Void, Void, Void> {
		/**
		 * Filled on the background thread and read in onPostExecute; it stays null when no result
		 * came back.
		 */
		private List<Comment> tempList = null;

		@Override
		protected Void doInBackground(Void... params) {
			// The fixed arguments "1" and "1000" are passed, and this screen never asks again with
			// other values.
			CommentListResult result = new OrganizationComment(
					CommentListActivity.this).getSellerComments(
					String.valueOf(sid), "1", "1000");
			// 连接失败时可能得到 null
			if (result != null) {
				tempList = result.getList();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// A failed load also clears the list, so old rows disappear and the empty label
			// becomes visible.
			comments.clear();
			if (tempList != null) {
				comments.addAll(tempList);
			}
			adapter.notifyDataSetChanged();
			text_commentlist_nodata.setVisibility(comments.isEmpty() ? View.VISIBLE
					: View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 发表成功后刷新列表
		if (requestCode == Organization_Result_DetailActivity.COMMENT_LIST_UPDATE && resultCode == RESULT_OK) {
			loadComments();
		}
	}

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
