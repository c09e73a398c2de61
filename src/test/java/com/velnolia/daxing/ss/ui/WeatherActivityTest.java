/*
 * Builds MainActivity or WeatherActivity with Robolectric and polls with await until background
 * loading shows its views, then reads texts, drawables, toasts and the intents the screens start.
 * The position comes from the GPS last known location set on the LocationManager shadow, and
 * offline runs clear the active network info. Tests that change shared data put it back in
 * finally: one empties the server's weather table and restores it, another turns the temperature
 * warning off in the settings and back on, so later tests see the same rows and settings.
 */
package com.velnolia.daxing.ss.ui;

import static com.velnolia.daxing.ss.AppTest.await;
import static com.velnolia.daxing.ss.AppTest.device;
import static com.velnolia.daxing.ss.AppTest.server;
import static com.velnolia.daxing.ss.AppTest.serverTable;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velnolia.daxing.ss.ApacheHttpClientRunner;
import com.velnolia.daxing.ss.R;
import com.velnolia.daxing.ss.util.BaseApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** J3: the home tab's weather and position, the weather screen with PM2.5, sharing, the temperature-change warning. */
@RunWith(ApacheHttpClientRunner.class)
public class WeatherActivityTest {
	/**
	 * Kept by home(): the home tab runs inside MainActivity's LocalActivityManager, so the
	 * activities it starts are read from main's shadow.
	 */
	private MainActivity main;

	@Before
	public void setUp() {
		device();
		BaseApplication.LOCATION_FLAG = false; // no fix kept from an earlier test in this JVM
	}

	private Activity home() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		return main.getLocalActivityManager().getActivity(MainActivity.TAB_HOME);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static WeatherActivity loaded(Intent intent) {
		// A null intent is allowed; Robolectric then builds the activity with a default Intent.
		WeatherActivity w = Robolectric.buildActivity(WeatherActivity.class, intent).setup().get();
		// Waits for both the weather panel and the PM2.5 line, so callers only read the screen
		// once both are shown.
		await(() -> w.findViewById(R.id.relativeLayout_weather).getVisibility() == View.VISIBLE
				&& w.findViewById(R.id.textView_weather_pm25).getVisibility() == View.VISIBLE);
		return w;
	}

	@Test
	public void homeShowsWeatherAndPositionThenTheWeatherScreenShowsAndSharesIt() {
		// A GPS fix in Daxing, from which the home tab is expected to show the weather toast and
		// the street address below.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.7273);
		fix.setLongitude(116.3415);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		Activity home = home();
		await(() -> "大兴区当前天气：晴".equals(ShadowToast.getTextOfLatestToast()));
		ImageView icon = home.findViewById(R.id.imageView_weather);
		// Sunny weather is shown with the weather_a0 icon.
		assertEquals(R.drawable.weather_a0, shadowOf(icon.getDrawable()).getCreatedFromResId());
		assertEquals("北京市大兴区兴政街15号", text(home, R.id.textView_position));

		icon.performClick();
		// The loading toast appears on the click itself, before the weather screen is built.
		assertEquals("正在加载天气信息", ShadowToast.getTextOfLatestToast());
		WeatherActivity w = loaded(shadowOf(main).getNextStartedActivity());
		assertEquals("大兴", text(w, R.id.textView_weather_city));
		assertEquals("12℃~-3℃", text(w, R.id.textView_weather_temperature));
		assertEquals("北风 3-4级", text(w, R.id.textView_weather_today_wind));
		assertEquals("紫外线强度：中等", text(w, R.id.textView_weather_ultraviolet_rays));
		assertEquals("多云", text(w, R.id.textView_weather_tomorrow_main));
		assertEquals("8℃~1℃", text(w, R.id.textView_weather_after_tomorrow_temperature));
		assertEquals("PM2.5：52ug/m3", text(w, R.id.textView_weather_pm25));
		assertEquals("空气质量：良", text(w, R.id.textView_weather_quality));
		assertEquals(View.GONE, w.findViewById(R.id.textView_weather_pm10).getVisibility()); // no reading

		w.findViewById(R.id.button_weather_info_share).performClick();
		Intent share = shadowOf(w).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// The shared text has weather, temperature, wind, PM2.5, air quality, UV strength and a
		// clothing tip on their own lines; PM10, with no reading, is not in it.
		assertEquals("大兴今日天气：\n晴\n气温：12℃~-3℃\n风力：北风 3-4级\nPM2.5：52ug/m3\n空气质量：良\n紫外线强度：中等\n"
				+ "天气较冷，建议穿棉衣或厚外套。", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void aFifteenDegreeSpanShowsTheWarningThatListsIt() {
		WeatherActivity w = loaded(null);
		TextView button = w.findViewById(R.id.button_weather_warn_info);
		assertEquals(View.VISIBLE, button.getVisibility());
		assertEquals("气温突变提醒", button.getText().toString());
		button.performClick();
		Intent next = shadowOf(w).getNextStartedActivity();
		assertEquals(WeatherWarnInfoActivity.class.getName(), next.getComponent().getClassName());
		WeatherWarnInfoActivity warn = Robolectric.buildActivity(WeatherWarnInfoActivity.class, next).setup().get();
		ListView list = warn.findViewById(R.id.warn_list);
		await(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("今天气温12℃~-3℃", ((TextView) row.findViewById(R.id.textview_warn_rank_context)).getText().toString());
		// The release time in the row is the date extra that the weather screen put in the intent.
		assertEquals("发布时间：" + next.getStringExtra("date"),
				((TextView) row.findViewById(R.id.textview_warn_release_time)).getText().toString());
		assertEquals("温差达到15℃，请注意适时增减衣物", ((TextView) row.findViewById(R.id.textview_warn_rank_detail)).getText().toString());

		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.wether_button).performClick(); // the warning turned off in the settings
		// The setting is turned back on in finally, so later tests get the warning even if this
		// assertion fails.
		try {
			assertEquals(View.GONE, loaded(null).findViewById(R.id.button_weather_warn_info).getVisibility());
		} finally {
			setting.findViewById(R.id.wether_button).performClick();
		}
	}

	@Test
	public void sharingBeforeTheWeatherLoadsIsRefused() {
		List<Runnable> held = new ArrayList<>();
		ShadowPausedAsyncTask.overrideExecutor(held::add); // the answers have not come yet
		// With the tasks held the weather has not loaded, so sharing only toasts, starts nothing
		// and the panel stays invisible.
		WeatherActivity w = Robolectric.buildActivity(WeatherActivity.class).setup().get();
		w.findViewById(R.id.button_weather_info_share).performClick();
		assertEquals("天气信息尚未加载成功", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(w).getNextStartedActivity());
		assertEquals(View.INVISIBLE, w.findViewById(R.id.relativeLayout_weather).getVisibility());
		// The held tasks are never run; restoring the executor lets later tests run tasks at once
		// again.
		ShadowPausedAsyncTask.overrideExecutor(null);
	}

	@Test
	public void aServiceWithNoForecastForTheCityIsToldAsANetworkFault() {
		Object server = server();
		// The weather rows are copied, cleared while holding the server object and restored in
		// finally the same way, so later tests get them back even if this one fails.
		List<JsonObject> weather = serverTable("weather");
		List<JsonObject> kept = new ArrayList<>(weather);
		synchronized (server) {
			weather.clear(); // the service answers {} for the city
		}
		try {
			WeatherActivity w = Robolectric.buildActivity(WeatherActivity.class).setup().get();
			// An empty answer is expected to end with the network-down text shown, the progress
			// bar hidden and no weather panel.
			await(() -> w.findViewById(R.id.networkdown_text).getVisibility() == View.VISIBLE);
			assertEquals(View.INVISIBLE, w.findViewById(R.id.progressBar1).getVisibility());
			assertEquals(View.INVISIBLE, w.findViewById(R.id.relativeLayout_weather).getVisibility());
		} finally {
			synchronized (server) {
				weather.addAll(kept);
			}
		}
	}

	@Test
	public void offlineTheHomeAndTheWeatherScreenSaySo() {
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		Activity home = home();
		assertEquals("网络异常，暂时无法获取位置信息", text(home, R.id.textView_position));
		home.findViewById(R.id.imageView_weather).performClick();
		assertEquals("您的网络出错了，请检查网络连接", ShadowToast.getTextOfLatestToast());
		// Only create() runs, so the checks see the screen right after onCreate: the network
		// message shown and sharing hidden.
		WeatherActivity w = Robolectric.buildActivity(WeatherActivity.class, shadowOf(main).getNextStartedActivity()).create().get();
		assertEquals(View.VISIBLE, w.findViewById(R.id.networkdown_text).getVisibility());
		assertEquals(View.INVISIBLE, w.findViewById(R.id.button_weather_info_share).getVisibility());
	}
}
