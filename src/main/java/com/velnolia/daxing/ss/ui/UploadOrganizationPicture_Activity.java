/*
 * Lets a user pick up to four cropped photos for the business given by the "sid" extra, describe
 * each one, and upload them. Each picture is a map with the keys "uploadPhotoPath" and
 * "describeCentent", held in picture_List, which UploadPhotosAdapter shows and edits in place.
 * Photos come in through onActivityResult: a gallery or camera result is sent to cropping, and the
 * crop result is added to the list. Confirm either starts PictureUpdateAysncTask along with a
 * TimeChecker, or, with no network, saves the list as JSON in businessphotoCache; initData reads
 * that entry back when the screen opens. The cache key depends on the logged-in user, so it is
 * rebuilt in onResume.
 */
package com.velnolia.daxing.ss.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.velnolia.daxing.ss.R;
import com.velnolia.daxing.ss.data.OperationSharedPreferance;
import com.velnolia.daxing.ss.entity.BusinessPhotoCacheEntity;
import com.velnolia.daxing.ss.entity.Picture;
import com.velnolia.daxing.ss.entity.ResultForNetworkInterface;
import com.velnolia.daxing.ss.interfaces.CacheInfo;
import com.velnolia.daxing.ss.interfaces.FactoryCacheInfo;
import com.velnolia.daxing.ss.network.OrganizationPicture;
import com.velnolia.daxing.ss.util.AsyncImageLoader;
import com.velnolia.daxing.ss.util.BaseApplication;
import com.velnolia.daxing.ss.util.CheckInternet;
import com.velnolia.daxing.ss.util.FileUtils;
import com.velnolia.daxing.ss.util.GetPicture;
import com.velnolia.daxing.ss.util.ImageUtil;
import com.velnolia.daxing.ss.util.MediaFile;
import com.velnolia.daxing.ss.util.SetListViewFromScrollView;
import com.velnolia.daxing.ss.util.TimeChecker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.SoftReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Owns picture_List, the cache key and the upload task, which the inner adapter, listeners and
 * task all read and change directly.
 */
public class UploadOrganizationPicture_Activity extends Activity {
	// 拍照上传结果
	public static final int GET_PIC_FROM_CAMERA = 0x1111;
	// 从图库选择照片上传
	public static final int GET_PIC_FROM_PIC_LIB = 0x2222;
	// 裁剪图片
	public static final int CROP_PICTURE = 0x3333;
	// 图片路径标志
	public static final String IMAGE_PATH_FLAG = "IMAGE_PATH_FLAG";
	// 获得图片的方式
	public static final String GET_IMAGE_WAY = "GET_IMAGE_WAY";
	// 最多可添加的照片数
	private static int MAXPHOTONUM = 4;
	// 图片集合ListView
	private ListView listView_uploadPhoto = null;
	// 取消按钮
	private Button buttonCancel = null;
	// 确定按钮
	private Button buttonConfirm = null;
	// 返回键
	private Button buttonReturn = null;
	// Intent
	private Intent intent = null;
	// 图片路径
	private String imagePath = null;
	// FileUtils
	private FileUtils fileUtils = null;
	// 图片描述
	private String picture_describe = null;
	// 获取图片方式
	private int getPictureWay = 0;
	// 异步任务
	PictureUpdateAysncTask aysnctask = null;
	// 商户ID
	private int sid = 0;
	// 超时处理
	private TimeOutHandler handler = null;
	// 超时检测
	private TimeChecker checker = null;
	// 读取OperationSharedPreference的活动
	private OperationSharedPreferance operationSharedPreferance = null;
	// 网络请求接口
	private OrganizationPicture organizationPicture = new OrganizationPicture();
	// 获取图片类
	private GetPicture getPicture = null;
	// 图片路径
	private String uploadPhotoPath = null;
	// 选择的图片集合
	private List<Map<String, String>> picture_List = new ArrayList<Map<String, String>>();
	// 缓存用户提交照片相关信息 key-用户id+商户id+"1"
	CacheInfo businessphotoCache = FactoryCacheInfo
			.creator("businessphotocache");
	/**
	 * Cache key built as the user id, then sid, then "1"; for example, user 12 and sid 34 give
	 * "12341". It is set in initData and rebuilt in onResume.
	 */
	private String businessphotoCache_type = "";
	// 从缓存或者网络中获得图片及其描述并显示
	AsyncImageLoader asyncImageLoader = BaseApplication.asyncImageLoader;
	// 添加按钮
	private Button button_addPhoto = null;
	// 图片call back
	private ImageCallBack imageCallBack = null;
	// 定义Alertdialog
	AlertDialog alertDialog = null;
	// 加载窗口
	private ProgressDialog progressDialog = null;

	/** 适配器 */
	private UploadPhotosAdapter adapter;

	/** 按钮单击事件监听器 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Buttons are told apart by object identity, so each branch fires only for the exact
			// view found in initView.
			if (v == buttonConfirm) {
				// 提交照片操作
				if (picture_List.size() == 0) {
					Toast.makeText(UploadOrganizationPicture_Activity.this,
							"您还没有拍照", Toast.LENGTH_SHORT).show();
				} else {
					// 1.判断是否登录
					if (operationSharedPreferance.checkUserLogined()) {
						// 2.判断是否连通网络
						if (CheckInternet.isConect(UploadOrganizationPicture_Activity.this)) {
							// 3.上传服务器
							progressDialog = ProgressDialog
									.show(UploadOrganizationPicture_Activity.this,
											null, "正在上传...", false, true);
							// The task takes its snapshot of picture_List as it is built, here on
							// the main thread, right after the list was found non-empty.
							aysnctask = new PictureUpdateAysncTask();
							aysnctask.execute();
							checker.start();
							// The activity result is set at once, before the upload finishes. It
							// carries imagePath and picture_describe, not the pictures in the
							// list.
							setActivityResult();
						} else {
							// 缓存用户提交照片相关信息 key-用户id+商户id+"1"
							List<BusinessPhotoCacheEntity> picCacheList = new ArrayList<BusinessPhotoCacheEntity>();
							// Offline path: each picture's path and description are copied into a
							// BusinessPhotoCacheEntity and stored as one JSON array under the
							// current key. The screen stays open and keeps its list.
							for (int i = 0; i < picture_List.size(); i++) {
								BusinessPhotoCacheEntity bPCI = new BusinessPhotoCacheEntity();
								bPCI.setPicture_path(picture_List.get(i).get(
										"uploadPhotoPath"));
								bPCI.setPicture_describe(picture_List.get(i)
										.get("describeCentent"));
								picCacheList.add(bPCI);
							}
							Gson gson = new Gson();
							String reslut = gson.toJson(picCacheList);
							businessphotoCache.insertOrUpdateNetworkdowndata(
									reslut, businessphotoCache_type);
							Toast.makeText(UploadOrganizationPicture_Activity.this,
									"网络出问题，已保存到本地", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(UploadOrganizationPicture_Activity.this,
								"请您登录后上传照片", Toast.LENGTH_SHORT).show();
						// The login screen opens on top of this one, so the chosen pictures
						// survive. onResume then rebuilds the cache key with the new user id.
						startActivity(new Intent(UploadOrganizationPicture_Activity.this,
								UserLoginActivity.class));
					}
				}
			} else if (v == button_addPhoto) {
				// A new GetPicture replaces the old one every time, and onActivityResult works
				// with whichever instance was made last.
				getPicture = new GetPicture(UploadOrganizationPicture_Activity.this);
				getPicture.showGetPictureDialog(alertDialog);
			} else if (v == buttonCancel) {
				cancelUploadPic();
			} else if (v == buttonReturn) {
				// 返回，取消上传
				cancelUploadPic();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: initView finds the views that initData uses for the adapter, and
		// setListener attaches listeners to those same buttons.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_organization_picture);
		initView();
		initData();
		setListener();
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		buttonReturn = (Button) findViewById(R.id.button_upload_picture_return);

		listView_uploadPhoto = (ListView) findViewById(R.id.listView_uploadPhoto);
		button_addPhoto = (Button) findViewById(R.id.button_addPhoto);
		buttonConfirm = (Button) findViewById(R.id.button_confirm);

	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// 取得上一个Activity传过来的数据
		intent = getIntent();
		operationSharedPreferance = new OperationSharedPreferance(UploadOrganizationPicture_Activity.this);
		sid = intent.getIntExtra("sid", 0);
		
		// The user id is read after the preferences object exists; it must be built the same way
		// as in onResume so saving and loading use the same entry.
		businessphotoCache_type = String.valueOf(operationSharedPreferance.getUserID()) + sid + "1";
		String cacheFeedback = businessphotoCache
				.findInfo(businessphotoCache_type);
		// A stored entry brings back the earlier pictures and descriptions. With no entry, the
		// picture chooser opens straight away so the user can add the first photo.
		if (cacheFeedback != null) {
			Gson gson = new Gson();
			// json转ArrayList
			Type listType = new TypeToken<ArrayList<BusinessPhotoCacheEntity>>() {
			}.getType();
			List<BusinessPhotoCacheEntity> cachelist = new ArrayList<BusinessPhotoCacheEntity>();
			// TypeToken is used because a plain class literal cannot carry the generic element
			// type Gson needs to build BusinessPhotoCacheEntity objects.
			cachelist = gson.fromJson(cacheFeedback, listType);
			for (BusinessPhotoCacheEntity cachePicList : cachelist) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("describeCentent", cachePicList.getPicture_describe());
				map.put("uploadPhotoPath", cachePicList.getPicture_path());
				picture_List.add(map);
			}
		}else{
			getPicture = new GetPicture(UploadOrganizationPicture_Activity.this);
			getPicture.showGetPictureDialog(alertDialog);
		}
		
		// 初始化超时检测
		handler = new TimeOutHandler(UploadOrganizationPicture_Activity.this);
		// TimeChecker is given TimeOutHandler and 60. onPostExecute later asks checker.check()
		// whether to report the upload result.
		checker = new TimeChecker(handler, 60);
		imagePath = intent.getStringExtra(IMAGE_PATH_FLAG);
		// With no GET_IMAGE_WAY extra, the gallery is assumed, so cancelUploadPic deletes
		// imagePath only when a camera origin was passed in.
		getPictureWay = intent.getIntExtra(GET_IMAGE_WAY, GET_PIC_FROM_PIC_LIB);
		fileUtils = new FileUtils();
		adapter = new UploadPhotosAdapter(this);
		listView_uploadPhoto.setAdapter(adapter);
		SetListViewFromScrollView
				.setListViewHeightBasedOnChildren(listView_uploadPhoto);
	}

	/**
	 * 增加评论图片
	 * 
	 * @param imageUrl
	 * @param imageView
	 */
	private void addPhoto(String imageUrl, ImageView imageView) {
		// If the loader already has the bitmap, it comes back here and gets 5-pixel rounded
		// corners. Otherwise it returns null and ImageCallBack sets the bitmap later, without
		// rounding.
		if (imageUrl != null && imageView != null) {
			imageCallBack = new ImageCallBack(imageView);
			Bitmap bitmap = BaseApplication.asyncImageLoader.loadDrawable(
					imageUrl, imageCallBack);
			if (bitmap != null) {
				bitmap = ImageUtil.getRoundedCornerBitmap(bitmap, 5.0F);
				SoftReference<Bitmap> soft = new SoftReference<Bitmap>(bitmap);
				imageView.setImageBitmap(soft.get());
			}
		}
	}

	/**
	 * 删除照片和描述
	 * 
	 * @param index
	 */
	private void deletePhotoAndDescribe(int index) {
		// Removal goes by map equality, so the first entry whose path and description equal those
		// at index is removed. Below MAXPHOTONUM pictures another can be added again.
		picture_List.remove(picture_List.get(index));
		button_addPhoto.setVisibility(View.VISIBLE);
	}

	/** 设置监听器 */
	private void setListener() {
		// Only these three buttons get the shared listener; no view is ever assigned to
		// buttonCancel.
		buttonConfirm.setOnClickListener(clickListener);
		buttonReturn.setOnClickListener(clickListener);
		button_addPhoto.setOnClickListener(clickListener);
	}

	/**
	 * 设置返回结果 - 返回图片
	 */
	private void setActivityResult() {
		// The Picture is built from the user id, sid, the IMAGE_PATH_FLAG extra and
		// picture_describe. None of these depend on picture_List.
		Picture picture = new Picture();
		picture.setUid(operationSharedPreferance.getUserID());
		picture.setSid(sid);
		picture.setPic(imagePath);
		picture.setDescription(picture_describe);
		Intent upload_intent = new Intent().putExtra("picture", picture);
		setResult(RESULT_OK, upload_intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both gallery and camera results go on to cropping under CROP_PICTURE. A null path shows
		// a failure toast and stops there.
		switch (requestCode) {
		// 返回从图库选择图片
		case GET_PIC_FROM_PIC_LIB:
			uploadPhotoPath = getPicture.resultFromPicLib(data);
			if (uploadPhotoPath == null) {
				Toast.makeText(UploadOrganizationPicture_Activity.this, "添加图片失败",
						Toast.LENGTH_SHORT).show();
				break;
			}
			getPicture.cropPhoto(uploadPhotoPath, CROP_PICTURE);
			break;
		// 返回从相机
		case GET_PIC_FROM_CAMERA:
			uploadPhotoPath = getPicture.resultFromCamera();
			if (uploadPhotoPath == null) {
				Toast.makeText(UploadOrganizationPicture_Activity.this, "添加图片失败",
						Toast.LENGTH_SHORT).show();
				break;
			}
			getPicture.cropPhoto(uploadPhotoPath, CROP_PICTURE);
			break;
		case CROP_PICTURE:
			// A null data means the crop returned nothing, and the list is left unchanged.
			if (data != null) {
				// 从裁剪路径中得到图片
				uploadPhotoPath = GetPicture.cropPathTemp;
				if(uploadPhotoPath != null && MediaFile.isImageFileType(uploadPhotoPath)){
					Map<String, String> map = new HashMap<String, String>();
					map.put("describeCentent", "");
					map.put("uploadPhotoPath", uploadPhotoPath);
					picture_List.add(map);
					adapter.notifyDataSetChanged();
					SetListViewFromScrollView
					.setListViewHeightBasedOnChildren(listView_uploadPhoto);
				}else {
					Toast.makeText(UploadOrganizationPicture_Activity.this, "请选择图片文件",
							Toast.LENGTH_SHORT).show();
				}
				// The add button hides only when the count is exactly MAXPHOTONUM.
				// deletePhotoAndDescribe shows it again.
				if (picture_List.size() == MAXPHOTONUM) {
					button_addPhoto.setVisibility(View.GONE);
				}
			}
			break;
		}
	}

	/** 取消上传图片 */
	public void cancelUploadPic() {
		// 从拍照中返回,删除照片
		if (getPictureWay == GET_PIC_FROM_CAMERA) {
			// Deletes the file at imagePath when the screen was opened from the camera. Pictures
			// added here and the cache entry are left alone.
			fileUtils.deleteFile(imagePath);
		}
		finish();
	}

	/**
	 * 图像下载回掉接口
	 */
	class ImageCallBack implements AsyncImageLoader.ImageCallback {
		/**
		 * Holds the row's ImageView so that a bitmap arriving later from AsyncImageLoader is set
		 * on that view.
		 */
		private ImageView imageView = null;

		public ImageCallBack(ImageView imageView) {
			this.imageView = imageView;
		}

		@Override
		public void imageLoaded(Bitmap imageDrawable) {
			SoftReference<Bitmap> soft = new SoftReference<Bitmap>(
					imageDrawable);
			imageView.setImageBitmap(soft.get());
		}
	};

	/**
	 * 异步更新图片到服务器(可上传多张)
	 */
	class PictureUpdateAysncTask extends AsyncTask<String, Void, Void> {
		String openid = null;
		Map<String, String> map = null;
		ResultForNetworkInterface resultInterface = null;
		// The pictures as they stand when the upload starts; the screen's list may change meanwhile.
		List<Map<String, String>> pictures = new ArrayList<Map<String, String>>(picture_List);

		public PictureUpdateAysncTask() {
			map = new HashMap<String, String>();
		}

		@Override
		protected Void doInBackground(String... arg0) {
			// The loop always starts with resultInterface null, so the first picture is uploaded
			// even though no earlier result exists.
			int picSize = pictures.size();
			// Pictures are uploaded one by one in list order, and the first failure stops the
			// upload, so onPostExecute judges by it or, when all went well, by the last picture.
			for (int i = 0; i < picSize && (resultInterface == null || resultInterface.isSuccess()); i++) {
				resultInterface = organizationPicture.pictureUpdate(sid,
						String.valueOf(operationSharedPreferance.getUserID()),null, pictures
								.get(i).get("describeCentent"), pictures
								.get(i).get("uploadPhotoPath"));
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// When checker.check() returns false, no toast is shown and the screen stays open.
			// resultInterface is non-null here because the snapshot is never empty.
			if (checker.check()) {
				if (resultInterface.isSuccess()) {
					Toast.makeText(UploadOrganizationPicture_Activity.this, "上传成功",
							Toast.LENGTH_SHORT).show();
					// After a successful upload, the cached entry is removed so the pictures are
					// not loaded again the next time the screen opens.
					businessphotoCache.deleteInfo(businessphotoCache_type);
					finish();
				} else {
					Toast.makeText(UploadOrganizationPicture_Activity.this, "上传失败，请重试",
							Toast.LENGTH_SHORT).show();
				}
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * 图片拼接适配器
	 */
	class UploadPhotosAdapter extends BaseAdapter {
		LayoutInflater layoutInflater = null;
		SparseArray<View> sparseArray = new SparseArray<View>();
		ImageView imageView_organization_delete = null;
		ImageView imageView_upload_organization_image = null;
		EditText editText_picture_describe = null;
		/**
		 * Position of the row whose EditText got the last ACTION_UP. It lets getView give focus
		 * back to that row after the list is rebuilt.
		 */
		private int index = -1;// 当前选中的item

		class ViewHolder {
			public ImageView image_Organization_Delete;
			public ImageView picture;
			public EditText editText_value;

		}

		public UploadPhotosAdapter(Context context) {
			layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// getCount also hides the whole ListView when the list is empty, so every
			// notifyDataSetChanged updates its visibility.
			if (picture_List.size() > 0) {
				listView_uploadPhoto.setVisibility(View.VISIBLE);
			} else {
				listView_uploadPhoto.setVisibility(View.GONE);
			}
			return picture_List.size();
		}

		@Override
		public Object getItem(int position) {
			return picture_List.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * The watcher is bound to a ViewHolder instead of a position. Because recycled rows get a
		 * new tag in each getView, edits always go to the position the row shows at that moment.
		 */
		private abstract class CustTextWatch implements TextWatcher {

			private ViewHolder mViewHolder;

			public CustTextWatch(ViewHolder v) {
				mViewHolder = v;
			}

			public abstract void afterTextChanged(Editable s,
					ViewHolder viewHolder);

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				afterTextChanged(s, mViewHolder);
			}

		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				// One watcher is added only when the row is first inflated. Adding one on every
				// bind would stack watchers on a recycled EditText.
				convertView = layoutInflater.inflate(
						R.layout.list_item_upload_organization_result, null);
				holder.picture = (ImageView) convertView
						.findViewById(R.id.imageView_upload_organization_image);
				holder.image_Organization_Delete = (ImageView) convertView
						.findViewById(R.id.imageView_organization_delete);
				holder.editText_value = (EditText) convertView
						.findViewById(R.id.editText_picture_describe);
				holder.editText_value.addTextChangedListener(new CustTextWatch(
						holder) {

					@Override
					public void afterTextChanged(Editable s,
							ViewHolder viewHolder) {
						cacheData(s.toString(),
								(Integer) viewHolder.editText_value.getTag());
					}

				});

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The tag must be set before setText, because setText triggers the watcher. That
			// watcher writes the text back via cacheData, using the tag to pick the position, so a
			// stale tag would put one picture's description on another.
			holder.editText_value.setTag(position); // 为Edittext设置tag
			addPhoto(picture_List.get(position).get("uploadPhotoPath"),
					holder.picture);
			holder.editText_value.setText(picture_List.get(position).get(
					"describeCentent"));
			// Returning false lets the EditText still handle the touch normally; only the touched
			// position is recorded.
			holder.editText_value.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						index = position;
					}
					return false;
				}
			});

			// Recycled rows may keep focus from an earlier position, so focus is cleared and then
			// given back only to the recorded row.
			holder.editText_value.clearFocus();
			if (index != -1 && index == position) {
				// 如果当前的行下标和点击事件中保存的index一致，手动为EditText设置焦点。
				holder.editText_value.requestFocus();
			}

			holder.image_Organization_Delete
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// The position is the one captured when this row was last bound. After
							// removal the list is redrawn and the cache is rewritten, or its entry
							// deleted when no pictures remain.
							deletePhotoAndDescribe(position);
							adapter.notifyDataSetChanged();
							SetListViewFromScrollView
									.setListViewHeightBasedOnChildren(listView_uploadPhoto);
							if (picture_List.size() > 0) {
								// 缓存用户提交照片相关信息 key-用户id+商户id+"1"
								List<BusinessPhotoCacheEntity> picCacheList = new ArrayList<BusinessPhotoCacheEntity>();
								for (int i = 0; i < picture_List.size(); i++) {
									BusinessPhotoCacheEntity bPCI = new BusinessPhotoCacheEntity();
									bPCI.setPicture_path(picture_List.get(i)
											.get("uploadPhotoPath"));
									bPCI.setPicture_describe(picture_List
											.get(i).get("describeCentent"));
									picCacheList.add(bPCI);
								}
								Gson gson = new Gson();
								String reslut = gson.toJson(picCacheList);
								businessphotoCache
										.insertOrUpdateNetworkdowndata(reslut,
												businessphotoCache_type);
							} else {
								businessphotoCache
										.deleteInfo(businessphotoCache_type);
							}
						}
					});

			return convertView;
		}

		void cacheData(String content, int position) {
			// The bounds check skips writes for a position the list no longer has, for example a
			// watcher firing after the last items were deleted.
			if (position < picture_List.size()) {
				picture_List.get(position).put("describeCentent", content);
			}

		}
	}

	/**
	 * 超时处理
	 *
	 */
	public static class TimeOutHandler extends Handler {

		/**
		 * It is a static class so the handler holds only the Context it is given, not an implicit
		 * reference to the activity.
		 */
		private Context context = null;

		public TimeOutHandler(Context context) {
			this.context = context;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 超时消息
			if (msg.what == 901) {
				Toast.makeText(context, "网络环境不佳，请在WI-FI环境下上传", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Cancels the upload dialog when the screen goes to the background. The running task is
		// not cancelled and still reports in onPostExecute.
		if (progressDialog != null) {
			progressDialog.cancel();
		}
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		// Rebuilt before each resume so that a user id changed while paused, for example by
		// logging in, is used for the next save or delete.
		businessphotoCache_type = String.valueOf(operationSharedPreferance.getUserID()) + sid + "1";
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
