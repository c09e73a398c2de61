/*
 * Shows a form for filing a complaint about a purchased item, prefills it from an IC_ReportEntity
 * passed in the launching intent under "SHOW_REPORT_FLAG", and then sends it to a server or stores
 * it locally. onCreate runs initView, initData and setListener in that order: views must exist
 * before initData fills them and before setListener attaches the shared BottonOnClickListener.
 * Choice fields are filled through item and date dialogs, the map picker result sets the upload
 * coordinates and starts an address lookup, and a speech dialog appends dictated text to the
 * content. On publish, makeInfo builds a new entity from the widgets and checkInfos validates it.
 * AsyncPublishComplaint then sends it in the background, saves it locally if sending fails, and on
 * success removes the stored copy of the entity that was passed in.
 */
package com.velnolia.daxing.ss.ui;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.Time;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.velnolia.daxing.ss.R;
import com.velnolia.daxing.ss.data.OperateIC_Report;
import com.velnolia.daxing.ss.data.OperationSharedPreferance;
import com.velnolia.daxing.ss.entity.IC_ReportEntity;
import com.velnolia.daxing.ss.impls.CacheList_ComplaintFactoryImpl;
import com.velnolia.daxing.ss.interfaces.CacheList;
import com.velnolia.daxing.ss.interfaces.CacheListFactory;
import com.velnolia.daxing.ss.network.IC_ReportRequest;
import com.velnolia.daxing.ss.util.BaseActicity;
import com.velnolia.daxing.ss.util.BaseApplication;
import com.velnolia.daxing.ss.util.CheckInternet;
import com.velnolia.daxing.ss.util.EdittextSelection;
import com.velnolia.daxing.ss.util.GetSystemTime;
import com.velnolia.daxing.ss.util.LocationFormat;
import com.velnolia.daxing.ss.util.MapMethod;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 投诉发布
 * 
 * IC卡物品售后服务情况--编辑投诉信息--发布IC卡投诉信息
 * 
 */
public class IC_Send_ComplaintActivity extends BaseActicity {
	// info
	private Button btn_info = null;
	// 姓名
	private EditText editTextSelfName = null;
	// 电话
	private EditText editTextSelfPhone = null;
	// 被投诉商家名称
	private EditText editTextComplaintName = null;
	// 被投诉商家地址
	private EditText editTextComplaintAddress = null;
	// 商品名称
	private EditText editTextCommodityName = null;
	// 品牌
	private EditText editTextCommodityBrand = null;
	// 是否有消费凭证
	private EditText editTextConsumptionvoucher = null;
	// 金额
	private EditText editTextMoney = null;
	// 购买时间
	private TextView textViewBuyTime = null;
	// 事发时间
	private TextView textViewHappenedTime = null;
	// 投诉内容
	private EditText editTextContent = null;
	// 选择性别
	private TextView textViewSelfSex = null;
	// 表述需求
	private TextView textViewSelfDemand = null;
	// 在地图上选择位置
	private ImageButton imgbtn_add = null;
	// 发布
	private Button buttonPublish = null;
	// 返回
	private Button buttonReturn = null;
	// 语音输入
	private ImageButton imageButton_complaint_voice = null;

	// 性别
	private String[] sexArray = new String[] { "男", "女" };
	/**
	 * Index 0 "无" corresponds to certificate 0 and index 1 "有" to certificate 1, the same mapping
	 * initData and makeInfo use.
	 */
	private String[] chooseArray = new String[] { "无", "有" };
	// 需求
	private String[] complaintDemand = new String[] { "退货", "换货", "修理", "退款",
			"其他" };
	/**
	 * Entity built by makeInfo when publish is tapped and read by AsyncPublishComplaint; it is
	 * separate from reportEntity, the entity passed in by the intent.
	 */
	private IC_ReportEntity ic_ReportEntity = null;
	/**
	 * One instance serves every clickable view except the voice button. It is created in initData,
	 * so setListener must run after initData or it would register null.
	 */
	BottonOnClickListener listener = null;

	/**
	 * Shown while publishing and cancelled either in onPostExecute or in onPause.
	 */
	private ProgressDialog progressDialog = null;
	private OperateIC_Report operate = null;
	private RecognizerDialog recognizerDialog;
	private Intent intent = null;
	// 选择需求的箭头
	private ImageView arrow = null;

	// 选择点（地图）
	private int geo_lon = 0;
	/**
	 * Integer coordinates as returned by the map picker; onActivityResult converts them through
	 * LocationFormat into upload_lat and upload_lon.
	 */
	private int geo_lat = 0;
	/**
	 * Coordinates attached to the complaint. A value of 0.0 means no point is set yet, and
	 * makeInfo then falls back to the application's current location.
	 */
	private double upload_lon = 0.0;
	private double upload_lat = 0.0;

	// 上个页面传递过来的数据
	private IC_ReportEntity reportEntity = null;

	private IC_ReportRequest request = null;

	// 数据储存对象
	private OperationSharedPreferance operation = null;

	// IC卡列表
	CacheList<IC_ReportEntity> cacheListComplaints = null;
	CacheListFactory<IC_ReportEntity> cacheListFactoryComplaints = null;

	/**
	 * Helper used after voice input to move the content cursor to the end.
	 */
	private EdittextSelection edittextSelection = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ic_complaint);

		// initView must come first, because initData writes into the views it finds and
		// setListener attaches listeners to them.
		initView();
		initData();
		setListener();

	}

	/**
	 * Besides finding the widgets, this creates the recognizer dialog, which setListener later
	 * configures, and installs the watcher that limits the money field to two decimal places.
	 */
	private void initView() {
		btn_info = (Button) findViewById(R.id.button_ic_complaint_infomation);
		// 姓名
		editTextSelfName = (EditText) findViewById(R.id.editText_ic_complaint_self_name);
		// 电话
		editTextSelfPhone = (EditText) findViewById(R.id.editText_ic_complaint_self_tel);
		// 被投诉商家名称
		editTextComplaintName = (EditText) findViewById(R.id.editText_ic_complaint_bussness_name);
		// 被投诉商家地址
		editTextComplaintAddress = (EditText) findViewById(R.id.editText_ic_complaint_bussness_adssress);
		editTextContent = (EditText) findViewById(R.id.editText_complaint_content);
		// 商品名称
		editTextCommodityName = (EditText) findViewById(R.id.editText_ic_complaint_name);
		// 品牌
		editTextCommodityBrand = (EditText) findViewById(R.id.editText_ic_complaint_brand);
		// 是否有消费凭证
		editTextConsumptionvoucher = (EditText) findViewById(R.id.editText_ic_complaint_consumptionvoucher);
		// 金额
		editTextMoney = (EditText) findViewById(R.id.editText_ic_complaint_money);
		// 购买时间
		textViewBuyTime = (TextView) findViewById(R.id.editText_ic_complaint_buy_time);
		// 事发时间
		textViewHappenedTime = (TextView) findViewById(R.id.editText_ic_complaint_happen_time);
		// 选择性别
		textViewSelfSex = (TextView) findViewById(R.id.edit_ic_complaint_self_sex);
		// 表述需求
		textViewSelfDemand = (TextView) findViewById(R.id.text_ic_complaint_require);
		// 发布
		buttonPublish = (Button) findViewById(R.id.button_complaint_publish);
		// 返回
		buttonReturn = (Button) findViewById(R.id.button_ic_complaint_return);
		imgbtn_add = (ImageButton) findViewById(R.id.imagebutton_ic_complaint_location);
		arrow = (ImageView) findViewById(R.id.imageView_arrow_down_3);

		// 语音输入
		imageButton_complaint_voice = (ImageButton) findViewById(R.id.imageButton_complaint_voice);

		// 语音初始化
		recognizerDialog = new RecognizerDialog(this, "appid=YOUR_APP_ID");

		// 光标
		edittextSelection = new EdittextSelection();
		// 限制输入金额格式
		editTextMoney.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// Trims everything after the first dot to two digits. For "12.345" the split gives
			// "12" and "345", so the text becomes "12.34".
			@Override
			public void afterTextChanged(Editable s) {
				String string = s.toString();
				// 判断小数点后只能输入两位
				try {
					// An empty field is left untouched, so clearing the amount works.
					if (string == null || string.equals("")) {
						return;
					} else {
						// split takes a regular expression, which is why the dot is escaped; an
						// unescaped "." would match every character.
						String[] strSplite = string.split("\\.");
						// With no dot there is only one part. A trailing dot such as "12." also
						// yields only "12", because split drops trailing empty strings, so typing
						// the dot is allowed.
						if (strSplite.length >= 2) {
							if (strSplite[1].length() > 2) {
								strSplite[1] = strSplite[1].substring(0, 2);
								// setText re-enters afterTextChanged with the shortened text. That
								// second pass finds at most two digits and takes the else branch,
								// which puts the cursor back at the end.
								editTextMoney.setText(strSplite[0] + "."
										+ strSplite[1]);
							} else {
								editTextMoney.setSelection(editTextMoney
										.length());
							}
						}
					}
				} catch (Exception ex) {
					// On an exception the text simply stays as typed.
					System.out.println(ex.toString());
				}
			}
		});

	}

	/**
	 * Creates the helpers and the shared listener, then copies each non-empty field of the
	 * incoming entity into its widget. Empty or null strings leave the widget as laid out.
	 */
	private void initData() {
		listener = new BottonOnClickListener();
		operate = new OperateIC_Report(this);
		request = new IC_ReportRequest(this);

		operation = new OperationSharedPreferance(this);

		cacheListFactoryComplaints = new CacheList_ComplaintFactoryImpl();
		cacheListComplaints = cacheListFactoryComplaints.getCacheList();

		intent = getIntent();
		if (intent != null) {
			reportEntity = (IC_ReportEntity) intent
					.getSerializableExtra("SHOW_REPORT_FLAG");
			System.out.println("获取到的数据：" + reportEntity.toString());
			if (reportEntity.getName() != null
					&& !reportEntity.getName().equals("")) {
				editTextSelfName.setText(reportEntity.getName());
			}
			if (reportEntity.getTel() != null
					&& !reportEntity.getTel().equals("")) {
				editTextSelfPhone.setText(reportEntity.getTel());
			}
			if (reportEntity.getTo_name() != null
					&& !reportEntity.getTo_name().equals("")) {
				editTextComplaintName.setText(reportEntity.getTo_name());
			}
			if (reportEntity.getTo_address() != null
					&& !reportEntity.getTo_address().equals("")) {
				editTextComplaintAddress.setText(reportEntity.getTo_address());
			}
			if (reportEntity.getContent() != null
					&& !reportEntity.getContent().equals("")) {
				editTextContent.setText(reportEntity.getContent());
			}
			if (reportEntity.getTo_productname() != null
					&& !reportEntity.getTo_productname().equals("")) {
				editTextCommodityName.setText(reportEntity.getTo_productname());
			}
			if (reportEntity.getTo_brand() != null
					&& !reportEntity.getTo_brand().equals("")) {
				editTextCommodityBrand.setText(reportEntity.getTo_brand());
			}
			// 消费凭证
			if (reportEntity.getCertificate() == 0) {
				// A certificate of 0 shows "无" and any other value shows "有", so the voucher field
				// is filled whenever an entity arrives.
				editTextConsumptionvoucher.setText("无");
			} else {
				editTextConsumptionvoucher.setText("有");
			}
			// An amount of exactly 0 leaves the field empty instead of showing "0.0". makeInfo
			// turns an empty field back into 0.0.
			if (reportEntity.getMoney() != 0) {
				// The text passes through the money watcher, so a stored 12.345 would display as
				// "12.34".
				editTextMoney.setText(reportEntity.getMoney() + "");
			}
			if (reportEntity.getBuytime() != null
					&& !reportEntity.getBuytime().equals("")) {
				textViewBuyTime.setText(reportEntity.getBuytime());
			}
			if (reportEntity.getHappenedtime() != null
					&& !reportEntity.getHappenedtime().equals("")) {
				textViewHappenedTime.setText(reportEntity.getHappenedtime());
			}
			// 性別
			if (reportEntity.getSex() != null
					&& !reportEntity.getSex().equals("")) {
				// "1" shows "男", "2" shows "女", anything else shows none. makeInfo writes "1",
				// "2", or "0" when neither is selected.
				if (reportEntity.getSex().equals("1")) {
					textViewSelfSex.setText("男");
				} else if (reportEntity.getSex().equals("2")) {
					textViewSelfSex.setText("女");
				}

			}
			// 需求
			if (reportEntity.getDemand() != null) {
				if (!reportEntity.getDemand().equals("")) {
					textViewSelfDemand.setText(reportEntity.getDemand());
				}
			}

			// 坐标
			if (null != reportEntity.getTo_lat()
					&& !reportEntity.getTo_lat().equals("")
					&& reportEntity.getTo_lng() != null
					&& !reportEntity.getTo_lng().equals("")) {
				// Stored coordinates take priority over the device location. Double.parseDouble
				// throws NumberFormatException on non-numeric text.
				upload_lat = Double.parseDouble(reportEntity.getTo_lat());
				upload_lon = Double.parseDouble(reportEntity.getTo_lng());
			} else {
				// The current position is used only when the application reports a location fix.
				// Otherwise both values stay 0.0, and makeInfo applies its own fallback at publish
				// time.
				if (BaseApplication.LOCATION_FLAG) {
					upload_lat = LocationFormat
							.formatLat(BaseApplication.LATITUDE);
					upload_lon = LocationFormat
							.formatLon(BaseApplication.LONGITUDE);
				}
			}
		}
	}

	/**
	 * Every view shares the one listener except the voice button, which has its own. The
	 * recognizer's result listener is also registered here, so a dictation result always lands in
	 * the content field.
	 */
	private void setListener() {
		buttonPublish.setOnClickListener(listener);
		buttonReturn.setOnClickListener(listener);
		textViewSelfSex.setOnClickListener(listener);
		textViewSelfDemand.setOnClickListener(listener);
		textViewBuyTime.setOnClickListener(listener);
		textViewHappenedTime.setOnClickListener(listener);
		editTextConsumptionvoucher.setOnClickListener(listener);
		btn_info.setOnClickListener(listener);
		imgbtn_add.setOnClickListener(listener);
		arrow.setOnClickListener(listener);
		imageButton_complaint_voice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The engine, the 16 kHz sample rate and the error view are set on every tap,
				// right before the dialog is shown.
				recognizerDialog.setEngine("sms", null, null);
				recognizerDialog.setSampleRate(SpeechConfig.RATE.rate16k);
				recognizerDialog.showErrorView(true, false);
				recognizerDialog.show();
			}
		});

		// 语音输入结果监听
		recognizerDialog.setListener(new RecognizerDialogListener() {
			// Joins the text of all results in order and then appends all of it except the last
			// character. For a joined "abc", "ab" is appended; a single-character result appends
			// nothing.
			public void onResults(ArrayList<RecognizerResult> arg0, boolean arg1) {
				StringBuilder builder = new StringBuilder();
				for (RecognizerResult recognizerResult : arg0) {
					builder.append(recognizerResult.text);
				}
				// The length check keeps the end index from becoming -1 when no text was
				// recognised.
				if (builder.length() != 0) {
					editTextContent.append(builder, 0, builder.length() - 1);
					// 将光标移动至最后
					editTextContent.setSelection(editTextContent.length());
					edittextSelection.setSelectionToEnd(editTextContent);
				}
			}

			public void onEnd(SpeechError arg0) {
			}
		});
	}

	// IC卡投诉
	private void deleteForDataBase(IC_ReportEntity data) {
		// Nothing is deleted when icid is 0. Type 0 entries go through deleteIc_ComplaintById,
		// type 1 entries through deleteIc_ReportById, and other types are ignored.
		int uid = new OperationSharedPreferance(this).getUserID();
		if (data.getIcid() != 0 && data.getType() == 0) {
			operate.deleteIc_ComplaintById(data.getIcid(), uid, false);
		} else if (data.getIcid() != 0 && data.getType() == 1) {
			operate.deleteIc_ReportById(data.getIcid(), uid, false);
		}
	}

	/**
	 * Dispatches on the clicked view's id. The date-picker cases rely on cal and time being
	 * created fresh for each click.
	 */
	class BottonOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// cal is final so the date callbacks can capture it. Time months are zero-based like
			// DatePickerDialog's, so time.month is passed to the picker directly.
			final Calendar cal = Calendar.getInstance();
			Time time = new Time();
			time.setToNow();
			switch (v.getId()) {
			case R.id.button_ic_complaint_return:
				finish();
				break;
			// 项目简介
			case R.id.button_ic_complaint_infomation:
				Intent intent = new Intent(IC_Send_ComplaintActivity.this,
						IC_Complaint_InfomationActivity.class);
				startActivity(intent);
				break;
			// 选择性别
			case R.id.edit_ic_complaint_self_sex:
				showTextItemDialog("选择性别", sexArray,
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// which indexes the same array that was shown, so the text is
								// exactly one of its entries. makeInfo relies on this when it
								// compares against "男" and "女".
								textViewSelfSex.setText(sexArray[which]);
								alertDialog.dismiss();
							}
						});
				break;
			case R.id.imagebutton_ic_complaint_location:
				Intent intents = new Intent(IC_Send_ComplaintActivity.this,
						Line_MapActivity.class);
				// Request code 33 goes both into the extra and into startActivityForResult;
				// onActivityResult reacts only to 33.
				intents.putExtra("TYPE_SELECT_POINT", "33");
				startActivityForResult(intents, 33);
				break;
			// 是否有消费凭证
			case R.id.editText_ic_complaint_consumptionvoucher:
				showTextItemDialog("是否有消费凭证？", chooseArray,
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								editTextConsumptionvoucher
										.setText(chooseArray[which]);
								alertDialog.dismiss();
							}
						});
				break;
			// 购买时间
			case R.id.editText_ic_complaint_buy_time:
				new DatePickerDialog(context,
						new DatePickerDialog.OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								// 这里只使用cal对象
								cal.set(Calendar.YEAR, year);
								// monthOfYear is zero-based, as Calendar.MONTH is, so it is set
								// unchanged. The "MM" pattern prints it one-based, and the time of
								// day left in cal is not printed.
								cal.set(Calendar.MONTH, monthOfYear);
								cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
								textViewBuyTime.setText(new SimpleDateFormat(
										"yyyy-MM-dd").format(cal.getTime()));
							}
						}, time.year, time.month, time.monthDay).show();
				break;
			// 事发时间
			case R.id.editText_ic_complaint_happen_time:
				new DatePickerDialog(context,
						new DatePickerDialog.OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								cal.set(Calendar.YEAR, year);
								cal.set(Calendar.MONTH, monthOfYear);
								cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
								// Works the same way as the purchase date; only the target view
								// differs.
								textViewHappenedTime.setText(new SimpleDateFormat(
										"yyyy-MM-dd").format(cal.getTime()));
							}
						}, time.year, time.month, time.monthDay).show();
				break;
			// 投诉需求
			case R.id.text_ic_complaint_require:
				showTextItemDialog("您的要求", complaintDemand,
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								textViewSelfDemand
										.setText(complaintDemand[which]);
								alertDialog.dismiss();
							}
						});
				break;

			// 向下箭头选择需求
			case R.id.imageView_arrow_down_3:
				// The arrow opens the same demand dialog as tapping the demand text itself.
				showTextItemDialog("您的要求", complaintDemand,
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								textViewSelfDemand
										.setText(complaintDemand[which]);
								alertDialog.dismiss();

							}
						});
				break;
			// 发布
			case R.id.button_complaint_publish:
				// ----------------------发布操作 以及 判断是否登陆----------------------
				if (!operation.checkUserLogined()) {
					showShortToast("请您先行登录");
					startActivity(new Intent(IC_Send_ComplaintActivity.this,
							UserLoginActivity.class));
				} else {
					ic_ReportEntity = makeInfo();
					// checkInfos returns the string "true" when the entity is valid; any other
					// return value is a message shown as a toast.
					String checkFeedBack = ic_ReportEntity.checkInfos();
					if (checkFeedBack.equals("true")) {
						// The dialog is cancelable, so pressing back closes it but does not stop
						// the task.
						progressDialog = ProgressDialog.show(
								IC_Send_ComplaintActivity.this, null, "请稍后...",
								false, true);
						// The network request and the database writes run off the UI thread. The
						// task reads ic_ReportEntity, request and operate from the activity.
						new AsyncPublishComplaint().execute();
					} else {
						showShortToast(checkFeedBack);
					}
				}
				break;
			default:
				break;
			}

		}

		// ----------------------发布操作----------------------
		class AsyncPublishComplaint extends AsyncTask<Void, Void, Void> {

			/**
			 * Set in doInBackground and read in onPostExecute, which AsyncTask runs on the UI
			 * thread after the background work is done.
			 */
			private boolean isConect = false;
			private boolean isSuccess = false;

			@Override
			protected Void doInBackground(Void... params) {

				// There are three outcomes: connected and sent; connected but the send failed, in
				// which case the entity is stored locally; or not connected, in which case it is
				// also stored locally.
				if (CheckInternet.isConect(context)) {
					isConect = true;
					isSuccess = request.SendReport(operation.getUserID() + "",
							ic_ReportEntity);
					if (!isSuccess) { // 发送失败也存入本地，如提示所说
						operate.insertIC_Complaint(ic_ReportEntity, operation.getUserID());
					}
				} else {
					// 网路有误，存入本地
					isConect = false;
					operate.insertIC_Complaint(ic_ReportEntity,
							operation.getUserID());
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);

				progressDialog.cancel();
				// Both failure paths show the same message about local storage. Only a successful
				// send removes the stored copy of the passed-in entity, and the activity finishes
				// in every case.
				if (isConect && isSuccess) {
					showShortToast("发布成功");

					// 刪除已有数据
					deleteForDataBase(reportEntity);

				} else {
					showShortToast("网络有误，内容已存至本地");
				}

				finish();

			}

		}
	}

	/**
	 * The new entity reuses the incoming entity's icid, so it keeps the same identity. Its type is
	 * always 0, the value deleteForDataBase treats as a complaint.
	 */
	private IC_ReportEntity makeInfo() {
		IC_ReportEntity reportEntity = new IC_ReportEntity();
		// 投诉ID
		reportEntity.setIcid(this.reportEntity.getIcid());

		reportEntity.setType(0);

		// 投诉人姓名
		reportEntity.setName(editTextSelfName.getText().toString());
		// 性别
		if (textViewSelfSex.getText().toString().equals("男")) {
			reportEntity.setSex("1");
		} else if (textViewSelfSex.getText().toString().equals("女")) {
			reportEntity.setSex("2");
		} else {
			reportEntity.setSex("0");
		}
		// 电话
		reportEntity.setTel(editTextSelfPhone.getText().toString());
		// 选择需求
		reportEntity.setDemand(textViewSelfDemand.getText().toString());
		// 被投诉商家
		reportEntity.setTo_name(editTextComplaintName.getText().toString());
		// 被投诉商家地址
		reportEntity.setTo_address(editTextComplaintAddress.getText()
				.toString());
		// 内容
		reportEntity.setContent(editTextContent.getText().toString());
		// 品牌
		reportEntity.setTo_brand(editTextCommodityBrand.getText().toString());
		// 产品名
		reportEntity
				.setTo_productname(editTextCommodityName.getText().toString());
		// 购买时间
		reportEntity.setBuytime(textViewBuyTime.getText().toString());
		// 发生时间
		reportEntity.setHappenedtime(textViewHappenedTime.getText().toString());
		// 时间戳
		reportEntity.setTime(GetSystemTime.getTime());
		// 坐标

		if (upload_lat == 0 || upload_lon == 0) {
			// If either coordinate is still 0.0, both are replaced with the application's current
			// location. The fields themselves are overwritten, so the new values persist.
			upload_lat = LocationFormat.formatLat(BaseApplication.LATITUDE);
			upload_lon = LocationFormat.formatLon(BaseApplication.LONGITUDE);
		}
		// Coordinates are stored as the string form of the doubles.
		reportEntity.setTo_lat(upload_lat + "");
		reportEntity.setTo_lng(upload_lon + "");

		// 消费凭证
		if (editTextConsumptionvoucher.getText().toString().equals("有")) {
			// A certificate is set only for the two known texts; any other text leaves the new
			// entity's default value.
			reportEntity.setCertificate(1);
		} else if (editTextConsumptionvoucher.getText().toString().equals("无")) {
			reportEntity.setCertificate(0);
		}
		// 金额
		double money = 0.0;
		// An empty or unparsable amount leaves money at 0.0, the value initData treats as no
		// amount.
		try {
			money = Double.parseDouble(editTextMoney.getText().toString());
		} catch (Exception ex) {

		}
		reportEntity.setMoney(money);

		return reportEntity;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a non-null data intent is handled, and only for request code 33; resultCode is not
		// checked.
		super.onActivityResult(requestCode, resultCode, data);
		Bundle bundle = new Bundle();
		if (data != null) {

			switch (requestCode) {
			case 33:
				bundle = data.getExtras();
				// The picker returns the coordinates as integer strings. They are kept as integers
				// for the GeoPoint and converted through LocationFormat for upload.
				geo_lon = Integer.parseInt(bundle.getString("POINT_LONGITUDE"));
				geo_lat = Integer.parseInt(bundle.getString("POINT_LATITUDE"));
				GeoPoint pt = new GeoPoint(geo_lat, geo_lon);

				upload_lat = LocationFormat.formatLat(String.valueOf(geo_lat));
				upload_lon = LocationFormat.formatLon(String.valueOf(geo_lon));

				// MapMethod looks up an address for the point and reports back through handler.
				// Its case 21 writes ROUTE_TITLE into the merchant address field.
				MapMethod mapMethod = new MapMethod(
						(BaseApplication) getApplication(),
						IC_Send_ComplaintActivity.this, handler, -19);
				mapMethod.doSearchAddress(pt);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * A Handler created in a field initializer binds to the main thread's looper, so handleMessage
	 * can update views directly.
	 */
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 21:
				Bundle bundle = msg.getData();
				editTextComplaintAddress
						.setText(bundle.getString("ROUTE_TITLE"));
			default:
				break;

			}

		}
	};

	@Override
	protected void onPause() {
		// Stops the map manager while the screen is hidden and cancels any open progress dialog.
		// The analytics pause is recorded after super.onPause.
		BaseApplication app = (BaseApplication) getApplication();

		if (app.mBMapMan != null) {
			app.mBMapMan.stop();
		}
		if (progressDialog != null)
			progressDialog.cancel();
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		// Restarts the map manager that onPause stopped, then records the resume with analytics.
		BaseApplication app = (BaseApplication) getApplication();

		if (app.mBMapMan != null) {
			app.mBMapMan.start();
		}

		super.onResume();
		MobclickAgent.onResume(this);
	}

}
