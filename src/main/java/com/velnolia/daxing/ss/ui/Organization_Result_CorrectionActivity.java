/*
 * Lets a user send a correction about a shop's information. Setup fills the contact field from the
 * stored user record and turns the intent's int sid into a string. The submit button checks for
 * content, login and a contact, then shows a progress dialog and starts AsyncCorrectSeller. That
 * task sends the report in the background and, back on the UI thread, either finishes the screen
 * with a thanks toast or asks the user to retry, then dismisses the dialog.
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
import com.velnolia.daxing.ss.constants.Constants;
import com.velnolia.daxing.ss.data.OperateUser;
import com.velnolia.daxing.ss.data.OperationSharedPreferance;
import com.velnolia.daxing.ss.entity.ResultForNetworkInterface;
import com.velnolia.daxing.ss.entity.User;
import com.velnolia.daxing.ss.network.Correction;
import com.umeng.analytics.MobclickAgent;

/*
 * 功能：纠错
 * 布局：activity_organization_result_correction
 */
public class Organization_Result_CorrectionActivity extends Activity
{
	private Button button_statement_return = null;
	private EditText editText_correction_phone = null;
	private EditText editText_correction_content = null;
	private Button button_correction_commit = null;
	private Intent intent = null;
	private OperationSharedPreferance shared = null;
	/**
	 * Contact prefilled into the phone field; it stays empty when there is no user or the user has
	 * no mobile.
	 */
	private String tel = "";
	private OperateUser operateUser = null;
	private User user = null;
	private String sid;
	private Correction correction = null;
	private ProgressDialog dialog = null;
	private ResultForNetworkInterface resultFromNetwork;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_organization_result_correction);
		initViewAndData();
		setListener();
	}

	private void initViewAndData()
	{
		this.button_statement_return = (Button) this.findViewById(R.id.button_correction_return);
		this.editText_correction_phone = (EditText) this.findViewById(R.id.editText_correction_phone);
		this.editText_correction_content = (EditText) this.findViewById(R.id.editText_correction_content);
		this.button_correction_commit = (Button) this.findViewById(R.id.button_correction_commit);
		this.intent = this.getIntent();
		this.shared = new OperationSharedPreferance(Organization_Result_CorrectionActivity.this);
		this.operateUser = new OperateUser(Organization_Result_CorrectionActivity.this);
		this.user = new User();
		// The user is loaded by the id in Constants.USER_ID, replacing the User created on the
		// line before.
		this.user = this.operateUser.getUserByID(Constants.USER_ID);
		this.correction = new Correction();
		// Picks the first non-blank contact in the order mobile, phone, email; for example, a
		// blank mobile and phone "123" gives "123". Phone and email are tried only when mobile
		// exists but is blank, and a null phone leaves the blank mobile in place.
		if (this.user != null && this.user.getMobile() != null)
		{
			String temp = this.user.getMobile().toString().trim();
			if (temp.equals(""))
			{
				if (this.user.getPhone() != null)
				{
					temp = this.user.getPhone().toString().trim();
					if (temp.equals(""))
					{
						if (this.user.getEmail() != null)
						{
							temp = this.user.getEmail().toString().trim();
						}
					}
				}
			}
			this.tel = temp;
		}
		this.editText_correction_phone.setText(this.tel);
		// A missing extra gives the string "0".
		this.sid = String.valueOf(this.intent.getIntExtra("sid", 0));
	}

	private void setListener()
	{
		this.button_statement_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				Organization_Result_CorrectionActivity.this.finish();
			}
		});

		this.button_correction_commit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				// Empty content is rejected before the login check, so a logged-out user with no
				// text sees only this toast.
				if (editText_correction_content.getText().toString().trim().equals(""))
				{
					Toast.makeText(Organization_Result_CorrectionActivity.this, "请您输入纠错信息", Toast.LENGTH_SHORT)
							.show();
				} else
				{
					// Logged-out users are sent to the login screen, and this screen is not
					// finished.
					if (shared.checkUserLogined())
					{
						if (editText_correction_phone.getText().toString().trim().equals("") || editText_correction_phone == null
								|| editText_correction_content.getText().toString().trim().equals("") || editText_correction_content == null)
						{
							Toast.makeText(Organization_Result_CorrectionActivity.this, "信息不完整", Toast.LENGTH_SHORT)
									.show();
						} else
						{
							// The dialog can be cancelled by the user, but nothing links that to
							// the task, which keeps running.
							dialog = ProgressDialog.show(Organization_Result_CorrectionActivity.this, null, "请稍后...", false,
									true);
							new AsyncCorrectSeller().execute();
						}
					} else
					{
						Toast.makeText(Organization_Result_CorrectionActivity.this, "请您登录后进行操作", Toast.LENGTH_SHORT).show();
						Organization_Result_CorrectionActivity.this.startActivity(new Intent(
								Organization_Result_CorrectionActivity.this, UserLoginActivity.class));
					}

				}
			}
		});
	}

	public class AsyncCorrectSeller extends AsyncTask<Void, Void, Void>
	{

		@Override
		protected Void doInBackground(Void... arg0)
		{
			// Sends the sid, the user id as text, the fixed category "其他", the trimmed contact and
			// the untrimmed content. Both fields are read here on the background thread.
			resultFromNetwork = correction.errorCorrection(sid, Constants.USER_ID + "", "其他", editText_correction_phone
					.getText().toString().trim(), editText_correction_content.getText().toString());
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			// Success finishes the screen; failure leaves the typed text in place for a retry.
			if (resultFromNetwork.isSuccess())
			{
				Toast.makeText(Organization_Result_CorrectionActivity.this, "感谢您对商家信息的反馈，我们会尽快核实，谢谢", Toast.LENGTH_SHORT).show();
				finish();
			} else
			{
				Toast.makeText(Organization_Result_CorrectionActivity.this, "纠错失败，请重试！", Toast.LENGTH_SHORT).show();
			}
			// The dialog is closed in both cases; onPause also closes it if the screen is left
			// first.
			if (dialog != null && dialog.isShowing())
			{
				dialog.cancel();
			}
			super.onPostExecute(result);
		}

	}

	@Override
	protected void onPause()
	{
		super.onPause();
		if (dialog != null && dialog.isShowing())
		{
			dialog.cancel();
		}
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
