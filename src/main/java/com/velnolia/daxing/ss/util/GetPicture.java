/*
 * Starts the camera, gallery and crop activities on behalf of an Activity and turns their results
 * into file paths. The caller receives each result in its own onActivityResult. It must then call
 * resultFromCamera or resultFromPicLib, and optionally cropPhoto, whose output lands at
 * cropPathTemp. The camera and crop paths are static, so they are still set if the calling
 * Activity is recreated while the other app runs.
 */
package com.velnolia.daxing.ss.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.format.DateFormat;

import com.velnolia.daxing.ss.constants.Constants;
import com.velnolia.daxing.ss.data.ListViewOneLineTextAdapter;

import java.io.File;
import java.util.Date;

/**
 * @ClassName: GetPicture
 * @Description：拍照、从相册选图、裁剪图片。结果在调用Activity的onActivityResult中取得：
 *               拍照4369、相册8738（showGetPictureDialog使用），裁剪后的图片在cropPathTemp。
 */
public class GetPicture {
	private static final int GET_PIC_FROM_CAMERA = 4369;
	private static final int GET_PIC_FROM_PIC_LIB = 8738;

	/** 最近一次裁剪输出的图片路径 */
	public static String cropPathTemp = null;
	/** 最近一次拍照保存的图片路径（Activity重建后仍可取得） */
	private static String cameraPathTemp = null;

	private Activity activity = null;

	public GetPicture(Activity activity) {
		this.activity = activity;
	}

	/** 在图片目录下生成一个按时间命名的jpg文件路径 */
	private static File newImageFile(String prefix) {
		File dir = new File(Constants.APP_IMAGE_IN_SD_PATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// A name is the prefix plus the current time to the second in yyyyMMddkkmmss form, where
		// kk is the hour from 1 to 24.
		return new File(dir, prefix + DateFormat.format("yyyyMMddkkmmss", new Date()) + ".jpg");
	}

	/** 显示选择图片来源的对话框 */
	public void showGetPictureDialog(AlertDialog alertDialog) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("选择图片位置");
		// Row 0 is the camera and any other row is the gallery, matching the which check below.
		ListViewOneLineTextAdapter adapter = new ListViewOneLineTextAdapter(activity, new String[] { "手机拍照", "手机相册" });
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (which == 0) {
					getPicFromCamera(GET_PIC_FROM_CAMERA);
				} else {
					getPicFromPicLib(GET_PIC_FROM_PIC_LIB);
				}
			}
		});
		builder.setNegativeButton("取消", null);
		alertDialog = builder.create();
		// getListView is only available after create, so the hint is set between create and show.
		alertDialog.getListView().setCacheColorHint(android.R.color.white);
		alertDialog.show();
	}

	/** 拍照，照片存到图片目录 */
	public void getPicFromCamera(int requestCode) {
		File file = newImageFile("");
		// The path is recorded before launching, because the camera writes to this file and
		// returns no path of its own.
		cameraPathTemp = file.getPath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		activity.startActivityForResult(intent, requestCode);
	}

	/** 从相册选择图片 */
	public void getPicFromPicLib(int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		activity.startActivityForResult(intent, requestCode);
	}

	/** @return 拍照得到的图片路径，没有拍到时为null */
	public String resultFromCamera() {
		// The file exists only if the camera app wrote it, so a capture that saved nothing yields
		// null.
		if (cameraPathTemp != null && new File(cameraPathTemp).exists()) {
			return cameraPathTemp;
		}
		return null;
	}

	/** @return 相册中选中图片的路径，没有选中时为null */
	public String resultFromPicLib(Intent data) {
		if (data == null || data.getData() == null) {
			return null;
		}
		Uri uri = data.getData();
		// A file URI already holds the path. Other URIs are resolved through the MediaStore DATA
		// column, and a null cursor or an empty result gives null.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = activity.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}

	/** 裁剪图片，结果保存到cropPathTemp */
	public void cropPhoto(String path, int requestCode) {
		File file = newImageFile("crop_");
		cropPathTemp = file.getPath();
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		// With return-data false, the cropped image is written to the EXTRA_OUTPUT file instead of
		// being returned in the result Intent.
		intent.putExtra("return-data", false);
		activity.startActivityForResult(intent, requestCode);
	}
}
