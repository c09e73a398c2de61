/*
 * Shows a form for a user's profile (nickname, real name, sex, phones, mail, home and work places,
 * photo) and saves it. loadData fills the form from the launching Intent, either from a passed
 * User or from a name given at registration. MyExtraListener handles each click: it opens pickers,
 * starts the map and photo screens, or builds the User and runs UpdateUserAysncTask. Map results
 * are turned into address text through MapMethod and the handlers Handler, and photo results flow
 * camera or gallery, then crop, then the icon. A successful update stores the User locally and
 * closes the screen.
 */
package com.velnolia.daxing.ss.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.velnolia.daxing.ss.R;
import com.velnolia.daxing.ss.constants.Constants;
import com.velnolia.daxing.ss.data.ListViewOneLineTextAdapter;
import com.velnolia.daxing.ss.data.OperateUser;
import com.velnolia.daxing.ss.data.OperationSharedPreferance;
import com.velnolia.daxing.ss.entity.User;
import com.velnolia.daxing.ss.entity.UserInfoResult;
import com.velnolia.daxing.ss.network.UserAccount;
import com.velnolia.daxing.ss.util.AsyncImageLoader;
import com.velnolia.daxing.ss.util.BaseApplication;
import com.velnolia.daxing.ss.util.CheckInternet;
import com.velnolia.daxing.ss.util.EdittextSelection;
import com.velnolia.daxing.ss.util.GetPicture;
import com.velnolia.daxing.ss.util.MapMethod;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserExtraInfoActivity extends Activity {

	Intent intent = null;
	private Button back = null;
	private Button jump = null;
	private ImageButton button_homearea = null;
	private ImageButton button_workarea = null;
	private EditText edit_nickName = null;
	private EditText edit_realName = null;
	private EditText edit_phone = null;
	private EditText edit_mobile = null;
	private EditText edit_sex = null;
	private EditText edit_mail = null;
	private EditText edit_workArea = null;
	private EditText edit_homeArea = null;
	private Button button_save = null;
	/**
	 * Static, so the listener, the task, the result code and handlers all read and write this one
	 * object; loadData may replace the instance made in init.
	 */
	private static User user = null;
	private ImageButton icon_button = null;
	private GetPicture getPicture = null;
	/**
	 * Request codes for the photo flow; onActivityResult tells the three results apart by these
	 * values.
	 */
	public static final int GET_PIC_FROM_CAMERA = 4369;
	public static final int GET_PIC_FROM_PIC_LIB = 8738;
	public static final int CROP_PICTURE = 13107;
	private EdittextSelection selection = null;
	String uploadPhotoPath = null;
	OperationSharedPreferance shared = null;
	private UserAccount userAccount = null;
	private UpdateUserAysncTask aysncTask = null;
	OperateUser operateUser = null;
	private ProgressDialog dialog = null;
	/**
	 * Public static fields set in init, so they hold the values from the last instance created.
	 */
	public static Context baseContext = null;
	public static Tencent mTencent = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userextrainfo);
		/* 接收传过来的值 */
		intent = getIntent();
		// init must run first, because loadData writes into the views that init looks up.
		init();
		loadData();
	}

	private void init() {
		baseContext = getApplicationContext();
		// 获取应用包的实例
		mTencent = Tencent.createInstance(Constants.QQAPP_ID, baseContext);
		userAccount = new UserAccount(this);
		user = new User();
		shared = new OperationSharedPreferance(this);
		operateUser = new OperateUser(this);
		back = (Button) findViewById(R.id.button_userExtraInfo_back);
		jump = (Button) findViewById(R.id.button_userExtraInfo_jump);
		button_homearea = (ImageButton) findViewById(R.id.imagebutton_userExtraInfo_homearea);
		button_workarea = (ImageButton) findViewById(R.id.imagebutton_userExtraInfo_workarea);
		edit_nickName = (EditText) findViewById(R.id.edit_userExtraInfo_nickname);
		edit_realName = (EditText) findViewById(R.id.edit_userExtraInfo_realname);
		edit_sex = (EditText) findViewById(R.id.edit_userExtraInfo_sex);
		edit_phone = (EditText) findViewById(R.id.edit_userExtraInfo_phone);
		edit_mobile = (EditText) findViewById(R.id.edit_userExtraInfo_mobile);
		edit_mail = (EditText) findViewById(R.id.edit_userExtraInfo_mail);
		edit_workArea = (EditText) findViewById(R.id.edit_userExtraInfo_workarea);
		edit_homeArea = (EditText) findViewById(R.id.edit_userExtraInfo_homearea);
		button_save = (Button) findViewById(R.id.button_userExtraInfo_save);
		icon_button = (ImageButton) findViewById(R.id.imaButton_userExtraInfo_userIcoImg);

		MyExtraListener listener = new MyExtraListener();

		back.setOnClickListener(listener);
		jump.setOnClickListener(listener);
		edit_sex.setOnClickListener(listener);
		button_workarea.setOnClickListener(listener);
		button_homearea.setOnClickListener(listener);
		button_save.setOnClickListener(listener);
		icon_button.setOnClickListener(listener);
	}

	/**
	 * Returns true when the form was filled: for a non-null User from the info screen, or always
	 * for the register screen. For an unknown source, or a null User from the info screen, it
	 * returns false and the form stays empty.
	 */
	public boolean loadData() {
		selection = new EdittextSelection();
		if (intent.getStringExtra("From").equals("UserInfoActivity")) {
			jump.setVisibility(View.GONE);
			user = (User) intent.getSerializableExtra("User");
			if (user != null) {
				// With no username, the account is shown as the nickname, so an account "abc" puts
				// "abc" in the field with the cursor after the third character.
				if (user.getUsername() == null) {
					String nickName = user.getAccount();
					if (nickName != null) {
						edit_nickName.setText(nickName);
						edit_nickName.setSelection(user.getAccount().length());
					}
				} else {
					edit_nickName.setText(user.getUsername());
					edit_nickName.setSelection(user.getUsername().length());
				}
				selection.setSelectionToEnd(edit_nickName);
				if (user.getRealname() != null) {
					edit_realName.setText(user.getRealname());
				}
				// Sex 1 shows 男 and 2 shows 女. Any other value, such as 0, also shows 男, but
				// user.sex is left as it was until the picker sets it.
				if (user.getSex() == 1) {
					edit_sex.setText("男");
				} else if (user.getSex() == 2) {
					edit_sex.setText("女");
				} else {
					edit_sex.setText("男");
				}
				if (user.getPhone() != null) {
					edit_phone.setText(user.getPhone());
				}
				if (user.getMobile() != null) {
					edit_mobile.setText(user.getMobile());
				}
				if (user.getEmail() != null) {
					edit_mail.setText(user.getEmail());
				}
				if (user.getLifeaddress() != null) {
					edit_homeArea.setText(user.getLifeaddress());
				}
				if (user.getWorkaddress() != null) {
					edit_workArea.setText(user.getWorkaddress());
				}
				return true;
			}
			return false;
		} else if (intent.getStringExtra("From").equals("UserRegisterActivity")) {
			// From registration only the nickname is filled, and a fresh User replaces the one
			// from init.
			jump.setVisibility(View.VISIBLE);
			edit_nickName.setText(intent.getStringExtra("name"));
			user = new User();
			return true;
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// With no result Intent every request is ignored, the crop step included.
		if (data == null) {
			return;
		} else {
			Bundle bundle;
			switch (requestCode) {
			case 33:
				bundle = data.getExtras();
				// The raw coordinate strings go into the User at once; the address text comes
				// later through handlers.
				user.setWorklng(bundle.getString("POINT_LONGITUDE"));
				user.setWorklat(bundle.getString("POINT_LATITUDE"));
				// GeoPoint takes latitude first, so the two extras are passed in the opposite
				// order from the setters above.
				GeoPoint point = new GeoPoint(
						Integer.parseInt(bundle.getString("POINT_LATITUDE")),
						Integer.parseInt(bundle.getString("POINT_LONGITUDE")));
				// The 33 passed here is the same value handlers checks to put the found address
				// into the work field; case 34 uses 34 for the home field.
				MapMethod method = new MapMethod(
						(BaseApplication) getApplication(), this, handlers,
						33);
				method.doSearchAddress(point);
				break;
			case 34:
				bundle = data.getExtras();
				user.setLifelng(bundle.getString("POINT_LONGITUDE"));
				user.setLifelat(bundle.getString("POINT_LATITUDE"));
				GeoPoint point1 = new GeoPoint(
						Integer.parseInt(bundle.getString("POINT_LATITUDE")),
						Integer.parseInt(bundle.getString("POINT_LONGITUDE")));
				MapMethod method1 = new MapMethod(
						(BaseApplication) getApplication(), this, handlers,
						34);
				method1.doSearchAddress(point1);
				break;
			case GET_PIC_FROM_CAMERA:
				// The path is kept in the field, because the crop result that follows reads
				// uploadPhotoPath and not its own Intent.
				uploadPhotoPath = getPicture.resultFromCamera();
				if (uploadPhotoPath == null || uploadPhotoPath.equals("")) {
					Toast.makeText(UserExtraInfoActivity.this, "添加图片失败",
							Toast.LENGTH_SHORT).show();
					break;
				}
				getPicture.cropPhoto(uploadPhotoPath, CROP_PICTURE);
				break;
			case GET_PIC_FROM_PIC_LIB:
				uploadPhotoPath = getPicture.resultFromPicLib(data);
				if (uploadPhotoPath == null || uploadPhotoPath.equals("")) {
					Toast.makeText(UserExtraInfoActivity.this, "添加图片失败",
							Toast.LENGTH_SHORT).show();
					break;
				}
				getPicture.cropPhoto(uploadPhotoPath, CROP_PICTURE);
				break;
			case CROP_PICTURE:
				// The returned bitmap and the callback both set the icon the same way. Whichever
				// supplies a bitmap updates the background.
				Bitmap cacheImage = BaseApplication.asyncImageLoader.loadDrawable(
						uploadPhotoPath, new AsyncImageLoader.ImageCallback() {
							@Override
							public void imageLoaded(Bitmap icon) {
								SoftReference<Bitmap> reference = new SoftReference<Bitmap>(
										icon);
								icon_button.setBackgroundDrawable(new BitmapDrawable(
										reference.get()));
							}
						});
				if (cacheImage != null) {
					SoftReference<Bitmap> reference = new SoftReference<Bitmap>(
							cacheImage);
					icon_button.setBackgroundDrawable(new BitmapDrawable(reference
							.get()));
				}
				break;
			}
		}
	}

	public boolean isEmail(String email) {
		String str = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern p = Pattern.compile(str);
		Matcher m = p.matcher(email);

		return m.matches();
	}

	/**
	 * One listener is shared by every clickable view; the builder is made anew on each click, so
	 * no dialog settings carry over.
	 */
	class MyExtraListener implements View.OnClickListener {

		AlertDialog alertDialog = null;
		AlertDialog.Builder builder = null;
		Intent intent = null;

		@Override
		public void onClick(View v) {
			builder = new AlertDialog.Builder(UserExtraInfoActivity.this);
			switch (v.getId()) {
			case R.id.button_userExtraInfo_back:
				UserExtraInfoActivity.this.finish();
				break;
			case R.id.button_userExtraInfo_jump:
				// Skipping saves only the uid and nickname; offline it just closes without saving.
				user.setUid(shared.getUserID());
				user.setUsername(edit_nickName.getText().toString());
				if (CheckInternet.isConect(UserExtraInfoActivity.this)) {
					aysncTask = new UpdateUserAysncTask(user);
					// The dialog can be cancelled, and cancelling it cancels the running task. The
					// field is kept because onPostExecute and onPause close it.
					dialog = ProgressDialog.show(UserExtraInfoActivity.this,
							null, "请稍候...", false, true,
							new DialogInterface.OnCancelListener() {
								public void onCancel(DialogInterface dialog) {
									aysncTask.cancel(true);
								}
							});
					aysncTask.execute("update");
				} else {
					UserExtraInfoActivity.this.finish();
				}
				break;
			case R.id.edit_userExtraInfo_sex:
				ListViewOneLineTextAdapter adapter = new ListViewOneLineTextAdapter(
						UserExtraInfoActivity.this, new String[] { "男", "女" });

				builder.setTitle("选择性别");
				// The item at index 0 (男) starts checked whatever the current value is.
				builder.setSingleChoiceItems(adapter, 0,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								if (which == 0) {
									edit_sex.setText("男");
									user.setSex(1);
									// alertDialog is read here but assigned below; it is set
									// before show(), so it exists by the time an item is clicked.
									alertDialog.dismiss();
								} else if (which == 1) {
									edit_sex.setText("女");
									user.setSex(2);
									alertDialog.dismiss();
								}
							}
						});
				builder.setNegativeButton("取消", null);
				alertDialog = builder.create();
				alertDialog.getListView().setCacheColorHint(
						android.R.color.white);
				alertDialog.setCanceledOnTouchOutside(false);
				alertDialog.show();
				break;
			case R.id.imagebutton_userExtraInfo_workarea:
				intent = new Intent(UserExtraInfoActivity.this,
						Line_MapActivity.class);
				// The string extra and the request code both carry 33, which onActivityResult uses
				// to tell the work place from the home place.
				intent.putExtra("TYPE_SELECT_POINT", "33");
				UserExtraInfoActivity.this.startActivityForResult(intent, 33);
				break;
			case R.id.imagebutton_userExtraInfo_homearea:
				intent = new Intent(UserExtraInfoActivity.this,
						Line_MapActivity.class);
				intent.putExtra("TYPE_SELECT_POINT", "34");
				UserExtraInfoActivity.this.startActivityForResult(intent, 34);
				break;
			case R.id.button_userExtraInfo_save:
				if (CheckInternet.isConect(UserExtraInfoActivity.this)) {
					user.setUid(shared.getUserID());
					user.setUsername(edit_nickName.getText().toString());
					user.setRealname(edit_realName.getText().toString());
					user.setMobile(edit_mobile.getText().toString());
					user.setWorkaddress(edit_workArea.getText().toString()
							.trim());
					user.setLifeaddress(edit_homeArea.getText().toString()
							.trim());
					user.setPhone(edit_phone.getText().toString());
					// An empty mail field skips setEmail, so the User keeps any mail it already
					// had.
					if (edit_mail.getText() != null
							&& !edit_mail.getText().toString().equals("")) {
						if (isEmail(edit_mail.getText().toString())) {
							user.setEmail(edit_mail.getText().toString());
						} else {
							Toast.makeText(UserExtraInfoActivity.this,
									"邮箱格式不正确", Toast.LENGTH_SHORT).show();
							// Leaves the switch before the task is created, so a bad mail blocks
							// the whole save.
							break;
						}
					}
					aysncTask = new UpdateUserAysncTask(user);
					dialog = ProgressDialog.show(UserExtraInfoActivity.this,
							null, "请稍候...", false, true,
							new DialogInterface.OnCancelListener() {
								public void onCancel(DialogInterface dialog) {
									aysncTask.cancel(true);
								}
							});
					aysncTask.execute("update");
				} else {
					Toast.makeText(UserExtraInfoActivity.this,
							"您的网络出错了，请检查网络连接", Toast.LENGTH_SHORT).show();
				}

				break;
			case R.id.imaButton_userExtraInfo_userIcoImg:
				// onActivityResult later calls this instance for the camera, gallery and crop
				// steps.
				getPicture = new GetPicture(UserExtraInfoActivity.this);
				builder = new AlertDialog.Builder(UserExtraInfoActivity.this);
				builder.setTitle("上传照片");
				builder.setItems(new String[] { "手机拍照", "手机相册" },
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								switch (which) {
								case 0:
									dialog.dismiss();
									getPicture
											.getPicFromCamera(GET_PIC_FROM_CAMERA);
									break;
								case 1:
									dialog.dismiss();
									getPicture
											.getPicFromPicLib(GET_PIC_FROM_PIC_LIB);
									break;

								default:
									break;
								}
							}
						});
				builder.setNegativeButton("取消", null);
				alertDialog = builder.create();
				alertDialog.setCanceledOnTouchOutside(false);
				alertDialog.show();
				break;
			}
		}
	}

	/**
	 * The constructor's user shadows the activity's static one, so the task saves the object it
	 * was given.
	 */
	class UpdateUserAysncTask extends
			AsyncTask<String, Void, Map<String, String>> {

		String openid = null;
		UserInfoResult getresult = null;
		Map<String, String> map = null;
		User user = null;

		public UpdateUserAysncTask(User user) {
			getresult = new UserInfoResult();
			map = new HashMap<String, String>();
			this.user = user;
		}

		@Override
		protected Map<String, String> doInBackground(String... params) {
			// Both callers pass "update". A "get" call needs a second parameter and returns null,
			// so onPostExecute would only close the dialog.
			if (params[0].equals("get")) {
				getresult = userAccount.getUserInfo(params[1]);
				return null;
			} else if (params[0].equals("update")) {
				map = userAccount.updateUserInfo(user);
			}
			return map;
		}

		@Override
		protected void onPostExecute(Map<String, String> result) {
			super.onPostExecute(result);
			// Closes the progress dialog before acting on the result. A null map closes it and
			// shows nothing.
			dialog.cancel();
			if (result != null) {
				// Only the literal "true" under "success" counts as success. The User is then
				// written locally and the screen closes; otherwise the server "message" is shown.
				if (result.get("success").equals("true")) {
					operateUser.insertUser(user);
					UserExtraInfoActivity.this.finish();
				} else {
					Toast.makeText(UserExtraInfoActivity.this,
							result.get("message"), Toast.LENGTH_SHORT).show();
				}
			}
		}

	}

	/**
	 * Receives the address lookups started in onActivityResult; its type value (33 or 34) chooses
	 * the form field.
	 */
	public Handler handlers = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages with any other what value are ignored.
			if (msg.what == 21) {
				Bundle bundle = msg.getData();
				int ty = bundle.getInt("type");
				if (ty == 33) {
					edit_workArea.setText(bundle
							.getString("ROUTE_TITLE"));
					// The User is updated along with the field, though the save handler reads the
					// trimmed field text again.
					user.setWorkaddress(bundle.getString("ROUTE_TITLE"));
				} else if (ty == 34) {
					edit_homeArea.setText(bundle
							.getString("ROUTE_TITLE"));
					user.setLifeaddress(bundle.getString("ROUTE_TITLE"));
				}
			}
		}
	};

	@Override
	protected void onPause() {
		// Stops the map manager while the screen is hidden; onResume starts it again.
		BaseApplication b = (BaseApplication) getApplication();
		if (b.mBMapMan != null) {
			b.mBMapMan.stop();
		}
		super.onPause();
		// Cancelling the dialog runs its cancel listener, which cancels the task, so leaving the
		// screen stops a save in progress.
		if (dialog != null) {
			dialog.cancel();
		}
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		BaseApplication b = (BaseApplication) getApplication();
		if (b.mBMapMan != null) {
			b.mBMapMan.start();
		}
		super.onResume();

		MobclickAgent.onResume(this);
	}
}
