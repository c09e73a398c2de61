/*
 * Drives the merchant release form from start to finish on a Robolectric device against a live
 * server. Setup signs in a fresh user and fixes a GPS location. openForm walks from the main
 * screen's My tab to the form. The category, map and photo screens are then answered by handing
 * their result intents back to the form. The tests cover a full publish, including which photos
 * reach the server; the order of the form's checks and the login gate; and an offline save that a
 * fresh form reloads and publishes later. Each helper consumes the next started intent, so calls
 * must follow the order in which the screens launch them.
 */
package com.velnolia.daxing.ss.ui;

import static com.velnolia.daxing.ss.AppTest.await;
import static com.velnolia.daxing.ss.AppTest.device;
import static com.velnolia.daxing.ss.AppTest.pass;
import static com.velnolia.daxing.ss.AppTest.newUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.velnolia.daxing.ss.ApacheHttpClientRunner;
import com.velnolia.daxing.ss.R;
import com.velnolia.daxing.ss.data.OperationSharedPreferance;
import com.velnolia.daxing.ss.entity.Picture;
import com.velnolia.daxing.ss.entity.Seller;
import com.velnolia.daxing.ss.entity.SellerClass;
import com.velnolia.daxing.ss.network.OrganizationPicture;
import com.velnolia.daxing.ss.network.SearchOrganization;
import com.velnolia.daxing.ss.util.BaseActicity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.time.Duration;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(ApacheHttpClientRunner.class)
public class Comsign_ActivityTest {
	/**
	 * The two thumbnail views, indexed by the slot argument of addPhoto; a slot counts as filled
	 * once its view turns visible.
	 */
	private static final int[] PHOTOS = { R.id.imageView_comsign_poto1, R.id.imageView_comsign_poto2 };
	private Context app;
	private OperationSharedPreferance prefs;
	private ConnectivityManager net;
	/**
	 * The network info present at setup; tests set null to go offline, and logOut always puts this
	 * value back so no test leaks an offline state.
	 */
	private NetworkInfo online;
	/**
	 * A new server user for each test, so published() finds only this test's merchant and its
	 * count of exactly one holds.
	 */
	private int uid;

	@Before
	public void logIn() {
		device();
		app = RuntimeEnvironment.getApplication();
		BaseActicity.context = app; // as the launcher (a BaseActicity) leaves it
		prefs = new OperationSharedPreferance(app);
		uid = newUser("shop");
		// Storing the id and name in preferences is what makes the form treat the user as logged
		// in; clearing them is how checksTheFormAndTheLogin reaches the login branch.
		prefs.addUserID(uid);
		prefs.addUserName("店主");
		net = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		online = net.getActiveNetworkInfo();
		// After the centre tap on the map, the publish test expects these same coordinates back as
		// the seller's lng and lat.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.737805);
		here.setLongitude(116.340004);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
	}

	@After
	public void logOut() {
		// Logging out here keeps a stored login from carrying over into the next test's setup.
		prefs.clearUserInfo();
		shadowOf(net).setActiveNetworkInfo(online);
	}

	/** The screen that the last one started. */
	private static <T extends Activity> T next(Activity from, Class<T> screen) {
		// getNextStartedActivity removes the intent from the queue, so each started screen can be
		// taken only once; the assertion fails at once if navigation went elsewhere.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// Building from the real intent hands its extras to the new screen's onCreate.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** My tab -> 我的商家 -> 发商家. */
	private Comsign_Activity openForm() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		pass(Duration.ofSeconds(9)); // the location client's next fix
		((RadioButton) main.findViewById(R.id.radio_button_my)).performClick();
		// The My tab runs as a child activity of the tab host, so its views are found there and
		// not in main.
		Activity my = main.getLocalActivityManager().getCurrentActivity();
		my.findViewById(R.id.relativeLayout_release_seller).performClick();
		Activity mine = next(my, UserReleasedSellerActivity.class);
		mine.findViewById(R.id.button_manage).performClick();
		return next(mine, Comsign_Activity.class);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((EditText) a.findViewById(id)).getText().toString();
	}

	private static void release(Comsign_Activity form) {
		// The toast history is cleared first, so the latest toast after the click belongs to this
		// release and an await cannot match an older success toast.
		ShadowToast.reset();
		form.findViewById(R.id.button_comsign_release).performClick();
	}

	private static void pickCategory(Comsign_Activity form, int first, int second) {
		form.findViewById(R.id.editText_comsign_sort).performClick();
		// Peeked rather than taken, so next() can still consume it; the kept intent goes back
		// through receiveResult so the result matches the form's request.
		Intent asked = shadowOf(form).peekNextStartedActivityForResult().intent;
		OrganizationCategoriesActivity categories = next(form, OrganizationCategoriesActivity.class);
		((ListView) categories.findViewById(R.id.listView_firstClasses)).performItemClick(null, first, first);
		((ListView) categories.findViewById(R.id.listView_secondClasses)).performItemClick(null, second, second);
		// The parent is read from the first list's adapter at the same position that was clicked.
		SellerClass parent = (SellerClass) ((ListView) categories.findViewById(R.id.listView_firstClasses)).getAdapter().getItem(first);
		assertEquals(parent.getCid(), shadowOf(categories).getResultIntent().getIntExtra("FIRST", 0)); // the pick names its parent
		// The result reaches the form as its onActivityResult would receive it, which sets the
		// sort field's text.
		shadowOf(form).receiveResult(asked, shadowOf(categories).getResultCode(), shadowOf(categories).getResultIntent());
	}

	/** The map pin: a tap on the middle of the map, then the select button. */
	private static void pinOnMap(Comsign_Activity form) {
		form.findViewById(R.id.imagebutton_comsign_address).performClick();
		Intent asked = shadowOf(form).peekNextStartedActivityForResult().intent;
		Line_MapActivity map = next(form, Line_MapActivity.class);
		View mapView = map.findViewById(R.id.map_lineMap);
		long t = SystemClock.uptimeMillis();
		// A down and an up at the view's centre, 50 ms apart, make one tap.
		float x = mapView.getWidth() / 2f, y = mapView.getHeight() / 2f;
		mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		map.findViewById(R.id.imageButton_selectpoint).performClick();
		shadowOf(form).receiveResult(asked, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
		// The address field is filled asynchronously after the result, so the helper waits until
		// it has text.
		await(() -> text(form, R.id.editText_comsign_address).length() > 0);
	}

	private static File image(String path, int rgb) throws Exception {
		File file = new File(path);
		file.getParentFile().mkdirs();
		// A solid 120 by 90 image, so the pixel that colours() reads at the centre (60, 45) keeps
		// its dominant channel after JPEG compression.
		BufferedImage img = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 120; x++) for (int y = 0; y < 90; y++) img.setRGB(x, y, rgb);
		ImageIO.write(img, "jpg", file);
		return file;
	}

	/** A photo from the camera (item 0) or the gallery (item 1), then the crop step, answered as the platform would. */
	private static void addPhoto(Comsign_Activity form, int source, int slot, int rgb) throws Exception {
		Thread.sleep(1000); // the app names its files by the second
		// The add button opens a list dialog; the chosen item decides which intent the form starts
		// next.
		form.findViewById(R.id.button_comsign_addphoto).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, source, source);
		Intent asked = shadowOf(form).getNextStartedActivity();
		// For the camera, the form names the target file in EXTRA_OUTPUT and expects it written
		// there, so the result carries no data; the gallery instead returns the picked file's URI
		// as data.
		if (source == 0) {
			image(((Uri) asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), rgb);
			shadowOf(form).receiveResult(asked, Activity.RESULT_OK, null);
		} else {
			// nanoTime in the name keeps the picked files of one test apart.
			File picked = image(new File(form.getExternalFilesDir(null), "pick" + System.nanoTime() + ".jpg").getPath(), rgb);
			shadowOf(form).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		}
		// Either source leads to a crop request. Its output file is written here, and an empty OK
		// result lets the form load the image into the given slot.
		Intent crop = shadowOf(form).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		image(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), rgb);
		shadowOf(form).receiveResult(crop, Activity.RESULT_OK, new Intent());
		await(() -> form.findViewById(PHOTOS[slot]).getVisibility() == View.VISIBLE);
	}

	private Seller published() {
		List<Seller> mine = SearchOrganization.searchReleasedSeller(uid);
		assertEquals(1, mine.size());
		return mine.get(0);
	}

	/** The seller's photos on the server, newest first, each as its strongest colour: r, g or b. */
	private static String colours(Seller seller) throws Exception {
		StringBuilder all = new StringBuilder();
		for (Picture photo : new OrganizationPicture().getOrgPicList(seller.getSid(), 1, 20).getList()) {
			// Takes the centre pixel's strongest channel. For example, 0x11ee22 splits into
			// r=0x11, g=0xee and b=0x22, and since g is larger than both it gives 'g'.
			int rgb = ImageIO.read(new URL(photo.getPic())).getRGB(60, 45), r = rgb >> 16 & 0xff, g = rgb >> 8 & 0xff, b = rgb & 0xff;
			all.append(r > g && r > b ? 'r' : g > b ? 'g' : 'b');
		}
		return all.toString();
	}

	@Test
	public void publishesAMerchantWithItsClassPlaceAndPhotos() throws Exception {
		Comsign_Activity form = openForm();
		type(form, R.id.editText_comsign_name, "兴旺五金店");
		type(form, R.id.editText_comsign_phone, "010-69241234");
		// Picks second 0 under first class 1; the sort field then shows the chosen class's name,
		// and the seller's cid is checked after publishing.
		pickCategory(form, 1, 0);
		assertEquals("超市", text(form, R.id.editText_comsign_sort));
		pinOnMap(form);
		assertEquals("北京市大兴区兴政街15号", text(form, R.id.editText_comsign_address));
		addPhoto(form, 0, 0, 0xee2211);
		addPhoto(form, 1, 1, 0x11ee22);
		// The long press shows the delete icon for the first photo, and its click clears that
		// slot.
		form.findViewById(PHOTOS[0]).performLongClick();
		form.findViewById(R.id.imageView_delete_comsignClass1).performClick();
		addPhoto(form, 1, 0, 0x1122ee); // fills the freed first place
		release(form);
		await(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
		// A successful release also closes the form.
		assertTrue(form.isFinishing());
		Seller seller = published();
		// All fields are joined into one string so a failure shows every field at once.
		assertEquals("兴旺五金店|21|北京市大兴区兴政街15号|116.340004|39.737805|010-69241234|1", seller.getName() + "|" + seller.getCid() + "|"
				+ seller.getAddress() + "|" + seller.getLng() + "|" + seller.getLat() + "|" + seller.getTel() + "|" + seller.getAudit());
		assertEquals("gb", colours(seller)); // newest first; the deleted red one is not sent
	}

	@Test
	public void checksTheFormAndTheLogin() {
		Comsign_Activity form = openForm();
		// An empty form stops at the completeness check.
		release(form);
		assertEquals("商家信息填写不完整", ShadowToast.getTextOfLatestToast());
		// The name holds a space, but the incomplete toast still wins until a class is picked; so
		// completeness, the class included, is checked before spaces.
		type(form, R.id.editText_comsign_name, "兴旺 五金店");
		type(form, R.id.editText_comsign_address, "兴华大街1号");
		release(form);
		assertEquals("商家信息填写不完整", ShadowToast.getTextOfLatestToast()); // no class chosen
		pickCategory(form, 0, 0);
		release(form);
		assertEquals("商家名称、地址不能存在空格", ShadowToast.getTextOfLatestToast());
		// The login check is reached only once every field check passes, and it starts the login
		// screen.
		prefs.clearUserInfo();
		release(form);
		assertEquals("请您登录后发布商家", ShadowToast.getTextOfLatestToast());
		assertEquals(UserLoginActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
		// No failed attempt reached the server.
		assertTrue(SearchOrganization.searchReleasedSeller(uid).isEmpty());
	}

	@Test
	public void keepsAnOfflineDraftAndPublishesItLater() throws Exception {
		Comsign_Activity form = openForm();
		type(form, R.id.editText_comsign_name, "小店");
		type(form, R.id.editText_comsign_address, "兴华大街1号");
		type(form, R.id.editText_comsign_phone, "13800000009");
		pickCategory(form, 0, 1);
		addPhoto(form, 1, 0, 0xee2211);
		// With no active network the release keeps the form's contents on the device.
		shadowOf(net).setActiveNetworkInfo(null);
		release(form);
		assertEquals("网络出问题，已保存到本地", ShadowToast.getTextOfLatestToast());
		// The name is edited after the first save and saved again after a pause and resume; the
		// reloaded draft shows the edited name, so a later offline save replaces the draft.
		type(form, R.id.editText_comsign_name, "草稿小店");
		form.onPause(); // away and back: the form keeps what it holds
		form.onResume();
		release(form);
		shadowOf(net).setActiveNetworkInfo(online);

		// A fresh form reloads the draft: its fields and its first photo.
		Comsign_Activity again = Robolectric.buildActivity(Comsign_Activity.class).setup().get();
		assertEquals("草稿小店|快餐小吃|兴华大街1号|13800000009", text(again, R.id.editText_comsign_name) + "|" + text(again, R.id.editText_comsign_sort)
				+ "|" + text(again, R.id.editText_comsign_address) + "|" + text(again, R.id.editText_comsign_phone));
		assertEquals(View.VISIBLE, again.findViewById(R.id.imageView_comsign_poto1).getVisibility());
		pickCategory(again, 0, 1); // the draft keeps the class's name, not its id
		// A camera photo goes into the free second slot; the draft's photo stays in the first.
		addPhoto(again, 0, 1, 0x1122ee);
		release(again);
		await(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("兴华大街1号", published().getAddress());
		assertEquals("br", colours(published())); // the new photo and the draft's
		// After a successful publish the draft is gone, so a new form starts empty.
		assertEquals("", text(Robolectric.buildActivity(Comsign_Activity.class).setup().get(), R.id.editText_comsign_name));
	}
}
