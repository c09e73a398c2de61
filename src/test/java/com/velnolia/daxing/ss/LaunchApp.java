package com.velnolia.daxing.ss;

import static com.velnolia.daxing.ss.AppTest.await;
import static com.velnolia.daxing.ss.AppTest.device;
import static com.velnolia.daxing.ss.AppTest.pass;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/**
 * Not a test: the README's run command. Starts the app from the manifest's launcher activity, as a first launch, with the
 * server stand-in up; accepts the terms, leaves the help, and prints what each screen it reaches shows.
 */
@RunWith(ApacheHttpClientRunner.class)
public class LaunchApp {

	@Test
	public void run() {
		device();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity screen = Robolectric.buildActivity(activityClass(launch), launch).setup().get();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		print(screen);
		AlertDialog terms = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("[dialog] " + shadowOf(terms).getTitle() + "\n" + shadowOf(terms).getMessage() + "\n-> 接受");
		terms.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		pass(Duration.ofSeconds(4));
		while (true) {
			Intent next = shadowOf(screen).getNextStartedActivity();
			if (next == null) {
				screen.onBackPressed(); // the help ends on Back
				next = shadowOf(screen).getNextStartedActivity();
			}
			if (next == null) {
				break;
			}
			screen = Robolectric.buildActivity(activityClass(next), next).setup().get();
			pass(Duration.ofSeconds(2));
			await(() -> true);
			print(screen);
		}
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void print(Activity screen) {
		System.out.println("== " + screen.getClass().getSimpleName());
		print(screen.getWindow().getDecorView(), "  ");
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
