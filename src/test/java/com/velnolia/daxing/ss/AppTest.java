package com.velnolia.daxing.ss;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.google.gson.JsonObject;
import com.velnolia.daxing.ss.network.UserAccount;
import com.velnolia.daxing.ss.ui.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import server.StandInServer;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** What the job tests share: waiting for the app's background work, as a user waits for the screen. */
public final class AppTest {
	private AppTest() {
	}

	/** The device the app runs on: an SD card mounted, its media store, and the servers (stand-in) up. */
	public static void device() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		StandInServer.ensureStarted();
	}

	/** A new account, registered with the server (stand-in) as a user does: the prefix and a unique number, password 123456. */
	public static int newUser(String prefix) {
		return Integer.parseInt(new UserAccount(RuntimeEnvironment.getApplication()).Register(prefix + System.nanoTime(), "123456", "normal").get("uid"));
	}

	/** The main screen with its 我的 tab tapped: the tab's activity. */
	public static Activity myTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.radio_button_my).performClick();
		return main.getLocalActivityManager().getCurrentActivity();
	}

	/** The device's media scanner, which the platform asks about a camera intent's file (the app targets API 17): a scanned file keeps its address. */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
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

	/** Runs one held background task (ShadowPausedAsyncTask.overrideExecutor(tasks::add)), then what it posted to the main thread. */
	public static void runHeld(List<Runnable> tasks, int index) {
		tasks.remove(index).run();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The running server stand-in, whose lock guards its tables. */
	public static Object server() {
		return ReflectionHelpers.getStaticField(StandInServer.class, "running");
	}

	/** One of the server stand-in's tables, as an administrator would edit it (hold server()'s lock). */
	public static List<JsonObject> serverTable(String name) {
		return ReflectionHelpers.<Map<String, List<JsonObject>>>getField(server(), "t").get(name);
	}

	/** Lets the app's delayed messages (splash delay, timers) run. */
	public static void pass(Duration time) {
		shadowOf(Looper.getMainLooper()).idleFor(time);
	}
}
