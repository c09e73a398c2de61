package com.velnolia.daxing.ss.ui;

import static com.velnolia.daxing.ss.AppTest.await;
import static com.velnolia.daxing.ss.AppTest.device;
import static com.velnolia.daxing.ss.AppTest.pass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;


@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	@Test
	public void firstLaunchShowsTheTermsThenTheHelpThenTheMainScreen() {
		device();
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog terms = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("服务条款", shadowOf(terms).getTitle().toString());
		terms.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		pass(Duration.ofSeconds(4));
		Intent next = shadowOf(start).getNextStartedActivity();
		assertEquals(FirstHelpActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(start.isFinishing());
	}
}
