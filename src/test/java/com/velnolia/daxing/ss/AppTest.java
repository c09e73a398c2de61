package com.velnolia.daxing.ss;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import org.robolectric.shadows.ShadowEnvironment;

import server.StandInServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the job tests share: waiting for the app's background work, as a user waits for the screen. */
public final class AppTest {
	private AppTest() {
	}

	/** The device the app runs on: an SD card mounted, and the servers (stand-in) up. */
	public static void device() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		StandInServer.ensureStarted();
	}

	/** Runs the main looper until the condition holds (AsyncTasks finish on real threads), at most 20 s. */
	public static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for the app");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the app's delayed messages (splash delay, timers) run. */
	public static void pass(Duration time) {
		shadowOf(Looper.getMainLooper()).idleFor(time);
	}
}
