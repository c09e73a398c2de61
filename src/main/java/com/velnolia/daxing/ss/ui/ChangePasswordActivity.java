/*
 * Lets a user change their password. A click on the change button reads three trimmed fields and
 * the User passed in the launching Intent under "User". It checks them in order: all fields
 * filled, both new entries at least 6 characters, the two entries equal, and the network up. It
 * then shows a progress dialog and starts a background task with the user id, old password and new
 * password. The result map decides between a success toast followed by finish and a toast of its
 * "message".
 */
package com.velnolia.daxing.ss.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.velnolia.daxing.ss.R;
import com.velnolia.daxing.ss.entity.User;
import com.velnolia.daxing.ss.network.UserAccount;
import com.velnolia.daxing.ss.util.BaseApplication;
import com.velnolia.daxing.ss.util.CheckInternet;

import java.util.HashMap;
import java.util.Map;

public class ChangePasswordActivity extends Activity {
	

	// 用户设置修改用户信息
	private static User user = null;

	// 返回
	private Button back = null;

	// 输入框
	private EditText editoldPassword = null;// 旧密码
	private EditText editnewPassword = null;// 新密码
	private EditText editpasswordAgain = null;// 重输密码

	private Button change = null;

	Intent intent = null;
	
	private ProgressDialog dialog = null;;

	ChangePasswordAysncTask changePasswordAysncTask = null;

	Map<String, String> map = null;

	private UserAccount userAccount = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changepassword);
		BaseApplication.getApplication().addActivity(this);
		// Kept so the click handler can read the "User" extra from it later.
		intent = this.getIntent();
		init();

	}

	public void init() {

		userAccount = new UserAccount(this);

		// Placeholder only; every change click replaces it with the Intent extra.
		user = new User();

		back = (Button) this.findViewById(R.id.button_changePassword_back);
		editoldPassword = (EditText) this.findViewById(R.id.edit_changePassword_oldPsd);
		editnewPassword = (EditText) this.findViewById(R.id.edit_changePassword_newPsd);
		editpasswordAgain = (EditText) this.findViewById(R.id.edit_changePassword_pasAgain);
		change = (Button) this.findViewById(R.id.button_changepassword_change);

		// 监听
		MyLoginListener listener = new MyLoginListener();
		back.setOnClickListener(listener);
		change.setOnClickListener(listener);

	}
	
	@Override
	protected void onPause() {
		// Only the dialog is cancelled here; the running task goes on, and its onPostExecute may
		// still finish the activity.
		if (dialog != null && dialog.isShowing()) {
			dialog.cancel();
		}
		super.onPause();
	}

	/**
	 * 修改密码异步任务
	 */
	class ChangePasswordAysncTask extends
			AsyncTask<String, Void, Map<String, String>> {

		/**
		 * Starts as an empty map so it is non-null before doInBackground assigns the real result.
		 */
		Map<String, String> map = null;

		public ChangePasswordAysncTask() {
			map = new HashMap<String, String>();
		}

		@Override
		protected Map<String, String> doInBackground(String... params) {
			// Runs off the UI thread; the params are positional: [0] user id as a string, [1] old
			// password, [2] new password, matching the execute call in the click handler.
			map = userAccount.updateUserPwd(params[0], params[1], params[2]);
			return map;
		}

		@Override
		protected void onPostExecute(Map<String, String> result) {
			// A null result shows no toast at all; the dialog is still dismissed below.
			if (result != null) {
				super.onPostExecute(result);
				// Success only when "success" is exactly "true"; "false" or a missing key falls
				// through to showing "message".
				if (result.get("success") != null
						&& (result.get("success")).equals("true")) {
					Toast.makeText(ChangePasswordActivity.this, "修改成功",
							Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(ChangePasswordActivity.this,
							result.get("message"), Toast.LENGTH_SHORT).show();
				}
			}
			// Reached on every outcome, including a null result, so the dialog never stays up
			// after the task ends.
			if (dialog != null && dialog.isShowing()) {
				dialog.cancel();
			}
		}

	}

	class MyLoginListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			// 返回
			case R.id.button_changePassword_back:
				finish();
				break;
			// 修改
			case R.id.button_changepassword_change:
				if (CheckInternet.isConect(ChangePasswordActivity.this)) {
					String oldPassword = editoldPassword.getText().toString()
							.trim();
					String newPassword = editnewPassword.getText().toString()
							.trim();
					String passwordAgain = editpasswordAgain.getText()
							.toString().trim();
					// With no "User" extra, the click ends silently with no toast.
					user = (User) intent.getSerializableExtra("User");
					if (user != null) {
						if (!oldPassword.equals("") && !newPassword.equals("")
								&& !passwordAgain.equals("")) {
							// Lengths are measured after trimming; for example, "  abc12  " counts
							// as 5 characters and is rejected.
							if (newPassword.length() >= 6
									&& passwordAgain.length() >= 6) {
								if (newPassword.equals(passwordAgain)) {
									if (CheckInternet
											.isConect(ChangePasswordActivity.this)) {// 检查网络状态
										// The last argument makes the dialog cancelable, so the
										// back key can close it while the task keeps running.
										dialog = ProgressDialog.show(ChangePasswordActivity.this, null, "请稍后...", false, true);
										changePasswordAysncTask = new ChangePasswordAysncTask();
										changePasswordAysncTask
												.execute(String.valueOf(user
														.getUid()), oldPassword,
														newPassword);
									} else {
										Toast.makeText(
												ChangePasswordActivity.this,
												"您的网络出错了，请检查网络连接",
												Toast.LENGTH_SHORT).show();
									}
								} else {
									Toast.makeText(ChangePasswordActivity.this,
											"两次密码不同", Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(ChangePasswordActivity.this,
										"新密码长度不能小于6位", Toast.LENGTH_SHORT)
										.show();
							}
						} else {
							Toast.makeText(ChangePasswordActivity.this,
									"信息不完整", Toast.LENGTH_SHORT).show();
						}
					}

				} else {
					Toast.makeText(ChangePasswordActivity.this,
							"您的网络出错了，请检查网络连接", Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				break;
			}
		}
	}
}
