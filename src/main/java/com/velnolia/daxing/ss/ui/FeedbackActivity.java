/*
 * Feedback form: onCreate restores any draft stored in feedbackCache under a per-user key, and the
 * commit button either sends the text through FeedbackAsyncTask or, when offline, stores it as
 * that draft. The task passes the content and a contact string from getContact to
 * Feedback.feedbackToNetwork. Only the exact reply "true" counts as success, which deletes the
 * draft and closes the screen.
 */
package com.velnolia.daxing.ss.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.velnolia.daxing.ss.R;
import com.velnolia.daxing.ss.constants.Constants;
import com.velnolia.daxing.ss.data.OperateUser;
import com.velnolia.daxing.ss.data.OperationSharedPreferance;
import com.velnolia.daxing.ss.entity.User;
import com.velnolia.daxing.ss.interfaces.CacheInfo;
import com.velnolia.daxing.ss.interfaces.FactoryCacheInfo;
import com.velnolia.daxing.ss.network.Feedback;
import com.velnolia.daxing.ss.util.CheckInternet;
import com.umeng.analytics.MobclickAgent;

/**
 * 意见反馈：网络不可用时保存为草稿，下次打开时恢复，发送成功后删除。
 */
public class FeedbackActivity extends Activity {
	private EditText editText_feedback_content = null;
	private ProgressDialog dialog = null;
	private OperationSharedPreferance operationSharedPreferance = null;
	/**
	 * Created along with the activity object, so the draft store is ready before onCreate reads
	 * it.
	 */
	CacheInfo feedbackCache = FactoryCacheInfo.creator("feedbackcache");
	private String feedbackCache_type = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		Button button_feedback_return = (Button) findViewById(R.id.button_feedback_return);
		Button button_feedback_commit = (Button) findViewById(R.id.button_feedback_commit);
		editText_feedback_content = (EditText) findViewById(R.id.editText_feedback_content);
		operationSharedPreferance = new OperationSharedPreferance(this);

		// 草稿的键为用户ID加"2"
		feedbackCache_type = "" + operationSharedPreferance.getUserID() + "2";
		String feedbackContent = feedbackCache.findInfo(feedbackCache_type);
		if (feedbackContent != null) {
			editText_feedback_content.setText(feedbackContent);
			// The cursor is placed after the restored text so typing continues at the end.
			editText_feedback_content.setSelection(editText_feedback_content.length());
		}

		button_feedback_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		button_feedback_commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = editText_feedback_content.getText().toString().trim();
				if (content.equals("")) {
					Toast.makeText(FeedbackActivity.this, "请输入您的意见或建议",
							Toast.LENGTH_SHORT).show();
				} else if (CheckInternet.isConect(FeedbackActivity.this)) {
					dialog = ProgressDialog.show(FeedbackActivity.this, null,
							"请稍后...", false, true);
					new FeedbackAsyncTask().execute(content, getContact());
				} else {
					// Saving offline overwrites any earlier draft under the same key, and nothing
					// is sent.
					feedbackCache.insertOrUpdateNetworkdowndata(content,
							feedbackCache_type);
					Toast.makeText(FeedbackActivity.this, "当前网络出现问题，数据已保存！",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	// 联系方式取登录用户的手机号，未登录或未填写时为空
	private String getContact() {
		User user = new OperateUser(this).getUserByID(Constants.USER_ID);
		if (user != null && user.getMobile() != null) {
			return user.getMobile().trim();
		}
		return "";
	}

	class FeedbackAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			// params[0] is the content and params[1] the contact, in the order they were passed to
			// execute.
			return Feedback.feedbackToNetwork(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			if (dialog != null) {
				dialog.cancel();
			}
			// On any other reply the screen stays open with the text still in the field, and the
			// stored draft is left untouched.
			if ("true".equals(result)) {
				Toast.makeText(FeedbackActivity.this, "提交成功，感谢您的反馈",
						Toast.LENGTH_SHORT).show();
				feedbackCache.deleteInfo(feedbackCache_type);
				finish();
			} else {
				Toast.makeText(FeedbackActivity.this, "提交失败，请重试",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The dialog is cancelled when leaving the screen; a running task still finishes, and its
		// onPostExecute cancels the same dialog again.
		if (dialog != null) {
			dialog.cancel();
		}
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
