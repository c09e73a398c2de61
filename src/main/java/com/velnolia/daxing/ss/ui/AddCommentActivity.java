/*
 * Screen for writing a seller comment with an overall star rating, up to three per-property
 * ratings, an optional spending amount and text that can also come from voice input. On creation
 * it reads cid and sid from the intent, starts a background load of the seller-class properties
 * for cid, and restores any unsent draft from commentCache. When the properties arrive, the rating
 * properties (type 1) fill the visible rating rows in order, and a type 2 property shows the
 * spending row. On submit, text of at least five characters is packed by makeInfo into a
 * SellerCommont. It is sent in the background when online, or saved as JSON under the draft key
 * when offline. A successful send deletes the draft and returns RESULT_OK to the caller.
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
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnolia.daxing.ss.R;
import com.velnolia.daxing.ss.data.OperateSellerClassProperty;
import com.velnolia.daxing.ss.data.OperationSharedPreferance;
import com.velnolia.daxing.ss.entity.Individuations;
import com.velnolia.daxing.ss.entity.ResultForNetworkInterface;
import com.velnolia.daxing.ss.entity.SellerClassProperty;
import com.velnolia.daxing.ss.entity.SellerCommont;
import com.velnolia.daxing.ss.interfaces.CacheInfo;
import com.velnolia.daxing.ss.interfaces.FactoryCacheInfo;
import com.velnolia.daxing.ss.network.OrganizationComment;
import com.velnolia.daxing.ss.util.CheckInternet;
import com.velnolia.daxing.ss.util.EdittextSelection;
import com.google.gson.Gson;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class AddCommentActivity extends Activity {
	private RatingBar ratingBarTotal = null;

	/**
	 * These three id arrays run in parallel: index k holds the row, name label and rating bar of
	 * the k-th rating property.
	 */
	private int[] speBarIds = { R.id.relativeLayout_sp_1_bar,
			R.id.relativeLayout_sp_2_bar, R.id.relativeLayout_sp_3_bar };
	private int[] speTextViewNameIds = { R.id.textView_sp_1_name,
			R.id.textView_sp_2_name, R.id.textView_sp_3_name };
	private int[] speRating = { R.id.sp_1_ratingBar, R.id.sp_2_ratingBar,
			R.id.sp_3_ratingBar };

	private EditText editText_cunsume = null;
	private EditText editText_comment = null;

	private List<SellerClassProperty> sellerClassProperties = null;

	private Button returnButton = null;
	private Button submiteButton = null;
	private ImageButton imageButton_comment_voice = null;

	private EdittextSelection edittextSelection = null;

	private Intent intent = null;
	/**
	 * cid selects which property list is loaded; sid is the seller id, which goes into both the
	 * comment and the draft key.
	 */
	private int cid = 0;
	private int sid = 0;

	/**
	 * Count of type 1 properties, set once the property load finishes; it decides how many rating
	 * rows are shown.
	 */
	private int spe_comment_num = 0;

	private OrganizationComment comments = null;
	private SellerCommont comment = null;
	private OperationSharedPreferance operationSharedPreferance = null;
	private OperateSellerClassProperty operateSellerClassProperty = null;

	private ProgressDialog dialog = null;

	/**
	 * Name of the type 2 property, if any; null or empty keeps the spending row hidden.
	 */
	private String consume = null;
	CacheInfo commentCache = FactoryCacheInfo.creator("commentcache");
	/**
	 * Draft key built as user id + sid + "4"; user 12 and sid 305 give "123054".
	 */
	private String commentCache_type = "";

	// 语音识别部分
	private RecognizerDialog recognizerDialog;
	public static final String SPE_DATA = "SPE_DATA";

	// 初始化
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_comment);

		// 初始化 视图
		initView();
		// 初始化 数据
		initData();
		// 设置监听
		setListener();
	}

	// 初始化 视图
	private void initView() {
		returnButton = (Button) findViewById(R.id.button_comment_return);
		submiteButton = (Button) findViewById(R.id.button_submit);
		ratingBarTotal = (RatingBar) findViewById(R.id.total_point_ratingBar);
		editText_cunsume = (EditText) findViewById(R.id.edittext_consume);
		editText_comment = (EditText) findViewById(R.id.editText_comment);
		imageButton_comment_voice = (ImageButton) findViewById(R.id.imageButton_comment_voice);

		recognizerDialog = new RecognizerDialog(this, "appid=YOUR_APP_ID");
		edittextSelection = new EdittextSelection();// 光标设置在末尾
	}

	// 初始化 数据
	private void initData() {
		intent = getIntent();
		cid = intent.getIntExtra("cid", 0);
		sid = intent.getIntExtra("sid", 0);
		operateSellerClassProperty = new OperateSellerClassProperty(this);
		comments = new OrganizationComment(this);
		comment = new SellerCommont();
		operationSharedPreferance = new OperationSharedPreferance(this);

		// sellerClassProperties stays null until this task finishes, which makeInfo and
		// onPostExecute both allow for.
		new AsyncTaskGetPropretiesFromDB().execute(new Void[] {});

		// 获取评论缓存
		commentCache_type = "" + operationSharedPreferance.getUserID() + sid
				+ "4";
		// Null means no draft was saved for this user and seller.
		String commentContent = commentCache.findInfo(commentCache_type);
		if (commentContent != null) {
			System.out.println("has");
			Gson gson = new Gson();
			SellerCommont sellerCommont = new SellerCommont();
			sellerCommont = gson.fromJson(commentContent, SellerCommont.class);
			System.out
					.println("--------------------sellerCommont--------------------\n"
							+ sellerCommont);
			setCacheData(sellerCommont);
		} else {
			System.out.println("no has");
		}

	}

	// 根据评论评论信息的插入,每一个属性重新获取评论
	private void setCacheData(SellerCommont commont) {

		// 总体评价插入
		ratingBarTotal.setRating(commont.getTotalpoint() / 2.0f);
		// 评论内容插入
		editText_comment.setText(commont.getContent());
		// 个性化评论插入
		Individuations individuations[] = commont.getIndividuations();
		// The rating individuations fill the rating bars in order.
		if (!(individuations == null || individuations.length == 0)) {
			// bar advances only on rating properties, so the k-th type 1 entry fills the k-th
			// rating bar whatever other types sit between them.
			for (int i = 0, bar = 0; i < individuations.length; i++) {
				SellerClassProperty tempClassProperty = individuations[i]
						.getProperty();
				int tempValue = individuations[i].getValue();
				if (tempClassProperty.getType() == 1) {
					// Values are stored on a 0–10 scale and the bars show half of that, so a
					// stored 7 shows 3.5 stars.
					float tempFloatValue = tempValue;
					((RatingBar) findViewById(speRating[bar++]))
							.setRating(tempFloatValue / 2);
				} else if (tempClassProperty.getType() == 2) {
					// The type 2 value is the spending amount and goes back into its text field.
					editText_cunsume.setText(String.valueOf(tempValue));
				}
			}
		}
	}

	// 根据个性化的属性列表显示相关的个性化评论信息
	private void setSpeView(int spe_comment_num,
			List<SellerClassProperty> sellerClassProperties) {
		// 根据数字进行视图美观显示
		switch (spe_comment_num) {
		// The rounded backgrounds depend on the row count: one row gets a single box, two get top
		// and foot, three get top, middle and foot.
		case 1:
			((RelativeLayout) findViewById(speBarIds[0]))
					.setBackgroundResource(R.drawable.edit_text_input);
			break;
		case 2:
			((RelativeLayout) findViewById(speBarIds[0]))
					.setBackgroundResource(R.drawable.appeal_top);
			((RelativeLayout) findViewById(speBarIds[1]))
					.setBackgroundResource(R.drawable.appeal_foot);
			break;
		case 3:
			((RelativeLayout) findViewById(speBarIds[0]))
					.setBackgroundResource(R.drawable.appeal_top);
			((RelativeLayout) findViewById(speBarIds[1]))
					.setBackgroundResource(R.drawable.appeal_mid);
			((RelativeLayout) findViewById(speBarIds[2]))
					.setBackgroundResource(R.drawable.appeal_foot);
			break;
		default:
			break;
		}

		RelativeLayout relativeLayoutConsume = (RelativeLayout) findViewById(R.id.relativeLayout_consume_bar);
		// 有消费属性时才显示消费栏
		if (consume == null || consume.equals("")) {
			relativeLayoutConsume.setVisibility(View.GONE);
		} else {
			relativeLayoutConsume.setVisibility(View.VISIBLE);
		}

		// Names and visibility are set only for the first spe_comment_num bars, each named after
		// the next rating property. The rest keep their layout state.
		for (int i = 0, bar = 0; bar < spe_comment_num; i++) {
			// This loop ends because spe_comment_num was counted as the type 1 entries of this
			// same list.
			if (sellerClassProperties.get(i).getType() != 1) {
				continue;
			}
			((TextView) findViewById(speTextViewNameIds[bar]))
					.setText(sellerClassProperties.get(i).getName());
			findViewById(speBarIds[bar++]).setVisibility(View.VISIBLE);
		}
	}

	// 设置按钮的监听
	private void setListener() {
		// 返回上级页面
		returnButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 启动语音识别
		imageButton_comment_voice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Engine, sample rate and error view are set on each click, before the dialog is
				// shown.
				recognizerDialog.setEngine("sms", null, null);// 语音识别引擎
				recognizerDialog.setSampleRate(SpeechConfig.RATE.rate16k);// 设置采样频率
				recognizerDialog.showErrorView(true, false);// 错误弹出框设置
				recognizerDialog.show();
			}
		});

		// 获取语音识别器的结果
		recognizerDialog.setListener(new RecognizerDialogListener() {
			@Override
			public void onResults(ArrayList<RecognizerResult> results,
					boolean isLast) {
				// All partial results of one callback are joined into one string before it is
				// added to the text.
				StringBuilder sb = new StringBuilder();
				for (RecognizerResult recognizerResult : results) {
					sb.append(recognizerResult.text);
				}
				if (sb.length() != 0) {
					// The end index is exclusive, so the last character of the joined text is not
					// appended; "abc" adds "ab".
					editText_comment.append(sb, 0, sb.length() - 1);
					editText_comment.setSelection(editText_comment.length());
					// The cursor is moved to the end so that further speech or typing continues
					// after the new text.
					edittextSelection.setSelectionToEnd(editText_comment);
				}
			}

			@Override
			public void onEnd(SpeechError arg0) {
			}
		});

		// 点击评论发表按钮
		submiteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String stringTemp = editText_comment.getText().toString()
						.trim();
				// Length is checked after trimming, so five spaces plus two letters count as two
				// characters and are rejected.
				if (stringTemp == null || stringTemp.equals("")
						|| stringTemp.length() < 5) {
					Toast.makeText(AddCommentActivity.this, "请输入5字以上的评论信息",
							Toast.LENGTH_SHORT).show();
				} else {
					if (operationSharedPreferance.checkUserLogined()) {
						// Stored in the field because AddCommontAsyncTask reads comment rather
						// than taking it as a parameter.
						comment = makeInfo();
						if (CheckInternet.isConect(AddCommentActivity.this)) {
							// Cancelable, and onPause also cancels it; the result callback cancels
							// it again when the send finishes.
							dialog = ProgressDialog.show(
									AddCommentActivity.this, null, "请稍后...",
									false, true);
							new AddCommontAsyncTask()
									.execute(new String[] { ""
											+ operationSharedPreferance
													.getUserID() });// 开启异步线程
						} else {
							// Offline, the comment is saved as JSON under the draft key, and
							// initData restores it the next time the screen opens.
							Gson gson = new Gson();
							String commCEntygson = gson.toJson(comment);
							commentCache.insertOrUpdateNetworkdowndata(
									commCEntygson, commentCache_type); // 进行评论缓存
							Toast.makeText(AddCommentActivity.this, "当前网络出现问题，数据已保存！",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(AddCommentActivity.this, "请您登录后发布评论",
								Toast.LENGTH_SHORT).show();
						// The typed text stays on this screen; onStart rebuilds the draft key when
						// the user comes back.
						startActivity(new Intent(AddCommentActivity.this,
								UserLoginActivity.class));
					}
				}
			}
		});
	}

	private SellerCommont makeInfo() {

		SellerCommont sellerCommont = new SellerCommont();

		// The properties may not be loaded yet, or the class may have none.
		int temLength = sellerClassProperties == null ? 0 : sellerClassProperties.size();
		// One entry per property in list order, so the server receives ratings, spending and other
		// types alike.
		Individuations individuation[] = new Individuations[temLength];
		RatingBar ratingBar = null;
		// Rating bars are filled by the rating properties in order; other properties take none.
		int bar = 0;
		for (int i = 0; i < temLength; i++) {
			SellerClassProperty tempCls = sellerClassProperties.get(i);
			individuation[i] = new Individuations();
			if (tempCls.getType() == 1) {
				ratingBar = (RatingBar) findViewById(speRating[bar++]);
				// The star value is doubled and rounded to an int on the 0–10 scale; 3.5 stars are
				// sent as 7.
				individuation[i].setValue(Math.round(ratingBar.getRating() * 2));
			} else if (tempCls.getType() == 2) {
				int tempRating = 0;
				try {
					// An empty or non-numeric spending field leaves the value at 0.
					tempRating = Integer.parseInt(editText_cunsume.getText()
							.toString().trim());
				} catch (Exception e) {

				}
				individuation[i].setValue(tempRating);
			} else {
				// Properties of any other type get no value set, only their property.
				tempCls.getType();
			}

			individuation[i].setProperty(tempCls);
		}
		sellerCommont.setUid(operationSharedPreferance.getUserID());
		sellerCommont.setSid(sid);
		// The overall rating uses the same doubling, so 4 stars are sent as 8.
		sellerCommont.setTotalpoint(Math.round(ratingBarTotal.getRating() * 2));
		sellerCommont.setContent(editText_comment.getText().toString().trim());
		sellerCommont.setIndividuations(individuation);
		return sellerCommont;

	}

	@Override
	protected void onPause() {
		super.onPause();
		if (dialog != null) {
			dialog.cancel();
		}
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStart() {
		// Rebuilt on every start, so a user who logs in from here and comes back gets a draft key
		// with the new user id.
		commentCache_type = "" + operationSharedPreferance.getUserID() + sid
				+ "4";
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	class AsyncTaskGetPropretiesFromDB extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... arg0) {
			// 获取当前个性评论属性
			sellerClassProperties = operateSellerClassProperty
					.getSellerClassPropertyListByCid(cid);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			int temLength = sellerClassProperties == null ? 0
					: sellerClassProperties.size();
			if (sellerClassProperties == null || temLength <= 0) {
				spe_comment_num = 0;
			} else {
				for (int i = 0; i < temLength; i++) {
					if (sellerClassProperties.get(i).getType() == 1) {
						// Counts rating properties; this task runs once from initData, so the
						// count is not added to twice.
						spe_comment_num += 1;
					} else if (sellerClassProperties.get(i).getType() == 2) {
						// If several type 2 properties exist, the last one's name is used.
						consume = sellerClassProperties.get(i).getName();
					}
				}
				setSpeView(spe_comment_num, sellerClassProperties);
			}
			super.onPostExecute(result);
		}

	}

	class AddCommontAsyncTask extends AsyncTask<String, Void, Void> {

		ResultForNetworkInterface resultForNetworkInterface = null;

		@Override
		protected Void doInBackground(String... params) {
			System.out.println(comment);

			// The user id arrives as the first string parameter, and the network call stays off
			// the main thread.
			resultForNetworkInterface = comments.sendOrgaComment(params[0],
					comment);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			dialog.cancel();
			if (resultForNetworkInterface.isSuccess()) {
				Toast.makeText(AddCommentActivity.this, "发布成功",
						Toast.LENGTH_SHORT).show();
				// The draft is deleted only after a successful send; a failure keeps it.
				commentCache.deleteInfo(commentCache_type);
				// Tells the calling screen that one comment was added.
				setResult(RESULT_OK, new Intent().putExtra("comment_count", 1));
				finish();
			} else {
				Toast.makeText(AddCommentActivity.this, "发布失败",
						Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}

	}

}
