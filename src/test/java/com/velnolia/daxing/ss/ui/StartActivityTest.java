/*
 * Robolectric tests of the launch screen: the terms dialog on a first launch, the help pages after
 * accepting, the exit on refusal, the promotion and direct start on later launches, and the exit
 * when no SD card is present. A first launch is the default state. openedBefore writes the stored
 * version and an open count so that StartActivity takes the later-launch path. Timed steps are
 * advanced with pass, and background work is waited on with await, so each assertion runs after
 * the screen has moved on.
 */
package com.velnolia.daxing.ss.ui;

import static com.velnolia.daxing.ss.AppTest.await;
import static com.velnolia.daxing.ss.AppTest.device;
import static com.velnolia.daxing.ss.AppTest.pass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.velnolia.daxing.ss.ApacheHttpClientRunner;
import com.velnolia.daxing.ss.R;
import com.velnolia.daxing.ss.data.OperateStartImage;
import com.velnolia.daxing.ss.data.OperationSharedPreferance;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.taptwo.android.widget.ViewFlow;

import java.time.Duration;


@RunWith(ApacheHttpClientRunner.class)
public class StartActivityTest {

	@Before
	public void setUp() {
		device();
	}

	@Test
	public void firstLaunchShowsTheTermsThenTheHelpThenTheMainScreen() {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		// terms() polls until an alert dialog exists, since the dialog can appear after setup
		// returns.
		AlertDialog terms = terms();
		assertEquals("服务条款", shadowOf(terms).getTitle().toString());
		terms.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Four seconds of simulated time let any delayed navigation run before the started intent
		// is read.
		pass(Duration.ofSeconds(4));
		Intent next = shadowOf(start).getNextStartedActivity();
		assertEquals(FirstHelpActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(start.isFinishing());
		// the help: swiped to its last picture, a tap on it opens the main screen
		FirstHelpActivity help = Robolectric.buildActivity(FirstHelpActivity.class, next).setup().get();
		ViewFlow flow = help.findViewById(R.id.viewflow);
		// Selecting the last picture of the ViewFlow, as a swipe to the end would, makes the
		// selected view the one whose tap leads on.
		flow.setSelection(flow.getAdapter().getCount() - 1);
		flow.getSelectedView().performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
		assertTrue(help.isFinishing());
	}

	@Test
	public void refusingTheTermsClosesTheApp() {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		AlertDialog terms = terms();
		assertTrue(shadowOf(terms).getMessage().toString().startsWith("欢迎使用"));
		// The negative button refuses. After the same four-second wait as on acceptance, the
		// screen is finishing and has started nothing.
		terms.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		pass(Duration.ofSeconds(4));
		assertTrue(start.isFinishing());
		assertNull(shadowOf(start).getNextStartedActivity());
	}

	@Test
	public void aLaterLaunchShowsThePromotionAndGoesStraightToTheMainScreen() {
		// openedBefore makes this a later launch, so no terms dialog is expected.
		openedBefore();
		laterLaunch();
		// the launch stored the server's promotion with its picture; the next one shows it
		await(() -> !new OperateStartImage(RuntimeEnvironment.getApplication()).getImageList().isEmpty());
		StartActivity start = laterLaunch();
		assertEquals("大兴区社会服务网上线", ((TextView) start.findViewById(R.id.textView_app_name)).getText().toString());
	}

	@Test
	public void withoutAnSdCardTheAppTellsSoAndCloses() {
		openedBefore();
		// The storage state is set after openedBefore and before the build, so the check runs
		// during startup.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		await(start::isFinishing);
		assertEquals("您的SD卡无法被识别,请检查", ShadowToast.getTextOfLatestToast());
		// The extra wait confirms that no delayed navigation follows the exit.
		pass(Duration.ofSeconds(4));
		assertNull(shadowOf(start).getNextStartedActivity());
	}

	private static StartActivity laterLaunch() {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		// Each poll advances one simulated second before peeking. peek leaves the intent in place
		// for the asserts below.
		await(() -> {
			pass(Duration.ofSeconds(1));
			return shadowOf(start).peekNextStartedActivity() != null;
		});
		// No alert dialog at all confirms that the stored state skipped the terms.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
		assertTrue(start.isFinishing());
		return start;
	}

	private static AlertDialog terms() {
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The state a first launch leaves: the app's version stored and the home screen opened once. */
	private static void openedBefore() {
		Context context = RuntimeEnvironment.getApplication();
		// Storing the app_version string makes the stored version equal the running one.
		new OperationSharedPreferance(context).setAppVersion(context.getString(R.string.app_version));
		new OperationSharedPreferance("SOCIAL", context).addActivityOpenCount(1);
	}
}
