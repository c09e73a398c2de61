/*
 * Robolectric tests of the new-appeal form. They cover choosing a class through the class screen,
 * typing name, phone and text, picking a place on the map, adding a cropped photo and a voice
 * recording, and releasing the appeal to the server. setUp creates a user, stores it as logged in
 * and opens the manage screen through the 我的 tab; newAppeal then starts the form from there.
 * Offline, a release keeps the appeal unsent, and the test reopens it from the draft tab to send
 * it. Sent appeals are checked by asking AppealsNetwork for the user's list, read at index 0.
 */
package com.velnolia.daxing.ss.ui;

import static com.velnolia.daxing.ss.AppTest.await;
import static com.velnolia.daxing.ss.AppTest.device;
import static com.velnolia.daxing.ss.AppTest.pass;
import static com.velnolia.daxing.ss.AppTest.myTab;
import static com.velnolia.daxing.ss.AppTest.newUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velnolia.daxing.ss.ApacheHttpClientRunner;
import com.velnolia.daxing.ss.R;
import com.velnolia.daxing.ss.data.OperationSharedPreferance;
import com.velnolia.daxing.ss.entity.Appeal;
import com.velnolia.daxing.ss.network.AppealsNetwork;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.List;

import javax.imageio.ImageIO;

/** J35: a new appeal with class, place, photo and voice; offline it is kept unsent, and sent again later. */
@RunWith(ApacheHttpClientRunner.class)
public class UserAppealReleaseActivityTest {
	private Context app;
	private OperationSharedPreferance prefs;
	/**
	 * The id from newUser, kept to log back in and to read this user's sent appeals.
	 */
	private int uid;
	/**
	 * The manage screen's controller, paused and resumed to make it reload after a form closes.
	 */
	private ActivityController<UserAppealManageActivity> manageScreen;
	private UserAppealManageActivity manage;
	/**
	 * The active network captured on the first online call, so going back online restores it.
	 */
	private NetworkInfo network;

	@Before
	public void setUp() throws Exception {
		device();
		app = RuntimeEnvironment.getApplication();
		prefs = new OperationSharedPreferance(app);
		// A new user per test, stored as logged in before the tab is opened, so each test starts
		// with no appeals.
		uid = newUser("appeal");
		prefs.addUserID(uid);
		// 我的 -> 民意诉求
		Activity info = myTab();
		info.findViewById(R.id.relativeLayout_appeal).performClick();
		Intent intent = shadowOf(info).getNextStartedActivity();
		manageScreen = Robolectric.buildActivity(UserAppealManageActivity.class, intent).setup();
		manage = manageScreen.get();
	}

	@After
	public void tearDown() {
		prefs.clearUserInfo();
	}

	@Test
	public void sendsAnAppealWithClassPlacePhotoAndVoice() throws Exception {
		UserAppealReleaseActivity form = newAppeal();
		// Item 1 in both class lists gives the second-level class shown in the form. The sent
		// appeal records the first-level class as its type.
		pickClass(form, 1, 1);
		assertEquals("垃圾清运", text(form, R.id.editText_appealer_type));
		type(form, "张三", "13800000000", "小区门口垃圾三天没人清运");
		form.findViewById(R.id.imagebutton_appealer_address).performClick();
		Intent map = shadowOf(form).getNextStartedActivity();
		// The map screen is answered with result code 33 and the point as string extras. The form
		// then resolves an address in the background, hence the await.
		shadowOf(form).receiveResult(map, 33, new Intent().putExtra("POINT_LATITUDE", "39742000").putExtra("POINT_LONGITUDE", "116337000"));
		await(() -> text(form, R.id.editText_appealer_address).length() > 0);
		assertEquals("北京市大兴区兴华大街", text(form, R.id.editText_appealer_address));
		addPhoto(form);
		record(form);

		form.findViewById(R.id.button_release_appeal).performClick();
		await(form::isFinishing);
		assertEquals("您的民意诉求已发布成功", ShadowToast.getTextOfLatestToast());
		Appeal sent = sentAppeals().get(0);
		assertEquals("垃圾清运", sent.getClassname());
		assertEquals("环境保护", sent.getType());
		assertEquals("北京市大兴区兴华大街", sent.getAddress());
		// The sent appeal keeps the photo as a .jpg file and the voice as an .amr file.
		assertTrue(sent.getPhoto().endsWith(".jpg") && sent.getAudio().endsWith(".amr"));
	}

	@Test
	public void offlineTheAppealIsKeptUnsentAndSentAgainLater() throws Exception {
		UserAppealReleaseActivity form = newAppeal();
		pickClass(form, 0, 0);
		type(form, "李四", "", "路灯不亮");
		// The network is cut only after the form is filled, just before release.
		online(false);
		form.findViewById(R.id.button_release_appeal).performClick();
		assertEquals("由于无网络，您的诉求已保存在未发布中", ShadowToast.getTextOfLatestToast());
		// The form finishes at once when it keeps the appeal unsent.
		assertTrue(form.isFinishing());

		online(true);
		// Back online, the draft tab lists the one kept appeal.
		manage.findViewById(R.id.button_appeal_not_released).performClick();
		ListView list = manage.findViewById(R.id.listview_appeal);
		await(() -> list.getVisibility() == View.VISIBLE);
		assertEquals(1, list.getAdapter().getCount());
		// Tapping it reopens the form filled from the draft; the text is then edited and released.
		list.performItemClick(null, 0, 0);
		UserAppealReleaseActivity draft = open(shadowOf(manage).getNextStartedActivity());
		assertEquals("道路设施", text(draft, R.id.editText_appealer_type));
		assertEquals("路灯不亮", text(draft, R.id.editText_appeal_content));
		((EditText) draft.findViewById(R.id.editText_appeal_content)).setText("兴华大街路灯不亮");
		draft.findViewById(R.id.button_release_appeal).performClick();
		await(draft::isFinishing);
		assertEquals("您的民意诉求已发布成功", ShadowToast.getTextOfLatestToast());
		assertEquals("兴华大街路灯不亮", sentAppeals().get(0).getContent());

		manageScreen.pause().resume(); // back from the form
		TextView empty = manage.findViewById(R.id.textView_no_appeal);
		await(() -> empty.getText().length() > 0);
		// The sent draft has left the unsent list, which now shows its empty text.
		assertEquals("您尚无任何未发布诉求，快去发布吧", empty.getText().toString());
	}

	@Test
	public void incompleteFormsAreRefusedAndAPhotoStandsForTheText() throws Exception {
		UserAppealReleaseActivity form = newAppeal();
		View release = form.findViewById(R.id.button_release_appeal);
		type(form, "王五", "", "噪音");
		// The refusals come in turn: no class, then no name, then no text, photo or voice. Each
		// fix clears only the field that was checked.
		release.performClick();
		assertEquals("信息不完整", ShadowToast.getTextOfLatestToast()); // no class
		pickClass(form, 1, 0);
		type(form, "", "", "噪音");
		release.performClick();
		assertEquals("信息不完整", ShadowToast.getTextOfLatestToast()); // no name
		type(form, "王五", "", "");
		release.performClick();
		assertEquals("信息不完整", ShadowToast.getTextOfLatestToast()); // neither text nor photo nor voice

		// Logged out, a photo alone passes the content check, and the login check comes next.
		prefs.clearUserInfo();
		addPhoto(form);
		release.performClick();
		assertEquals("请您登录后再发布诉求", ShadowToast.getTextOfLatestToast());
		assertEquals(UserLoginActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());

		// Logging in again without reopening the form lets the same release go through.
		prefs.addUserID(uid);
		release.performClick();
		await(form::isFinishing);
		assertEquals("您的民意诉求已发布成功", ShadowToast.getTextOfLatestToast());
		// The text stays empty because the photo carried the appeal.
		assertEquals("", sentAppeals().get(0).getContent());
	}

	@Test
	public void photoAndVoiceFailuresAndDeletion() throws Exception {
		UserAppealReleaseActivity form = newAppeal();
		form.findViewById(R.id.imagebutton_addPhoto).performClick();
		// Item 1 is the gallery; cancelling it reports a failed add.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertEquals("添加图片失败", ShadowToast.getTextOfLatestToast());

		File photo = addPhoto(form);
		// The long press comes before the delete tap. Deleting hides the photo area and removes
		// the cropped file.
		form.findViewById(R.id.imageView_photo_play).performLongClick();
		form.findViewById(R.id.imageView_photo_delete).performClick();
		assertEquals(View.GONE, form.findViewById(R.id.relativeLayout_photo_background).getVisibility());
		assertFalse(photo.exists());

		File voice = record(form);
		form.findViewById(R.id.imageButton_audio_play).performLongClick();
		form.findViewById(R.id.imageView_audio_delete).performClick();
		assertEquals(View.GONE, form.findViewById(R.id.imageButton_audio_play).getVisibility());
		assertFalse(voice.exists());

		form.findViewById(R.id.imagebutton_addAudio).performClick(); // a recording the user cancels is dropped
		// The form's mediaRecorder field gives the output path, read before cancelling so the file
		// can be checked afterwards.
		File cancelled = new File(shadowOf((MediaRecorder) ReflectionHelpers.getField(form, "mediaRecorder")).getOutputPath());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The short pass lets the cancel finish before the test checks that the file is gone.
		pass(Duration.ofMillis(10));
		assertFalse(cancelled.exists());
		assertEquals(View.GONE, form.findViewById(R.id.imageButton_audio_play).getVisibility());

		form.findViewById(R.id.imagebutton_addAudio).performClick();
		pass(Duration.ofSeconds(61)); // the recording stops itself after a minute
		assertEquals("录音结束", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, form.findViewById(R.id.imageButton_audio_play).getVisibility());

		// With storage removed, adding audio toasts a storage error; the latest dialog is then
		// closed with its negative button.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		form.findViewById(R.id.imagebutton_addAudio).performClick();
		assertEquals("请检查您的SD卡", ShadowToast.getTextOfLatestToast());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
	}

	private UserAppealReleaseActivity newAppeal() throws Exception {
		manage.findViewById(R.id.button_new_appeal).performClick();
		// open builds whatever activity the manage screen started, which here is the form.
		return open(shadowOf(manage).getNextStartedActivity());
	}

	/** The class screen, as the user picks a first- and then a second-level class. */
	private void pickClass(UserAppealReleaseActivity form, int first, int second) throws Exception {
		form.findViewById(R.id.relativeLayout_appeal_type).performClick();
		// The request intent is kept because the result must be delivered against it.
		Intent request = shadowOf(form).getNextStartedActivity();
		AppealCategoriesActivity classes = open(request);
		((ListView) classes.findViewById(R.id.listView_appealFirstClasses)).performItemClick(null, first, 0);
		((ListView) classes.findViewById(R.id.listView_appealSecondClasses)).performItemClick(null, second, 0);
		// The class screen's own result code and intent go to the form, as if that screen had
		// finished.
		shadowOf(form).receiveResult(request, shadowOf(classes).getResultCode(), shadowOf(classes).getResultIntent());
	}

	private static void type(Activity form, String name, String tel, String content) {
		((EditText) form.findViewById(R.id.editText_appealer_name)).setText(name);
		((EditText) form.findViewById(R.id.editText_appealer_tel)).setText(tel);
		((EditText) form.findViewById(R.id.editText_appeal_content)).setText(content);
	}

	/** 手机相册: the gallery hands back a picture file, the crop screen writes its output. */
	private static File addPhoto(UserAppealReleaseActivity form) throws Exception {
		form.findViewById(R.id.imagebutton_addPhoto).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// A nanoTime name keeps each added picture distinct within a run; the DCIM folder is
		// created first.
		File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/p" + System.nanoTime() + ".jpg");
		picture.getParentFile().mkdirs();
		// A blank 64 by 48 RGB image written as JPEG gives the gallery a readable picture.
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", picture);
		shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Intent crop = shadowOf(form).getNextStartedActivity();
		// The crop request's EXTRA_OUTPUT names the file the form reads; copying the picture there
		// supplies the crop output.
		File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		Files.copy(picture.toPath(), cropped.toPath(), StandardCopyOption.REPLACE_EXISTING);
		shadowOf(form).receiveResult(crop, Activity.RESULT_OK, new Intent());
		// The photo area shows once the form has loaded the cropped file.
		await(() -> form.findViewById(R.id.relativeLayout_photo_background).getVisibility() == View.VISIBLE);
		return cropped;
	}

	/** Records and stops with 确定; the recording is written to the recorder's output file. */
	private static File record(UserAppealReleaseActivity form) throws Exception {
		form.findViewById(R.id.imagebutton_addAudio).performClick();
		MediaRecorder recorder = ReflectionHelpers.getField(form, "mediaRecorder");
		// The shadow recorder holds the output path the form set; writing an AMR header there
		// makes the recording a real file.
		File voice = new File(shadowOf(recorder).getOutputPath());
		Files.write(voice.toPath(), "#!AMR\n".getBytes());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The positive button stops recording and keeps the file, after which the play button
		// appears.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> form.findViewById(R.id.imageButton_audio_play).getVisibility() == View.VISIBLE);
		return voice;
	}

	private List<Appeal> sentAppeals() {
		// Asks the server for this user's sent appeals; the tests read index 0 as the one just
		// released.
		return new AppealsNetwork(app).getAppealList(uid);
	}

	private void online(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (network == null) {
			network = cm.getActiveNetworkInfo();
		}
		shadowOf(cm).setActiveNetworkInfo(on ? network : null);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@SuppressWarnings("unchecked")
	private static <T extends Activity> T open(Intent intent) throws Exception {
		// The class is taken from the intent's component name, so one helper builds both the form
		// and the class screen. If the caller expects a different type, the caller fails with a
		// ClassCastException.
		return (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
	}
}
