/*
 * Displays one news item passed serialized under "ACTIVITY_INTENT_INFORMATION": its title, source,
 * time, content and, when it has an image path, its image. The image is requested from the
 * application-wide AsyncImageLoader. initView must run before initData, which fills the views it
 * finds.
 */
package com.velnolia.daxing.ss.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnolia.daxing.ss.R;
import com.velnolia.daxing.ss.entity.Information;
import com.velnolia.daxing.ss.util.AsyncImageLoader;
import com.velnolia.daxing.ss.util.BaseApplication;

/**
 * @描述                       显示单条新闻具体信息
 */
public class Information_DisplayActivity extends Activity 
{
	private ImageView imageViewInformation		                ;//新闻图片
	private TextView textViewTitle					            ;//新闻标题部分
	private TextView textViewSource				                ;//来源
	private TextView textViewTime				                ;//时间
	private TextView textViewData			                    ;//内容部分
	private Button buttonReturn					                ;//返回键
	private Intent intent						                ;//请求的Intent
	private Information information					            ;//单条新闻信息实体类
	private String imageWebPath                                 ;//新闻图片地址
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information_display);
		initView();
		initData();
		setViewListener();
	}
	private void initView() {
		imageViewInformation		=(ImageView)findViewById(R.id.imageView_hot_show);
		textViewTitle				=(TextView)findViewById(R.id.textView_information_name);
		textViewSource				=(TextView)findViewById(R.id.textView_information_source);
		textViewTime				=(TextView)findViewById(R.id.textView_information_time);
		textViewData				=(TextView)findViewById(R.id.textView_information_data);
		buttonReturn				=(Button)findViewById(R.id.button_return);
	}
	private void initData() {
		intent      			=getIntent();	
		information 			=(Information)intent.getSerializableExtra(
				                  "ACTIVITY_INTENT_INFORMATION");
		// A null or empty image path hides the image view entirely, so no load is attempted.
		imageWebPath                =information.getImgPath();
		
		if(imageWebPath==null || imageWebPath.equals(""))
			imageViewInformation.setVisibility(View.GONE);
		else{
		// The image is applied by two routes. A non-null bitmap returned at once is set
		// immediately below. The callback sets the bitmap when loading completes later.
		final Bitmap imageBitmap=BaseApplication.asyncImageLoader.loadDrawable(imageWebPath, new AsyncImageLoader.ImageCallback() {
			
			@Override
			public void imageLoaded(Bitmap imageDrawable) {
				imageViewInformation.setBackgroundDrawable(new BitmapDrawable(imageDrawable));
			}
		});
		if(imageBitmap!=null){
			imageViewInformation.setBackgroundDrawable(new BitmapDrawable(imageBitmap));
		}
		}
		textViewTitle.setText(information.getTopic());
		// Source and time are shown with fixed "来源：" and "时间：" label prefixes.
		textViewSource.setText("来源："+information.getSource());
		textViewTime.setText("时间："+information.getDateTime());
		textViewData.setText(information.getContent());
	}
	private void setViewListener() {
		buttonReturn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	/** 
	 * @方法说明       ：描述在停止当前Activity的时候所做的工作。
	 * @参数           ：无
	 * @返回值类型     ：无
	 * @throws         ：无
	 */
	@Override
	protected void onPause() {
		super.onPause();
	};
	/** 
	 * @方法说明       ：描述在开启当前Activity的时候所做的工作。
	 * @参数           ：无
	 * @返回值类型     ：无
	 * @throws         ：无
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}
}
