/*
 * Signs a user in either with a typed name and password or through the Tencent QQ SDK, then stores
 * the returned account data and closes with a result code. One click listener handles every
 * button: the login button starts LoginAysncTask with type "normal", while the QQ button opens the
 * Tencent login, whose callback starts the same task with the QQ openid, an empty password and
 * type "tencent". When a tencent login is refused, RegisterAysncTask registers the openid, and on
 * success QQInfoAysncTask loads data through userAccount.getUserQQInfo() and opens
 * UserExtraInfoActivity. The progress dialog is shared by the click handler, onPause and the login
 * task, and the Tencent instance is static so onActivityResult can hand the SDK result back to it.
 */
package com.velnolia.daxing.ss.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.velnolia.daxing.ss.R;
import com.velnolia.daxing.ss.constants.Constants;
import com.velnolia.daxing.ss.data.OperationSharedPreferance;
import com.velnolia.daxing.ss.network.UserAccount;
import com.velnolia.daxing.ss.util.BaseApplication;
import com.velnolia.daxing.ss.util.CheckInternet;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserLoginActivity extends Activity {
	/* Tencent实例 */
	public static Tencent mTencent = null;
	/**
	 * Set in init to the application context and passed to Tencent.createInstance.
	 */
	public static Context baseContext = null;

	private Button button_back = null;
	private Button button_login = null;
	private Button button_register = null;
	private TextView edit_qqlogin = null;
	private ImageButton showPass = null;
	private ImageButton clean = null;
	private EditText name = null;
	private EditText password = null;
	UserAccount userAccount = null;
	/**
	 * QQ openid from the latest Tencent login callback; LoginAysncTask reuses it to register the
	 * same id when the tencent login is refused.
	 */
	private String tencentId = null;
	/**
	 * Kept in a field so the progress dialog's cancel listener can cancel the running login.
	 */
	private LoginAysncTask loginAysncTask = null;
	private RegisterAysncTask registerAysncTask = null;
	OperationSharedPreferance shared = null;
	/**
	 * Shown only for name-and-password logins, and cancelled by onPause and by
	 * LoginAysncTask.onPostExecute; QQ logins show no dialog.
	 */
	private ProgressDialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userlogin);
		init();
	}

	/* 初始化 */
	private void init() {
		baseContext = getApplicationContext();
		userAccount = new UserAccount(this);
		shared = new OperationSharedPreferance(this);
		/* 这里的第一个参数是申请QQ登录接入时分配的appid，第二个参数为Context上下文 */
		mTencent = Tencent.createInstance(Constants.QQAPP_ID, baseContext);

		button_back = (Button) findViewById(R.id.button_userLogin_back);
		button_login = (Button) findViewById(R.id.button_UserLogin_login);
		button_register = (Button) findViewById(R.id.button_UserLogin_register);
		edit_qqlogin = (TextView) findViewById(R.id.imgButton_qqLogin);
		showPass = (ImageButton) findViewById(R.id.imagebutton_userLogin_showPass);
		clean = (ImageButton) findViewById(R.id.imagebutton_userLogin_clean);

		name = (EditText) findViewById(R.id.edit_userLogin_userName);
		password = (EditText) findViewById(R.id.edit_userLogin_userPas);

		// One instance of each listener serves several views, so both listeners tell views apart
		// by id.
		MyLoginListener listener = new MyLoginListener();
		MyFocusChangeListener focuslistener = new MyFocusChangeListener();

		button_back.setOnClickListener(listener);
		button_login.setOnClickListener(listener);
		button_register.setOnClickListener(listener);
		edit_qqlogin.setOnClickListener(listener);
		showPass.setOnClickListener(listener);
		clean.setOnClickListener(listener);

		name.setOnFocusChangeListener(focuslistener);
		password.setOnFocusChangeListener(focuslistener);
	}

	/* 应用调用Andriod_SDK接口时，最好在Activity的onActivityResult中增加回调，
	 * 当成功登录后，Qzone取得登录用户的授权凭据并存储登录态。
	*/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a non-null result intent is passed on to the SDK, which then reports to the
		// BaseUiListener given to login.
		if(data != null)
			mTencent.onActivityResult(requestCode, resultCode, data);
	}

	/* 实现IUiListener接口，实现回调 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(JSONObject response) {
			doComplete(response);
			// The login task starts before the token keys are read, so a missing access_token,
			// expires_in or pay_token still leaves the login running and only skips the remaining
			// Constants assignments; a missing openid stops everything.
			if(response != null) {
				try {
					tencentId = response.getString("openid");
					loginAysncTask = new LoginAysncTask();
					// Login receives the openid as the name, an empty password and type "tencent".
					loginAysncTask.execute(tencentId, "", "tencent");
					
					Constants.QQ_OPENID = response.getString("openid");
					Constants.QQ_ACCESS_TOKEN = response.getString("access_token");
					Constants.QQ_EXPIRES_IN = response.getString("expires_in");
					Constants.QQ_PAY_TOKEN = response.getString("pay_token");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		protected void doComplete(JSONObject values) { }

		@Override
		public void onError(UiError e) { }

		@Override
		public void onCancel() { }
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Dialog.cancel also runs the dialog's cancel listener, which cancels the pending login
		// task, so leaving the screen during a normal login abandons it.
		if(dialog != null)
			dialog.cancel();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/* 监听按钮及控件的总类 */
	class MyLoginListener implements View.OnClickListener {
		/**
		 * Password visibility state: "p" means masked, "d" means shown; each showPass click flips
		 * it.
		 */
		private String flag = "p";
		CharSequence text = null;

		@Override
		public void onClick(View v) {
			Spannable spanText = null;
			switch(v.getId()) {
			case R.id.button_userLogin_back:
				finish();
				break;
			case R.id.imagebutton_userLogin_clean:
				name.setText("");
				break;
			case R.id.imagebutton_userLogin_showPass:
				if(flag.equals("p")) {
					password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					flag = "d";
				} else if(flag.equals("d")) {
					password.setTransformationMethod(PasswordTransformationMethod.getInstance());
					flag = "p";
				} 
				// Swapping the transformation method moves the cursor, so the selection is put
				// back at the end of the password.
				text = password.getText(); 
				if(text instanceof Spannable){
					spanText = (Spannable)text;
					Selection.setSelection(spanText, text.length());
				}
				break;
			case R.id.button_UserLogin_register:
				// Adds this activity to BaseApplication before registration opens; the register
				// screen calls exitAllActivity after a successful sign-up.
				BaseApplication.getApplication().addActivity(UserLoginActivity.this);
				Intent intent = new Intent(UserLoginActivity.this, UserRegisterActivity.class);
				startActivity(intent);
				break;
			case R.id.button_UserLogin_login:
				if(CheckInternet.isConect(UserLoginActivity.this)){
					// Both fields must be non-empty; input made only of spaces passes this check.
					if(name.getText().toString().equals("") || password.getText().toString().equals("")) {
						Toast.makeText(UserLoginActivity.this, "信息不完整", Toast.LENGTH_SHORT).show();
					} else {
						loginAysncTask = new LoginAysncTask();
						// The dialog can be cancelled; doing so cancels the task with interruption
						// allowed, so its onPostExecute does not run.
						dialog=ProgressDialog.show(UserLoginActivity.this, null, "请稍候...", false, true, new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								loginAysncTask.cancel(true);
							}
						});
						loginAysncTask.execute(name.getText().toString(), password.getText().toString(), "normal");
					}
				}else{
					Toast.makeText(UserLoginActivity.this,"您的网络出错了，请检查网络连接",Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.imgButton_qqLogin:
				if(CheckInternet.isConect(UserLoginActivity.this)){
					mTencent.login(UserLoginActivity.this, "get_simple_userinfo,get_info,add_t,get_idollist", new BaseUiListener());
				} else {
					Toast.makeText(UserLoginActivity.this,"您的网络出错了，请检查网络连接",Toast.LENGTH_SHORT).show();
				}
				// The QQ event is logged on every tap, even when there is no connection.
				MobclickAgent.onEvent(UserLoginActivity.this, "ULA_QQ");
				break;
			default:
				break;
			}


		}
	}

	/* 异步登陆 */
	class LoginAysncTask extends AsyncTask<String, Void, Map<String, String>> {
		String openid = null;
		Map<String, String> map = new HashMap<String, String>();
		String accountType = null;

		@Override
		protected Map<String, String> doInBackground(String... params) {
			// params are name, password and account type, in that order; the type is kept for
			// onPostExecute.
			accountType = params[2];
			// Coordinates are sent only when BaseApplication.LOCATION_FLAG is set; otherwise both
			// are empty strings.
			if(BaseApplication.LOCATION_FLAG)
				map = userAccount.Login(params[0], params[1], params[2], BaseApplication.LONGITUDE, BaseApplication.LATITUDE);
			else 
				map = userAccount.Login(params[0], params[1], params[2], "", "");
			return map;
		}

		@Override
		protected void onPostExecute(Map<String, String> result) {
			super.onPostExecute(result);
			if(dialog != null)
				dialog.cancel();
			// A null result leaves the screen open with no message.
			if(result!=null){
				if(result.get("success")!=null &&result.get("success").equals("true")){
					//如果登陆成功，将ID保存到shared中
					shared.addUserID(Integer.parseInt(result.get("uid")));
					shared.addUserName(result.get("username"));
					System.out.println("shared中存储的type："+accountType);
					shared.addAccountType(accountType);

					Intent intent = new Intent();
					intent.putExtra("result", "true");
					if(accountType.equals("tencent"))
						setResult(1);
					else
						setResult(1);
					finish();
				}else{
					// A refused tencent login is treated as an unknown QQ account: the stored
					// openid is sent to RegisterAysncTask and result code 0 is set while this
					// screen stays open.
					if(accountType.equals("tencent")) {
						registerAysncTask = new RegisterAysncTask();
						registerAysncTask.execute(tencentId, "", accountType);
						setResult(0);
					}
					else{
						Toast.makeText(UserLoginActivity.this, result.get("message"), Toast.LENGTH_SHORT).show();
						// The password field is cleared only when the message matches this exact
						// wrong-password text.
						if(result.get("message").equals("您输入的密码错误")) {
							password.setText("");
						}
					}

				}
			}
		}
	}

	/* 输入账号时，出现删除按钮，输入密码时出现密码可见按钮 */
	class MyFocusChangeListener implements View.OnFocusChangeListener {   
		@Override   
		public void onFocusChange(View v, boolean hasFocus) {
			// Runs on gaining and on losing focus alike; moving from name to password first shows
			// clean, then the password's gain shows showPass.
			if(v.getId() == R.id.edit_userLogin_userName) {
				clean.setVisibility(View.VISIBLE);
				showPass.setVisibility(View.GONE);
			} else if(v.getId() == R.id.edit_userLogin_userPas) {
				clean.setVisibility(View.GONE);
				showPass.setVisibility(View.VISIBLE);
			}
		}   
	};

	/* 腾讯登陆，注册后，显示QQ用户信息异步 */
	class QQInfoAysncTask extends AsyncTask<Void, Void, Map<String, String>> {
		String openid = null;
		Map<String, String> map = null;
		String accountType = null;

		@Override
		protected Map<String, String> doInBackground(Void... params) {
			map = userAccount.getUserQQInfo();
			return map;
		}

		@Override
		protected void onPostExecute(Map<String, String> result) {
			// A non-null result opens UserExtraInfoActivity with the username and From set to
			// "UserRegisterActivity", then calls exitAllActivity on BaseApplication, to which
			// RegisterAysncTask added this activity just before starting this task.
			if(result !=null && !result.toString().equals("")){
				Intent intent = new Intent(UserLoginActivity.this,UserExtraInfoActivity.class);
				intent.putExtra("name", result.get("username"));
				intent.putExtra("From", "UserRegisterActivity");
				startActivity(intent);
				BaseApplication.getApplication().exitAllActivity();
			}
			super.onPostExecute(result);
		}
	}

	/* 注册异步 */
	class RegisterAysncTask extends AsyncTask<String, Void, Map<String, String>> {

		String openid = null;
		Map<String, String> map = new HashMap<String, String>();

		@Override
		protected Map<String, String> doInBackground(String... params) {
			// Receives openid, empty password and "tencent", as passed from
			// LoginAysncTask.onPostExecute.
			map = userAccount.Register(params[0], params[1], params[2]);
			return map;
		}

		@Override
		protected void onPostExecute(Map<String, String> result) {
			if(result != null) {
				super.onPostExecute(result);
				// On success the uid and type "tencent" are stored, but no username.
				if(result.get("success")!=null && result.get("success").equals("true")){  
					shared.addUserID(Integer.parseInt(result.get("uid")));
					shared.addAccountType("tencent");
					BaseApplication.getApplication().addActivity(UserLoginActivity.this);
					new QQInfoAysncTask().execute();
				} else {
					Toast.makeText(UserLoginActivity.this, result.get("message"), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
