/*
 * Shows one complaint or report record passed in the launching intent, fills a fixed set of
 * labelled rows, and hides each row whose field is empty. It then appends feedback messages
 * fetched from the server below the record. onCreate calls initView, initData and setListener in
 * that order, because initData writes into the views that initView looks up. initData needs a
 * "from" extra and the serialized entity under SHOW_REPORT_FLAG. If the user is not logged in, it
 * opens the login screen instead of showing the record. All feedback text goes through
 * addfeedbackView into linearlayout, which onDestroy empties.
 */
package com.velnolia.daxing.ss.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.velnolia.daxing.ss.R;
import com.velnolia.daxing.ss.data.OperationSharedPreferance;
import com.velnolia.daxing.ss.entity.IC_ReportEntity;
import com.velnolia.daxing.ss.entity.IC_ReportMessageEntity;
import com.velnolia.daxing.ss.network.IC_ReportRequest;
import com.velnolia.daxing.ss.util.BaseActicity;
import com.velnolia.daxing.ss.util.CheckInternet;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示反馈信息
 * 
 */
public class IC_Show_AnswerActivity extends BaseActicity 
{
	private Button buttonReturn                 =null;
	private ScrollView scroll                   =null;
	private TextView title                      =null;
	private Intent intent                       =null;
	private LinearLayout linearlayout           =null;
	private IC_ReportEntity reportEntity        =null;
	private TextView name                       =null;
	private TextView time                       =null;
	private TextView brand                      =null;
	private TextView productname                =null;
	private TextView address                    =null;
	private TextView tel                        =null;
	private TextView money                      =null;
	private TextView buytime                    =null;
	private TextView happenedtime               =null;
	private TextView demand                     =null;
	private TextView certificate                =null;
	private TextView content                    =null;
	/**
	 * Row containers that setBaseInfo hides when their field has nothing to show; r10 is the
	 * exception and is toggled only by the "from" extra in initData.
	 */
	private RelativeLayout r1                   =null;
	private RelativeLayout r2                   =null;
	private RelativeLayout r3                   =null;
	private RelativeLayout r4                   =null;
	private RelativeLayout r5                   =null;
	private RelativeLayout r6                   =null;
	private RelativeLayout r7                   =null;
	private RelativeLayout r8                   =null;
	private RelativeLayout r10                  =null;
	private RelativeLayout r11                  =null;
	private RelativeLayout r12                  =null;

	/**
	 * @请求服务器
	 */
	private IC_ReportRequest request          =null;
	/**
	 * Used in initData to check the login state and to supply the user id sent with the feedback
	 * request.
	 */
	private OperationSharedPreferance shared  =null;

	/**
	 * @反馈列表数据类
	 */
	private List<IC_ReportMessageEntity> answer =null;
	/**
	 * 举报信息列表标识
	 */
	public static final String SHOW_REPORT_FLAG = "SHOW_REPORT_FLAG";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before initView, or every findViewById call would return null.
		setContentView(R.layout.activity_ic_show_report);

		initView();
		initData();
		setListener();
	}
	private void initView() 
	{
		buttonReturn        =(Button)               findViewById(R.id.button_ic_report_return);
		title               =(TextView)             findViewById(R.id.textView_report_info_tag);
		scroll              =(ScrollView)           findViewById(R.id.scrollView_ic_report);
		linearlayout        =(LinearLayout)         findViewById(R.id.linear_feedback_info);
		name                =(TextView)             findViewById(R.id.text_answer_to_name);
		time                =(TextView)             findViewById(R.id.text_answer_time);
		brand               =(TextView)             findViewById(R.id.text_answer_to_brand);
		productname         =(TextView)             findViewById(R.id.text_answer_to_productname);
		address             =(TextView)             findViewById(R.id.text_answer_to_address);
		tel                 =(TextView)             findViewById(R.id.text_answer_to_tel);
		money               =(TextView)             findViewById(R.id.text_answer_money);
		buytime             =(TextView)             findViewById(R.id.text_answer_buytime);
		happenedtime        =(TextView)             findViewById(R.id.text_answer_happenedtime);
		certificate         =(TextView)             findViewById(R.id.text_answer_certificate);
		demand              =(TextView)             findViewById(R.id.text_answer_demand);
		content             =(TextView)             findViewById(R.id.text_answer_content);
		r1                  =(RelativeLayout)       findViewById(R.id.r1);
		r2                  =(RelativeLayout)       findViewById(R.id.r2);
		r3                  =(RelativeLayout)   findViewById(R.id.r3);
		r4                  =(RelativeLayout)   findViewById(R.id.r4);
		r5                  =(RelativeLayout)   findViewById(R.id.r5);
		r6                  =(RelativeLayout)   findViewById(R.id.r6);
		r7                  =(RelativeLayout)   findViewById(R.id.r7);
		r8                  =(RelativeLayout)   findViewById(R.id.r8);
		r10                 =(RelativeLayout)   findViewById(R.id.r10);
		r11                 =(RelativeLayout)   findViewById(R.id.r11);
		r12                 =(RelativeLayout)   findViewById(R.id.r12);
	}
	private void initData() 
	{
		intent              =getIntent();

		request             =new IC_ReportRequest(this);
		//新建shared读取登陆信息
		shared              =new OperationSharedPreferance(this);

		answer              =new ArrayList<IC_ReportMessageEntity>();
		/**
		 * 改变界面文字
		 */
		if(intent.getStringExtra("from").equals("complaint")){
			// The "complaint" value shows r10 and "report" hides it; any other value leaves the
			// title and r10 as the layout defines them. The extra must be present, because equals
			// is called on it without a null check.
			title.setText("投诉信息");
			r10.setVisibility(View.VISIBLE);
		}
		else if(intent.getStringExtra("from").equals("report")){
			r10.setVisibility(View.GONE);
			title.setText("举报信息");
		}

		//获取列表数据
		reportEntity    =(IC_ReportEntity)intent.getSerializableExtra(SHOW_REPORT_FLAG);

		// The record is shown only for a logged-in user. Without a network connection, only the
		// base fields are shown: no feedback is fetched and no message is given.
		if(shared.checkUserLogined())
		{
			setBaseInfo(reportEntity);
			if (CheckInternet.isConect(this)) {
				// Arguments are user id, record icid and record type, in that order, all turned
				// into strings; doInBackground forwards them with two fixed extra arguments.
				new GetAnswerAysncTask().execute(shared.getUserID() + "", reportEntity.getIcid() + "", reportEntity.getType() + "");
			}
		}
		else
		{
			// This activity is not finished here, so going back from the login screen returns to
			// the unfilled layout.
			Intent intent=new Intent(this,UserLoginActivity.class);
			Toast.makeText(this, "请您先行登录", Toast.LENGTH_SHORT).show();
			startActivity(intent);
		}		
	}

	/**
	 * Each text field is shown only when it is non-null and non-empty; otherwise its whole row is
	 * hidden. Time has no else branch, so an empty time keeps the layout's text. Certificate 0
	 * shows "无" and 1 shows "有"; any other value leaves the text untouched. Because this runs
	 * before the async fetch starts, the reason view is always the first entry in linearlayout.
	 */
	private void setBaseInfo(IC_ReportEntity data){
		data.getIcid();
		if(data.getTo_name()!=null && !data.getTo_name().equals("") )
			name.setText(data.getTo_name());
		else
			r1.setVisibility(View.GONE);
		if(data.getTime()!=null && !data.getTime().equals(""))
			time.setText(data.getTime());
		if(data.getTo_brand()!=null && !data.getTo_brand().equals(""))
			brand.setText(data.getTo_brand());
		else
			r2.setVisibility(View.GONE);
		if(data.getTo_productname()!=null && !data.getTo_productname().equals(""))
			productname.setText(data.getTo_productname());
		else
			r3.setVisibility(View.GONE);
		if(data.getTo_address()!=null && !data.getTo_address().equals(""))
			address.setText(data.getTo_address());
		else
			r4.setVisibility(View.GONE);
		if(data.getTo_tel()!=null && !data.getTo_tel().equals(""))
			tel.setText(data.getTo_tel());
		else
			r5.setVisibility(View.GONE);
		// A non-positive amount hides r6. For 25.0, String.valueOf gives "25.0", the trailing ".0"
		// is cut and "25元" is shown; 12.5 keeps its decimal and shows "12.5元".
		double moneyTemp=data.getMoney();
		if(moneyTemp>0){
			String stringMoney=new StringBuilder(String.valueOf(moneyTemp)).toString();
			if(stringMoney.endsWith(".0")){
				stringMoney=stringMoney.substring(0, stringMoney.length()-2);
			}
			money.setText(new StringBuilder(String.valueOf(stringMoney)).append("元").toString());
		}
		else
			r6.setVisibility(View.GONE);
		if(data.getBuytime()!=null && !data.getBuytime().equals(""))
			buytime.setText(data.getBuytime());
		else
			r7.setVisibility(View.GONE);
		if(data.getHappenedtime()!=null && !data.getHappenedtime().equals(""))
			happenedtime.setText(data.getHappenedtime());
		else
			r8.setVisibility(View.GONE);
		if(data.getDemand()!=null && !data.getDemand().equals(""))
			demand.setText(new StringBuilder(String.valueOf(data.getDemand())).toString());
		else
			r12.setVisibility(View.GONE);
		if(data.getCertificate()==0)
			certificate.setText("无");
		else
			if(data.getCertificate()==1)
				certificate.setText("有");
		if(data.getContent()!=null && !data.getContent().equals(""))
			content.setText(data.getContent());
		else
			r11.setVisibility(View.GONE);
		// The reason is shown as a feedback entry rather than in a row, so an empty reason simply
		// adds nothing.
		if(data.getReason()!=null && !data.getReason().equals(""))
			linearlayout.addView(addfeedbackView(data.getReason()));
	}

	/**
	 * doInBackground runs off the main thread and also stores the list in the answer field;
	 * onPostExecute runs on the UI thread and appends one view per message, in list order, after
	 * the reason view.
	 */
	class GetAnswerAysncTask extends AsyncTask<String, Void, List<IC_ReportMessageEntity>>
	{

		@Override
		protected List<IC_ReportMessageEntity> doInBackground(String... params) {
			answer=request.getAnswer(params[0], params[1], params[2],"1","1000");
			return answer;
		}

		@Override
		protected void onPostExecute(List<IC_ReportMessageEntity> result) {

			/**
			 * 将得到的数据依次放入对应的地方
			 */
			int length=result.size();
			if(length>0){
				for(int i=0;i<length;i++)
					//将每条信息化成view放在linearlayout中
					linearlayout.addView(addfeedbackView(result.get(i).getMessage()));
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * 设置监听
	 */
	private void setListener() 
	{
		// Only the return button is registered, so the switch in ButtonOnClickListener handles
		// just that id.
		buttonReturn.setOnClickListener(new ButtonOnClickListener());	
	}


	/**
	 * @方法要求    添加反馈的信息内容
	 * @param       text 反馈的文字
	 * @return      显示该文字的view
	 */

	private View addfeedbackView(String text){
		// Inflating with a null parent drops the root's XML layout params, so match-parent width
		// and wrap-content height are set explicitly before the view is added to linearlayout.
		View view=null;

		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT);

		view=LayoutInflater.from(this).inflate(R.layout.list_item_reportshow, null);
		view.setLayoutParams(lp);
		TextView t =(TextView)view.findViewById(R.id.text_item_reportshow);
		t.setText(text);
		return view;
	}

	/**
	 * @description    按钮监听函数
	 */
	class ButtonOnClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v) 
		{
			switch(v.getId())
			{
			case R.id.button_ic_report_return:
				finish();
				break;
			default:break;
			}
		}
	}

	@Override
	protected void onPause() 
	{
		// The analytics pause and resume calls are paired across onPause and onResume.
		MobclickAgent.onPause(this);
		super.onPause();
	}
	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		// Each time the screen resumes it scrolls back to the top of the record.
		scroll.smoothScrollTo(0, 0);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Clears the feedback views added by setBaseInfo and the async task before the activity is
		// destroyed.
		linearlayout.removeAllViews();
		super.onDestroy();
	}
}
