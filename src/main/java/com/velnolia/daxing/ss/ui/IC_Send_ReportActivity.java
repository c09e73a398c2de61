/*
 * Lets a signed-in user fill in and publish a report about an organisation, starting from an
 * IC_ReportEntity passed in the launching intent. onCreate binds the views, initData prefills
 * fields and coordinates from that entity, and setListener wires the clicks, the voice-input
 * dialog and its result listener. A map pick returns through onActivityResult and starts an
 * address search given the shared MHandler, which also receives the demand checkbox choices.
 * Publishing builds a new entity in makeInfo, validates it, and sends it on an AsyncTask. On
 * failure or with no connection it is saved locally instead; after a successful send the received
 * entity's local copy is deleted.
 */
package com.velnolia.daxing.ss.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.velnolia.daxing.ss.R;
import com.velnolia.daxing.ss.data.OperateIC_Report;
import com.velnolia.daxing.ss.data.OperationSharedPreferance;
import com.velnolia.daxing.ss.entity.IC_ReportEntity;
import com.velnolia.daxing.ss.impls.CacheList_ReportFactoryImpl;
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

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * ic卡发起举报界面
 * 
 */
public class IC_Send_ReportActivity extends BaseActicity {

	private EditText editTextSelfName = null;// 姓名
	private EditText editTextSelfPhone = null;// 电话
	private EditText editTextReportName = null;// 被举报机构名称
	private EditText editTextReportAddress = null;// 被举报机构地址
	private EditText editTextContent = null;// 举报内容

	private TextView textViewSelfSex = null;// 性别
	private TextView textViewSelfDemand = null;// 举报要求

	private Button buttonPublish = null;// 发布button
	private Button buttonReturn = null;// 返回button
	private Button buttonInfo = null;// 举报须知

	private ImageButton imgbtn_add = null;// 地图位置

	/**
	 * Integer coordinates from the map picker, kept to build the GeoPoint for the address search.
	 */
	private int geo_lon = 0;
	private int geo_lat = 0;
	/**
	 * Coordinates sent with the report; 0 counts as unset, and makeInfo then replaces both with
	 * the application's current location.
	 */
	private double upload_lon = 0;
	private double upload_lat = 0;

	private String[] sexArray = new String[] { "男", "女" };// 性别数组
	private String[] reportDemand = new String[] { "查处", "保密", "举报人协助调查",
			"查处结果沟通", "奖励", "其他" };// 举报要求数组
	/**
	 * Selection state for reportDemand, index for index, so the first two demands start selected;
	 * the handler replaces the whole array when a new choice arrives.
	 */
	private boolean[] reportDemandFlag = { true, true, false, false, false, false };
	private MHandler handler = null;
	/**
	 * Entity built by makeInfo for publishing; reportEntity below is the one received from the
	 * intent, whose icid and type pick the local record to delete.
	 */
	private IC_ReportEntity ic_ReportEntity = null;

	private ButtonOnClickListener buttonOnClickListener = null;
	private OperateIC_Report operate = null;
	private Intent intent = null;
	private IC_ReportEntity reportEntity = null;
	private IC_ReportRequest request = null;
	private ProgressDialog progressDialog = null;
	private OperationSharedPreferance operation = null;

	private ImageButton imageButton_report_voice = null;

	private RecognizerDialog recognizerDialog;// 讯飞语音识别控件
	private EdittextSelection edittextSelection = null;

	CacheList<IC_ReportEntity> cacheListReports = null;
	CacheListFactory<IC_ReportEntity> cacheListFactoryReports = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ic_report);

		// Order matters: initData writes into views bound by initView, and setListener uses the
		// handler and listener that initData creates.
		initView();
		initData();
		setListener();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		editTextSelfName = (EditText) findViewById(R.id.editText_ic_report_self_name);
		editTextSelfPhone = (EditText) findViewById(R.id.editText_ic_report_self_tel);
		editTextReportName = (EditText) findViewById(R.id.editText_ic_report_bussness_name);
		editTextReportAddress = (EditText) findViewById(R.id.editText_ic_report_bussness_adssress);
		editTextContent = (EditText) findViewById(R.id.editText_report_content);

		textViewSelfSex = (TextView) findViewById(R.id.text_ic_report_self_sex);
		textViewSelfDemand = (TextView) findViewById(R.id.text_ic_report_demand);

		buttonPublish = (Button) findViewById(R.id.button_ic_report_publish);
		buttonReturn = (Button) findViewById(R.id.button_ic_report_return);
		buttonInfo = (Button) findViewById(R.id.button_ic_report_info);

		imgbtn_add = (ImageButton) findViewById(R.id.imagebutton_ic_report_location);

		imageButton_report_voice = (ImageButton) findViewById(R.id.imageButton_report_voice);

		// Created once here; setListener attaches its result listener, so initView must run before
		// it.
		recognizerDialog = new RecognizerDialog(this, "appid=YOUR_APP_ID");
		
		edittextSelection = new EdittextSelection();
	}

	/**
	 * 初始化基础数据
	 */
	private void initData() {
		handler = new MHandler(this);
		operate = new OperateIC_Report(this);
		buttonOnClickListener = new ButtonOnClickListener();
		request = new IC_ReportRequest(this);

		operation = new OperationSharedPreferance(this);
		cacheListFactoryReports = new CacheList_ReportFactoryImpl();
		cacheListReports = cacheListFactoryReports.getCacheList();
		intent = getIntent();
		if (intent != null) {
			// The launching intent must carry an IC_ReportEntity under SHOW_REPORT_FLAG; any blank
			// field leaves the layout's default text in place.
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
				editTextReportName.setText(reportEntity.getTo_name());
			}
			if (reportEntity.getTo_address() != null
					&& !reportEntity.getTo_address().equals("")) {
				editTextReportAddress.setText(reportEntity.getTo_address());
			}
			if (reportEntity.getContent() != null
					&& !reportEntity.getContent().equals("")) {
				editTextContent.setText(reportEntity.getContent());
			}

			if (reportEntity.getSex() != null
					&& !reportEntity.getSex().equals("")) {
				// Sex code "1" shows 男, "2" shows 女; any other code ("0": none picked) shows none.
				if (reportEntity.getSex().equals("1")) {
					textViewSelfSex.setText("男");
				} else if (reportEntity.getSex().equals("2")) {
					textViewSelfSex.setText("女");
				}
			}
			if (reportEntity.getDemand() != null
					&& !reportEntity.getDemand().equals("")) {
				textViewSelfDemand.setText(reportEntity.getDemand());
			}
			// 已保存的坐标优先，否则使用当前定位
			if ((reportEntity.getTo_lat() != null && !reportEntity.getTo_lat()
					.equals(""))
					&& (reportEntity.getTo_lng() != null && !reportEntity
							.getTo_lng().equals(""))) {
				// Stored text must parse as a double, or parseDouble throws.
				upload_lat = Double.parseDouble(reportEntity.getTo_lat());
				upload_lon = Double.parseDouble(reportEntity.getTo_lng());
			} else {
				// Without the flag both coordinates stay 0, and makeInfo tries the application
				// location again at publish time.
				if (BaseApplication.LOCATION_FLAG == true) {
					upload_lat = LocationFormat
							.formatLat(BaseApplication.LATITUDE);
					upload_lon = LocationFormat
							.formatLon(BaseApplication.LONGITUDE);
				}
			}
		}
	}

	/**
	 * 事件监听
	 */
	private void setListener() {
		textViewSelfSex.setOnClickListener(buttonOnClickListener);
		textViewSelfDemand.setOnClickListener(buttonOnClickListener);
		buttonPublish.setOnClickListener(buttonOnClickListener);
		buttonReturn.setOnClickListener(buttonOnClickListener);
		buttonInfo.setOnClickListener(buttonOnClickListener);
		textViewSelfSex.setOnClickListener(buttonOnClickListener);
		textViewSelfDemand.setOnClickListener(buttonOnClickListener);
		imgbtn_add.setOnClickListener(buttonOnClickListener);

		// 语音识别按钮监听器
		imageButton_report_voice.setOnClickListener(new View.OnClickListener() {

			// 语音识别按钮被点击后的处理
			@Override
			public void onClick(View v) {
				// 设置其参数
				recognizerDialog.setEngine("sms", null, null);
				recognizerDialog.setSampleRate(SpeechConfig.RATE.rate16k);

				// 是否显示错误界面
				recognizerDialog.showErrorView(true, false);
				// 显示
				recognizerDialog.show();
			}
		});

		// 语音识别回调监听器
		recognizerDialog.setListener(new RecognizerDialogListener() {

			@Override
			public void onResults(ArrayList<RecognizerResult> results,
					boolean arg1) {
				// 解析结果
				StringBuilder builder = new StringBuilder();
				// Recognised fragments are joined in the order delivered.
				for (RecognizerResult recognizerResult : results) {
					builder.append(recognizerResult.text);
				}
				// 填充其结果
				if (builder.length() != 0) {
					// Appends the joined text minus its final character, then moves the cursor to
					// the end; an empty result adds nothing.
					editTextContent.append(builder, 0, builder.length() - 1);
					editTextContent.setSelection(editTextContent.length());
					edittextSelection.setSelectionToEnd(editTextContent);
				}
			}

			@Override
			public void onEnd(SpeechError arg0) {

			}
		});
	}

	/**
	 * Static and holding only a weak reference, so a queued message does not keep the activity
	 * strongly reachable.
	 */
	private static class MHandler extends Handler {
		public WeakReference<IC_Send_ReportActivity> weakReference = null;

		public MHandler(IC_Send_ReportActivity outClass) {
			this.weakReference = new WeakReference<IC_Send_ReportActivity>(
					outClass);
		}

		@Override
		public void handleMessage(Message msg) {
			IC_Send_ReportActivity outClass = weakReference.get();
			// Message 21 carries a ROUTE_TITLE string that replaces the reported organisation's
			// address.
			if (msg.what == 21) {
				Bundle bundle = msg.getData();
				outClass.editTextReportAddress.setText(bundle
						.getString("ROUTE_TITLE"));
			} else if (msg.what == CHECKED_BOX_HANDLER_MSG) {
				// This message carries the new selection flags under "key"; they are read index by
				// index against reportDemand, so the array must be at least that long.
				outClass.reportDemandFlag = msg.getData().getBooleanArray(
						"key");
				// Example: flags {true, true, false, false, false, false} build "查处、保密、", and the
				// trailing separator is cut to give "查处、保密".
				String textTemp = "";
				for (int i = 0; i < outClass.reportDemand.length; i++) {
					if (outClass.reportDemandFlag[i] == true) {
						textTemp += outClass.reportDemand[i] + "、";
					}
				}
				// With nothing selected textTemp stays empty and the placeholder prompt is
				// restored.
				if (textTemp.length() > 1) {
					outClass.textViewSelfDemand.setText(textTemp.substring(0,
							textTemp.length() - 1));
				} else {
					outClass.textViewSelfDemand.setText("点击选择要求");
				}
			}
			super.handleMessage(msg);
		}
	}

	/***
	 * 根据输入内容生成举报信息
	 */
	private IC_ReportEntity makeInfo() {
		// Builds a fresh entity from the current form instead of editing the received one; only
		// icid carries over from it.
		IC_ReportEntity reportEntity = new IC_ReportEntity();
		reportEntity.setIcid(this.reportEntity.getIcid());
		// Type 1 marks a report, matching the report branch in deleteForDataBase.
		reportEntity.setType(1);
		reportEntity.setName(editTextSelfName.getText().toString().trim());
		// Inverse of the mapping in initData: 男 gives "1", 女 gives "2", any other text "0".
		if (textViewSelfSex.getText().toString().equals("男")) {
			reportEntity.setSex("1");
		} else {
			if (textViewSelfSex.getText().toString().equals("女")) {
				reportEntity.setSex("2");
			} else {
				reportEntity.setSex("0");
			}
		}
		reportEntity.setTel(editTextSelfPhone.getText().toString().trim());
		reportEntity.setDemand(textViewSelfDemand.getText().toString().trim());
		reportEntity.setTo_name(editTextReportName.getText().toString().trim());
		reportEntity.setTo_address(editTextReportAddress.getText().toString()
				.trim());
		reportEntity.setContent(editTextContent.getText().toString().trim());
		// If either coordinate is 0, both are replaced together so they come from the same source.
		if (upload_lat == 0 || upload_lon == 0) {
			upload_lat = LocationFormat.formatLat(BaseApplication.LATITUDE);
			upload_lon = LocationFormat.formatLon(BaseApplication.LONGITUDE);
		}
		reportEntity.setTo_lat(new StringBuilder().append(upload_lat)
				.toString());
		reportEntity.setTo_lng(new StringBuilder().append(upload_lon)
				.toString());
		// Time and createtime are each set from GetSystemTime.getTime(), read separately.
		reportEntity.setTime(GetSystemTime.getTime());
		reportEntity.setCreatetime(GetSystemTime.getTime());
		return reportEntity;
	}

	/***
	 * 判断是否要清除本地消息
	 */
	private void deleteForDataBase(IC_ReportEntity data) {
		// Type 0 deletes a complaint record and type 1 a report record, looked up by icid and the
		// stored user id; an icid of 0 or any other type deletes nothing.
		int uid = new OperationSharedPreferance(this).getUserID();
		if (data.getIcid() != 0 && data.getType() == 0) {
			operate.deleteIc_ComplaintById(data.getIcid(), uid, false);
		} else {
			if (data.getIcid() != 0 && data.getType() == 1) {
				operate.deleteIc_ReportById(data.getIcid(), uid, false);
			}
		}
	}

	/**
	 * Sends ic_ReportEntity, which must be set by makeInfo before execute; isConect and isSuccess
	 * carry the outcome from the worker thread to onPostExecute.
	 */
	class AsyncPublishReport extends AsyncTask<Void, Void, Void> {
		private boolean isConect = false;
		private boolean isSuccess = false;

		@Override
		protected Void doInBackground(Void... params) {
			// Runs off the UI thread, so the network call and the local insert do not block the
			// screen.
			if (CheckInternet.isConect(context)) {
				isConect = true;
				isSuccess = request.SendReport(
						new StringBuilder().append(operation.getUserID())
								.toString(), ic_ReportEntity);
				if (!isSuccess) { // 发送失败也存入本地，如提示所说
					operate.insertIC_Report(ic_ReportEntity, operation.getUserID());
				}
			} else {
				isConect = false;
				// With no connection nothing is sent and the entity goes straight to local
				// storage.
				operate.insertIC_Report(ic_ReportEntity, operation.getUserID());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the UI thread; the progress dialog is cancelled first, and the activity
			// finishes whatever the outcome.
			progressDialog.cancel();
			super.onPostExecute(result);
			if (isConect && isSuccess) {
				showShortToast("发布成功");
				// Passes the received entity, not the one just sent, so the local record it came
				// from is removed.
				deleteForDataBase(reportEntity);
			} else {
				showShortToast("网络有误，内容已存至本地");
			}
			finish();
		}

	}

	/**
	 * 点击监听器
	 * 
	 */
	class ButtonOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.button_ic_report_return:
				finish();
				break;
			case R.id.button_ic_report_info:// 举报须知
				Intent intent = new Intent(IC_Send_ReportActivity.this,
						IC_Report_InfomationActivity.class);
				startActivity(intent);
				break;
			case R.id.text_ic_report_self_sex:// 人物性别
				// The which index follows sexArray order, so 0 is 男 and 1 is 女; alertDialog is the
				// dialog opened by showTextItemDialog.
				showTextItemDialog("选择性别", sexArray,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (which == 0) {
									textViewSelfSex.setText("男");
									alertDialog.dismiss();
								} else if (which == 1) {
									textViewSelfSex.setText("女");
									alertDialog.dismiss();
								}
							}
						});
				break;
			case R.id.imagebutton_ic_report_location:// 地图
				Intent intent2 = new Intent(IC_Send_ReportActivity.this,
						Line_MapActivity.class);
				intent2.putExtra("TYPE_SELECT_POINT", "33");
				// Request code 33 must match the case handled in onActivityResult.
				startActivityForResult(intent2, 33);
				break;
			case R.id.text_ic_report_demand:// 举报要求
				// The handler is passed in so the new flags can reach MHandler, which rebuilds the
				// demand text.
				showCheckBoxDialog("选择举报要求", reportDemand, reportDemandFlag,
						null, handler);
				break;
			case R.id.button_ic_report_publish:
				// Publishing needs a logged-in user, since the user id goes both to the server and
				// to local storage.
				if (operation.checkUserLogined() == true) {
					ic_ReportEntity = makeInfo();
					String checkFeedBack = ic_ReportEntity.checkInfos();
					// checkInfos returns "true" when the entity passes, otherwise a message shown
					// to the user as a toast.
					if (checkFeedBack.trim().equals("true")) {
						progressDialog = ProgressDialog.show(
								IC_Send_ReportActivity.this, null, "请稍后...",
								false, true);
						new AsyncPublishReport().execute();
					} else {
						showShortToast(checkFeedBack);
					}
				} else {
					Toast.makeText(IC_Send_ReportActivity.this, "请您先行登录",
							Toast.LENGTH_SHORT).show();
					// Overwrites the intent field, so it no longer refers to the launching intent.
					IC_Send_ReportActivity.this.intent = new Intent(IC_Send_ReportActivity.this,
							UserLoginActivity.class);
					startActivity(IC_Send_ReportActivity.this.intent);
				}
				break;
			default:
				break;
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result without data is ignored, leaving the earlier coordinates and address as they
		// were.
		if (data != null) {
			switch (requestCode) {
			case 33:
				Bundle bundle = data.getExtras();
				// The picker's extras must hold integer strings, or parseInt throws.
				geo_lon = Integer
						.parseInt(bundle.getString("POINT_LONGITUDE"));
				geo_lat = Integer.parseInt(bundle.getString("POINT_LATITUDE"));

				/* 需要重新反编码 */
				GeoPoint lpt = new GeoPoint(geo_lat, geo_lon);
				// Upload coordinates are re-derived from the picked point, so a pick overrides
				// saved or current-location values.
				upload_lat = LocationFormat.formatLat(String.valueOf(geo_lat));
				upload_lon = LocationFormat.formatLon(String.valueOf(geo_lon));
				// Reuses request code 33 and the shared handler so the looked-up address can be
				// delivered back to this screen.
				MapMethod method = new MapMethod(
						(BaseApplication) getApplication(), this, handler,
						33);
				method.doSearchAddress(lpt);
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onPause() {
		// The shared map manager is stopped while this screen is in the background and restarted
		// in onResume.
		BaseApplication baseApplication = (BaseApplication) getApplication();
		if (baseApplication.mBMapMan != null) {
			baseApplication.mBMapMan.stop();
		}
		// Cancels a progress dialog still showing when the screen is left, while the publish task
		// may still be running.
		if (progressDialog != null) {
			progressDialog.cancel();
		}
		super.onPause();
		// Umeng session tracking, paired with MobclickAgent.onResume below.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		BaseApplication baseApplication = (BaseApplication) getApplication();
		if (baseApplication.mBMapMan != null) {
			baseApplication.mBMapMan.start();
		}
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
