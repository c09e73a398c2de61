/*
 * Creates a normal account from a user name and a password typed twice. Each edit of the name
 * starts CheckAysncTask, whose reply sets isExist and the hint text; the register button refuses
 * while isExist is true, then checks lengths and the repeated password before starting
 * RegisterAysncTask. On success the uid and account type "normal" are stored,
 * UserExtraInfoActivity opens, and exitAllActivity is called on BaseApplication, which holds this
 * activity since onCreate added it.
 */
package com.velnolia.daxing.ss.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.velnolia.daxing.ss.R;
import com.velnolia.daxing.ss.data.OperationSharedPreferance;
import com.velnolia.daxing.ss.network.UserAccount;
import com.velnolia.daxing.ss.util.BaseApplication;
import com.velnolia.daxing.ss.util.CheckInternet;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class UserRegisterActivity extends Activity {
	private TextView checkText = null;
	private EditText name = null;
	private EditText password = null;
	private EditText passwordagain = null;
	private ImageButton clean = null;
	private Button back = null;
	/**
	 * Set only by CheckAysncTask replies; starts false, so registering is allowed before any check
	 * has returned.
	 */
	private boolean isExist = false;
	private Button register = null;
	OperationSharedPreferance shared = null;
	RegisterAysncTask registerAysncTask = null;
	CheckAysncTask checkAysncTask = null;
	Map<String, String> map = null;
	private UserAccount userAccount = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userregister);
		// Added before init so the exitAllActivity call after a successful sign-up covers this
		// screen.
		BaseApplication.getApplication().addActivity(this);
		init();
	}

	/* 初始化 */
	private void init() {
		userAccount = new UserAccount(this);
		shared = new OperationSharedPreferance(this);
		clean = (ImageButton) findViewById(R.id.imagebutton_userRegister_clean);
		checkText = (TextView) findViewById(R.id.text_userRegister_checkAccount);
		name = (EditText) findViewById(R.id.edit_userRegister_userName);
		name.setOnFocusChangeListener(new MyFocusChangeListener());
		password = (EditText) findViewById(R.id.edit_userRegister_userPas);
		passwordagain = (EditText) findViewById(R.id.edit_userRegister_pasAgain);
		back = (Button) findViewById(R.id.button_userRegister_back);
		register = (Button) findViewById(R.id.button_userRegister_register);

		MyLoginListener listener = new MyLoginListener();
		back.setOnClickListener(listener);
		register.setOnClickListener(listener);
		clean.setOnClickListener(listener);

		//文本框改变监听
		name.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) { 
				// Clears the hint once the name is empty; afterTextChanged starts no check for an
				// empty name.
				if(name.getText().toString().equals(""))
					checkText.setText("");
			} 

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,  
					int after) { }  

			@Override
			public void afterTextChanged(Editable s) {  	
				// Every non-empty edit sends a check, so typing "abcd" one character at a time
				// sends four requests, for "a", "ab", "abc" and "abcd".
				if(!name.getText().toString().equals("") && name.getText()!=null){
					if(CheckInternet.isConect(UserRegisterActivity.this)){
						checkAysncTask = new CheckAysncTask();
						// The leading "check" is not read; doInBackground uses only indexes 1 and
						// 2.
						checkAysncTask.execute("check", name.getText().toString(), "normal");
					}else{
						Toast.makeText(UserRegisterActivity.this,"您的网络出错了，请检查网络连接",Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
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

	/* 监听按钮及控件的总类 */
	class MyLoginListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch(v.getId())
			{
			case R.id.button_userRegister_back:
				finish();
				break;
			case R.id.imagebutton_userRegister_clean:
				name.setText("");
				break;
			case R.id.button_userRegister_register:
				// Tested first, so a taken name is reported even when other fields are empty.
				if(isExist){
					Toast.makeText(UserRegisterActivity.this, "账户名已存在", Toast.LENGTH_SHORT).show();
					break;
				}
				if(name.getText().toString().equals("") || password.getText().toString().equals("")) {
					Toast.makeText(UserRegisterActivity.this, "账户名密码不能为空", Toast.LENGTH_SHORT).show();
				} else {
					// Checks stop at the first failure in this order: name of at least 4
					// characters, equal passwords, password of at least 6; a name "abc" with
					// mismatched passwords shows only the length message.
					if(name.getText().toString().length()<4){
						Toast.makeText(UserRegisterActivity.this, "账户名长度不能小于4位", Toast.LENGTH_SHORT).show();
						break;
					}
					if(!password.getText().toString().equals(passwordagain.getText().toString())){
						Toast.makeText(UserRegisterActivity.this, "两次密码不同", Toast.LENGTH_SHORT).show();
						break;
					}
					// Length counts characters: "12345" is refused, "123456" passes.
					if(password.getText().length()<6){
						Toast.makeText(UserRegisterActivity.this, "密码长度不能小于6位", Toast.LENGTH_SHORT).show();
						break;
					}
					if(CheckInternet.isConect(UserRegisterActivity.this)){
						registerAysncTask = new RegisterAysncTask();
						// Index 0 "register" is not read; Register receives name, password and
						// "normal".
						registerAysncTask.execute("register", name.getText().toString(), password.getText().toString(), "normal");
					}else{
						Toast.makeText(UserRegisterActivity.this,"您的网络出错了，请检查网络连接",Toast.LENGTH_SHORT).show();
					}
				}
				break;
			default:
				break;
			}
		}
	}

	/* 监听账号编辑情况的总类 */
	class MyFocusChangeListener implements View.OnFocusChangeListener {   
		@Override   
		public void onFocusChange(View v, boolean hasFocus) {
			// The clean button is visible only while the name field has focus.
			if(hasFocus) {
				clean.setVisibility(View.VISIBLE);
			} else {
				clean.setVisibility(View.GONE);
			}
		}   
	};

	//注册异步
	class RegisterAysncTask extends AsyncTask<String, Void, Map<String, String>> {
		String openid = null;
		Map<String, String> map = new HashMap<String, String>();

		@Override
		protected Map<String, String> doInBackground(String... params) {
			map = userAccount.Register(params[1], params[2], params[3]);
			return map;
		}

		@Override
		protected void onPostExecute(Map<String, String> result) {
			// A null result does nothing; an unsuccessful one shows the returned message.
			if(result != null) {
				super.onPostExecute(result);
				if(result.get("success")!=null &&result.get("success").equals("true")) {  
					shared.addUserID(Integer.parseInt(result.get("uid")));
					shared.addAccountType("normal");
					Intent intent = new Intent(UserRegisterActivity.this,UserExtraInfoActivity.class);
					// The name is read from the field when the reply arrives, not when the request
					// was sent.
					intent.putExtra("name", name.getText().toString());
					intent.putExtra("From", "UserRegisterActivity");
					startActivity(intent);
					BaseApplication.getApplication().exitAllActivity();
				} else {
					Toast.makeText(UserRegisterActivity.this, result.get("message"), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	//注册前检查账户是否已存在异步
	class CheckAysncTask extends AsyncTask<String, Void, Map<String, String>> {
		String openid = null;
		Map<String, String> map = new HashMap<String, String>();

		@Override
		protected Map<String, String> doInBackground(String... params) {
			map = userAccount.Check(params[1], params[2]);
			return map;
		}
		@Override
		protected void onPostExecute(Map<String, String> result) {
			super.onPostExecute(result);
			if(result != null) {
				// Only the exact strings "true" and "false" change the hint and isExist; any other
				// value leaves both as they were.
				if(result.get("result").equals("true")) {
					checkText.setText("该账户已存在");
					isExist = true;
				} else if(result.get("result").equals("false")) {
					checkText.setText("");
					isExist = false;
				}
			}
		} 
	}
}
