/*
 * Runs the splash screen: it loads a start image and title in the background, falling back to the
 * bundled logo and app name, fades them in, then prepares app data in the background. The "SOCIAL"
 * open counter then decides the path: nonzero goes straight on, zero shows terms from the "dis"
 * asset that must be accepted or the screen finishes. After acceptance a preparation error shows a
 * storage toast and ends; otherwise a start-image refresh runs and, after three seconds, the help
 * screen opens on a first launch or the main screen opens otherwise.
 */
package com.velnolia.daxing.ss.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velnolia.daxing.ss.R;
import com.velnolia.daxing.ss.constants.Constants;
import com.velnolia.daxing.ss.data.OperationSharedPreferance;
import com.velnolia.daxing.ss.entity.ClientActivity;
import com.velnolia.daxing.ss.others.DoInFirstOpenApp;
import com.velnolia.daxing.ss.others.StartAcImageManager;
import com.velnolia.daxing.ss.util.BaseActicity;
import com.velnolia.daxing.ss.util.CheckInternet;
import com.velnolia.daxing.ss.util.GetAndroidScreenSize;
import com.velnolia.daxing.ss.util.ImageUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StartActivity extends BaseActicity {
	/**
	 * Chooses the next screen in doStartActivity: the help screen when true, the main screen when
	 * false.
	 */
	private boolean isFirstOpenApp = false;
	private OperationSharedPreferance activityOpenCount = null;
	private AlertDialog alertDialog = null;
	private AlertDialog.Builder builder = null;
	/**
	 * Set true only for returning users or by pressing accept; the dismiss and cancel listeners
	 * finish the screen while it is false.
	 */
	private boolean isAllow = false;
	/**
	 * Written on the background thread by AsynData and read on the main thread only after that
	 * task has finished.
	 */
	private boolean isError = false;
	private StartAcImageManager startAcImageManager = null;
	private ImageView imageView = null;
	private TextView textView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		startAcImageManager = new StartAcImageManager(this);
		setContentView(R.layout.activity_start);
		imageView = (ImageView) findViewById(R.id.imageViewStart);
		textView = (TextView) findViewById(R.id.textView_app_name);
		activityOpenCount = new OperationSharedPreferance("SOCIAL",
				this);
		// Starts a chain: AsyncGetPic shows the image, then starts AsynData, whose result leads to
		// doStartActivity, so the image is shown before data preparation starts.
		new AsyncGetPic().execute(new Void[] { null });
	}

	class AsyncGetPic extends AsyncTask<Void, Void, ClientActivity> {

		@Override
		protected ClientActivity doInBackground(Void... params) {
			ClientActivity clientActivity = null;
			try {
				clientActivity = startAcImageManager.getNewClientActivity();
			} catch (Exception e) {
				Log.e("StartActivity", "startDrawableErr");
			}
			return clientActivity;
		}

		@Override
		protected void onPostExecute(ClientActivity result) {
			// The bitmap sits behind a soft reference that may already be cleared, so get() is
			// checked too before it is used.
			if (result != null
					&& result.getSoftReferenceBitmap() != null
					&& result.getSoftReferenceBitmap().get() != null) {
				imageView.setImageBitmap(ImageUtil
						.zoomDriverBitmap(result.getSoftReferenceBitmap()
								.get()));
				if (result.getTitle() != null && !result.getTitle().equals("")) {
					textView.setText(result.getTitle());
				} else {
					textView.setText(getResources()
							.getString(R.string.app_name));
				}
			} else {
				imageView.setImageResource(R.drawable.start_logo);
				textView.setText(getResources().getString(R.string.app_name));
			}
			Animation shakeAnim = AnimationUtils.loadAnimation(
					StartActivity.this, android.R.anim.fade_in);
			imageView.startAnimation(shakeAnim);
			imageView.setVisibility(View.VISIBLE);
			textView.startAnimation(shakeAnim);
			textView.setVisibility(View.VISIBLE);
			new AsynData().execute(new Void[] { null });
		}
	}

	class AsynData extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... arg0) {
			try {
				// The return value of prepareData is taken as the error flag, and an exception
				// counts as an error too.
				isError = DoInFirstOpenApp.prepareData(StartActivity.this);
			} catch (Exception e) {
				isError = true;
				Log.e("StartActivity", "DoInBackgroundErr");
			}
			return isError;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			int count = activityOpenCount.getActivityOpenCount();
			// The counter is only incremented when the social-service home screen is created, so 0
			// means that screen has never been opened.
			if (count != 0) {
				isFirstOpenApp = false;
				isAllow = true;
				doStartActivity();
			} else {
				isFirstOpenApp = true;
				String msgString = getTextFromAsset(getAssets(), "dis");

				builder = new AlertDialog.Builder(StartActivity.this);
				builder.setTitle("服务条款");
				builder.setMessage(msgString);
				builder.setPositiveButton("接受",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								isAllow = true;
								// Only the accept path sets these: a screen size of 5 or less
								// gives 10 list items, anything larger gives 20.
								Constants.SCREENSIZE = GetAndroidScreenSize
										.getScreenSize(getApplicationContext());
								if (Constants.SCREENSIZE <= 5) {
									Constants.LISTITEMNUMS = 10;
								} else {
									Constants.LISTITEMNUMS = 20;
								}
								doStartActivity();
							}
						});
				builder.setNegativeButton("拒绝",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								alertDialog.dismiss();
								isAllow = false;
								finish();
							}
						});
				alertDialog = builder.create();
				// Covers dialog closings other than the buttons: without acceptance the screen
				// finishes; the accept button also dismisses it, but by then isAllow is true.
				alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						if (!isAllow) {
							finish();
						}
					}
				});
				alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						if (!isAllow) {
							finish();
						}
					}
				});
				// Touches outside the dialog are ignored, so the terms must be answered with a
				// button or closed with back.
				alertDialog.setCanceledOnTouchOutside(false);
				alertDialog.show();
			}
		}
	}

	class AsyncGetStartImage extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			// The refresh is only attempted when the connectivity check passes, and nothing on
			// this screen uses its result.
			if (CheckInternet.isConect(StartActivity.this)) {
				StartAcImageManager manager = new StartAcImageManager(context);
				manager.updateClientActivity();
			}
			return null;
		}
	}

	private void doStartActivity() {
		if (isAllow) {
			if (isError) {
				Toast.makeText(StartActivity.this, "您的SD卡无法被识别,请检查",
						Toast.LENGTH_SHORT).show();
				finish();
			} else {
				new AsyncGetStartImage().execute();
				Handler handler = new Handler();
				// Waits 3000 ms so the splash stays visible, then finishes so back can't return to
				// it.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent();
						if (isFirstOpenApp) {
							intent.setClass(StartActivity.this,
									FirstHelpActivity.class);
						} else {
							intent.setClass(StartActivity.this,
									MainActivity.class);
						}
						startActivity(intent);
						overridePendingTransition(android.R.anim.fade_in,
								android.R.anim.fade_out);
						finish();
					}
				}, 3000);
			}
		}
	}

	/**
	 * Empty so that back cannot leave the splash before it moves on by itself.
	 */
	@Override
	public void onBackPressed() {
	}

	/**
	 * Reads the asset as UTF-8 lines, adding "\n" after each, so lines "a" and "b" give "a\nb\n";
	 * an unreadable or empty asset gives "暂无信息".
	 */
	public String getTextFromAsset(AssetManager assetManager, String path) {
		String message = "";
		try {
			InputStream inputStream = assetManager.open(path);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					inputStream, "UTF-8"));
			String temp;
			while ((temp = reader.readLine()) != null) {
				message = message + temp + "\n";
			}
		} catch (IOException e) {
			Log.e("getObject", "txtError");
		}
		if (message.equals("")) {
			message = "暂无信息";
		}
		return message;
	}

}
