/*
 * Robolectric tests of the organization photo upload screen: picking from the gallery through the
 * crop step, describing each photo, the four-photo limit, the login check, and the offline draft
 * that is reloaded and uploaded later. setUp opens one organization's detail screen and keeps the
 * intent its upload button starts. Every start() builds a fresh upload screen from that same
 * intent, which is how the tests reopen a saved draft. Results are read back from the server
 * through OrganizationPicture. tearDown clears the stored user so a login does not carry into the
 * next test.
 */
package com.velnolia.daxing.ss.ui;

import static com.velnolia.daxing.ss.AppTest.await;
import static com.velnolia.daxing.ss.AppTest.device;
import static com.velnolia.daxing.ss.AppTest.pass;
import static com.velnolia.daxing.ss.ui.Organization_PhotosActivityTest.picture;
import static com.velnolia.daxing.ss.ui.Organization_Result_DetailActivityTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.velnolia.daxing.ss.ApacheHttpClientRunner;
import com.velnolia.daxing.ss.R;
import com.velnolia.daxing.ss.data.OperationSharedPreferance;
import com.velnolia.daxing.ss.network.OrganizationPicture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Map;

/** J14: photos picked from the gallery and cropped, uploaded with descriptions, or kept as a draft offline. */
@RunWith(ApacheHttpClientRunner.class)
public class UploadOrganizationPicture_ActivityTest {
	/**
	 * The intent the detail screen starts for its upload button; start() builds every upload
	 * screen from it.
	 */
	private Intent upload;

	@Before
	public void setUp() throws Exception {
		device();
		// open, login, offline and online come from Organization_Result_DetailActivityTest through
		// the static import.
		Organization_Result_DetailActivity detail = open("康庄");
		detail.findViewById(R.id.relativeLayout_upload_photo_button).performClick();
		upload = shadowOf(detail).getNextStartedActivity();
	}

	@After
	public void tearDown() {
		new OperationSharedPreferance(app()).clearUserInfo();
	}

	private UploadOrganizationPicture_Activity start() {
		return Robolectric.buildActivity(UploadOrganizationPicture_Activity.class, upload).setup().get();
	}

	/** Chooses 手机相册 in the open picker; the gallery answers with the file (or nothing) and the crop screen writes its copy. */
	private static void pick(Activity a, File file) throws Exception {
		// Picker item 1 is 手机相册. The gallery request must be an ACTION_PICK started for a result.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		IntentForResult gallery = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		// A null file answers RESULT_CANCELED with no data, which the screen reports as a failed
		// add. Otherwise the file's URI comes back as the picked item.
		shadowOf(a).receiveResult(gallery.intent, file == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, file == null ? null : new Intent().setData(Uri.fromFile(file)));
		if (file == null) return;
		// The screen then starts a crop request whose EXTRA_OUTPUT names the file it will read.
		// Copying the picked file there does the crop screen's part before RESULT_OK is delivered.
		IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
		Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Files.copy(file.toPath(), new File(out.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
	}

	private static void more(Activity a, String name) throws Exception {
		a.findViewById(R.id.button_addPhoto).performClick();
		// The colour argument is the name's hashCode with the top byte forced to 0xFF, so
		// different names give different values whose top byte is never 0.
		pick(a, picture(name, name.hashCode() | 0xFF000000));
	}

	private static EditText describe(Activity a, int row) {
		// A short pass lets the list lay out its rows so getChildAt finds them. row is a child
		// index, which matches the position only while the list is not scrolled.
		pass(Duration.ofMillis(100));
		return ((ListView) a.findViewById(R.id.listView_uploadPhoto)).getChildAt(row).findViewById(R.id.editText_picture_describe);
	}

	private static String newest(int i) {
		// Reads the list getOrgPicList returns for 4, 1 and 50 and takes the description at i. In
		// these tests index 0 holds the photo uploaded last.
		return new OrganizationPicture().getOrgPicList(4, 1, 50).getList().get(i).getDescription();
	}

	@Test
	public void uploadsEachPhotoWithItsDescription() throws Exception {
		login("photos");
		UploadOrganizationPicture_Activity a = start();
		pick(a, picture("door.jpg", 0xFF2E7D32));
		more(a, "shelf.png");
		describe(a, 0).setText("店门口");
		describe(a, 1).setText("货架");
		// The screen finishes only after a successful upload, so waiting on isFinishing waits for
		// the upload itself.
		a.findViewById(R.id.button_confirm).performClick();
		await(a::isFinishing);
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
		// The photo added last comes back first.
		assertEquals("货架", newest(0));
		assertEquals("店门口", newest(1));
	}

	@Test
	public void asksForAPhotoAndALoginAndTakesFourAtMost() throws Exception {
		UploadOrganizationPicture_Activity a = start();
		// With no photo, this check fires before the login check.
		a.findViewById(R.id.button_confirm).performClick();
		assertEquals("您还没有拍照", ShadowToast.getTextOfLatestToast());
		pick(a, null);
		assertEquals("添加图片失败", ShadowToast.getTextOfLatestToast());
		more(a, "1.jpg");
		// With a photo but no logged-in user, the screen asks for a login and starts
		// UserLoginActivity.
		a.findViewById(R.id.button_confirm).performClick();
		assertEquals("请您登录后上传照片", ShadowToast.getTextOfLatestToast());
		assertEquals(UserLoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		more(a, "2.jpg");
		more(a, "3.jpg");
		// With three photos the add button stays; the fourth hides it.
		assertEquals(View.VISIBLE, a.findViewById(R.id.button_addPhoto).getVisibility());
		more(a, "4.jpg");
		assertEquals(View.GONE, a.findViewById(R.id.button_addPhoto).getVisibility());
		pass(Duration.ofMillis(100));
		((ListView) a.findViewById(R.id.listView_uploadPhoto)).getChildAt(3).findViewById(R.id.imageView_organization_delete).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.button_addPhoto).getVisibility()); // three: room for one more
	}

	@Test
	public void aPictureThatFailsToUploadStopsTheUploadAndTheDraftStays() throws Exception {
		login("photofail");
		offline();
		UploadOrganizationPicture_Activity a = start();
		pick(a, picture("kept1.jpg", 0xFF00695C));
		Thread.sleep(1000); // the app names its files by the second
		more(a, "gone.jpg");
		Thread.sleep(1000);
		more(a, "kept3.jpg");
		// Offline, confirm saves the three photos as a draft instead of uploading them.
		a.findViewById(R.id.button_confirm).performClick();
		ListView rows = a.findViewById(R.id.listView_uploadPhoto);
		// Each adapter item is a Map whose uploadPhotoPath entry is the stored file. Deleting the
		// second file makes its upload fail once the draft is sent.
		new File((String) ((Map<?, ?>) rows.getAdapter().getItem(1)).get("uploadPhotoPath")).delete(); // the phone lost the second
		online();
		// A fresh screen reloads the draft saved by the offline confirm.
		UploadOrganizationPicture_Activity back = start();
		back.findViewById(R.id.button_confirm).performClick();
		// Waiting for any toast that starts with 上传 catches either outcome before the assert
		// requires the failure.
		await(() -> ShadowToast.getTextOfLatestToast().startsWith("上传"));
		assertEquals("上传失败，请重试", ShadowToast.getTextOfLatestToast());
		assertFalse(back.isFinishing());
		assertEquals(3, ((ListView) start().findViewById(R.id.listView_uploadPhoto)).getAdapter().getCount()); // the draft is kept
	}

	@Test
	public void keepsThePhotosAsADraftOfflineAndUploadsThemLater() throws Exception {
		login("photodraft");
		offline();
		UploadOrganizationPicture_Activity a = start();
		pick(a, picture("menu.jpg", 0xFF4E342E));
		more(a, "hall.jpg");
		describe(a, 1).setText("大厅");
		a.findViewById(R.id.button_confirm).performClick();
		// An offline confirm saves the photos locally and says so in this toast.
		assertEquals("网络出问题，已保存到本地", ShadowToast.getTextOfLatestToast());
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		UploadOrganizationPicture_Activity back = start();
		// Reopening with a draft opens no new picker: the latest dialog is still the one from the
		// first screen.
		assertSame(picker, ShadowAlertDialog.getLatestAlertDialog());
		// The description typed into row 1 comes back with the draft.
		assertEquals("大厅", describe(back, 1).getText().toString());
		online();
		back.findViewById(R.id.button_confirm).performClick();
		await(back::isFinishing);
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
		assertEquals("大厅", newest(0));
		// After a successful upload, a fresh screen finds no draft rows.
		assertEquals(0, ((ListView) start().findViewById(R.id.listView_uploadPhoto)).getAdapter().getCount());
	}
}
