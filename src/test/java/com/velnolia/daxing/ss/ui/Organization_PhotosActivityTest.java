/*
 * Drives the merchant photo album through Robolectric. Each test may sign in and upload photos
 * with OrganizationPicture, then opens the detail screen for a search key and follows its photo
 * bar into the album. The album loads asynchronously, so each test waits for a view change before
 * touching the grid. The viewer is driven by grid clicks and by swipes built from raw touch
 * events, and checked through the description text and toasts. The signed-in user id lives in
 * shared preferences, so tearDown clears it to keep tests independent.
 */
package com.velnolia.daxing.ss.ui;

import static com.velnolia.daxing.ss.AppTest.await;
import static com.velnolia.daxing.ss.AppTest.device;
import static com.velnolia.daxing.ss.ui.Organization_Result_DetailActivityTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.velnolia.daxing.ss.ApacheHttpClientRunner;
import com.velnolia.daxing.ss.R;
import com.velnolia.daxing.ss.data.OperationSharedPreferance;
import com.velnolia.daxing.ss.network.OrganizationPicture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** J13: a merchant's photo album, from the photo bar of its detail screen. */
@RunWith(ApacheHttpClientRunner.class)
public class Organization_PhotosActivityTest {

	@Before
	public void setUp() {
		device();
	}

	@After
	public void tearDown() {
		// Removes the user id that login stored, so the next test starts signed out.
		new OperationSharedPreferance(app()).clearUserInfo();
	}

	/** A JPEG on the SD card, as the camera or the gallery leaves one. */
	static File picture(String name, int color) throws Exception {
		// The parent mkdirs matters on a fresh emulated card where DCIM does not exist yet;
		// without it FileOutputStream throws FileNotFoundException.
		File f = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
		f.getParentFile().mkdirs();
		// A small single-colour bitmap is enough to upload, and the two colours give the two files
		// different content; try-with-resources closes the stream before the path is returned.
		Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return f;
	}

	private static Organization_PhotosActivity album(String key) throws Exception {
		// The photo bar click only records the album intent on the detail screen's shadow, so the
		// album is built by hand from it; getNextStartedActivity consumes that intent, so each
		// call opens a new album.
		Organization_Result_DetailActivity detail = open(key);
		detail.findViewById(R.id.relativeLayout_photo_bar).performClick();
		return Robolectric.buildActivity(Organization_PhotosActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
	}

	/**
	 * Down, move and up share y 300 and span 20 ms, giving a quick horizontal swipe: fling(a, 100,
	 * 250) passes x 175 and swipes right, toward the previous photo, while from greater than to
	 * swipes toward the next.
	 */
	private static void fling(Activity a, float from, float to) {
		long t = SystemClock.uptimeMillis();
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 300, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (from + to) / 2, 300, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, to, 300, 0));
	}

	@Test
	public void showsThePhotosAndPagesThroughThemWithTheirDescriptions() throws Exception {
		// Both photos go to sid 6, one described and one with an empty description, and the upload
		// button later passes that same sid.
		String uid = String.valueOf(login("album"));
		assertTrue(new OrganizationPicture().pictureUpdate(6, uid, null, "候诊大厅", picture("a.jpg", 0xFF3366CC).getPath()).isSuccess());
		assertTrue(new OrganizationPicture().pictureUpdate(6, uid, null, "", picture("b.jpg", 0xFFCC6633).getPath()).isSuccess());
		Organization_PhotosActivity a = album("枣园");
		// The no-data text turning GONE means the photo list has arrived.
		await(() -> a.findViewById(R.id.textView_organization_result_no_data).getVisibility() == View.GONE);
		GridView grid = a.findViewById(R.id.gridView_orga_photo);
		// The first grid item is expected to be the photo uploaded without a description, shown
		// with the placeholder, and the next one the 候诊大厅 photo.
		grid.performItemClick(null, 0, 0);
		assertEquals("暂无描述", text(a, R.id.textView_describe));
		// Waits until the picture is loaded before swiping.
		await(() -> ((ImageView) a.findViewById(R.id.imageView_picture)).getDrawable() != null);
		fling(a, 100, 250);
		assertEquals("已到第一张", ShadowToast.getTextOfLatestToast());
		fling(a, 250, 100);
		assertEquals("候诊大厅", text(a, R.id.textView_describe));
		// Back closes the viewer overlay instead of finishing the album.
		a.onBackPressed();
		assertEquals(View.GONE, a.findViewById(R.id.relativeLayoutImageDialog).getVisibility());
		grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
		fling(a, 250, 100);
		assertEquals("已到最后一张", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.button_uploadpicture).performClick();
		assertEquals(6, shadowOf(a).getNextStartedActivity().getIntExtra("sid", 0));
	}

	@Test
	public void saysWhenThereAreNoPhotosOrNoNetwork() throws Exception {
		// Nobody uploaded to this merchant, so the album shows its empty-album prompt.
		Organization_PhotosActivity a = album("林校路");
		await(() -> text(a, R.id.textView_organization_result_no_data).equals("该商家还没有照片，我来传照片"));
		// Going offline only affects the second album, a fresh activity whose load now finds no
		// active network.
		offline();
		Organization_PhotosActivity off = album("林校路");
		await(() -> text(off, R.id.textView_organization_result_no_data).equals("您的网络出错了，请检查网络连接"));
	}
}
