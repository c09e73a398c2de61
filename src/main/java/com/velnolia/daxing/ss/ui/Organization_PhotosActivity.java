/*
 * Shows a shop's photos in a grid and a full-size viewer overlay. onCreate binds views, sets up
 * the adapter over an empty list and starts a background task that fetches the list for the
 * intent's sid. That result replaces picList, and notifyGridView then shows either the grid or a
 * no-photos text. Tapping a cell stores its position in p and opens the overlay, and horizontal
 * flings caught in dispatchTouchEvent move p and reload the overlay. Back closes the overlay
 * before it leaves the screen.
 */
package com.velnolia.daxing.ss.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnolia.daxing.ss.R;
import com.velnolia.daxing.ss.entity.Picture;
import com.velnolia.daxing.ss.entity.PictureResult;
import com.velnolia.daxing.ss.network.OrganizationPicture;
import com.velnolia.daxing.ss.util.AsyncImageLoader;
import com.velnolia.daxing.ss.util.BaseApplication;
import com.velnolia.daxing.ss.util.CheckInternet;
import com.velnolia.daxing.ss.util.ImageUtil;
import com.velnolia.daxing.ss.util.TimeChecker;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/*
 * 功能：下载商家的图片列表
 * 布局：activity_organization_photos
 */
public class Organization_PhotosActivity extends Activity
{
	public static final int INTENT_REQUEST_CODE_PICTURE_CACHE = 0X99;
	private GridView gridView = null;
	private TextView textViewNoData = null;
	private Button buttonUploadPicture = null;
	private Intent intent = null;
	private PictureResult pictureResult = null;
	private List<Picture> picList = null;
	private OrganizationPicture organizationPicture = null;
	private AsyncImageLoader asyncImageLoader = null;
	private OrganizationPictureAdapter adapter = null;
	/**
	 * Shop id from the "sid" intent extra, 0 when absent; it is also forwarded to the upload
	 * screen.
	 */
	private int sid = 0;
	private ProgressBar progressBar = null;
	public int getPictureWay = 0;
	private TimeChecker checker = null;
	private ImageView imageView = null;
	private TextView textViewDescribe = null;
	private RelativeLayout relativeLayoutImageDialog = null;
	private GestureDetector gestureDetector;
	/**
	 * True only while the fetched list has items; together with isShowDialog it gates fling
	 * navigation.
	 */
	private boolean hasData = false;
	/**
	 * Set when the overlay is filled and cleared by back; flings are ignored while it is false.
	 */
	private boolean isShowDialog = false;
	/**
	 * Index into picList of the picture the overlay shows, reset to 0 when the overlay closes.
	 */
	int p = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_organization_photos);
		// Views are looked up before initData, which uses gridView, and before setListener, which
		// uses buttonUploadPicture.
		initView();
		initData();
		setListener();
	}

	private void initView()
	{
		this.gridView = (GridView) this.findViewById(R.id.gridView_orga_photo);
		this.textViewNoData = (TextView) this.findViewById(R.id.textView_organization_result_no_data);
		this.textViewNoData.setText("正在加载图片...");
		this.buttonUploadPicture = (Button) this.findViewById(R.id.button_uploadpicture);
		this.relativeLayoutImageDialog = (RelativeLayout) this.findViewById(R.id.relativeLayoutImageDialog);
		this.imageView = (ImageView) this.findViewById(R.id.imageView_picture);
		this.textViewDescribe = (TextView) this.findViewById(R.id.textView_describe);
		this.progressBar = (ProgressBar) this.findViewById(R.id.progressBar_loading_picture);
	}

	private void initData()
	{
		// The detector is fed from dispatchTouchEvent rather than attached to one view, so it sees
		// every touch on the screen.
		this.gestureDetector = new GestureDetector(new MyGestureDetector());
		this.intent = getIntent();
		this.organizationPicture = new OrganizationPicture();
		this.picList = new ArrayList<Picture>();
		// The adapter starts over the empty list just created, so the grid has zero cells until
		// the fetch replaces picList.
		this.adapter = new OrganizationPictureAdapter(Organization_PhotosActivity.this);
		this.gridView.setAdapter(adapter);
		this.sid = this.intent.getIntExtra("sid", 0);
		// The loader is the one held in BaseApplication's static field, not an instance made for
		// this screen.
		this.asyncImageLoader = BaseApplication.asyncImageLoader;
		new AsyncTaskGetOrgPics().execute();
	}

	private void setListener()
	{
		// 点击返回按钮
		Button buttonReturn = (Button) this.findViewById(R.id.button_return);
		buttonReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				Organization_PhotosActivity.this.finish();
			}
		});
		// 点击"我来传照片"
		buttonUploadPicture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				// The upload screen gets the same sid, so its upload is for this shop.
				Organization_PhotosActivity.this.startActivity(new Intent(Organization_PhotosActivity.this,
						UploadOrganizationPicture_Activity.class).putExtra("sid",
						sid));
			}
		});
		// 点击Item
		this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The grid position is used directly as the index into picList, matching
				// getItemId, which returns the position.
				p = position;
				showPictureDialog();
			}
		});

	}

	// 点击Item时显示的dialog
	private void showPictureDialog()
	{
		this.relativeLayoutImageDialog.setVisibility(View.VISIBLE);
		setDialogData();
	}

	// 改变dialog中的数据
	private void setDialogData()
	{
		// Marks the overlay as open so onFling acts. It is set here rather than in
		// showPictureDialog because fling navigation also calls this method.
		isShowDialog = true;
		this.progressBar.setVisibility(View.VISIBLE);
		String describe = this.picList.get(p).getDescription();
		String imageUrl = this.picList.get(p).getPic();
		// The server text may be null, empty or the literal string "null", and all three show the
		// placeholder.
		if (describe == null || describe.equals("") || describe.equals("null"))
		{
			describe = "暂无描述";
		}
		this.textViewDescribe.setText(describe);
		this.textViewDescribe.setVisibility(View.VISIBLE);
		// A new TimeChecker is started on every change of picture. Its ProgressHandler hides the
		// spinner on any message, so the spinner can end even without the image callback.
		this.checker = new TimeChecker(new ProgressHandler(Organization_PhotosActivity.this), 30);
		this.checker.start();
		this.imageView.setBackgroundResource(android.R.color.transparent);
		// loadDrawable either returns a bitmap at once, or returns null and calls the callback
		// later; both paths hide the spinner and show the image.
		Bitmap bitmap = this.asyncImageLoader.loadDrawable(imageUrl, new AsyncImageLoader.ImageCallback() {
			@Override
			public void imageLoaded(Bitmap bitmap)
			{
				progressBar.setVisibility(View.GONE);
				loadedPicture(imageView, bitmap);
			}
		});
		if (bitmap != null)
		{
			this.progressBar.setVisibility(View.GONE);
			loadedPicture(imageView, bitmap);
		}
	}

	private void loadedPicture(ImageView imageView, Bitmap imageDrawable)
	{
		// The view gets the result of ImageUtil.zoomDriverBitmap, not the loaded bitmap itself.
		SoftReference<Bitmap> bitmapReference = new SoftReference<Bitmap>(imageDrawable);
		Bitmap bitmap = ImageUtil.zoomDriverBitmap(bitmapReference.get());
		imageView.setImageBitmap(bitmap);
		imageView.setVisibility(View.VISIBLE);
	}

	/**
	 * Static handler holding the activity in a field; any message hides the overlay's progress
	 * bar, whatever its content.
	 */
	static class ProgressHandler extends Handler
	{

		Organization_PhotosActivity outerClass = null;

		public ProgressHandler(Organization_PhotosActivity activity)
		{
			this.outerClass = activity;
		}

		@Override
		public void handleMessage(Message msg)
		{
			this.outerClass.progressBar.setVisibility(View.GONE);
			super.handleMessage(msg);
		}
	}

	// 异步获取商家图片列表
	class AsyncTaskGetOrgPics extends AsyncTask<Void, Void, Void>
	{
		/**
		 * Written on the background thread and read in onPostExecute, which AsyncTask runs after
		 * doInBackground returns.
		 */
		boolean isConnect = false;

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);

			// Without a connection the grid is hidden, and the network error text replaces the
			// loading text set in initView.
			if (!isConnect)
			{
				textViewNoData.setVisibility(View.VISIBLE);
				textViewNoData.setText("您的网络出错了，请检查网络连接");
				gridView.setVisibility(View.GONE);
			} else
			{
				// The list is replaced here, on the UI thread, just before the grid is told.
				picList = hasData ? pictureResult.getList() : new ArrayList<Picture>();
				notifyGridView();
			}
		}

		@Override
		protected Void doInBackground(Void... arg0)
		{
			// Connectivity is checked first; when it fails no request is made and pictureResult
			// keeps its earlier value.
			if (CheckInternet.isConect(Organization_PhotosActivity.this))
			{
				isConnect = true;
				pictureResult = organizationPicture.getOrgPicList(sid, 1, 5000);
				// picList is replaced in onPostExecute, not filled. The adapter reads the field on
				// every call, so it sees the new list once notifyGridView calls
				// notifyDataSetChanged. With a total count of 0 the list is empty, and
				// notifyGridView shows the empty-shop text.
				if (pictureResult.getTotalCount() > 0)
				{
					hasData = true;
				} else
				{
					hasData = false;
				}
			} else
			{
				isConnect = false;
			}
			return null;
		}
	}

	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener
	{

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
		{
			try
			{
				if (hasData && isShowDialog)
				{
					// A drag of more than 120 pixels leftward goes to the next picture. For
					// example, from x 400 to x 250 is 150, so p goes from 2 to 3 if the list has
					// at least 4 items; at the last picture a toast shows instead.
					if (e1.getX() - e2.getX() > 120)
					{
						if (p < picList.size() - 1)
						{
							p++;
						} else
						{
							Toast.makeText(Organization_PhotosActivity.this, "已到最后一张", Toast.LENGTH_SHORT).show();
						}
					} else if (e2.getX() - e1.getX() > 120)
					{
						if (p > 0)
						{
							p--;
						} else
						{
							Toast.makeText(Organization_PhotosActivity.this, "已到第一张", Toast.LENGTH_SHORT).show();
						}
					}
					// Runs after every fling while the overlay is open, even short ones or ones
					// stopped at an end, so the current picture is reloaded and its timer
					// restarted.
					setDialogData();
				}
			} catch (Exception e)
			{
				// Any exception inside the fling handling is printed and swallowed, so the gesture
				// does not propagate it.
				e.printStackTrace();
			}
			// Returning false reports the fling as not consumed to the detector.
			return false;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// Each touch goes to the gesture detector before any child view. When the detector reports
		// the event handled, it is still dispatched, but as a cancel.
		if (gestureDetector.onTouchEvent(ev))
		{
			ev.setAction(MotionEvent.ACTION_CANCEL);
		}
		return super.dispatchTouchEvent(ev);
	}

	// 根据数据数量改变View
	private void notifyGridView()
	{
		// hasData is recomputed from the list actually shown, overriding the value doInBackground
		// set from the total count.
		if (this.picList.size() > 0)
		{
			this.hasData = true;
			this.textViewNoData.setVisibility(View.GONE);
			this.gridView.setVisibility(View.VISIBLE);
			this.adapter.notifyDataSetChanged();
		} else
		{
			this.hasData = false;
			this.textViewNoData.setVisibility(View.VISIBLE);
			this.textViewNoData.setText("该商家还没有照片，我来传照片");
			this.gridView.setVisibility(View.GONE);
		}
	}

	class OrganizationPictureAdapter extends BaseAdapter
	{

		private LayoutInflater inflater = null;
		private ViewHolder holder;

		public OrganizationPictureAdapter(Context context)
		{
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount()
		{
			return picList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return picList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// A recycled cell with no holder tag is inflated anew; otherwise its holder is reused.
			if (convertView == null || convertView.getTag() == null)
			{
				convertView = inflater.inflate(R.layout.grid_item_organization_picture, null);
				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView.findViewById(R.id.imageView_organization);
				convertView.setTag(holder);
			} else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			String imageUrl = picList.get(position).getPic();
			String url120 = imageUrl;
			// For http URLs the first '0' character is replaced by '2' before loading, and other
			// URLs are used as given. The overlay in setDialogData loads getPic unchanged.
			if (url120.startsWith("http"))
			{
				url120 = url120.replaceFirst("0", "2");
			}
			// A recycled cell shows only its own position's picture: a keyed tag names it, and the
			// old one is cleared until the new one comes.
			holder.imageView.setTag(R.id.imageView_organization, url120);
			ImageCallback callback = new ImageCallback(holder.imageView, url120);
			Bitmap bitmap = asyncImageLoader.loadDrawable(url120, callback);
			if (bitmap != null)
			{
				holder.imageView.setImageBitmap(bitmap);
			} else
			{
				holder.imageView.setImageBitmap(null);
			}
			return convertView;
		}

		class ViewHolder
		{
			ImageView imageView = null;
		}

		class ImageCallback implements AsyncImageLoader.ImageCallback
		{
			private ImageView imageView = null;
			private String url = null;

			public ImageCallback(ImageView imageView, String url)
			{
				this.imageView = imageView;
				this.url = url;
			}

			@Override
			public void imageLoaded(Bitmap imageDrawable)
			{
				// The tag check drops a late callback for a cell that has since been bound to
				// another URL.
				if (url.equals(this.imageView.getTag(R.id.imageView_organization)))
				{
					this.imageView.setImageBitmap(imageDrawable);
				}
			}

		}
	}

	@Override
	public void onBackPressed()
	{
		// Back first closes an open overlay, resetting p and isShowDialog, and only leaves the
		// screen when no overlay is shown.
		if (this.relativeLayoutImageDialog.getVisibility() == View.VISIBLE)
		{
			this.isShowDialog = false;
			this.p = 0;
			this.relativeLayoutImageDialog.setVisibility(View.GONE);
		} else
		{
			super.onBackPressed();
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Reports the pause to the Umeng analytics agent; onResume reports the matching resume.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
