/*
 * Shows the user's profile screen: avatar, name, phone and counts of collections, released
 * sellers, appeals, reports and complaints, or a logged-out placeholder. Each onResume calls
 * setData, which checks the login flag in shared preferences and then starts background tasks. One
 * task reads the cached user from the local database, one fetches the user from the network and
 * caches it back, and one fetches the counts. These tasks and setUserInfo share the user and count
 * fields, so whichever finishes last decides what is shown. A hidden management panel offers
 * profile editing, password change and logout, and onActivityResult carries login results and
 * picked photos through cropping into an avatar upload.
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnolia.daxing.ss.R;
import com.velnolia.daxing.ss.data.OperateAppeal;
import com.velnolia.daxing.ss.data.OperateUser;
import com.velnolia.daxing.ss.data.OperationSharedPreferance;
import com.velnolia.daxing.ss.entity.User;
import com.velnolia.daxing.ss.network.IC_ReportRequest;
import com.velnolia.daxing.ss.network.UserAccount;
import com.velnolia.daxing.ss.util.AsyncImageLoader;
import com.velnolia.daxing.ss.util.BaseApplication;
import com.velnolia.daxing.ss.util.CheckInternet;
import com.velnolia.daxing.ss.util.Exit;
import com.velnolia.daxing.ss.util.FileUtils;
import com.velnolia.daxing.ss.util.GetPicture;
import com.velnolia.daxing.ss.util.TimeChecker;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class UserInfoActivity extends Activity {

	/**
	 * Made visible together with the management panel; clicking it hides both again.
	 */
	private Button button_fullScreen = null;
	
	private RelativeLayout relativeLayout_collection = null;
	private RelativeLayout relativeLayout_release_seller = null;
	private RelativeLayout relativeLayout_appeal = null;
	
	private RelativeLayout relativeLayout_user_info_title = null;

	private RelativeLayout relativeLayout_userinfo = null;
	/**
	 * Management panel holding the edit-profile, change-password and logout buttons. It starts
	 * hidden and is closed again by touches on the page body or title, by the back key, by onPause
	 * and by each of its own buttons.
	 */
	private RelativeLayout relativeLaout_manage = null;

	private TextView textView_appeal = null;

	private TextView textView_collection = null;
	private TextView textView_publish_seller = null;
	
	private TextView textView_ic_prefecture_tag_complaint = null;

	private TextView textView_ic_prefecture_tag_report = null;
	
	

	private ImageView imageView_user_avatar = null;
	private TextView textView_userName = null;
	private TextView textView_user_phone = null;

	private Exit exit = null;
	private Button button_login;
	private OperationSharedPreferance operationSharedPreferance = null;

	private OperateAppeal operateAppeal = null;
	private OperateUser operateUser = null;

	private Context context = null;
	private User user = null;
	/**
	 * Copied from shared preferences in setData, then used by the database lookup and by the
	 * network refresh after an avatar upload.
	 */
	private int userID = 0;
	private Button button_Edit_Profile;
	private Button button_change_Pass;
	private Button button_user_exit;

	private GetPicture getPicture = null;
	private String picturePath = null;

	private AsyncImageLoader asyncImageLoader = null;
	private FileUtils fileUtils = null;
	private ImageView imageView_user_not_login = null;

	private RelativeLayout relativeLayout_user_baseInfo = null;

	/**
	 * Records whether the photo came from the gallery (8738) or the camera (4369), so the crop
	 * result knows whether to delete the camera's file.
	 */
	private int getPictureWay;
	/**
	 * Kept in a field so the upload progress dialog's cancel listener can cancel the running
	 * upload.
	 */
	public AysncUpdateAvatar updateAvatarAsync = null;
	private UserAccount userAccount = null;
	public String userHashCodeNetwork = null;
	private String userName = "";
	private String mobile = "";
	/**
	 * Counts are written on background threads by AsyncGetUserExtraInfoNum and AsyncGetUserFromDB,
	 * and setUserInfo reads them to build the labels.
	 */
	public int collectNum;
	public int releasedSellerNum;
	public int appealNum;
	private int reportNum;
	private int complaintNum;

	private ProgressDialog progressDialogUploadAvater = null;
	private TimeChecker timeChecker = null;
	/**
	 * "Please wait" dialog from onResume. It is closed by setUserInfo, by the count task or by
	 * onPause, whichever comes first.
	 */
	private ProgressDialog dialog = null;
	
	IC_ReportRequest ic_ReportRequest = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);

		initView();
		setViewListener();
	}

	/**
	 * Stops the please-wait dialog after its first showing. It is never reset, so later resumes
	 * refresh without a dialog.
	 */
	private int showCount = 0;
	/**
	 * 初始化界面
	 */
	private void initView() {
		button_login = ((Button) findViewById(R.id.button_user_info_exit));

		relativeLayout_collection = ((RelativeLayout) findViewById(R.id.relativeLayout_collection));
		relativeLayout_release_seller = ((RelativeLayout) findViewById(R.id.relativeLayout_release_seller));
		relativeLayout_appeal = ((RelativeLayout) findViewById(R.id.relativeLayout_appeal));

		imageView_user_avatar = ((ImageView) findViewById(R.id.imageView_user_avatar));
		imageView_user_avatar.setBackgroundResource(R.drawable.default_user_head);

		textView_appeal = ((TextView) findViewById(R.id.textView_user_appeal));

		textView_collection = ((TextView) findViewById(R.id.textView_user_collection));
		textView_publish_seller = ((TextView) findViewById(R.id.textView_user_publish_seller));

		textView_ic_prefecture_tag_report = ((TextView) findViewById(R.id.textView_ic_prefecture_tag_report));
		textView_ic_prefecture_tag_complaint = ((TextView) findViewById(R.id.textView_ic_prefecture_tag_complaint));
		
		textView_userName = ((TextView) findViewById(R.id.textView_user_nickName));
		textView_user_phone = ((TextView) findViewById(R.id.textView_user_phone));

		imageView_user_not_login = ((ImageView) findViewById(R.id.imageView_user_not_login));
		relativeLayout_user_baseInfo = ((RelativeLayout) findViewById(R.id.relativeLayout_user_baseInfo));

		relativeLaout_manage = ((RelativeLayout) findViewById(R.id.relativeLayout_manage));
		relativeLayout_user_info_title = ((RelativeLayout) findViewById(R.id.relativeLayout_user_info_title));
		relativeLayout_userinfo = ((RelativeLayout) findViewById(R.id.relative_userinfo));
		
		button_Edit_Profile = ((Button) findViewById(R.id.button_Edit_Profile));
		button_change_Pass = ((Button) findViewById(R.id.button_change_Pass));
		button_user_exit = ((Button) findViewById(R.id.button_user_exit));
		
		button_fullScreen = (Button) findViewById(R.id.button_fullScreen);

		// The panel is hidden from the start and only the login/manage button reveals it.
		relativeLaout_manage.setVisibility(View.GONE);

		exit = new Exit();
		context = this;
		user = new User();
		ic_ReportRequest = new IC_ReportRequest(context);

		operateUser = new OperateUser(context);
		operateAppeal = new OperateAppeal(context);

		getPicture = new GetPicture(this);
		operationSharedPreferance = new OperationSharedPreferance(context);

		userAccount = new UserAccount(this);

		// Uses the application-wide image loader rather than creating a new one.
		asyncImageLoader = BaseApplication.asyncImageLoader;

		fileUtils = new FileUtils();
		// On timeout the handler only shows a toast; the timer is started just before each avatar
		// upload. A duration of 0 equals Toast.LENGTH_SHORT.
		timeChecker = new TimeChecker(new Handler(){
			@Override
			public void handleMessage(Message msg) {
				Toast.makeText(UserInfoActivity.this, "上传超时", 0).show();
				super.handleMessage(msg);
			}
		}, 60);
	}

	/**
	 * 设置界面数据
	 */
	private void setData() {
		// Logged-in branch: shows the profile block, enables the avatar click and turns the login
		// button into the panel toggle.
		if (operationSharedPreferance.checkUserLogined()) {
			button_login.setText("管理");
			relativeLayout_user_baseInfo.setVisibility(View.VISIBLE);
			imageView_user_not_login.setVisibility(View.GONE);
			imageView_user_avatar.setClickable(true);

			userID = operationSharedPreferance.getUserID();
			String string = operationSharedPreferance.getAccountType();
			// A null account type counts as a normal account. For example, null or "normal" keeps
			// change-password visible, and any other value hides it.
			if (string != null && !string.equals("normal")) {
				button_change_Pass.setVisibility(View.GONE);
			} else {
				button_change_Pass.setVisibility(View.VISIBLE);
			}
			// The database read starts even when offline, so a cached profile still appears
			// without a network.
			new AsyncGetUserFromDB().execute();

			// Offline users get only the cached data, and onResume skips the please-wait dialog
			// under this same condition.
			if (CheckInternet.isConect(context)
					&& operationSharedPreferance.checkUserLogined()) {
				// The second argument (user name) is passed, but doInBackground reads only
				// params[0].
				new AysncGetUserFromNetwork().execute(String.valueOf(userID),
						operationSharedPreferance.getUserName());

				new AsyncGetUserExtraInfoNum().execute();
			} else {
				Toast.makeText(this, "您的网络出错了，请检查网络连接", Toast.LENGTH_SHORT).show();
			}
		} else {
			// Logged-out branch: it resets every count label to zero but leaves the name and phone
			// texts as they were.
			button_login.setText("登录");
			imageView_user_not_login.setVisibility(View.VISIBLE);
			relativeLayout_user_baseInfo.setVisibility(View.GONE);
			imageView_user_avatar
					.setBackgroundResource(R.drawable.default_user_head_unlogined);
			imageView_user_avatar.setClickable(false);

			textView_collection.setText("您共有 0 条收藏");
			textView_publish_seller.setText("您共发布 0 个商家");
			textView_appeal.setText("您共有 0 条民意诉求");
			
			textView_ic_prefecture_tag_report.setText("您共发布 0 条工商举报");
			textView_ic_prefecture_tag_complaint.setText("您共发布 0 条工商投诉");
		}
	}

	private void setUserInfo(final User user) {
		// Username falls back to the account only when it is null; an empty username is shown as
		// is.
		setUserAvatar(user.getAvatar());

		if (user.getUsername() == null) {
			userName = user.getAccount();
		} else {
			userName = user.getUsername();
		}
		textView_userName.setText(userName);

		mobile = user.getMobile();
		textView_user_phone.setText(mobile);

		// Labels come from the activity's count fields, not from the user passed in, so they show
		// whatever counts the tasks last stored.
		textView_collection.setText("您共有 " + collectNum + " 条收藏");
		textView_publish_seller.setText("您共发布 " + releasedSellerNum + " 个商家");
		textView_appeal.setText("您共有 " + appealNum + " 条民意诉求");
		
		textView_ic_prefecture_tag_report
				.setText("您共发布 " + reportNum + " 条工商举报");
		
		textView_ic_prefecture_tag_complaint
				.setText("您共发布 " + complaintNum + " 条工商投诉");

		// Rendering the user ends the first-resume wait, so the please-wait dialog is closed here
		// if it is still up.
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.cancel();
			}
		}
	}

	private void setUserAvatar(String userAvatar) {
		// A null or empty URL shows the default head without asking the loader.
		if (userAvatar == null || userAvatar.equals("")) {
			imageView_user_avatar
					.setBackgroundResource(R.drawable.default_user_head);
		} else {
			// A non-null return is applied at once below. A bitmap that arrives through the
			// callback is applied when it comes, and a null one falls back to the default head.
			Bitmap bitmap = asyncImageLoader.loadDrawable(userAvatar,
					new AsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Bitmap bitmap) {
							if (bitmap != null) {
								imageView_user_avatar
										.setBackgroundDrawable(new BitmapDrawable(
												bitmap));
							} else {
								imageView_user_avatar
										.setBackgroundResource(R.drawable.default_user_head);
							}
						}
					});
			if (bitmap != null) {
				imageView_user_avatar.setBackgroundDrawable(new BitmapDrawable(
						bitmap));
			}
		}
	}

	/**
	 * 设置触发事件监听器
	 */
	private void setViewListener() {

		// Any touch down on the page body closes the panel. Returning true consumes every touch on
		// this layout.
		relativeLayout_userinfo.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (relativeLaout_manage.getVisibility() == View.VISIBLE) {
						relativeLaout_manage.setVisibility(View.GONE);
					}
				}
				return true;
			}
		});

		relativeLayout_user_info_title
				.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							relativeLaout_manage.setVisibility(View.GONE);
						}
						return true;
					}
				});
		
		// When logged in this button reads "manage" and toggles the panel. Otherwise it opens
		// login with request 2184, so the screen refreshes on return.
		button_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (operationSharedPreferance.checkUserLogined()) {
					if (relativeLaout_manage.getVisibility() == View.GONE) {
						relativeLaout_manage.setVisibility(View.VISIBLE);
						button_fullScreen.setVisibility(View.VISIBLE);
					} else {
						relativeLaout_manage.setVisibility(View.GONE);
					}
				} else {
					startActivityForResult(new Intent(context,
							UserLoginActivity.class),
							2184);
				}
			}
		});

		imageView_user_avatar.setOnClickListener(new View.OnClickListener() {
			AlertDialog alertDialog = null;

			@Override
			public void onClick(View v) {
				// The alertDialog field is always null here. Gallery and camera results come back
				// through onActivityResult.
				getPicture.showGetPictureDialog(alertDialog);
				MobclickAgent.onEvent(UserInfoActivity.this, "UIFA_ICO");
			}
		});

		relativeLayout_appeal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				relativeLaout_manage.setVisibility(View.GONE);
				startActivity(new Intent(context, UserAppealManageActivity.class));
			}
		});

		// Only this entry checks login first; it sends logged-out users to the login screen with a
		// toast.
		relativeLayout_collection.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (operationSharedPreferance.checkUserLogined()) {
					startActivity(new Intent(context, CollectionActivity.class));
				} else {
					Toast.makeText(UserInfoActivity.this, "请您登录后进行操作",
							Toast.LENGTH_SHORT).show();
					startActivity(new Intent(UserInfoActivity.this,
							UserLoginActivity.class));
				}
			}
		});

		relativeLayout_release_seller.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, UserReleasedSellerActivity.class));				
			}
		});

		button_Edit_Profile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the current user field, which may come from the network, the database or
				// the blank User made in initView. Request 2184 refreshes the screen on return.
				startActivityForResult(new Intent(getBaseContext(),
						UserExtraInfoActivity.class).putExtra("From",
						"UserInfoActivity").putExtra("User", user),
						2184);
				overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_left_out);
				relativeLaout_manage.setVisibility(View.GONE);
			}
		});

		button_change_Pass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same refresh path as profile editing: request 2184 makes onActivityResult call
				// setData.
				startActivityForResult(new Intent(getBaseContext(),
						ChangePasswordActivity.class).putExtra("User", user),
						2184);
				overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_right_out);
				relativeLaout_manage.setVisibility(View.GONE);
			}
		});
		
		// 工商举报
		findViewById(R.id.relativeLayout_ic_prefecture_report).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(UserInfoActivity.this, IC_Report_ListActivity.class));
			}
		});
		
		// 工商投诉
		findViewById(R.id.relativeLayout_ic_prefecture_complaint).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(UserInfoActivity.this, IC_Complaint_ListActivity.class));
			}
		});

		button_user_exit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Logout runs only after confirmation. AsyncClearUserInfo clears the stored login,
				// then setData redraws the logged-out state.
				new AlertDialog.Builder(context)
						.setMessage("确认注销该账号吗？")
						.setPositiveButton("注销",
								new android.content.DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										new AsyncClearUserInfo().execute();
										relativeLaout_manage
												.setVisibility(View.GONE);
									}
								}).setNegativeButton("取消", null).create()
						.show();
			}
		});
		
		button_fullScreen.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				relativeLaout_manage.setVisibility(View.GONE);
				button_fullScreen.setVisibility(View.GONE);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes: 2184 for login, profile and password screens, 8738 for the gallery, 4369
		// for the camera and 13107 for the crop.
		switch (requestCode) {
		// 登录、编辑资料或修改密码返回
		case 2184:
			// Refreshes for any resultCode, including a cancelled login. The name set just after
			// is overwritten later if setUserInfo runs.
			setData();
			textView_userName.setText(operationSharedPreferance.getUserName());
			break;
		// 图库照片
		case 8738:
			getPictureWay = 8738;
			// Gallery picks are cropped only on RESULT_OK with a non-empty path; otherwise nothing
			// happens.
			if (resultCode == RESULT_OK) {
				picturePath = getPicture.resultFromPicLib(data);
				if (picturePath == null || picturePath.equals("")) {
				} else {
					getPicture.cropPhoto(picturePath,
							13107);
				}
			}
			break;
		// 相机照片
		case 4369:
			// Unlike the gallery case, the camera case does not check resultCode. An empty or null
			// path is what stops the crop.
			picturePath = getPicture.resultFromCamera();
			getPictureWay = 4369;
			if (picturePath == null || picturePath.equals("")) {
			} else {
				getPicture.cropPhoto(picturePath,
						13107);
			}
			break;
		// 裁剪完成后上传头像
		case 13107:
			// A null Intent means the crop produced nothing, so no upload starts.
			if (data != null) {

				if (getPictureWay == 4369) {
					// Once cropped, the camera's original file is no longer needed; gallery files
					// are left alone.
					fileUtils.deleteFile(picturePath);
				}

				// The cropped image is read from GetPicture's static field, not from the returned
				// Intent.
				String realPath = GetPicture.cropPathTemp;
				if (realPath != null && !realPath.equals("")) {

					// Each upload needs a new task object, because an AsyncTask instance can run
					// only once.
					updateAvatarAsync = new AysncUpdateAvatar();
					progressDialogUploadAvater = ProgressDialog.show(
							UserInfoActivity.this, null, "正在上传...", false,
							true, new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									updateAvatarAsync.cancel(true);
								}
							});
					// The timer starts before the upload, and onPostExecute consults it before
					// reporting any result.
					timeChecker.start();
					updateAvatarAsync.execute(String.valueOf(operationSharedPreferance.getUserID()), realPath);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes an open panel first. Only when the panel is closed does it count toward the
		// double-press exit. Other keys go to the default handling.
		boolean handled = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 关闭view管理界面
			if (relativeLaout_manage.getVisibility() == View.VISIBLE) {
				relativeLaout_manage.setVisibility(View.GONE);
				button_fullScreen.setVisibility(View.GONE);
			} else {
				pressAgainExit();
			}
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * 再按一次退出程序
	 */
	private void pressAgainExit() {
		// The first press shows a toast and arms the one-second window. A second press while
		// exit.isExit() is true finishes the activity.
		if (exit.isExit()) {
			finish();
		} else {
			Toast.makeText(getApplicationContext(), "再按一次将退出程序",
					Toast.LENGTH_SHORT).show();
			exit.doExitInOneSecond();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen hides the panel and drops the wait dialog, so neither is left over on
		// return.
		relativeLaout_manage.setVisibility(View.GONE);
		button_fullScreen.setVisibility(View.GONE);
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.cancel();
			}
		}
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super
				.onResume();
		if (CheckInternet.isConect(context)
				&& operationSharedPreferance.checkUserLogined()) {
			// The dialog appears only on the first resume that is both online and logged in.
			// setData still runs on every resume, so returning from other screens refreshes the
			// data.
			if(showCount <= 0){
				dialog = ProgressDialog.show(this, null, "请稍候...", false, true);
				showCount++;
			}
		}
		setData();
		MobclickAgent.onResume(this);
	}

	class AysncGetUserFromNetwork extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {
			// Overwrites the shared user field, even with null. A null result leaves the screen
			// unchanged but blanks user for later edit or password screens.
			user = userAccount.getUserInfo1(params[0]);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (user != null) {
				setUserInfo(user);
				// A successful fetch is written to the local database, so later offline visits
				// show it through AsyncGetUserFromDB.
				operateUser.insertUser(user);
			}
		}
	}

	class AysncUpdateAvatar extends
			AsyncTask<String, Void, Map<String, String>> {
		@Override
		protected Map<String, String> doInBackground(String... param) {

			// Parameters are the user ID as a string and the cropped image path.
			return userAccount.iconUpdate(param[0], param[1]);
		}

		@Override
		protected void onPostExecute(Map<String, String> result) {
			super.onPostExecute(result);
			// The progress dialog is closed first, whether or not the result is then shown.
			progressDialogUploadAvater.cancel();
			// The result is reported only when timeChecker.check() returns true.
			if(timeChecker.check()){
				if (result != null) {
					// On success the cropped file is shown at once, and the profile is fetched
					// again to get the stored avatar URL.
					if (result.get("success").equals("true")) {
						Toast.makeText(context, "上传成功", Toast.LENGTH_SHORT).show();
						imageView_user_avatar.setBackgroundDrawable(new BitmapDrawable(
								GetPicture.cropPathTemp));
						new AysncGetUserFromNetwork().execute(String
								.valueOf(userID), operationSharedPreferance
								.getUserName());
					}
				}else {
					// The failure toast appears only for a null result map.
					Toast.makeText(context, "上传失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	class AsyncGetUserFromDB extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Any exception is only logged, and user keeps its previous value.
				user = new OperateUser(context).getUserByID(userID);
			} catch (Exception e) {
				Log.v("UserInfoActivity", "AsyncGetUserFromDB--" + e.toString());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (user != null) {
				// Copies the cached seller and appeal counts into the shared fields before
				// rendering, so stored numbers show until the network counts arrive. The collect,
				// report and complaint counts are not copied.
				releasedSellerNum = user.getReleaseSellerNum();
				appealNum = user.getAppealNum();
				setUserInfo(user);
			}
		}
	}

	class AsyncGetUserExtraInfoNum extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			collectNum = userAccount.getCollectSellerNum(operationSharedPreferance.getUserID());
			releasedSellerNum = userAccount.getReleasedSellerNum(operationSharedPreferance.getUserID());
			// Adds the server's released appeals to locally unreleased ones. For example, 3 on the
			// server plus 2 local drafts shows 5.
			appealNum = userAccount.getReleasedAppealNum(operationSharedPreferance.getUserID()) + operateAppeal.getNotReleasedAppealNum();
			reportNum = ic_ReportRequest.getSendCount(operationSharedPreferance.getUserID() + "", "1");
			complaintNum = ic_ReportRequest.getSendCount(operationSharedPreferance.getUserID() + "", "0");

			// Counts are copied into the user only if one has already been loaded by another task.
			if (user != null) {
				user.setCollectNum(collectNum);
				user.setReleaseSellerNum(releasedSellerNum);
				user.setAppealNum(appealNum);
				user.setReportNum(reportNum);
				user.setComplaintNum(complaintNum);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Writes the labels directly instead of calling setUserInfo, so the name and avatar
			// are left untouched.
			textView_collection.setText("您共有 " + collectNum + " 条收藏");
			textView_publish_seller.setText("您共发布 " + releasedSellerNum + " 个商家");
			textView_appeal.setText("您共有 " + appealNum + " 条民意诉求");
			textView_ic_prefecture_tag_report
					.setText("您共发布 " + reportNum + " 条工商举报");
			textView_ic_prefecture_tag_complaint
					.setText("您共发布 " + complaintNum + " 条工商投诉");
			
			if (dialog != null) {
				if (dialog.isShowing()) {
					dialog.cancel();
				}
			}

			super.onPostExecute(result);
		}
	}

	class AsyncClearUserInfo extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// Runs off the UI thread. setData in onPostExecute then reads the cleared login flag
			// and shows the logged-out layout.
			operationSharedPreferance.clearUserInfo();
			userName = "";
			mobile = "";
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			setData();
		}
	}

}
