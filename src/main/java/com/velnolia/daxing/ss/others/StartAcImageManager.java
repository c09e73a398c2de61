/*
 * Manages the promotional activities shown on the start screen, kept as database rows plus image
 * files named by activity id under the start-image directory. updateClientActivity replaces every
 * row with the server's list, downloading each image unless a file for that id already exists.
 * getNewClientActivity later deletes rows whose time window has passed, together with their
 * images, and picks one of the rest at random. It attaches the image as a soft-referenced bitmap,
 * or deletes the file and tries to download it again when it cannot be decoded. Both paths do file
 * and network I/O, so they run off the main thread.
 */
package com.velnolia.daxing.ss.others;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.velnolia.daxing.ss.constants.Constants;
import com.velnolia.daxing.ss.data.OperateStartImage;
import com.velnolia.daxing.ss.entity.ClientActivity;
import com.velnolia.daxing.ss.network.StartImageActivity;
import com.velnolia.daxing.ss.util.HttpUtils;
import com.velnolia.daxing.ss.util.VeDate;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * 和启动界面的活动有关，请在非主界面调用
 * 
 */
public class StartAcImageManager {
	private static final String TAG = "StartAcImageManager";
	private Context context = null;

	private OperateStartImage operateStartImage = null;

	public StartAcImageManager(Context context) {
		this.context = context;
		operateStartImage = new OperateStartImage(this.context);
	}

	/**
	 * @Description： 读取数据库中的活动，删除过期活动，从有效活动中随机返回一个
	 */
	public ClientActivity getNewClientActivity() {
		List<ClientActivity> listTemp = operateStartImage.getImageList();
		List<ClientActivity> list = null;
		// A null or empty table leaves list null, so the method returns null.
		if (listTemp != null && !listTemp.isEmpty()) {
			System.out.println("---列表不为空---");
			list = new ArrayList<ClientActivity>();
			for (int i = 0; i < listTemp.size(); i++) {
				System.out.println("---活动---i");

				ClientActivity clientActivity = listTemp.get(i);
				// If a date fails to parse, the activity is logged and dropped from the candidates
				// for this call, but its row and image are not deleted.
				try {
					// 判断活动是否过期
					if (isOver(clientActivity)) {
						// 删除过期活动及其图片
						System.out.println("活动过期了--->" + clientActivity.getAid());
						deleteClientActivity(clientActivity.getAid());
					} else {
						list.add(clientActivity);
					}
				} catch (Exception e) {
					Log.e(TAG, "JudgeIsOverErr");
				}
			}
		}
		// 从有效活动中随机选择一个打开
		if (list != null && !list.isEmpty()) {
			return ramdomDrawable(list);
		} else {
			return null;
		}
	}

	/**
	 * @Description： 随机获取图片
	 * @param：List<ClientActivity> list
	 * 
	 */
	private ClientActivity ramdomDrawable(List<ClientActivity> list) {
		// nextInt(size) gives an index from 0 to size-1; the caller only passes a non-empty list.
		int temp = new Random().nextInt(list.size());

		ClientActivity clientActivity = list.get(temp);
		String imagePath = clientActivity.getImagePath();
		Drawable drawable = Drawable.createFromPath(imagePath);

		SoftReference<Bitmap> softReference = new SoftReference<Bitmap>(
				drawable != null ? ((BitmapDrawable) drawable).getBitmap() : null);
		if (softReference == null || softReference.get() == null) {
			// 删除图片
			File file = new File(imagePath);
			if (file.exists()) {
				file.delete();
			}
			// 图片读取失败，重新下载图片
			try {
				// On a download failure this returns null. On success the activity is returned
				// without a bitmap attached, so the caller must cope with a missing image.
				downloadActivityImage(list.get(temp));
			} catch (Exception e) {
				System.out.println("downlaodStartImageErr");
				return null;
			}
		} else {
			clientActivity.setSoftReferenceBitmap(softReference);
		}
		return clientActivity;
	}

	/**
	 * @Description： 更新活动列表
	 * 
	 */
	public void updateClientActivity() {
		// The server list is fetched first, but the table is cleared even when that list is null
		// or empty.
		List<ClientActivity> list = new StartImageActivity().getList();
		// 删除原有的数据库列表
		operateStartImage.deleteAll();
		// 重建新的数据库表
		if (list != null && !list.isEmpty()) {
			for (int i = 0; i < list.size(); i++) {
				insertAClientActivity(list.get(i));
			}
		} else {
			// With no activities, the start-image path itself is deleted; File.delete removes a
			// directory only when it is empty.
			File file = new File(Constants.APP_START_IMAGE_IN_SD_PATH);
			if (file.exists()) {
				file.delete();
			}
		}
	}

	// 下载图片
	private void downloadActivityImage(ClientActivity clientActivity)
			throws Exception {
		// 判断图片是否已经下载
		if (!isDonwloaded(clientActivity.getAid())) {
			String stringUrl = clientActivity.getImagePath();
			// Applies only when the screen is both narrower than 480 and shorter than 800 pixels.
			if (Constants.ANDROID_WIDTH < 480
					&& Constants.ANDROID_HEIGHT < 800) {
				stringUrl.replaceFirst("0", "2");
			}
			// Saves the file under the activity id as its name, the same name isDonwloaded and
			// insertAClientActivity build.
			HttpUtils.downFile(stringUrl,
					Constants.APP_START_IMAGE_IN_SD_PATH,
					clientActivity.getAid() + "");
		}
	}

	// 数据库插入操作相关
	private void insertAClientActivity(ClientActivity clientActivity) {
		// 下载图片
		try {
			// A failed download is only printed, and the row is still inserted; the missing image
			// is handled later in ramdomDrawable.
			downloadActivityImage(clientActivity);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 插入图片地址和相关数据库信息
		clientActivity.setImagePath(Constants.APP_START_IMAGE_IN_SD_PATH
				+ clientActivity.getAid());
		operateStartImage.insert(clientActivity);
	}

	// 判断图片是否写入,size>=10判断
	private boolean isDonwloaded(int aid) {
		boolean flag = false;
		File file = new File(Constants.APP_START_IMAGE_IN_SD_PATH
				+ aid);
		// A file shorter than 10 bytes, such as an empty partial download, counts as not
		// downloaded and is fetched again.
		if (file.exists() && file.length() >= 10) {
			System.out.println("没下载过");
			flag = true;
		} else {
			System.out.println("下载过了");
			flag = false;
		}
		return flag;
	}

	// 判断当前活动是否过期,return flag,true--->过期了
	private boolean isOver(ClientActivity clientActivity) throws Exception {
		// 获得当前时间
		Date nowTime = new Date();
		// 获取活动开始时间
		Date startTime = VeDate.strToDateLong(clientActivity.getStartTime());
		// 获得活动结束时间
		Date endTime = VeDate.strToDateLong(clientActivity.getEndTime());

		// Activities that have not started yet also count as over. With a window from 10:00 to
		// 12:00, now 11:00 gives false and the activity is kept, while now 09:00 or exactly 12:00
		// gives true and it is deleted.
		if (startTime.compareTo(nowTime) >= 0 || nowTime.compareTo(endTime) >= 0) {
			return true;
		} else {
			return false;
		}
	}

	// 删除活动对应的图片
	private void deleteClientActivity(int aid) {
		// The row goes first and then the image file with the same id.
		operateStartImage.delete(aid);
		File file = new File(Constants.APP_START_IMAGE_IN_SD_PATH + aid);
		System.out.println("活动过期，删除图片--->" + file + "状态" + file.exists());
		if (file.exists()) {
			file.delete();
		}
	}

}
