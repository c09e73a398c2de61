/*
 * An Android screen for submitting a business listing. The user enters a name, a category chosen
 * on another screen, an address (typed, or looked up from a point picked on a map), a phone number
 * and up to four cropped photos. On release, a logged-in user who is online passes a validation
 * step, and ComsignAysncTask posts the fields. After that, one AsyncTaskUploadPic per photo path
 * sends the photo with the returned sid. With no network, the form is saved as a JSON draft keyed
 * by user id, and initData restores it on a later resume. The photo path list and the four
 * parallel slot and delete-icon arrays are shared state, and every add or delete keeps them in the
 * same order.
 */
package com.velnolia.daxing.ss.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.velnolia.daxing.ss.R;
import com.velnolia.daxing.ss.constants.Constants;
import com.velnolia.daxing.ss.data.ListViewOneLineTextAdapter;
import com.velnolia.daxing.ss.data.OperateUser;
import com.velnolia.daxing.ss.data.OperationSharedPreferance;
import com.velnolia.daxing.ss.entity.AddBusinessCacheEntity;
import com.velnolia.daxing.ss.entity.ResultForNetworkInterface;
import com.velnolia.daxing.ss.entity.Seller;
import com.velnolia.daxing.ss.entity.User;
import com.velnolia.daxing.ss.interfaces.CacheInfo;
import com.velnolia.daxing.ss.interfaces.FactoryCacheInfo;
import com.velnolia.daxing.ss.network.Comsign;
import com.velnolia.daxing.ss.network.OrganizationPicture;
import com.velnolia.daxing.ss.util.AsyncImageLoader;
import com.velnolia.daxing.ss.util.BaseApplication;
import com.velnolia.daxing.ss.util.CheckInternet;
import com.velnolia.daxing.ss.util.GetPicture;
import com.velnolia.daxing.ss.util.ImageUtil;
import com.velnolia.daxing.ss.util.MapMethod;
import com.velnolia.daxing.ss.util.TimeChecker;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity holding the form state. All listeners, dialogs and the Handler run on the main thread,
 * and the two AsyncTasks report back there in onPostExecute.
 */
public class Comsign_Activity extends Activity {
	
	
	/**
	 * Source of the user id and login state. It is created in initView, so initData and the
	 * release click both depend on onCreate having run first.
	 */
	private OperationSharedPreferance sharedPreferance = null;
	private EditText editText_comsign_name = null;
	private EditText editText_comsign_sort = null;
	private EditText editText_comsign_address = null;
	private EditText editText_comsign_phone = null;
	private Button button_comsign_release = null;
	/**
	 * Replaced with a fresh task on each release click, because an AsyncTask instance can be
	 * executed only once.
	 */
	private ComsignAysncTask aysncTask = null;
	private ImageButton imagebutton = null;
	/**
	 * Stays null until a point comes back from the map screen (request 33); getViewData then sends
	 * its E6 coordinates instead of the application's stored location.
	 */
	GeoPoint point = null;
	
	//照片选择区域
	private ScrollView scrollview_release_seller = null;
	private ImageView imageView_comsign_poto1 = null;
	private ImageView imageView_comsign_poto2 = null;
	private ImageView imageView_comsign_poto3 = null;
	private ImageView imageView_comsign_poto4 = null;
	/**
	 * Photo slots 0-3. A slot counts as filled exactly when its view is VISIBLE, and
	 * checkPictures, checkAddButton and deleteSelect all read that visibility.
	 */
	private ImageView[] photoImageViews = null;
	private int pictureCount = 0;
	// the draft fills the form once; later resumes keep what the user has changed since
	private boolean draftShown = false;
	//图片上的删除图片按钮
	private ImageView imageView_delete_comsignClass1 = null;
	private ImageView imageView_delete_comsignClass2 = null;
	private ImageView imageView_delete_comsignClass3 = null;
	private ImageView imageView_delete_comsignClass4 = null;
	/**
	 * Delete icons, parallel to photoImageViews by index, so icon i removes the photo in slot i.
	 */
	private ImageView[] deleteImageViews = null;
	/**
	 * 照片选择器，包括获取照片服务
	 */
	private GetPicture getPicture = null;
	/**
	 * 点击弹出选择照片来源窗口
	 */
	private Button addPhoto = null;

	/**
	 * 标题栏_返回按钮按钮
	 */
	private Button button_statement_return = null;
	public  int releasedNum;
	
	//参数
	private int uid;
	/**
	 * These request fields are filled by getViewData just before validation; name, address, lng,
	 * lat, tags and tel go into the release task's argument array.
	 */
	private String	name;
	private int 	aid;
	private String 	address;
	private String	lng;
	private String	lat;
	private String	tags;
	private String	tel ;
	
	/**
	 * Mirrors the request fields each time getViewData runs.
	 */
	private Seller seller = null;
	private ProgressDialog progressDialog;
	/**
	 * Step count for the simulated progress loop; the loop stops once it reaches 10.
	 */
	int progressStatus = 0;
	int hasData=0;
	
	/**
	 * Holds ten values, which matches the loop limit of 10 in onProgressDialog; doWork writes one
	 * slot per call.
	 */
	private int[] data = new int[10];
	
	private ImageViewOnLongClickListener imageViewOnLongClickListener = null;
	private DeleteOnClickListener deleteOnClickListener = null;
	public static final int CAMERA_FLAG = 104;
	public static final int ALBUM_FLAG = 105;
	/**
	 * Category id from the category screen. Zero means none has been chosen, and release refuses
	 * to submit while it is zero.
	 */
	private int cid=0;
	public static final int PROGRESS_DIALOG = 0;
	
	/**
	 * Request codes for camera, gallery and crop results; onActivityResult dispatches on them
	 * alongside the literal codes 1 and 33.
	 */
	public static final int GET_PIC_FROM_CAMERA = 0x1111;
	public static final int GET_PIC_FROM_PIC_LIB = 0x2222;
	public static final int CROP_PICTURE = 0x3333;
	private TimeChecker checker = null;
	/**
	 * File paths of the shown photos in slot order. It is uploaded after release, saved in the
	 * offline draft and refilled from the draft.
	 */
	private List<String> list = null;
	private Map<String, String> info = null;
	
	//本地缓存性相关字段
	CacheInfo addBusinessCache = FactoryCacheInfo.creator("addBusinesscache");
	/**
	 * Draft key, set in initData on every resume and used by the offline save and by the delete
	 * after a successful release.
	 */
	private String addBusinessCache_type = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comsign);
		// Views must be looked up before setListener attaches handlers to them, and before
		// onResume calls initData.
		initView();
		setListener();
		
	}
	
	/*
	 * 数据初始化，首先查询是否有本地缓存数据，若有，就读取出来，显示到界面，否则不做任何处理
	 */
	private void initData(){

		// Key is the user id followed by "3"; for example, user id 12 gives "123", so each user
		// has a separate draft.
		addBusinessCache_type = String.valueOf(sharedPreferance.getUserID())+"3";
		String addBusinessCacheContent = addBusinessCache.findInfo(addBusinessCache_type);
		// No draft, or a draft already applied, leaves the form as it is so edits made since are
		// kept.
		if (addBusinessCacheContent != null && !draftShown) {// 缓存数据存在的话,进行数据填充
			draftShown = true;
			AddBusinessCacheEntity addBusiCacheEnty = new AddBusinessCacheEntity();
			Gson gson = new Gson();
			// The empty entity created above is replaced by the parsed one.
			addBusiCacheEnty = gson.fromJson(addBusinessCacheContent,AddBusinessCacheEntity.class);
			editText_comsign_name.setText(addBusiCacheEnty.getBusinessName());
			editText_comsign_address.setText(addBusiCacheEnty.getBusinessAdd());
			editText_comsign_sort.setText(addBusiCacheEnty.getBusinessCategory());
			editText_comsign_phone.setText(addBusiCacheEnty.getBusinessPhone());
			//填充图片
			int picListSize = addBusiCacheEnty.getBusinessPicList().size();
			// Restored photos fill slots from 0 upward, so list and slot order stay matched.
			ImageView[] photoImageCache = {imageView_comsign_poto1,imageView_comsign_poto2,
					imageView_comsign_poto3,imageView_comsign_poto4};
			// With four photos every slot is filled, so the add button is hidden; fewer leave it
			// as it is.
			if(picListSize == 4){
				addPhoto.setVisibility(View.GONE);
			}
			for(int i=0;i<picListSize;i++){
				list.add(addBusiCacheEnty.getBusinessPicList().get(i));
				// Each saved path is decoded from disk and cast to BitmapDrawable before being
				// scaled to 90x90 for the slot.
				Drawable shortcutIcon = Drawable.createFromPath(addBusiCacheEnty.getBusinessPicList().get(i));
				Bitmap bitmap = ((BitmapDrawable)shortcutIcon).getBitmap();
				photoImageCache[i].setImageBitmap(ImageUtil.zoomBitmap(bitmap, 90, 90));
				photoImageCache[i].setVisibility(View.VISIBLE);
			}

		}else{
			// Only reached when there is no draft or it has already been shown.
			return;
		}
		
	}
	/**
	 * Creates the helpers and finds every view. It must run before setListener and before the
	 * first onResume.
	 */
	private void initView() {
		sharedPreferance = new OperationSharedPreferance(this);
		aysncTask = new ComsignAysncTask();
		getPicture = new GetPicture(this);
		info = new HashMap<String, String>();
		//获取组件;
		imagebutton = (ImageButton) findViewById(R.id.imagebutton_comsign_address);
		editText_comsign_name = (EditText)findViewById(R.id.editText_comsign_name);
		editText_comsign_sort = (EditText) findViewById(R.id.editText_comsign_sort);
		editText_comsign_address = (EditText)findViewById(R.id.editText_comsign_address);
		button_comsign_release = (Button) findViewById(R.id.button_comsign_release);
		editText_comsign_phone = (EditText)findViewById(R.id.editText_comsign_phone);
		scrollview_release_seller = (ScrollView) findViewById(R.id.scrollview_release_seller);
		imageView_comsign_poto1 = (ImageView)findViewById(R.id.imageView_comsign_poto1);
		imageView_comsign_poto2 = (ImageView)findViewById(R.id.imageView_comsign_poto2);
		imageView_comsign_poto3 = (ImageView)findViewById(R.id.imageView_comsign_poto3);
		imageView_comsign_poto4 = (ImageView)findViewById(R.id.imageView_comsign_poto4);
		//添加imageview进数组
		photoImageViews = new ImageView[4];
		// Index order here defines slot order for the list, the delete icons and the draft.
		photoImageViews[0] = imageView_comsign_poto1;
		photoImageViews[1] = imageView_comsign_poto2;
		photoImageViews[2] = imageView_comsign_poto3;
		photoImageViews[3] = imageView_comsign_poto4;
	
		imageView_delete_comsignClass1 = (ImageView)findViewById(R.id.imageView_delete_comsignClass1);
		imageView_delete_comsignClass2 = (ImageView)findViewById(R.id.imageView_delete_comsignClass2);
		imageView_delete_comsignClass3 = (ImageView)findViewById(R.id.imageView_delete_comsignClass3);
		imageView_delete_comsignClass4 = (ImageView)findViewById(R.id.imageView_delete_comsignClass4);
		//添加imageview进数组
		deleteImageViews = new ImageView[4];
		// Same index order as photoImageViews, so icon i and photo i belong together.
		deleteImageViews[0] = imageView_delete_comsignClass1;
		deleteImageViews[1] = imageView_delete_comsignClass2;
		deleteImageViews[2] = imageView_delete_comsignClass3;
		deleteImageViews[3] = imageView_delete_comsignClass4;
		addPhoto = (Button)findViewById(R.id.button_comsign_addphoto);
		button_statement_return = (Button) findViewById(R.id.button_statement_return);
		 //禁止编辑
		editText_comsign_sort.setFocusableInTouchMode(false);

		imageViewOnLongClickListener = new ImageViewOnLongClickListener();
		deleteOnClickListener = new DeleteOnClickListener();
		seller = new Seller();
		//实例化超时判断，超时时间为60
		checker = new TimeChecker(handler, 60);
		// Created here, so it exists before onResume's first initData appends draft paths to it.
		list = new ArrayList<String>();

	}
	/**
	 * Wires the return, category, map, release, add-photo, long-press, delete and touch handlers;
	 * it assumes initView has already run.
	 */
	private void setListener() {
		// 返回键监听
		button_statement_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The category field cannot take focus in touch mode, so a tap lands here and opens the
		// category screen with request code 1.
		editText_comsign_sort.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 跳转到商家分类界面
				Intent intent = new Intent(Comsign_Activity.this,
						OrganizationCategoriesActivity.class).putExtra("CATEGORY_FLAG", "CommonUse");

				startActivityForResult(intent, 1);
			}
		});
		//图钉位置获取监听
		imagebutton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 点击地图图标监听器
				Intent intent = new Intent(Comsign_Activity.this,Line_MapActivity.class);
				// The extra tells the map screen where the request came from; the answer returns
				// under request code 33.
				intent.putExtra("TYPE_SELECT_POINT", "33"); //用于地图界面判断来源
				startActivityForResult(intent, 33);
			}
		});
		//点击提交后监听
		button_comsign_release.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Any shown delete icons are cleared before the form is read.
				dismissDeleteButton();
				//提交前首先获取界面数据
				Comsign_Activity.this.getViewData();
				//发布按钮隐藏所有的删除按钮
				for(int i=0;i<deleteImageViews.length;i++){
					deleteImageViews[i].setVisibility(View.GONE);
				}
			/*
			 * 如果登录成功了，检查网络是否连接
			 * 		1.如果检查数据是否正常,正常就上传数据
			 * 		2.数据不正常就就提示
			 * 否则就提示用户：网络出现问题，资料已保存到本地
			 */
				if(sharedPreferance.checkUserLogined()){
				// Online submits; offline falls through to the draft save below.
				if(CheckInternet.isConect(Comsign_Activity.this)){
					// The submitted uid comes from stored preferences, while getViewData sets the
					// uid field from Constants.USER_ID.
					String	uid = "" + sharedPreferance.getUserID();
					// Ends false if the name contains any space character.
					boolean ifSpace	= true;
					String consignName = editText_comsign_name.getText().toString();
					int consignLenth = editText_comsign_name.getText().length();
					// Scans the name one character at a time; for example, "Tea House" sets
					// ifSpace to false at index 3.
					for(int i =0;i<=consignLenth-1;i++){
						String iStr=String.valueOf(consignName.charAt(i));
						  if(iStr.equals(" ")){
							  ifSpace = false;
						    }
						}
					// Requires a non-empty name, a chosen category (cid not 0), and non-empty
					// address text.
					if(editText_comsign_name.getText().length()>0&&editText_comsign_name.getText()!=null
						&&cid!=0&&editText_comsign_address.getText().length()>0&&address!=null){
						if(ifSpace){
					aysncTask = new ComsignAysncTask();
					// Eleven arguments in the order doInBackground reads them: uid, name, cid,
					// aid, address, lng, lat, two empty strings, tags and tel.
					aysncTask.execute( new String[] { uid, name ,cid +"",aid +"",address,lng,lat,"","",tags,tel	});
					// The dialog is assigned after execute returns. onPostExecute is posted to
					// this same thread, so it cannot run before this handler finishes and
					// progressDialog is set.
					progressDialog = ProgressDialog.show(Comsign_Activity.this, null, "正在发布，请稍候...",
							true, true);
						}
						else{
							Toast.makeText(Comsign_Activity.this, "商家名称、地址不能存在空格" , Toast.LENGTH_SHORT).show();
						}
					}
					else{
						Toast.makeText(Comsign_Activity.this, "商家信息填写不完整" , Toast.LENGTH_SHORT).show();
					}
				}
				else{   //保存本地缓存
					
					// Offline path: stores the visible form text and the photo path list as JSON
					// under the user's draft key.
					AddBusinessCacheEntity addBusinCEntity = new AddBusinessCacheEntity();
					addBusinCEntity.setBusinessName(editText_comsign_name.getText().toString());
					addBusinCEntity.setBusinessCategory(editText_comsign_sort.getText().toString());
					addBusinCEntity.setBusinessAdd(editText_comsign_address.getText().toString());
					addBusinCEntity.setBusinessPhone(editText_comsign_phone.getText().toString());
					addBusinCEntity.setBusinessPicList(list);
					Gson gson = new Gson();
					String entityGson = gson.toJson(addBusinCEntity);
					// Writing under the same key replaces any earlier draft for this user.
					addBusinessCache.insertOrUpdateNetworkdowndata(entityGson, addBusinessCache_type);
					draftShown = true; // the form already holds the draft it saved
					Toast.makeText(
							Comsign_Activity.this, "网络出问题，已保存到本地", Toast.LENGTH_SHORT
									).show();

				}
					
				}
				else{//跳转到登录
					// Not logged in: nothing is validated or saved, and the login screen is
					// opened.
					Toast.makeText(Comsign_Activity.this, "请您登录后发布商家", Toast.LENGTH_SHORT).show();
					startActivity(new Intent(Comsign_Activity.this,UserLoginActivity.class));
					
				}
			}
		});
		//添加照片监听器
		addPhoto.setOnClickListener(new View.OnClickListener() {

			// Assigned in onClick before show, so by the time an item is tapped the list listener
			// can dismiss it.
			AlertDialog alertDialog = null;
			@Override
			public void onClick(View v) {
				dismissDeleteButton();
				 // 显示获得图片的方式对话框
				AlertDialog.Builder builder = new AlertDialog.Builder(Comsign_Activity.this);
				builder.setTitle("选择图片位置");
				ListViewOneLineTextAdapter adapter = new ListViewOneLineTextAdapter(
						Comsign_Activity.this, new String[] { "手机拍照", "手机相册" });
				// Item 0 opens the camera and item 1 opens the gallery; each dismisses the chooser
				// first, and the result comes back with its own request code.
				builder.setAdapter(adapter, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							alertDialog.dismiss();
							 getPicture.getPicFromCamera(GET_PIC_FROM_CAMERA);      
							break;
						case 1:
							alertDialog.dismiss();
							getPicture.getPicFromPicLib(GET_PIC_FROM_PIC_LIB);
							break;

						default:
							break;
						}
					}
				});
				builder.setNegativeButton("取消", null);
				alertDialog = builder.create();
				alertDialog.getListView().setCacheColorHint(
						android.R.color.white);
				 // Only an item or Cancel closes the chooser.
				 alertDialog.setCanceledOnTouchOutside(false);
				alertDialog.show();
				//添加友盟统计代码
				MobclickAgent.onEvent(Comsign_Activity.this, "UGA_AP");
			}
		});
		//图片上添加长按事件，用于显示删除按钮
		imageView_comsign_poto1.setOnLongClickListener(imageViewOnLongClickListener);
		// One shared listener serves all four photos, because a long press on any of them reveals
		// the icons of every filled slot.
		imageView_comsign_poto2.setOnLongClickListener(imageViewOnLongClickListener);
		imageView_comsign_poto3.setOnLongClickListener(imageViewOnLongClickListener);
		imageView_comsign_poto4.setOnLongClickListener(imageViewOnLongClickListener);
		//给删除图标添加点击事件
		imageView_delete_comsignClass1.setOnClickListener(deleteOnClickListener);
		imageView_delete_comsignClass2.setOnClickListener(deleteOnClickListener);
		imageView_delete_comsignClass3.setOnClickListener(deleteOnClickListener);
		imageView_delete_comsignClass4.setOnClickListener(deleteOnClickListener);
		//触摸页面时将删除按钮消除
		scrollview_release_seller.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
			
				// Only ACTION_DOWN hides the icons. Returning false leaves the touch to the
				// ScrollView, so scrolling still works.
				switch(event.getAction()){
					case MotionEvent.ACTION_DOWN:
						Comsign_Activity.this.dismissDeleteButton();
						break;
				}
				return false;
			}
			
		});
		
	
	}
	/**
	 * 消除所有图片的删除图标
	 */
	private void dismissDeleteButton(){
		// Hides all four icons whatever state the photos are in.
		for(int i=0;i<deleteImageViews.length;i++){
			deleteImageViews[i].setVisibility(View.GONE);
		}
	}
	/**
	 * 点击删除图片按钮执行的方法
	 */
	class DeleteOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// The clicked icon is matched to its slot by view id. list holds the shown photos in
			// slot order, so the path removed is the one at the slot's place among them.
			for(int i=0;i<deleteImageViews.length;i++){
				if(v.getId()==deleteImageViews[i].getId()){
					photoImageViews[i].setVisibility(View.GONE);
					deleteImageViews[i].setVisibility(View.GONE);
					// Worked example: slots 0, 1 and 2 are shown and list is [a, b, c]. Deleting
					// slot 1 counts one visible slot before it, so at is 1 and b is removed.
					int at = 0;
					for (int k = 0; k < i; k++) if (photoImageViews[k].getVisibility() == View.VISIBLE) at++;
					list.remove(at);
					//检查数组中有无空的位置，以便判断是否显示添加按钮
					checkAddButton();
					break;
				}
			}
		}
		
	}
	/**
	 *  长按图片时显示删除按钮
	 */
	class ImageViewOnLongClickListener implements View.OnLongClickListener{

		@Override
		public boolean onLongClick(View v) {
			// The pressed view is not used; deleteSelect looks at all slots.
			deleteSelect();
			// True consumes the long press, so no ordinary click follows it.
			return true;
		}
	}
	/**
	 * For PROGRESS_DIALOG this builds a fresh non-cancelable spinner dialog; any other id returns
	 * whatever progressDialog already holds.
	 */
	@Override
	public Dialog onCreateDialog(int id, Bundle status) {
		switch (id) {
		case PROGRESS_DIALOG:
			// 实例化一个ProgerssDialog对象
			progressDialog = new ProgressDialog(this);
			// 设置ProgressDialog的最大刻度
			progressDialog.setMax(100);
			// 设置ProgressDialog显示的信息
			progressDialog.setMessage("正在发布商家请稍候");
			// 设置ProgressDialog是否可撤销
			progressDialog.setCancelable(false);
			// 设置ProgressDialog的风格
			progressDialog
					.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setIndeterminate(false);

			break;
		}
		// The dialog is also kept in progressDialog, which the Handler and the worker thread use.
		return progressDialog;

	}

	// 重置进度并启动工作线程，完成后关闭进度对话框
	public void onProgressDialog(int id, Dialog dialog) {
		// Calls the framework's onPrepareDialog before resetting the progress.
		super.onPrepareDialog(id, dialog);

		switch (id) {
		case PROGRESS_DIALOG:
			// 重置ProgressDialog
			progressDialog.incrementProgressBy(-progressDialog.getProgress());
			// 启动工作线程
			new Thread() {
				public void run() {
					// Each pass calls doWork and posts a what=0 message, so the loop runs until
					// doWork reports ten steps.
					while (progressStatus < 10) {
						progressStatus = doWork();

						// 创建消息
						Message m = new Message();
						m.what = 0;
						// 向线程发送消息
						handler.sendMessage(m);
					}
					// The dialog is dismissed from the worker thread once the count reaches 10.
					if (progressStatus >= 10)
						progressDialog.dismiss();
				}
			}.start();

			break;
		}
	}

	/**
	 * Records one step and returns the number of steps taken so far.
	 */
	private int doWork() {
		// Stores a random value from 0 to 9 in the next slot; hasData goes from 0 up to 10 over
		// ten calls.
		data[hasData++] = (int) (Math.random() * 10);
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// The count after this call, for example 1 on the first call and 10 on the tenth.
		return hasData;
	}

	/**
	 * Created when the activity is constructed, so it is bound to the main thread. It is handed to
	 * TimeChecker and MapMethod, and messages from them are handled here.
	 */
	public Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Copies progressStatus into the dialog.
			if(msg.what == 17){ //为progressDialog赋进度值
				progressDialog.setProgress(progressStatus);
			}
			else if (msg.what == 901) {
				// Hides the release button and shows a network warning.
				button_comsign_release.setVisibility(View.GONE);
				Toast.makeText(Comsign_Activity.this, "网络环境不佳，请在WI-FI环境下上传", Toast.LENGTH_SHORT).show();
			}
			else if (msg.what == 21){
				// Puts the "ROUTE_TITLE" string from the message data into the address field.
				Bundle bundle = msg.getData();
				editText_comsign_address.setText(bundle.getString("ROUTE_TITLE"));
				}
		}
	};
	
	/**
	 * Copies the current form text into the request fields and the seller; the release click calls
	 * it before validating.
	 */
	private void getViewData(){
		uid		= Constants.USER_ID;  
		name	= editText_comsign_name.getText().toString();
		// The area id is fixed at 5 for every release.
		aid		= 5;
		address	= editText_comsign_address.getText().toString();
		// Coordinates are sent as integer strings; a map point with latitude E6 of 39900000
		// becomes "39900000".
		if (point != null)      //用户在地图上选择过位置
		{
			lng		= point.getLongitudeE6() + "";
			lat		= point.getLatitudeE6() + "";
		}
		else
		{
			lng		= BaseApplication.LONGITUDE + "";
			lat		= BaseApplication.LATITUDE + "";
		}
		// Tags are always sent empty.
		tags	= "";  //标签直接置空
		tel		= editText_comsign_phone.getText().toString();
		
		seller.setUid(uid);
		seller.setName(name);
		seller.setAid(aid);
		seller.setAddress(address);
		seller.setLat(lat);
		seller.setLng(lng);
		seller.setTags(tags);
		seller.setTel(tel);
		
	}
	/**
	 * //退到Activity后回调函数
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are matched on request code: 1 is category, 33 is map point, then camera,
		// gallery and crop.
		switch(requestCode) {
			case 1: //商家分类
				// The displayed text comes from "secondClassName", and cid is that class's, "SECOND".
				if(resultCode==Activity.RESULT_OK &&data!=null){
					// 创建Bundle
					Bundle bundles = new Bundle();
					bundles = data.getExtras();
					editText_comsign_sort.setText(bundles.getString("secondClassName"));
					cid = bundles.getInt("SECOND");
					info.put("类型", editText_comsign_sort.getText().toString());
					MobclickAgent.onEvent(this, "UGA_CL",info);

				}
				break;
		case 33:	//获取获取地址信息
			// Only a returned Intent is read. A missing or non-numeric coordinate extra makes
			// parseInt throw.
			if(data!=null){
			       Bundle bundles = data.getExtras();
			       int lat = Integer.parseInt(bundles.getString("POINT_LATITUDE"));
			       int lon = Integer.parseInt(bundles.getString("POINT_LONGITUDE"));
			       // Stored for getViewData; the local point below shadows this field and is used
			       // only for the address lookup.
			       point = new GeoPoint(lat, lon);

				//进行地址的转换
				 GeoPoint point = new GeoPoint(Integer.parseInt(bundles.getString("POINT_LATITUDE")), Integer.parseInt(bundles.getString("POINT_LONGITUDE")));
				 System.out.println("进行地址转换的坐标点："+point.toString());
				// The lookup is given this activity's handler, so anything it posts is handled in
				// handleMessage.
				MapMethod method = new MapMethod(
						(BaseApplication) getApplication(),
						Comsign_Activity.this, handler, -19);
				method.doSearchAddress(point);
			}
			break;
			
	    case GET_PIC_FROM_CAMERA: {
	    	// The camera path is cropped only if the file exists on disk.
	    	String stringUrlCamera = getPicture.resultFromCamera();
	    	if(stringUrlCamera!=null){
	    		File file = new File(stringUrlCamera);
				if (file != null && file.exists()) {
					getPicture.cropPhoto(stringUrlCamera,CROP_PICTURE);
				}
	    	}
			break;
	    }
	    case GET_PIC_FROM_PIC_LIB: {
	    	// The gallery path is read from the returned Intent and sent to the crop step.
	    	String stringUrlPicLib = getPicture.resultFromPicLib(data);
			if(stringUrlPicLib!=null){
				getPicture.cropPhoto(stringUrlPicLib,CROP_PICTURE);
			}
	    	break;
	    }
	    case CROP_PICTURE: {
			// The crop output is always read from one shared path, GetPicture.cropPathTemp.
			String path = GetPicture.cropPathTemp;
			File file = new File(path);
			 if (file != null && file.exists()) {
				// The image loads asynchronously, and catchBitmap's callback fills the slot later.
				catchBitmap(path);
				checkAddButton();
			 }
	    	break;
	    }
		}
	}
	/*
	 * 用于获取bitmap
	 */
	public void catchBitmap(final String path) {
		// An empty path is ignored. Otherwise the bitmap is loaded through the shared loader, and
		// the first free slot is chosen only when the callback runs.
		if (!path.equals("")) {
			BaseApplication.asyncImageLoader.loadDrawable(path, new AsyncImageLoader.ImageCallback() {
			@Override
				public void imageLoaded(Bitmap imageDrawable) {
					// A free index from 0 to 3 fills that slot; -1 means all slots are full, so no
					// view changes and the path is only appended to list.
					int flag =checkPictures();
					switch(flag){
						case 0:
							photoImageViews[0].setImageBitmap(ImageUtil.zoomBitmap(imageDrawable, 90, 90));
							photoImageViews[0].setVisibility(View.VISIBLE);
							// pictureCount becomes the filled slot index plus one, so filling slot
							// 2 gives 3.
							pictureCount = 1;
							checkAddButton();
							break;
						case 1:
							photoImageViews[1].setImageBitmap(ImageUtil.zoomBitmap(imageDrawable, 90, 90));
							photoImageViews[1].setVisibility(View.VISIBLE);
							pictureCount = 2;
							checkAddButton();
							break;
						case 2:
							photoImageViews[2].setImageBitmap(ImageUtil.zoomBitmap(imageDrawable, 90, 90));
							photoImageViews[2].setVisibility(View.VISIBLE);
							pictureCount = 3;
							checkAddButton();
							break;
						case 3:
							photoImageViews[3].setImageBitmap(ImageUtil.zoomBitmap(imageDrawable, 90, 90));
							photoImageViews[3].setVisibility(View.VISIBLE);
							pictureCount = 4;
							checkAddButton();
							break;
					}
					// list follows the slots: those before the first free one all hold photos
					list.add(flag < 0 ? list.size() : flag, path);
				}
			});
		}
	}
	/**
	 * 依次检验是否有图片位置没有存放图片
	 * @return -1表示数组满了没有空余位置，0-3表示数组空余未知
	 */
	private int checkPictures(){
		// Returns the index of the first hidden slot, or -1; for example, slots 0 and 2 shown and
		// 1 hidden gives 1.
		int resturnInt = -1;
		for(int i=0;i<photoImageViews.length;i++){
			if(photoImageViews[i].getVisibility()==View.GONE){
				resturnInt = i;
				break;
			}
		}
		return resturnInt;
	}
	/**
	 * 图片长按时发生的事件
	 */
	private void deleteSelect(){
		// Shows delete icons only for slots that hold a photo.
		for(int i=0;i<photoImageViews.length;i++){
			if(photoImageViews[i].getVisibility()==View.VISIBLE){
				deleteImageViews[i].setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * 检验是否显示添加图片按钮
	 */
	private void checkAddButton(){
		// Shows the add button while any slot is free and hides it when all four are filled.
		for(int i=0;i<photoImageViews.length;i++){
			if(photoImageViews[i].getVisibility()==View.GONE){
				addPhoto.setVisibility(View.VISIBLE);
				return;
			}
		}
		addPhoto.setVisibility(View.GONE);
	}
	 /**
	 * 上传商家照片
	 *
	 */
	class AsyncTaskUploadPic extends AsyncTask<String, Void, Void> {
		/**
		 * Uploads one photo: params[0] is the file path and params[1] is the sid returned by the
		 * release.
		 */
		String openid = null;
		Map<String, String> map = null;
		ResultForNetworkInterface resultInterface = null;

		public AsyncTaskUploadPic() {
			map = new HashMap<String, String>();
		}

		@Override
		protected Void doInBackground(String... params) {
			// 发布商家照片
			OrganizationPicture organizationPicture = new OrganizationPicture();
			try {
				// A non-numeric sid or any upload error is logged, and resultInterface stays null,
				// which counts as failure below.
				int sid = Integer.parseInt(params[1]);
				resultInterface = organizationPicture.pictureUpdate(sid, Constants.USER_ID + "", null, null, params[0]);
			} catch (Exception e) {
				Log.e("Comsign_Activity", e.toString());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// 判断是否超时
			if (checker.check()) {
				// A toast appears only when checker.check() returns true; success closes the
				// screen and failure only warns.
				if (resultInterface != null && resultInterface.isSuccess()) {
					Toast.makeText(Comsign_Activity.this, "发布成功", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(Comsign_Activity.this, "照片上传失败", Toast.LENGTH_SHORT).show();
				}
			} 
			super.onPostExecute(result);
		}

	}
	 /**
	 * 发布商家信息
	 *
	 */
	class ComsignAysncTask extends AsyncTask<String, Void, Map<String, String>> {
		/**
		 * map starts as an empty map, so an offline run returns it empty rather than null.
		 */
		String openid = null;
		Map<String, String> map = null;
		boolean isConnectInternet = false;
		public ComsignAysncTask() {
			map = new HashMap<String, String>();
		}
		@Override
		protected Map<String, String> doInBackground(String... params) {

			// Connectivity is checked again on the worker thread, because the network can drop
			// after the click.
			if(CheckInternet.isConect(Comsign_Activity.this)){
				isConnectInternet = true;
				//以网路连接的交互
				Comsign comsign = new Comsign(Comsign_Activity.this);
				// Reads the eleven arguments in the order built by the release click.
				map = comsign.release(
						params[0], //uid
						params[1], //name
						params[2],		//cid
						params[3],		//aid
						params[4],	//address
						params[5],		//lng
						params[6],		//lat
						params[7],
						params[8],
						params[9],		//tags 标签名
						params[10]);		//tel电话
			}else{
				isConnectInternet = false;
			}
			return map;
		}

	

		@Override
		protected void onPostExecute(Map<String, String> map) {
			super.onPostExecute(map);
			// The dialog shown by the release click is closed before any result is reported.
			progressDialog.cancel();
			if (!isConnectInternet) {
				Toast.makeText(Comsign_Activity.this, "您的网络出错了，请检查网络连接",
						Toast.LENGTH_SHORT).show();
			} else if (map != null) {
				// Only the string "true" under "success" counts as success.
				if (map.get("success").equals("true")) {
					
					OperateUser operateUser = new OperateUser(Comsign_Activity.this);
					User user = null;
					// The local user record is looked up by the uid field set in getViewData, and
					// its release count is raised by one, for example from 3 to 4.
					user = operateUser.getUserByID(uid);
					if (user != null) {
						releasedNum = user.getReleaseSellerNum();
						releasedNum = releasedNum + 1;
						user.setReleaseSellerNum(releasedNum);
						operateUser.insertUser(user);
					}
					// Each photo path starts its own upload tagged with the new sid; with no
					// photos, success is shown at once.
					if (list.size() > 0) {
						checker.start();
						for (int i = 0;i<list.size();i++) {
							new AsyncTaskUploadPic().execute(new String[] { list.get(i), map.get("sid") }); // 因为sid是在向服务器请求得到的
						}
					} else {
						Toast.makeText(Comsign_Activity.this, "发布成功", Toast.LENGTH_SHORT).show();
					}
					//发布成功后删除本地缓存
					addBusinessCache.deleteInfo(addBusinessCache_type);
					// The draft is deleted before the screen closes, so a later visit starts
					// blank.
					finish();

				}
				 else {
					Toast.makeText(Comsign_Activity.this, "发布商家信息失败，请重试", Toast.LENGTH_SHORT).show();

				}

			} else {
				Toast.makeText(Comsign_Activity.this, "发布商家信息失败，请重试",Toast.LENGTH_SHORT).show();
			}
		}
	}
	@Override
	protected void onPause() {
		BaseApplication app=(BaseApplication)this.getApplication();
		 // The map manager is stopped only if the application has one.
		 if (app.mBMapMan != null) {
		        app.mBMapMan.stop();
		        }
		super.onPause();
		MobclickAgent.onPause(this);
		}
	
	@Override
	protected void onResume() {
		// Runs on every resume, including the return from login or a picker, which sets the cache
		// key used by the offline save (the draft fills the form only once).
		initData();
		// Delete icons never stay visible across a pause and resume.
		dismissDeleteButton();
		BaseApplication app = (BaseApplication)this.getApplication();
		if (app.mBMapMan != null) {
		       app.mBMapMan.start();
		      } 
		super.onResume();
		MobclickAgent.onResume(this);
		}

}
