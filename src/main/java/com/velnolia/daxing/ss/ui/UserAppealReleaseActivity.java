/*
 * Screen for writing a new appeal or viewing and editing a saved one; the "APPEAL" intent extra
 * picks the mode and the layout. In "Manage" mode the Appeal passed as "BundleAppeal" fills the
 * form and is locked read-only once its released flag is "true". In "NewAppeal" mode the form
 * starts empty, with the logged-in user's real name filled in. Photos come from the camera or
 * gallery and are then cropped, and audio is recorded for up to sixty seconds. Releasing copies
 * the form into the shared appeal object, checks it, sends it in the background and then stores it
 * locally. onCreate must run initView before setViewData and setViewListener, because both read
 * the views and helpers that initView creates.
 */
package com.velnolia.daxing.ss.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.velnolia.daxing.ss.R;
import com.velnolia.daxing.ss.constants.Constants;
import com.velnolia.daxing.ss.data.OperateAppeal;
import com.velnolia.daxing.ss.data.OperateUser;
import com.velnolia.daxing.ss.data.OperationSharedPreferance;
import com.velnolia.daxing.ss.entity.Appeal;
import com.velnolia.daxing.ss.entity.User;
import com.velnolia.daxing.ss.network.AppealsNetwork;
import com.velnolia.daxing.ss.util.AsyncImageLoader;
import com.velnolia.daxing.ss.util.AsyncImageLoader.ImageCallback;
import com.velnolia.daxing.ss.util.BaseApplication;
import com.velnolia.daxing.ss.util.CheckInternet;
import com.velnolia.daxing.ss.util.CheckSdCard;
import com.velnolia.daxing.ss.util.FileUtils;
import com.velnolia.daxing.ss.util.GetPicture;
import com.velnolia.daxing.ss.util.ImageUtil;
import com.velnolia.daxing.ss.util.MapMethod;
import com.velnolia.daxing.ss.util.MediaFile;
import com.velnolia.daxing.ss.util.TimeChecker;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UserAppealReleaseActivity extends Activity
{
	// 诉求分类请求码
	public final static int APPEALCLASS = 7476102;

	/**
	 * Copies of the stored appeal's values, set only in Manage mode and used to decide which empty
	 * fields lose their hints when the appeal is shown read-only.
	 */
	private String appealAddress;
	private String appealContent;
	private String appealerName;
	private String appealerTel;
	private Button buttonAppealReturn = null;
	private ImageButton buttonAddAudio = null;
	private ImageButton buttonAddPhoto = null;
	private Button buttonAudioPlay = null;
	/**
	 * Non-null only while a recording is running; stopRecord, onPause and onDestroy test it to
	 * decide whether there is anything to stop or release.
	 */
	private MediaRecorder mediaRecorder;
	private File recAudioFile;
	private ImageView imageViewPhotoPlay = null;
	private RelativeLayout relativeLayout_photo_background = null;

	// 发布
	private Button buttonReleaseAppeal = null;
	private RelativeLayout relativeLayout_appeal_type = null;
	private TextView editTextAppealType = null;

	private ImageView imageView_arrow_down = null;
	private ImageView imageView_photo_delete = null;
	private ImageView imageView_audio_delete = null;
	private EditText editText_appealer_name = null;
	private EditText editText_appealer_tel = null;
	private EditText editText_appeal_content = null;
	private EditText editText_appeal_address = null;

	private TextView textView_tag_1 = null;
	private TextView textView_tag_2 = null;
	private LinearLayout linearlayout_feedback = null;

	private Intent intent;
	private String intentFlag;
	private Context context = this;
	/**
	 * The single appeal this screen edits. initView creates an empty one, Manage mode swaps in the
	 * passed one, and getViewData overwrites its fields before it is sent or saved.
	 */
	private Appeal appeal = null;
	private OperateAppeal operateAppeal = null;

	// 从相册或相机获取路径类
	private GetPicture getPicture = null;
	// 图片或声音路径
	private String picturePath = null;
	/**
	 * Starts as an empty string rather than null; checkAppealContent treats both empty and null as
	 * no audio.
	 */
	private String audioPath = "";
	private String tag = "UserAppealReleaseActivity";
	private MediaPlayer mediaPlayer = null;
	private FileUtils fileUtils = null;
	private ScrollView scrollView_appeal_release = null;
	private TextView textViewRecordCountTime;
	/**
	 * A new countdown is created for each recording; onFinish stops the recording when sixty
	 * seconds run out.
	 */
	private TimeCount timeCount;
	/**
	 * Replaced by ProgressDialog.show on release; appealHandler, onPostExecute, onPause and
	 * onDestroy all cancel it.
	 */
	private ProgressDialog progressDialog = null;
	/**
	 * Started on release and checked again in onPostExecute, onPause and onDestroy; onPostExecute
	 * acts on the send result only when its check returns true.
	 */
	private TimeChecker timeChecker = null;
	private OperationSharedPreferance sharedPreferance = null;
	private AsyncImageLoader asyncImageLoader = null;
	private AlertDialog alertDialog = null;
	private AlertDialog.Builder alertDialogBuilder = null;

	/**
	 * Default category values used until the picker returns. appealClassId starts at 12, the same
	 * value onActivityResult falls back to when the result has no APPEALCLASSID extra.
	 */
	private String appealFirstClass = "其他诉求";// 一级类
	private String appealSecondClass = "其他诉求";// 当前选择类
	private int appealClassId = 12;// 二级类ID
	private ImageButton selectAddress = null;
	private TextView text_line = null;
	private AppealsNetwork appealsNetwork = null;
	/**
	 * A second preferences helper; setViewData and getViewData read the user id through this one,
	 * while the release button checks login through sharedPreferance.
	 */
	private OperationSharedPreferance operationSharedPreferance = null;

	/**
	 * Any message closes the progress dialog; this handler is given to the TimeChecker so its
	 * messages end the wait.
	 */
	Handler appealHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (progressDialog != null)
			{
				progressDialog.cancel();
			}
			super.handleMessage(msg);
		}
	};

	// 接收地址搜索结果
	public Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// Only message 21 is handled: the bundle's ROUTE_TITLE fills the address field and the
			// cursor moves to its end. MapMethod receives this handler in the map-picker result
			// branch.
			if (msg.what == 21)
			{
				Bundle bundle = msg.getData();
				editText_appeal_address.setText(bundle.getString("ROUTE_TITLE"));
				editText_appeal_address.setSelection(editText_appeal_address.getText().toString().length());
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		intent = this.getIntent();
		intentFlag = intent.getStringExtra("APPEAL");
		// The Manage layout alone has the two tag views and the feedback container, so those
		// fields stay null in NewAppeal mode.
		if (intentFlag.equals("Manage"))
		{
			setContentView(R.layout.activity_show_user_appeal);
			textView_tag_1 = (TextView) findViewById(R.id.textView_show_user_appeal_info_tag);
			textView_tag_2 = (TextView) findViewById(R.id.textView_show_user_appeal_feedback_tag);
			linearlayout_feedback = (LinearLayout) findViewById(R.id.linear_feedback_info);
		} else if (intentFlag.equals("NewAppeal"))
		{
			setContentView(R.layout.activity_user_appeal_release);
		}
		initView();
		setViewData();
		setViewListener();
	}

	/**
	 * 初始化界面数据
	 */
	@SuppressWarnings("static-access")
	private void setViewData()
	{
		if (intentFlag.equals("Manage"))
		{
			// Replaces the empty appeal that initView created, so later saves update this record.
			appeal = (Appeal) intent.getExtras().get("BundleAppeal");
			audioPath = appeal.getAudio();
			picturePath = appeal.getPhoto();
			appealAddress = appeal.getAddress();
			appealContent = appeal.getContent();
			appealerName = appeal.getName();
			appealerTel = appeal.getTel();
			appealClassId = appeal.getCid();

			editTextAppealType.setText(appeal.getClassname());
			editText_appealer_name.setText(appealerName);
			editText_appealer_tel.setText(appealerTel);
			editText_appeal_content.setText(appealContent);
			editText_appeal_address.setText(appealAddress);
			// With a null released flag the form is filled but no locking happens and the photo
			// and audio views are left as the layout defines them.
			if (appeal.getHasReleased() != null)
			{
				// A released appeal becomes read-only. Empty fields lose their hints so no
				// placeholder text shows, an empty content row is hidden, and all add, select and
				// edit controls are hidden or disabled.
				if (appeal.getHasReleased().equals("true"))
				{
					textView_tag_1.setVisibility(View.VISIBLE);
					textView_tag_2.setVisibility(View.VISIBLE);

					if (appealerName == null || appealerName.trim().equals(""))
					{
						editText_appealer_name.setHint("");
					}
					if (appealerTel == null || appealerTel.trim().equals(""))
					{
						editText_appealer_tel.setHint("");
					}

					if (appealContent == null || appealContent.trim().equals(""))
					{
						findViewById(R.id.relativeLayout_appealer_content).setVisibility(View.GONE);
					}
					if (appealAddress == null || appealAddress.trim().equals(""))
					{
						editText_appeal_address.setHint("");
					}
					buttonReleaseAppeal.setVisibility(View.GONE);
					buttonAddAudio.setVisibility(View.GONE);
					buttonAddPhoto.setVisibility(View.GONE);
					imageView_arrow_down.setVisibility(View.GONE);
					selectAddress.setVisibility(View.GONE);
					text_line.setVisibility(View.GONE);
					relativeLayout_appeal_type.setEnabled(false);
					editTextAppealType.setEnabled(false);

					editText_appealer_name.setEnabled(false);
					editText_appealer_tel.setEnabled(false);
					editText_appeal_content.setEnabled(false);
					editText_appeal_address.setEnabled(false);
					selectAddress.setEnabled(false);
					String audit = appeal.getAudit();
					// Feedback is shown only when audit is "2"; a null message is shown as an
					// empty row.
					if (audit != null && audit.equals("2"))
					{
						String message = appeal.getMessage();
						if (message == null || message.equals(""))
						{
							message = "";
						}
						linearlayout_feedback.addView(addfeedbackView(message));
					} else
					{
						linearlayout_feedback.setVisibility(View.GONE);
					}

				} else if (appeal.getHasReleased().equals("false"))
				{
					textView_tag_1.setVisibility(View.GONE);
					textView_tag_2.setVisibility(View.GONE);
					buttonReleaseAppeal.setVisibility(View.VISIBLE);
				}
				// Shows the play button and the photo according to the stored paths.
				judgeAppealAudioAndPhoto();
			}
		} else if (intentFlag.equals("NewAppeal"))
		{
			// Fills in the name only for a logged-in user whose stored real name is non-empty; the
			// user id comes from the helper created in initView.
			if (new OperationSharedPreferance(this).checkUserLogined())
			{
				OperateUser operateUser = new OperateUser(this);
				User user = operateUser.getUserByID(operationSharedPreferance.getUserID());
				if (user != null)
				{
					appealerName = user.getRealname();
					if (appealerName != null && !appealerName.equals(""))
					{
						editText_appealer_name.setText(appealerName);
					}
				}
			}
		}
	}

	/**
	 * Inflates one full-width feedback row holding the given text; the caller adds it to the
	 * feedback container.
	 */
	private View addfeedbackView(String text)
	{
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		View view = LayoutInflater.from(this).inflate(R.layout.list_item_appeal_feedback_show, null);
		view.setLayoutParams(lp);
		TextView t = (TextView) view.findViewById(R.id.text_item_appeal_feedback_show);
		t.setText(text);
		return view;
	}

	/**
	 * The play button appears only when MediaFile accepts the path as audio. For the photo,
	 * loadDrawable either returns a cached bitmap at once or returns null and delivers it later
	 * through the callback. Both routes show the same views, so the photo appears either way.
	 */
	private void judgeAppealAudioAndPhoto()
	{
		if (audioPath != null && MediaFile.isAudioFileType(audioPath))
		{
			buttonAudioPlay.setVisibility(View.VISIBLE);
		} else
		{
			buttonAudioPlay.setVisibility(View.GONE);
		}
		if (picturePath != null && MediaFile.isImageFileType(picturePath))
		{
			Bitmap bitmap = asyncImageLoader.loadDrawable(picturePath, new ImageCallback()
			{
				@Override
				public void imageLoaded(Bitmap imageDrawable)
				{
					imageViewPhotoPlay.setBackgroundDrawable(new BitmapDrawable(imageDrawable));
					relativeLayout_photo_background.setVisibility(View.VISIBLE);
					imageViewPhotoPlay.setVisibility(View.VISIBLE);
				}
			});
			if (bitmap != null)
			{
				imageViewPhotoPlay.setBackgroundDrawable(new BitmapDrawable(bitmap));
				relativeLayout_photo_background.setVisibility(View.VISIBLE);
				imageViewPhotoPlay.setVisibility(View.VISIBLE);
			}
		} else
		{
			relativeLayout_photo_background.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取控件实例
	 */
	private void initView()
	{
		buttonAppealReturn = (Button) findViewById(R.id.button_appeal_return);
		buttonReleaseAppeal = (Button) findViewById(R.id.button_release_appeal);
		editTextAppealType = (TextView) findViewById(R.id.editText_appealer_type);
		imageView_arrow_down = (ImageView) findViewById(R.id.imageView_arrow_down);
		editText_appealer_name = (EditText) findViewById(R.id.editText_appealer_name);
		relativeLayout_appeal_type = (RelativeLayout) findViewById(R.id.relativeLayout_appeal_type);
		editText_appealer_tel = (EditText) findViewById(R.id.editText_appealer_tel);
		editText_appeal_content = (EditText) findViewById(R.id.editText_appeal_content);
		editText_appeal_address = (EditText) findViewById(R.id.editText_appealer_address);
		buttonAddAudio = (ImageButton) findViewById(R.id.imagebutton_addAudio);
		buttonAddPhoto = (ImageButton) findViewById(R.id.imagebutton_addPhoto);
		scrollView_appeal_release = (ScrollView) findViewById(R.id.scrollView_appeal_release);
		buttonAudioPlay = (Button) findViewById(R.id.imageButton_audio_play);
		// The tag holds the toggle state, "PLAY" or "STOP", which the click listener reads to
		// decide whether to start or stop playback.
		buttonAudioPlay.setTag("PLAY");
		imageViewPhotoPlay = (ImageView) findViewById(R.id.imageView_photo_play);
		relativeLayout_photo_background = (RelativeLayout) findViewById(R.id.relativeLayout_photo_background);// 照片背景框
		imageView_audio_delete = (ImageView) findViewById(R.id.imageView_audio_delete);
		imageView_photo_delete = (ImageView) findViewById(R.id.imageView_photo_delete);

		operateAppeal = new OperateAppeal(context);

		selectAddress = (ImageButton) findViewById(R.id.imagebutton_appealer_address);
		text_line = (TextView) findViewById(R.id.text_appealer_line);

		// An empty appeal for NewAppeal mode; setViewData replaces it in Manage mode.
		appeal = new Appeal();
		getPicture = new GetPicture(this);
		fileUtils = new FileUtils();
		progressDialog = new ProgressDialog(context);
		sharedPreferance = new OperationSharedPreferance(context);

		// The image loader is shared through the application rather than created per screen.
		asyncImageLoader = BaseApplication.asyncImageLoader;
		mediaPlayer = new MediaPlayer();// 初始化音频

		// Built with appealHandler so that its messages close the release progress dialog.
		timeChecker = new TimeChecker(appealHandler, 120);

		alertDialogBuilder = new AlertDialog.Builder(context);

		appealsNetwork = new AppealsNetwork(context);
		operationSharedPreferance = new OperationSharedPreferance(context);
	}

	/**
	 * 获取controller中的内容
	 */
	private void getViewData()
	{
		// The user id comes from preferences, and the category text fills both type and classname.
		// The creation time is stamped as now with the pattern year-month-day
		// hours:minutes:seconds.
		appeal.setId(appeal.getId());
		appeal.setUid(operationSharedPreferance.getUserID());
		appeal.setCid(appealClassId);
		appeal.setType(editTextAppealType.getText().toString());
		appeal.setClassname(editTextAppealType.getText().toString());
		appeal.setContent(editText_appeal_content.getText().toString());
		appeal.setName(editText_appealer_name.getText().toString());
		appeal.setTel(editText_appealer_tel.getText().toString());
		appeal.setAddress(editText_appeal_address.getText().toString());
		appeal.setAudio(audioPath);
		appeal.setPhoto(picturePath);
		appeal.setCreatetime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis())));
	}

	/**
	 * 获取界面控件设置监听器方法
	 */
	private void setViewListener()
	{
		buttonAppealReturn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Leaves without saving anything typed so far.
				finish();
			}
		});

		relativeLayout_appeal_type.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startActivityForResult(new Intent(context, AppealCategoriesActivity.class), APPEALCLASS);
			}
		});

		// 发布看友诉求
		buttonReleaseAppeal.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The form is copied into the appeal first, so the same values are used whether it
				// is sent or saved offline.
				getViewData();
				if (checkAppealContent())
				{
					// 判断用户是否登录
					if (sharedPreferance.checkUserLogined())
					{
						// With a network connection a cancelable progress dialog is shown, the
						// send runs in the background, and the time check starts. Without one the
						// appeal is saved locally and the screen closes.
						if (CheckInternet.isConect(context))
						{
							progressDialog = ProgressDialog.show(context, null, "正在发布诉求...", true, true);
							new AsyncReleaseAppeal().execute();
							timeChecker.start();
						} else
						{
							Toast.makeText(UserAppealReleaseActivity.this, "由于无网络，您的诉求已保存在未发布中", Toast.LENGTH_LONG).show();
							saveAppeal();
						}
					} else
					{
						Toast.makeText(context, "请您登录后再发布诉求", Toast.LENGTH_SHORT).show();
						// Nothing is saved here; the user is sent to log in and must press release
						// again afterwards.
						startActivity(new Intent(context, UserLoginActivity.class));
					}
				} else
				{
					Toast.makeText(UserAppealReleaseActivity.this, "信息不完整", Toast.LENGTH_SHORT).show();
				}
			}
		});

		// 增加照片
		buttonAddPhoto.setOnClickListener(new OnClickListener()
		{
			AlertDialog alertDialog = null;

			@Override
			public void onClick(View v)
			{
				// GetPicture opens the source chooser; the chosen picture comes back through
				// onActivityResult.
				getPicture.showGetPictureDialog(alertDialog);
				// 友盟统计
				MobclickAgent.onEvent(UserAppealReleaseActivity.this, "UAA_AP");
			}
		});

		// 增加声音
		buttonAddAudio.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Any playback is stopped before recording and the toggle is reset, so the button
				// shows play again afterwards.
				if (mediaPlayer != null && mediaPlayer.isPlaying())
				{
					stopPlaying();
					buttonAudioPlay.setTag("PLAY");
					buttonAudioPlay.setBackgroundDrawable(getResources().getDrawable(R.drawable.audio_play));
				}
				// 1*60*1000 = 60000 ms in 1000 ms ticks, which matches the recorder's
				// setMaxDuration(60*1000).
				timeCount = new TimeCount(1 * 60 * 1000, 1000);
				startRecord();
				timeCount.start();
				// The dialog's text view is kept so that onTick can update the remaining seconds.
				View view = LayoutInflater.from(context).inflate(R.layout.view_record_dialog, null);
				textViewRecordCountTime = (TextView) view.findViewById(R.id.textView_recording);
				alertDialogBuilder.setTitle("提示")// 设置对话框的标题
						.setView(view).setPositiveButton("确定", new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{	
								// The timer is cancelled first so its onFinish cannot run
								// stopRecord and dismiss the dialog a second time. stopRecord then
								// stores the new clip in the appeal.
								timeCount.cancel();
								stopRecord();
								buttonAudioPlay.setVisibility(View.VISIBLE);
								buttonAudioPlay.setEnabled(true);
								imageView_audio_delete.setVisibility(View.GONE);
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								// The cancelled clip is discarded; the audio kept before it stays.
								timeCount.cancel();
								// The kept path is read before stopRecord, which writes the new
								// clip into the appeal. For example, with "a.amr" kept and a new
								// temp file recorded, the new file is deleted and "a.amr" is
								// restored.
								String keptAudio = appeal.getAudio();
								stopRecord();
								if (audioPath != null && !audioPath.equals(keptAudio))
								{
									fileUtils.deleteFile(audioPath);
								}
								audioPath = keptAudio;
								appeal.setAudio(audioPath);
							}
						}).setCancelable(false);
				// Stored in the field so that TimeCount.onFinish can dismiss this dialog when time
				// runs out.
				alertDialog = alertDialogBuilder.create();
				alertDialog.show();

				// 友盟统计
				MobclickAgent.onEvent(UserAppealReleaseActivity.this, "UAA_AV");
			}
		});
		// 播放声音
		buttonAudioPlay.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The tag flips between "PLAY" and "STOP" together with the drawable; playback
				// completion also sets it back to "PLAY".
				if (buttonAudioPlay.getTag().equals("PLAY"))
				{
					buttonAudioPlay.setTag("STOP");
					buttonAudioPlay.setBackgroundDrawable(getResources().getDrawable(R.drawable.audio_pause));
					startPlaying(audioPath);
				} else
				{
					buttonAudioPlay.setTag("PLAY");
					buttonAudioPlay.setBackgroundDrawable(getResources().getDrawable(R.drawable.audio_play));
					stopPlaying();
				}
			}
		});

		selectAddress.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(UserAppealReleaseActivity.this, Line_MapActivity.class);
				// Request code 33 is matched in onActivityResult to read the chosen point.
				intent.putExtra("TYPE_SELECT_POINT", "33");
				startActivityForResult(intent, 33);
			}
		});

		buttonAudioPlay.setOnLongClickListener(new OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				// A long press on a released appeal never shows the delete icon. Otherwise it
				// shows the icon and disables the play button, so a tap goes to delete instead of
				// starting playback.
				if (appeal.getHasReleased() != null && appeal.getHasReleased().equals("true"))
				{
					imageView_audio_delete.setVisibility(View.GONE);
				} else
				{
					imageView_audio_delete.setVisibility(View.VISIBLE);
					buttonAudioPlay.setEnabled(false);
				}
				return true;
			}
		});

		imageViewPhotoPlay.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showPictureDialog(picturePath);
			}
		});

		imageViewPhotoPlay.setOnLongClickListener(new OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				// The photo gets the same long-press rule as audio, but the photo stays tappable.
				if (appeal.getHasReleased() != null && appeal.getHasReleased().equals("true"))
				{
					imageView_photo_delete.setVisibility(View.GONE);
				} else
				{
					imageView_photo_delete.setVisibility(View.VISIBLE);
				}
				return true;
			}
		});

		imageView_audio_delete.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Playback is stopped before the file is deleted. The path is cleared in both the
				// field and the appeal, and the play button is re-enabled for later recordings.
				stopPlaying();
				fileUtils.deleteFile(audioPath);
				audioPath = null;
				appeal.setAudio(audioPath);
				buttonAudioPlay.setVisibility(View.GONE);
				imageView_audio_delete.setVisibility(View.GONE);
				buttonAudioPlay.setEnabled(true);
			}
		});

		imageView_photo_delete.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The photo file is deleted and the path is cleared in both places, so validation
				// and the next save see no photo.
				fileUtils.deleteFile(picturePath);
				picturePath = null;
				appeal.setPhoto(picturePath);
				imageViewPhotoPlay.setVisibility(View.GONE);
				relativeLayout_photo_background.setVisibility(View.GONE);
				imageView_photo_delete.setVisibility(View.GONE);
			}
		});

		// 设置整个界面的触控事件
		scrollView_appeal_release.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// A touch-down anywhere hides both delete icons and re-enables play. Returning
				// false lets scrolling and the children still handle the touch.
				switch (event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					imageView_photo_delete.setVisibility(View.GONE);
					imageView_audio_delete.setVisibility(View.GONE);
					buttonAudioPlay.setEnabled(true);
					break;
				}
				return false;
			}
		});
	}

	/**
	 * 保存诉求
	 */
	private void saveAppeal()
	{
		// Manage mode updates the existing stored appeal and NewAppeal inserts a new one. The
		// screen finishes in every case, including an unknown flag.
		if (intentFlag.equals("Manage"))
		{
			// 修改
			operateAppeal.updateAppeal(appeal);
		} else if (intentFlag.equals("NewAppeal"))
		{
			// 插入
			operateAppeal.insertAppeal(appeal);
		}
		finish();
	}

	/**
	 * 开始录音
	 */
	public void startRecord()
	{
		// Recording needs an SD card. Without one the recorder stays null, so a later stopRecord
		// does nothing.
		if (CheckSdCard.isSdCardAvailable())
		{
			File fileDirectory = new File(Constants.APP_AUDIO_IN_SD_PATH);
			fileDirectory.mkdirs();
			try
			{
				// createTempFile gives each recording its own "record…amr" name in the audio
				// folder, so earlier clips are not overwritten.
				recAudioFile = File.createTempFile("record", ".amr", fileDirectory);
				// MediaRecorder needs its source set before the output format and the format
				// before the encoder, and prepare must come before start.
				mediaRecorder = new MediaRecorder();
				// 设置音频录入源
				mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				// 设置音频输出格式
				mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
				// 设置音频编码方式
				mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
				// 设置录制好的音频文件保存路径
				mediaRecorder.setOutputFile(recAudioFile.getAbsolutePath());
				// The sixty-second cap matches the TimeCount that drives the dialog.
				mediaRecorder.setMaxDuration(60 * 1000);
				// 设置录制音频路径
				audioPath = recAudioFile.getAbsolutePath();

				mediaRecorder.prepare();
				// 开始录制
				mediaRecorder.start();
			} catch (IOException e)
			{
				Log.v(tag + "--->startRecord", "recording" + e.toString());
				// Nothing is recorded: the recorder goes, so stopRecord skips it, and the audio
				// stays as it was.
				if (mediaRecorder != null)
				{
					mediaRecorder.release();
					mediaRecorder = null;
				}
				// Falls back to the clip already stored in the appeal.
				audioPath = appeal.getAudio();
			}
		} else
		{
			Toast.makeText(context, "请检查您的SD卡", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 停止录音
	 */
	@SuppressWarnings("static-access")
	public void stopRecord()
	{
		// Only an active recorder is stopped. Clearing it afterwards makes repeated calls, from
		// the confirm button and from onFinish, do nothing.
		if (mediaRecorder != null)
		{
			mediaRecorder.stop();
			appeal.setAudio(audioPath);
			mediaRecorder.release();
			mediaRecorder = null;
		}
	}

	/**
	 * 播放录制声音文件路径
	 * 
	 * @param fileName
	 */
	private void startPlaying(String fileName)
	{
		// A fresh player is created for each play, and its completion listener resets the toggle
		// to "PLAY".
		mediaPlayer = new MediaPlayer();
		try
		{
			mediaPlayer.setDataSource(fileName);
			mediaPlayer.prepare();
			mediaPlayer.start();
			mediaPlayer.setOnCompletionListener(new OnCompletionListener()
			{
				@Override
				public void onCompletion(MediaPlayer mp)
				{
					buttonAudioPlay.setTag("PLAY");
					buttonAudioPlay.setBackgroundDrawable(getResources().getDrawable(R.drawable.audio_play));
				}
			});

		} catch (IOException e)
		{
			Log.e(tag, e.getMessage());
		} catch (IllegalArgumentException e)
		{
			Log.e(tag, e.getMessage());
		} catch (IllegalStateException e)
		{
			Log.e(tag, e.getMessage());
		}
	}

	/**
	 * 关闭mediaPlayer
	 */
	private void stopPlaying()
	{
		if (mediaPlayer != null)
		{
			mediaPlayer.stop();
		}
	}

	/**
	 * 显示图片
	 * 
	 * @param imageUrl
	 */
	private void showPictureDialog(String imageUrl)
	{
		// The dialog opens at once with its progress bar. loadedPicture fills it either straight
		// from the cache or later from the loader callback.
		Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.setTitle(null);
		dialog.setCanceledOnTouchOutside(true);// 触摸外面可关闭对话框
		View dialogView = LayoutInflater.from(this).inflate(R.layout.view_show_picture_dialog, null);
		dialog.setContentView(dialogView);
		dialog.show();

		final ImageView imageView = (ImageView) dialogView.findViewById(R.id.imageView_picture);
		final ProgressBar progressBar = (ProgressBar) dialogView.findViewById(R.id.progressBar_loading_picture);

		Bitmap bitmap = asyncImageLoader.loadDrawable(imageUrl, new ImageCallback()
		{
			@Override
			public void imageLoaded(Bitmap imageDrawable)
			{
				loadedPicture(progressBar, imageView, imageDrawable);
			}
		});
		if (bitmap != null)
		{
			loadedPicture(progressBar, imageView, bitmap);
		}
	}

	/**
	 * 加载图片
	 * 
	 * @param progressBar
	 * @param imageView
	 * @param imageDrawable
	 */
	private void loadedPicture(ProgressBar progressBar, ImageView imageView, Bitmap imageDrawable)
	{
		// Hides the progress bar, scales the bitmap with ImageUtil.zoomDriverBitmap and shows the
		// result.
		progressBar.setVisibility(View.GONE);
		SoftReference<Bitmap> bitmapReference = new SoftReference<Bitmap>(imageDrawable);
		Bitmap bitmap = ImageUtil.zoomDriverBitmap(bitmapReference.get());
		imageView.setImageBitmap(bitmap);
		imageView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode)
		{
		// Camera and gallery results both pass their path on to cropping with request code 13107,
		// whose result is handled below.
		case 4369:
			// 相机
			picturePath = getPicture.resultFromCamera();
			if (picturePath == null || picturePath.trim().equals(""))
			{
				Toast.makeText(this, "添加图片失败", Toast.LENGTH_SHORT).show();
			} else
			{
				// 裁剪
				getPicture.cropPhoto(picturePath, 13107);
			}
			break;
		case 8738:
			// 图片库
			picturePath = getPicture.resultFromPicLib(data);
			if (picturePath == null || picturePath.trim().equals(""))
			{
				Toast.makeText(this, "添加图片失败", Toast.LENGTH_SHORT).show();
			} else
			{
				// 裁剪
				getPicture.cropPhoto(picturePath, 13107);
			}
			break;
		case 13107:
			// If cropping returns no data, picturePath keeps the uncropped path set in the branch
			// above.
			if (data != null)
			{
				// The cropped file's path is read from GetPicture's static cropPathTemp, not from
				// the returned intent.
				picturePath = GetPicture.cropPathTemp;
				if (picturePath != null)
				{
					// 判断当前路径的文件是否为图片
					if (MediaFile.isImageFileType(picturePath))
					{
						appeal.setPhoto(picturePath);
						Bitmap bitmap = asyncImageLoader.loadDrawable(picturePath, new ImageCallback()
						{
							@Override
							public void imageLoaded(Bitmap imageDrawable)
							{
								imageViewPhotoPlay.setBackgroundDrawable(new BitmapDrawable(imageDrawable));
								imageViewPhotoPlay.setVisibility(View.VISIBLE);
								relativeLayout_photo_background.setVisibility(View.VISIBLE);
							}
						});
						if (bitmap != null)
						{
							imageViewPhotoPlay.setBackgroundDrawable(new BitmapDrawable(bitmap));
							relativeLayout_photo_background.setVisibility(View.VISIBLE);
							imageViewPhotoPlay.setVisibility(View.VISIBLE);
						}
					} else
					{
						Toast.makeText(context, "请选择图片文件", Toast.LENGTH_SHORT).show();
						imageViewPhotoPlay.setVisibility(View.GONE);
					}
				} else
				{
					imageViewPhotoPlay.setVisibility(View.GONE);
				}
			}
			break;
		case APPEALCLASS:
			// The category changes only on RESULT_OK. The first-level class is stored, but only
			// the second-level name is shown.
			if (resultCode == RESULT_OK && data != null)
			{
				appealFirstClass = data.getStringExtra("APPEALFIRSTCLASS");
				appealSecondClass = data.getStringExtra("APPEALSECONDCLASS");
				appealClassId = data.getIntExtra("APPEALCLASSID", 12);
				editTextAppealType.setText(appealSecondClass);
			}
			break;
		case 33:
			// The latitude and longitude strings are parsed as integers into a GeoPoint. MapMethod
			// is given this screen's handler, which fills the address field when a message 21
			// arrives.
			if (data != null)
			{
				Bundle bundle = data.getExtras();
				// 请求直接输出标注点的经纬度
				GeoPoint pt = new GeoPoint(Integer.parseInt(bundle.getString("POINT_LATITUDE")), Integer.parseInt(bundle
						.getString("POINT_LONGITUDE")));

				MapMethod mapMethod = new MapMethod(this.getApplication(), this, handler, -19);
				mapMethod.doSearchAddress(pt);

			}
			break;
		}
	}

	/**
	 * 按键响应
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 判断输入内容的合法性
	 * 
	 * @return
	 */
	public boolean checkAppealContent()
	{
		// Type and name must be non-blank. Content is required only when there is neither a
		// recognised image nor a recognised audio path. For example, a valid photo with empty
		// content passes, while no media and empty content fails. This method reads the views and
		// paths, not the appeal.
		boolean check = true;
		if (editTextAppealType.getText() == null || editTextAppealType.getText().toString().trim().equals(""))
		{
			check = false;
		}
		if (editText_appealer_name.getText() == null || editText_appealer_name.getText().toString().trim().equals(""))
		{
			check = false;
		}

		if ((picturePath == null || picturePath.trim().equals("") || !MediaFile.isImageFileType(picturePath))
				&& (audioPath == null || audioPath.trim().equals("") || !MediaFile.isAudioFileType(audioPath)))
		{

			if (editText_appeal_content.getText() == null || editText_appeal_content.getText().toString().trim().equals(""))
			{
				check = false;
			}
		}
		return check;
	}

	@Override
	public void onPause()
	{
		// A running recording is stopped and released when the screen pauses; playback is stopped
		// and the toggle is reset.
		if (mediaRecorder != null)
		{
			mediaRecorder.stop();
			mediaRecorder.release();
			mediaRecorder = null;
		}
		if (mediaPlayer != null && mediaPlayer.isPlaying())
		{
			mediaPlayer.stop();
			buttonAudioPlay.setTag("PLAY");
			buttonAudioPlay.setBackgroundDrawable(getResources().getDrawable(R.drawable.audio_play));
		}
		if (progressDialog != null)
		{
			progressDialog.cancel();
		}
		timeChecker.check();
		BaseApplication application = (BaseApplication) getApplication();
		// The shared map manager is stopped here and restarted in onResume.
		if (application.mBMapMan != null)
		{
			application.mBMapMan.stop();
		}
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume()
	{
		BaseApplication application = (BaseApplication) getApplication();
		if (application.mBMapMan != null)
		{
			application.mBMapMan.start();
		}
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy()
	{
		// The recorder is only released here, not stopped, because onPause has already stopped any
		// active recording.
		timeChecker.check();
		// A recording still counting down is stopped with the screen.
		if (timeCount != null)
		{
			timeCount.cancel();
		}
		if (mediaRecorder != null)
		{
			mediaRecorder.release();
			mediaRecorder = null;
		}
		if (mediaPlayer != null)
		{
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (progressDialog != null)
		{
			progressDialog.cancel();
			progressDialog = null;
		}
		super.onDestroy();
	}

	/**
	 * Sends the appeal off the UI thread; the server's reply string comes back to onPostExecute on
	 * the UI thread.
	 */
	class AsyncReleaseAppeal extends AsyncTask<Void, Void, String>
	{
		@Override
		protected String doInBackground(Void... params)
		{
			return appealsNetwork.sendAppeal(appeal);
		}

		@Override
		protected void onPostExecute(String result)
		{
			// The reply counts as success only if it is "true" after trimming. Anything else,
			// including null, marks the appeal "false". Either way it is saved after the flag is
			// set, and the screen closes.
			if (timeChecker.check())
			{
				if (progressDialog != null)
				{
					progressDialog.cancel();
				}
				if (result != null && result.trim().equals("true"))
				{
					appeal.setHasReleased("true");
					Toast.makeText(context, "您的民意诉求已发布成功", Toast.LENGTH_SHORT).show();
				} else
				{
					appeal.setHasReleased("false");
					Toast.makeText(context, "您的民意诉求发送失败，请重试", Toast.LENGTH_SHORT).show();
				}
				saveAppeal();
			}
		}
	}
	
	class TimeCount extends CountDownTimer {  
        public TimeCount(long millisInFuture, long countDownInterval) {  
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔  
        }  
        @Override  
        public void onFinish() {//计时完毕时触发
        	// When time runs out, the recording is stopped and the dialog stored in alertDialog is
        	// closed. The play button is then shown for the new clip.
        	stopRecord();
        	alertDialog.dismiss();
        	Toast.makeText(context, "录音结束", Toast.LENGTH_SHORT).show();
        	buttonAudioPlay.setVisibility(View.VISIBLE);
        	appeal.setAudio(audioPath);
        }  
        @Override  
        public void onTick(final long millisUntilFinished) {//计时过程显示  
        	runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Remaining seconds use integer division, so 45900 ms shows as 45.
					textViewRecordCountTime.setText("正在录音...     还剩" + millisUntilFinished /1000 + "秒");
				}
			});
        }  
    }
}
