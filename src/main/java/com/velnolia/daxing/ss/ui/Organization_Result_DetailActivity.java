/*
 * Shows one seller's detail screen, built from a Seller passed in the launching intent, with
 * actions to collect, comment, sign in, upload photos, correct errors, share, dial and open a map.
 * onCreate runs initView, then initData, then setViewListener. initData calls getData, which
 * copies the seller's fields into activity state and starts background loads of the special
 * ratings and the newest comment. The AsyncTask inner classes do their network work in
 * doInBackground and touch views only in onPostExecute, sharing activity fields such as sid,
 * seller and the text views. Collecting also stores the seller locally, including an avatar path
 * saved when its image loads.
 */
package com.velnolia.daxing.ss.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.velnolia.daxing.ss.R;
import com.velnolia.daxing.ss.constants.Constants;
import com.velnolia.daxing.ss.data.ListViewOneLineTextAdapter;
import com.velnolia.daxing.ss.data.OperateSeller;
import com.velnolia.daxing.ss.data.OperateSellerClass;
import com.velnolia.daxing.ss.data.OperationSharedPreferance;
import com.velnolia.daxing.ss.entity.Comment;
import com.velnolia.daxing.ss.entity.CommentListResult;
import com.velnolia.daxing.ss.entity.ResultForNetworkInterface;
import com.velnolia.daxing.ss.entity.Seller;
import com.velnolia.daxing.ss.entity.SpecialEntity;
import com.velnolia.daxing.ss.network.CollectionNetwork;
import com.velnolia.daxing.ss.network.Correction;
import com.velnolia.daxing.ss.network.OrganizationComment;
import com.velnolia.daxing.ss.network.SearchOrganization;
import com.velnolia.daxing.ss.util.AsyncImageLoader;
import com.velnolia.daxing.ss.util.BaseApplication;
import com.velnolia.daxing.ss.util.CheckInternet;
import com.velnolia.daxing.ss.util.FileUtils;
import com.velnolia.daxing.ss.util.GetPicture;
import com.velnolia.daxing.ss.util.HttpUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Every view field is filled by initView, and every data field by getData, before any listener can
 * fire, so handlers may read them without further setup.
 */
public class Organization_Result_DetailActivity extends Activity {
	private Button buttonReturn;
	private Button button_detail_more_correctError;
	private Button button_detail_more_Share = null;
	private RelativeLayout buttonAddComment = null;
	private RelativeLayout buttonUploadPhoto = null;
	private RelativeLayout buttonSignIn = null;
	private RelativeLayout buttonMore = null;
	private ToggleButton buttonCollect = null;
	private RelativeLayout buttonCollectRela = null;
	private RelativeLayout relalayout_detail_more = null;

	private ImageView imageViewOrganization = null;
	private TextView textViewOrName = null;
	private TextView textViewOrCategory = null;
	private RatingBar ratingBarTotal = null;
	private RelativeLayout relativeLayoutCommentBar = null;

	private TextView noCommentPromptTextView = null;
	private TextView textViewOrMoney = null;
	private TextView textViewOrPhone = null;
	private TextView textViewOrPhone_2 = null;
	private TextView textViewOrStreet = null;
	private TextView textViewCommentCount = null;
	private ImageView imageViewState = null;
	private RelativeLayout relativeLayout_location_bar = null;
	private RelativeLayout relativeLayout_phone_bar = null;
	private RelativeLayout relativeLayout_phone_bar_2 = null;
	private RelativeLayout relativeLayout_photos_bar = null;
	private ProgressBar progressBar = null;
	/**
	 * Written by AsyncGetData on a background thread and read in its onPostExecute; it holds only
	 * the latest correction reply.
	 */
	private ResultForNetworkInterface resultFromNetwork;
	private RelativeLayout relativeLayoutNewPeopleHelp = null;
	private Button buttonNewPeopleHelp = null;

	// 屏蔽布局得按钮
	private Button buttonAllScreen = null;
	// 收藏、签到，分享等控件得布局
	private LinearLayout linearLayoutBottomMenu = null;
	/**
	 * Starts from the local store's answer in getData and is set true only after a successful
	 * collect request.
	 */
	private boolean isCollect = false;
	private OperateSeller operateSeller = null;
	private int uid;
	/**
	 * Copied from the seller in getData before the special-data task starts, because that task and
	 * later requests send this value.
	 */
	private int sid = 0;

	private String name = null;
	private String address = null;
	private String tel = null;
	private String avatar = null;
	private String distance = null;
	/**
	 * Holds the plain metre count without the unit suffix, so the map screen gets a number; it
	 * stays null when no distance is known.
	 */
	private String orgMapDis = null;
	private String lng = null;
	private String lat = null;
	/**
	 * Half of the seller's total point, kept as an int so the rating bar shows whole stars.
	 */
	private int avetotalpoint = 0;
	private double aveconsume = 0.0;

	private FileUtils fileUtils = null;

	private int cid;
	/**
	 * Holds one or two phone numbers split from tel; the two text views show its first two
	 * entries.
	 */
	private String[] tempPhoneStrings = null;

	private String activity_flag = null;

	/**
	 * Set from the sign-in reply's message field and shown by AsyncSignIn whatever the outcome.
	 */
	private String signInMessage = null;
	/**
	 * Copied from the seller's audit value; 0 and 1 show a status image and hide the bottom menu,
	 * 2 shows the menu.
	 */
	private int seller_state = 1;

	private Seller prepareCollectSeller = null;

	/**
	 * Read from a "COLLECT" preference store; the new-user help overlay appears only while it is
	 * 0.
	 */
	private int openCount = 0;

	private OperationSharedPreferance activityOpenCount = null;
	private AsyncImageLoader asyncImageLoader = null;

	private Seller seller = null;
	private GetPicture getPicture = null;

	private String uploadPhotoPath = null;

	private String resultString = null;

	// 商家的特殊项的数值布局的ID数组
	private int[] speTextViewIds = { R.id.textView_or_special1_comment,
			R.id.textView_or_special2_comment,
			R.id.textView_or_special3_comment };

	private int commentcount = 0;
	private OperationSharedPreferance shared = null;
	private CollectionAysncTask aysncTask = null;
	private String title = null;
	private String className = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_organization_result_detail);

		// The order matters: initData writes into views that initView must already have found, and
		// the listeners read data that initData sets.
		initView();
		initData();
		setViewListener();
	}

	private void initView() {
		buttonReturn = (Button) findViewById(R.id.button_return);
		buttonCollect = (ToggleButton) findViewById(R.id.button_collect);
		buttonCollectRela = (RelativeLayout) findViewById(R.id.relativeLayout_collect_button);
		buttonAddComment = (RelativeLayout) findViewById(R.id.relativeLayout_comment_button);
		buttonSignIn = (RelativeLayout) findViewById(R.id.relativeLayout_signIn_button);
		buttonMore = (RelativeLayout) findViewById(R.id.relativeLayout_more_button);
		buttonAllScreen = (Button) findViewById(R.id.button_allScreen);
		buttonUploadPhoto = (RelativeLayout) findViewById(R.id.relativeLayout_upload_photo_button);
		linearLayoutBottomMenu = (LinearLayout) findViewById(R.id.linearLayout_bottom_menu);
		imageViewOrganization = (ImageView) findViewById(R.id.imageView_organization_image);
		relativeLayout_location_bar = (RelativeLayout) findViewById(R.id.relativeLayout_location_bar);
		relativeLayout_photos_bar = (RelativeLayout) findViewById(R.id.relativeLayout_photo_bar);
		relativeLayout_phone_bar = (RelativeLayout) findViewById(R.id.relativeLayout_phone_bar);
		relativeLayout_phone_bar_2 = (RelativeLayout) findViewById(R.id.relativeLayout_phone_bar_2);
		textViewOrCategory = (TextView) findViewById(R.id.textView_or_category);
		textViewOrName = (TextView) findViewById(R.id.textView_or_name);
		textViewOrPhone = (TextView) findViewById(R.id.textView_or_phone);
		textViewOrPhone_2 = (TextView) findViewById(R.id.textView_or_phone_2);
		imageViewState = (ImageView) findViewById(R.id.imageView_state);
		textViewOrMoney = (TextView) findViewById(R.id.textView_money);
		textViewOrStreet = (TextView) findViewById(R.id.textView_or_location);
		relativeLayoutCommentBar = (RelativeLayout) findViewById(R.id.relaytiveLayout_comment_bar);
		ratingBarTotal = (RatingBar) findViewById(R.id.ratingBar_total_rating);
		noCommentPromptTextView = (TextView) findViewById(R.id.textViewPrompt);
		progressBar = (ProgressBar) findViewById(R.id.progressBar_loadComment);
		relativeLayoutNewPeopleHelp = (RelativeLayout) findViewById(R.id.relativeLayout_new_people_help);
		buttonNewPeopleHelp = (Button) findViewById(R.id.button_new_people_help);
		textViewCommentCount = (TextView) findViewById(R.id.textView_comment_tag);
		button_detail_more_correctError = (Button) findViewById(R.id.button_detail_more_correctError);
		button_detail_more_Share = (Button) findViewById(R.id.button_detail_more_Share);
		relalayout_detail_more = (RelativeLayout) findViewById(R.id.relalayout_detail_more);
		asyncImageLoader = BaseApplication.asyncImageLoader;
	}

	private void initData() {
		aysncTask = new CollectionAysncTask();
		Intent intent = getIntent();
		activity_flag = intent.getStringExtra(ACTIVITY_FLAG);
		fileUtils = new FileUtils();
		shared = new OperationSharedPreferance(this);
		getPicture = new GetPicture(this);
		operateSeller = new OperateSeller(this);
		// The seller must be present, since getData dereferences it at once.
		seller = (Seller) intent.getSerializableExtra(ACTIVITY_INTENT_OR_IAFO);

		// This is the same object as seller, not a copy. The avatar path set in setImageView also changes
		// seller, and seller is what gets stored locally on collect.
		prepareCollectSeller = seller;
		// Fills name, tel, address, seller_state and the rest; everything below reads those
		// fields, so this call must come first.
		getData();
		activityOpenCount = new OperationSharedPreferance("COLLECT", this);
		openCount = activityOpenCount.getActivityOpenCount();

		// The help overlay shows only for an approved seller (state 2) on the first visit; the
		// counter below rises only for such sellers, so visits to unapproved ones do not use up
		// the first showing.
		if (openCount == 0 && seller_state == 2) {
			relativeLayoutNewPeopleHelp.setVisibility(View.VISIBLE);
			buttonNewPeopleHelp.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					relativeLayoutNewPeopleHelp.setVisibility(View.GONE);
				}
			});
		} else {
			relativeLayoutNewPeopleHelp.setVisibility(View.GONE);
		}
		if (seller_state == 2) {
			activityOpenCount.addActivityOpenCount(++openCount);
		}

		buttonCollect.setChecked(isCollect);
		textViewOrName.setText(name);
		textViewOrCategory.setText("类别：" + className);

		// distance is built in getData by concatenating the scope, so it holds digits such as
		// "125"; that becomes "125米" on screen while orgMapDis keeps "125" for the map screen.
		if (distance != null && !distance.equals("") && !distance.equals("null")) {
			orgMapDis = distance;
			distance = distance + "米";
		} else {
			distance = "--";
		}

		textViewCommentCount.setText("评论 （共" + commentcount + "条）");
		// An audit value other than 0, 1 or 2 matches no case and leaves both views as the layout
		// declares them.
		switch (seller_state) {
		case 0: // 未通过审核

			imageViewState.setVisibility(View.VISIBLE);
			linearLayoutBottomMenu.setVisibility(View.GONE);
			imageViewState.setImageResource(R.drawable.seller_state_no_examine);
			break;
		case 1: // 审核中
			imageViewState.setVisibility(View.VISIBLE);
			linearLayoutBottomMenu.setVisibility(View.GONE);
			imageViewState.setImageResource(R.drawable.seller_state_examineing);
			break;
		case 2:
			linearLayoutBottomMenu.setVisibility(View.VISIBLE);
			imageViewState.setVisibility(View.GONE);
			break;
		}

		// Several numbers arrive in one string separated by "|"; the pipe is escaped because split
		// takes a regex, where a bare | means alternation. For example "010-1|010-2" gives length
		// 2, shows both numbers and reveals the second phone bar.
		if (tel != null && !tel.equals("") && !tel.equals("null") && !tel.equals("NULL")) {
			int length = tel.split("\\|").length;
			if (length > 1) {
				relativeLayout_phone_bar_2.setVisibility(View.VISIBLE);

				tempPhoneStrings = new String[length];
				tempPhoneStrings = tel.split("\\|");
				textViewOrPhone.setText(tempPhoneStrings[0]);
				textViewOrPhone_2.setText(tempPhoneStrings[1]);

			} else {
				tempPhoneStrings = new String[1];
				tempPhoneStrings[0] = tel;
				textViewOrPhone.setText(tempPhoneStrings[0]);
			}

		}
		else {
			relativeLayout_phone_bar.setVisibility(View.GONE);
		}
		if (address != null && !address.equals("") && !address.equals("null") && !address.equals("NULL")) {
			textViewOrStreet.setText(address);
		}else{
			relativeLayout_location_bar.setVisibility(View.GONE);
		}
		
		// avetotalpoint was already halved and given a floor of 3 in getData.
		ratingBarTotal.setRating(avetotalpoint);
		setImageView(isCollect, avatar);
	}

	private void setViewListener() {
		buttonReturn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Connectivity is checked here and again inside the task, because the network can drop
		// between the click and the background run.
		buttonCollectRela.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (CheckInternet.isConect(Organization_Result_DetailActivity.this)) {
					// Must run before execute: it loads uid and title, which are passed as the
					// request parameters.
					getViewData();
					if (shared.checkUserLogined()) {
						// A new task is made on each click, since an AsyncTask instance can run
						// only once.
						aysncTask = new CollectionAysncTask();
						aysncTask.execute(uid + "", sid + "", "seller", title);
					} else {
						Toast.makeText(Organization_Result_DetailActivity.this,
								"请您登录后进行操作", Toast.LENGTH_SHORT).show();
						startActivity(new Intent(
								Organization_Result_DetailActivity.this,
								UserLoginActivity.class));
					}
				} else {
					Toast.makeText(Organization_Result_DetailActivity.this,
							"您的网络出错了，请检查网络连接", Toast.LENGTH_SHORT).show();
				}
			}
		});

		buttonAddComment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// COMMENT_LIST_UPDATE is the request code both comment screens are started with,
				// so their results come back through onActivityResult under it.
				startActivityForResult(
						new Intent(Organization_Result_DetailActivity.this,
								AddCommentActivity.class).putExtra(
								"cid", cid).putExtra(
								"sid", sid),
						COMMENT_LIST_UPDATE);

			}
		});
		buttonSignIn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes the "more" panel first so it does not stay open over the toast.
				relalayout_detail_more.setVisibility(View.INVISIBLE);
				if (shared.checkUserLogined()) {
					if (CheckInternet
							.isConect(Organization_Result_DetailActivity.this)) {
						String address = "";
						String lng = null;
						String lat = null;
						// Position values come from the application's shared location state; when
						// no fix is flagged, lat and lng stay null and address stays empty.
						if (BaseApplication.LOCATION_FLAG) {
							lat = BaseApplication.LATITUDE;
							lng = BaseApplication.LONGITUDE;
							address = BaseApplication.ADDRESS;
							if (lat == null || lat.equals("") || lng == null
									|| lng.equals("")) {
								Toast.makeText(
										Organization_Result_DetailActivity.this,
										"签到失败", Toast.LENGTH_SHORT).show();
							}
						}
						// Parameters go in the order uid, sid, lng, lat, address, comment,
						// matching the indexes AsyncSignIn reads.
						new AsyncSignIn()
								.execute(
										String.valueOf(shared.getUserID()),
										String.valueOf(sid),
										lng,
										lat,
										address,
										"");
					} else {
						Toast.makeText(
								Organization_Result_DetailActivity.this,
								"网络出现问题，签到失败", Toast.LENGTH_SHORT)
								.show();
					}

				} else {
					Toast.makeText(Organization_Result_DetailActivity.this,
							"请您登录后进行签到", Toast.LENGTH_SHORT).show();
					startActivity(new Intent(
							Organization_Result_DetailActivity.this,
							UserLoginActivity.class));
				}

			}
		});
		buttonUploadPhoto.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(
						Organization_Result_DetailActivity.this,
						UploadOrganizationPicture_Activity.class).putExtra(
						"sid", sid));
			}
		});
		// Toggles the "more" panel together with the full-screen catch button, so a tap outside
		// the panel can close it.
		buttonMore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (relalayout_detail_more.getVisibility() == View.INVISIBLE) {
					relalayout_detail_more.setVisibility(View.VISIBLE);
					buttonAllScreen.setVisibility(View.VISIBLE);
				} else if (relalayout_detail_more.getVisibility() == View.VISIBLE) {
					relalayout_detail_more.setVisibility(View.INVISIBLE);
					buttonAllScreen.setVisibility(View.INVISIBLE);
				}
			}
		});
		relativeLayout_phone_bar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_DIAL only opens the dialer with the number filled in; the user still has
				// to place the call.
				startActivity(new Intent(Intent.ACTION_DIAL).setData(Uri
						.parse("tel:" + textViewOrPhone.getText())));
				MobclickAgent.onEvent(Organization_Result_DetailActivity.this,
						"OIDA_TE");
			}
		});
		relativeLayout_phone_bar_2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_DIAL).setData(Uri
						.parse("tel:" + textViewOrPhone_2.getText())));
				MobclickAgent.onEvent(Organization_Result_DetailActivity.this,
						"OIDA_TE");
			}
		});

		relativeLayout_photos_bar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(
						Organization_Result_DetailActivity.this,
						Organization_PhotosActivity.class).putExtra(
						"sid", sid));
			}
		});
		relativeLayout_location_bar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(Organization_Result_DetailActivity.this,
						"OIDA_MP");

				// Coordinates are accepted only if both are non-empty, contain a decimal point and
				// are not "0.0"; for example "116.3" and "39.9" open the map, while "116" or "0.0"
				// give the toast.
				if (lat != null && !lat.equals("") && lat.contains(".")
						&& lng != null && !lng.equals("") && lng.contains(".")
						&& !lng.equals("0.0") && !lat.equals("0.0")) {
					Intent intent = new Intent(
							Organization_Result_DetailActivity.this,
							BusLineMap.class);
					intent.putExtra("longitude", lng);
					intent.putExtra("latitude", lat);
					intent.putExtra("name", name);
					intent.putExtra("orgMapDis", orgMapDis);
					intent.putExtra("type", "detail");
					startActivity(intent);
				} else {
					Toast.makeText(Organization_Result_DetailActivity.this,
							"无法确定位置", Toast.LENGTH_SHORT).show();
				}
			}
		});

		relativeLayoutCommentBar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(
						Organization_Result_DetailActivity.this,
						CommentListActivity.class)
						.putExtra("sid",
								seller.getSid())
						.putExtra("cid",
								seller.getCid()), COMMENT_LIST_UPDATE);
			}
		});
		// Returning false leaves the touch unconsumed, so after the panel and the catch button are
		// hidden the same ACTION_DOWN can still reach whatever lies beneath.
		buttonAllScreen.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					relalayout_detail_more.setVisibility(View.INVISIBLE);
					buttonAllScreen.setVisibility(View.INVISIBLE);
				}
				return false;
			}
		});

		button_detail_more_correctError.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				relalayout_detail_more.setVisibility(View.INVISIBLE);
				// The array feeds both the dialog adapter and the handler below, so the index
				// `which` lines up with aryshop.
				final String[] aryshop = getResources().getStringArray(
						R.array.str_errortapy);
				AlertDialog.Builder dialog_put = new AlertDialog.Builder(
						Organization_Result_DetailActivity.this);
				dialog_put.setTitle("选择错误类型");
				ListViewOneLineTextAdapter adapter = new ListViewOneLineTextAdapter(
						Organization_Result_DetailActivity.this, getResources()
								.getStringArray(R.array.str_errortapy));
				dialog_put.setAdapter(adapter,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Every correction choice needs a logged-in user; otherwise the
								// login screen opens.
								if(shared.checkUserLogined()){
									// Entry 4 opens a full correction form and entry 1 opens a
									// position editor seeded with the current coordinates; every
									// other entry sends its own text as the error type through
									// AsyncGetData.
									if (which == 4) {
										startActivity(new Intent(
												Organization_Result_DetailActivity.this,
												Organization_Result_CorrectionActivity.class).putExtra(
												"sid",
												seller.getSid()));

									} else if (which == 1) {
										System.out.println("发的坐标：lon"+lng+","+lat);
										startActivity(new Intent(
												Organization_Result_DetailActivity.this,
												ChangeGeoPosition_Activity.class).putExtra(
												"sid",
												seller.getSid()).putExtra("longitude", lng).putExtra("latitude", lat));
									} else {
										new AsyncGetData().execute(aryshop[which]);
									}
								}else {
									Toast.makeText(Organization_Result_DetailActivity.this,
											"请您登录后进行操作", Toast.LENGTH_SHORT)
									.show();
									startActivity(new Intent(Organization_Result_DetailActivity.this,
											UserLoginActivity.class));
								}
							}
						});
				dialog_put.setNegativeButton("取消", null);
				AlertDialog alertDialog = dialog_put.create();
				// Ends the dialog setup; it cannot be closed by touching outside it, only by
				// picking an entry or cancelling.
				alertDialog.getListView().setCacheColorHint(
						android.R.color.white);
				alertDialog.setCanceledOnTouchOutside(false);
				alertDialog.show();
			}
		});

		button_detail_more_Share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				relalayout_detail_more.setVisibility(View.INVISIBLE);
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain"); // 纯文本
				intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
				// The shared text comes from the seller, using the category name resolved in
				// getData.
				intent.putExtra(Intent.EXTRA_TEXT,seller.getShareMessage(className));
				MobclickAgent.onEvent(Organization_Result_DetailActivity.this,
						"OIDA_SH");
				startActivity(intent);
			}
		});
	}

	/**
	 * Prepares the collect request: reads the logged-in user id, writes sid back into the seller
	 * and takes its name as the request title.
	 */
	private void getViewData() {
		uid = shared.getUserID();
		seller.setSid(sid);
		title = seller.getName();
	}

	/**
	 * Sends one correction report for the current seller and user, with the chosen error type as
	 * params[0] and two empty trailing arguments, then toasts the result.
	 */
	public class AsyncGetData extends AsyncTask<String, Void, Void> {
		@Override
		protected Void doInBackground(String... params) {
			Correction correction = new Correction();
			resultFromNetwork = correction.errorCorrection(String.valueOf(seller
					.getSid()), String.valueOf(shared.getUserID()),
					params[0], "", "");
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// resultFromNetwork is the shared field written in doInBackground, which always runs
			// before onPostExecute.
			if (resultFromNetwork.isSuccess()) {
				Toast.makeText(Organization_Result_DetailActivity.this,
						"感谢您对商家信息的反馈，我们会尽快核实，谢谢",
						Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(Organization_Result_DetailActivity.this,
						"纠错失败，请重试", Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * The default image is drawn first so the view is never blank while loading. loadDrawable
	 * returns a bitmap at once when it has one, otherwise null, and later delivers the bitmap
	 * through the callback.
	 */
	private void setImageView(boolean isCollect, String imageUrl) {
		if (imageUrl != null && !imageUrl.equals("")) {
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.default_image);
			imageViewOrganization
					.setBackgroundDrawable(new BitmapDrawable(bitmap));
			bitmap = asyncImageLoader.loadDrawable(imageUrl,
					new AsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Bitmap imageBitmap) {
							imageViewOrganization
									.setBackgroundDrawable(new BitmapDrawable(
											imageBitmap));
							// Unless the screen was opened from the collection list, the loaded
							// image is saved under a timestamped name such as
							// "<yyyyMMddhhmmss>.jpg" and the seller's avatar is pointed at that
							// file, so a later collect stores the local path.
							if (!activity_flag.equals(COLLECTION_FLAG)) {
								String imageName = DateFormat.format(
										"yyyyMMddhhmmss", new Date()).toString()
										+ ".jpg";
								prepareCollectSeller
										.setAvatar(Constants.APP_IMAGE_IN_SD_PATH
												+ imageName);
								// 把图片写在external media中
								fileUtils.wirteImage2SD(imageBitmap,
										Constants.APP_IMAGE_IN_SD_PATH,
										imageName);
							}

						}
					});
			// A bitmap returned right away replaces the default image without waiting for the
			// callback.
			if (bitmap != null) {
				imageViewOrganization
						.setBackgroundDrawable(new BitmapDrawable(bitmap));
			}
		}
	}

	/**
	 * Runs the sign-in request off the main thread and toasts the server's message.
	 */
	class AsyncSignIn extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			Boolean success = signIn(params[0], // uid
					params[1], // sid
					params[2], // lng
					params[3], // lat
					params[4], // address
					params[5] // comments
			);
			// 请求失败时没有结果，按失败处理
			return success != null && success;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				Toast.makeText(Organization_Result_DetailActivity.this,
						signInMessage, Toast.LENGTH_SHORT).show();

			} else if (!result) {
				Toast.makeText(Organization_Result_DetailActivity.this,
						signInMessage, Toast.LENGTH_SHORT).show();

			}

		}
	}

	/**
	 * Loads the seller's special rating entries for sid and hands any non-empty list to
	 * disposeGradeData on the main thread.
	 */
	class AsyncGetSpecialData extends AsyncTask<Void, Void, Void> {
		private List<SpecialEntity> specialEntities = null;

		@Override
		protected Void doInBackground(Void... params) {
			specialEntities = SearchOrganization.getSpecialData(sid);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (specialEntities != null && specialEntities.size() > 0) {
				disposeGradeData(specialEntities.size(), speTextViewIds,
						specialEntities);
			}
		}
	}

	// 处理商家的特殊评分
	private void disposeGradeData(int speNum, int[] speTextViewIds,
			List<SpecialEntity> info) {
		// Type 2 entries set the average-spend line, and type 1 entries fill the special-rating
		// views in the order they appear; other types are skipped.
		if (speNum != 0) {
			// 判断是否存在 平均消费
			boolean hasConsume = false;
			int speCountTemp = 0;
			for (int i = 0; i < speNum; i++) {
				// 数据类型为 2 即将其设置为 平均消费数值
				if (info.get(i).getType() == 2) {
					aveconsume = info.get(i).getAvgvalue();
					String name = info.get(i).getName();
					// The spend is cut to whole yuan; 0 shows "--", and for example 35.8 shows
					// "35元".
					if ((int) aveconsume==0) {
						textViewOrMoney.setText(name + "：" + " --");
					}else {
						textViewOrMoney.setText(name + "：" + (int) aveconsume
								+ "元");
					}
					textViewOrMoney.setVisibility(View.VISIBLE);
					hasConsume = true;
				}
				// 数据类型为 1 即将其设置为 平均评分
				else if (info.get(i).getType() == 1) {
					// 得到相应的textView
					TextView textView = (TextView) findViewById(speTextViewIds[speCountTemp]);
					// Halves the average and keeps one decimal: an average of 7.3 gives 7.3 * 10 /
					// 2 = 36.5, rounded to 37, then 37 / 10.0 = 3.7.
					float temp = (float) (Math.round(info.get(i).getAvgvalue() * 10.0f / 2.0f) / 10.0);
					textView.setText(info.get(i).getName() + "  " + temp);
					textView.setVisibility(View.VISIBLE);
					// The counter moves only on type 1, so type 2 entries do not leave gaps among
					// the rating views.
					++speCountTemp;
				}
			}
			// 如果没有平均消费数值，则此VIEW隐藏
			if (!hasConsume) {
				textViewOrMoney.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Fetches the seller's comments with arguments 1 and 2, shows the total count and the first
	 * comment in the comment bar, or a no-comment prompt when none came back.
	 */
	class AsyncGetCommentInfo extends AsyncTask<Void, Void, Void> {
		private CommentListResult commentListResult = null;
		private int count = 0;
		private Comment comment = null;
		private OrganizationComment organizationComment = new OrganizationComment(
				Organization_Result_DetailActivity.this);
		private List<Comment> comments = null;

		@Override
		protected Void doInBackground(Void... params) {
			commentListResult = organizationComment.getSellerComments(
					String.valueOf(sid), String.valueOf(1), String.valueOf(2));
			// A null result leaves count at 0, which onPostExecute treats the same as an empty
			// list.
			if (commentListResult != null) {
				comments = commentListResult.getList();
				count = comments.size();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Both branches hide the progress bar; only one of the comment bar and the prompt
			// becomes visible.
			if (count > 0) {
				textViewCommentCount.setText("评论 （共"
						+ commentListResult.getTotalCount() + "条）");
				comment = comments.get(0);
				setCommentBarData(comment);
				setViewVisibility(View.GONE, View.VISIBLE, View.GONE);
			} else {
				setViewVisibility(View.GONE, View.GONE, View.VISIBLE);
			}

			super.onPostExecute(result);
		}

		private void setCommentBarData(Comment comment) {
			if (comment.getUsername() != null)
				((TextView) findViewById(R.id.text_commentlist_userName))
						.setText(comment.getUsername());
			// Only the first ten characters of the creation time are shown.
			if (comment.getCreatetime() != null)
				((TextView) findViewById(R.id.text_commentlist_date))
						.setText(comment.getCreatetime().substring(0, 10));
			// Each text field is set only when present, so a missing field keeps what the layout
			// already shows.
			if (comment.getContent() != null)
				((TextView) findViewById(R.id.text_commentlist_mes))
						.setText(comment.getContent());
			((RatingBar) findViewById(R.id.rating_commentlistratingBar))
					.setRating(comment.getTotalpoint() / 2.0f);
		}

		/**
		 * The arguments go in the order progress bar, comment bar, no-comment prompt.
		 */
		private void setViewVisibility(int progressBarVisiable,
				int commentBarVisiable, int noCommentPromptVisiable) {
			progressBar.setVisibility(progressBarVisiable);
			relativeLayoutCommentBar.setVisibility(commentBarVisiable);
			noCommentPromptTextView.setVisibility(noCommentPromptVisiable);

		}
	}

	/**
	 * Copies the intent's seller into fields, starting the special-data task once sid is set and
	 * the comment task at the end; both run in the background and update views later.
	 */
	private void getData() {
		System.out.println(seller);
		sid = seller.getSid();
		new AsyncGetSpecialData().execute();
		avetotalpoint = seller.getAvetotalpoint();
		// Integer halving, then a floor: a point of 7 gives 3, and 0 or 1 give 0, which is
		// replaced by 3.
		avetotalpoint = avetotalpoint / 2;
		if (avetotalpoint == 0) {
			avetotalpoint = 3;
		}
		// The scope is cast to int before becoming a string, so 125.7 becomes "125".
		distance = (int) seller.getScope() + "";
		name = seller.getName();
		address = seller.getAddress();
		tel = seller.getTel();
		avatar = seller.getAvatar();
		cid = seller.getCid();
		seller_state = seller.getAudit();
		lng = seller.getLng();
		lat = seller.getLat();
		aveconsume = seller.getAveconsume();
		commentcount = seller.getCommentcount();
		// The category name is looked up locally from cid and is used both for the category label
		// and the share text.
		className = new OperateSellerClass(this).getSellerClassNameById(cid);
		// Collected state comes from the local seller store, not the server.
		isCollect = operateSeller.isCollected(sid);
		new AsyncGetCommentInfo().execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// After camera capture or gallery pick the photo goes to cropping with request code 13107,
		// so the crop result comes back to the 13107 case.
		case 4369:
			uploadPhotoPath = getPicture.resultFromCamera();
			if (uploadPhotoPath != null && !uploadPhotoPath.equals("")) {
				getPicture.cropPhoto(uploadPhotoPath,
						13107);
			} else {
				Toast.makeText(this, "添加图片失败", Toast.LENGTH_SHORT).show();
			}
			break;
		case 8738:
			uploadPhotoPath = getPicture.resultFromPicLib(data);
			if (uploadPhotoPath != null && !uploadPhotoPath.equals("")) {
				getPicture.cropPhoto(uploadPhotoPath,
						13107);
			} else {
				Toast.makeText(this, "添加图片失败", Toast.LENGTH_SHORT).show();
			}

			break;
		case 13107:
			// No data means the crop was abandoned, so the method returns before reaching the
			// super call.
			if (data != null) {
				startActivity(new Intent(this,
						UploadOrganizationPicture_Activity.class).putExtra(
						"IMAGE_PATH_FLAG", GetPicture.cropPathTemp)
						.putExtra("GET_IMAGE_WAY", requestCode)
						.putExtra("sid", sid));

			} else {
				return;
			}

			break;
		case COMMENT_LIST_UPDATE:

			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Hides the "more" panel so it is closed when the screen comes back.
		relalayout_detail_more.setVisibility(View.INVISIBLE);
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	// 签到处理
	private Boolean signIn(String uid, String sid, String lng, String lat,
			String address, String message) {
		// Posts the form fields to the sign-in endpoint and reads "message" and "success" from the
		// JSON reply. Any failure in the request or the parsing is caught and leaves the result
		// null, which AsyncSignIn treats as failure.
		String url = "http://app.example/app/seller/checkin/add";
		HttpUtils httpUtils = new HttpUtils();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", uid));
		params.add(new BasicNameValuePair("sid", sid));
		params.add(new BasicNameValuePair("lng", lng));
		params.add(new BasicNameValuePair("lat", lat));
		params.add(new BasicNameValuePair("address", address));
		params.add(new BasicNameValuePair("comments", message));
		Boolean backifSuccess = null;
		try {
			resultString = httpUtils.httpClientPost(url, params);
			System.out.println(resultString);
			JSONObject jsonObject = new JSONObject(resultString);
			signInMessage = jsonObject.getString("message");
			backifSuccess = jsonObject.getBoolean("success");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return backifSuccess;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open "more" panel and consumes the key; only a second press reaches
		// the default handling and leaves the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (relalayout_detail_more.getVisibility() == View.VISIBLE) {
				relalayout_detail_more.setVisibility(View.INVISIBLE);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Sends a collect request in the background and, on success, marks the seller collected and
	 * stores it locally for user uid.
	 */
	class CollectionAysncTask extends
			AsyncTask<String, Void, Map<String, String>> {
		String openid = null;
		Map<String, String> map = null;
		boolean isConnectInternet = false;

		public CollectionAysncTask() {
			// The map starts empty rather than null, so an offline run still returns an object.
			map = new HashMap<String, String>();
		}

		@Override
		protected Map<String, String> doInBackground(String... params) {
			if (CheckInternet
					.isConect(Organization_Result_DetailActivity.this)) {
				isConnectInternet = true;
				CollectionNetwork collection = new CollectionNetwork(
						Organization_Result_DetailActivity.this);
				map = collection.collectionAdd(params[0], params[1], params[2],
						params[3]);
			} else {
				isConnectInternet = false;
			}
			return map;
		}

		@Override
		protected void onPostExecute(Map<String, String> map) {
			super.onPostExecute(map);
			if (!isConnectInternet) {
				Toast.makeText(Organization_Result_DetailActivity.this,
						"您的网络出错了，请检查网络连接", Toast.LENGTH_SHORT).show();
			} else {
				// Any reply other than a "true" success is reported as already collected.
				if (map != null && map.get("success").equals("true")) {
					isCollect = true;
					seller.setIsCollected(1);
					operateSeller.insertSeller(seller, uid);
					buttonCollect.setChecked(isCollect);

				} else {
					Toast.makeText(Organization_Result_DetailActivity.this,
							"已收藏过", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Request code used when starting both comment screens for a result.
	 */
	public static final int COMMENT_LIST_UPDATE = 1911;
	/**
	 * Intent values passed under ACTIVITY_FLAG; setImageView compares against COLLECTION_FLAG to
	 * skip saving the image again.
	 */
	public static final String COLLECTION_FLAG = "COLLECTION_FLAG";
	public static final String SEARCH_FLAG = "SEARCH_FLAG";
	public static final String ACTIVITY_FLAG = "ACTIVITY_FLAG";

	/**
	 * Intent携带的数据对象的KEY值
	 */
	public static final String ACTIVITY_INTENT_OR_IAFO = "ACTIVITY_INTENT_OR_IAFO";

}
