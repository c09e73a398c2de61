/*
 * Shows a weather screen that loads its content in the background and lets the user share it or
 * open a temperature warning screen. onCreate first binds the views and hides the content behind a
 * spinner. It then starts two independent background tasks, one for the forecast and one for
 * air-quality readings, and finally wires the buttons. Each task writes its result into activity
 * fields (weatherData, pm25, date, sharedContext) and then updates its own views on the main
 * thread. The share and warning buttons read those fields later, so what they see depends on which
 * tasks have finished.
 */
package com.velnolia.daxing.ss.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnolia.daxing.ss.R;
import com.velnolia.daxing.ss.data.OperateWeatherDate;
import com.velnolia.daxing.ss.data.SettingSharedPreference;
import com.velnolia.daxing.ss.entity.PM25;
import com.velnolia.daxing.ss.entity.WeatherData;
import com.velnolia.daxing.ss.network.GetPM25Info;
import com.velnolia.daxing.ss.util.BaseActicity;
import com.velnolia.daxing.ss.util.CheckInternet;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/*
 * 天气Activity
 */
public class WeatherActivity extends BaseActicity {
	private ImageView imageView_weather_icon, imageView_weather_tomorrow_icon,
			imageView_weather_after_tomorrow_icon;
	private Button button_weather_info_share, button_return,
			button_weather_warn_info;
	private RelativeLayout relativeLayout_weather_warn_info;
	/**
	 * Assigned from the background thread as soon as the fetch returns. On a successful
	 * post-execute it is replaced by the inner record from getWeatherinfo, which the share handler
	 * reads.
	 */
	private WeatherData weatherData = null;
	private TextView textView_weather_city, textView_weather_temperature,
			textView_weather_today,
			textView_weather_today_temperature, textView_weather_today_wind,
			textView_weather_today_advise, textView_weather_quality,
			textView_weather_pm25, textView_weather_so2, textView_weather_no2,
			textView_weather_pm10, textView_weather_sunrise,
			textView_weather_sundown, textView_weather_tomorrow_date,
			textView_weather_tomorrow_temperature,
			textView_weather_tomorrow_main,
			textView_weather_after_tomorrow_date,
			textView_weather_after_tomorrow_temperature,
			textView_weather_after_tomorrow_main,
			textView_weather_ultraviolet_rays;
	private TextView networkdown_text = null;
	/**
	 * date is filled from getDate_y on success and passed as the "date" extra to the warning
	 * screen. sharedContext is also set on success, but each share click rebuilds it from scratch.
	 */
	private String date = null, sharedContext = null;
	private RelativeLayout allRelative = null;
	private ProgressBar progressBar1 = null;
	/**
	 * Created anew by each AsyncPM25 constructor, so the most recently constructed task owns it.
	 */
	private GetPM25Info getPM25Info = null;
	/**
	 * Holds the first entry of the fetched air-quality list. It stays null if that fetch fails or
	 * returns an empty list.
	 */
	private PM25 pm25 = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weather);
		// initView must run before setWeatherData, because the tasks' onPostExecute writes into
		// the views found there.
		initView();
		setWeatherData();
		setViewListener();
	}

	private void initView() {

		allRelative = (RelativeLayout) findViewById(R.id.relativeLayout_weather);
		networkdown_text = (TextView) findViewById(R.id.networkdown_text);
		button_weather_info_share = (Button) findViewById(R.id.button_weather_info_share);
		// 加载天气View
		progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
		// The content panel stays hidden behind the spinner until the weather task succeeds. On
		// failure the network notice replaces the spinner.
		progressBar1.setVisibility(View.VISIBLE);
		allRelative.setVisibility(View.INVISIBLE);

		// The offline check only changes visibility and does not stop the tasks started in
		// onCreate. A failed weather fetch later sets the same notice again.
		if (!CheckInternet.isConect(this)) {
			networkdown_text.setVisibility(View.VISIBLE);
			button_weather_info_share.setVisibility(View.INVISIBLE);
			progressBar1.setVisibility(View.INVISIBLE);

		}

		button_return = (Button) findViewById(R.id.button_weather_return);// 返回按钮
		// 今日简要天气
		textView_weather_city = (TextView) findViewById(R.id.textView_weather_city);
		textView_weather_temperature = (TextView) findViewById(R.id.textView_weather_temperature);
		imageView_weather_icon = (ImageView) findViewById(R.id.imageView_weather_icon);
		// 今日详细天气
		textView_weather_today = (TextView) findViewById(R.id.textView_weather_today);
		textView_weather_today_temperature = (TextView) findViewById(R.id.textView_weather_today_temperature);
		textView_weather_today_wind = (TextView) findViewById(R.id.textView_weather_today_wind);
		textView_weather_today_advise = (TextView) findViewById(R.id.textView_weather_today_advise);
		button_weather_warn_info = (Button) findViewById(R.id.button_weather_warn_info);
		relativeLayout_weather_warn_info = (RelativeLayout) findViewById(R.id.relativeLayout_weather_warn_info);

		// 空气质量
		textView_weather_quality = (TextView) findViewById(R.id.textView_weather_quality);
		textView_weather_so2 = (TextView) findViewById(R.id.textView_weather_so2);
		textView_weather_pm25 = (TextView) findViewById(R.id.textView_weather_pm25);
		// 日出日落，紫外线
		textView_weather_sunrise = (TextView) findViewById(R.id.textView_weather_sunrise);
		textView_weather_ultraviolet_rays = (TextView) findViewById(R.id.textView_weather_ultraviolet_rays);
		textView_weather_no2 = (TextView) findViewById(R.id.textView_weather_no2);
		textView_weather_pm10 = (TextView) findViewById(R.id.textView_weather_pm10);
		textView_weather_sundown = (TextView) findViewById(R.id.textView_weather_sundown);

		// 明天天气
		textView_weather_tomorrow_date = (TextView) findViewById(R.id.textView_weather_tomorrow_date);
		textView_weather_tomorrow_temperature = (TextView) findViewById(R.id.textView_weather_tomorrow_temperature);
		textView_weather_tomorrow_main = (TextView) findViewById(R.id.textView_weather_tomorrow_main);
		imageView_weather_tomorrow_icon = (ImageView) findViewById(R.id.imageView_weather_tomorrow_icon);

		// 后天天气
		textView_weather_after_tomorrow_date = (TextView) findViewById(R.id.textView_weather_after_tomorrow_date);
		textView_weather_after_tomorrow_temperature = (TextView) findViewById(R.id.textView_weather_after_tomorrow_temperature);
		textView_weather_after_tomorrow_main = (TextView) findViewById(R.id.textView_weather_after_tomorrow_main);
		imageView_weather_after_tomorrow_icon = (ImageView) findViewById(R.id.imageView_weather_after_tomorrow_icon);

		// The warning row and button start hidden, and only the weather task reveals them. Sunrise
		// and sundown are hidden here and nothing in this class shows them again.
		relativeLayout_weather_warn_info.setVisibility(View.GONE);
		button_weather_warn_info.setVisibility(View.GONE);
		textView_weather_sunrise.setVisibility(View.GONE);
		textView_weather_sundown.setVisibility(View.GONE);

	}

	private void setViewListener() {

		// 气温突变提醒
		button_weather_warn_info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(WeatherActivity.this,
						WeatherWarnInfoActivity.class).putExtra("date", date));
			}
		});
		// 分享按钮
		button_weather_info_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// weatherData is null until the background fetch assigns it. In that case a toast
				// replaces the share.
				if (weatherData != null) {
					sharedContext = weatherData.getCity() + "今日天气：\n"
							+ weatherData.getWeather1() + "\n气温："
							+ weatherData.getTemp1() + "\n风力："
							+ weatherData.getFx1() + " " + weatherData.getFl1();

					// The two tasks finish in either order, so a share made before the air task
					// completes leaves out the PM2.5 and quality lines.
					if (pm25 != null) {
						sharedContext += "\nPM2.5：" + pm25.getPm25()
								+ "ug/m3\n空气质量：" + pm25.getQuality();
					}
					sharedContext += "\n紫外线强度："
							+ weatherData.getIndex_uv() + "\n"
							+ weatherData.getIndex_d();

					// A plain-text ACTION_SEND is handed to startActivity without a chooser
					// wrapper, so the system resolves the target app.
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("text/plain");
					intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
					intent.putExtra(Intent.EXTRA_TEXT, sharedContext);
					startActivity(intent);

				} else {
					showShortToast("天气信息尚未加载成功");
				}

			}
		});
		button_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

	}

	// 加载天气信息
	private void setWeatherData() {
		// Both tasks start back to back and finish in either order. They update different views,
		// but both of their results feed the share text.
		new AsyncPM25().execute();
		new AsyncWeatherData().execute();
	}

	/*
	 * 获取pm25信息
	 */
	class AsyncPM25 extends AsyncTask<Void, Void, Void> {
		private List<PM25> pm25List = null;
		private boolean isSuccess2 = true;

		/**
		 * The constructor runs on the thread that creates the task (here the main thread), before
		 * doInBackground.
		 */
		public AsyncPM25() {
			getPM25Info = new GetPM25Info();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				pm25List = getPM25Info.getPM25Info();
				isSuccess2 = true;
			} catch (Exception e) {
				isSuccess2 = false;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// A null list or a thrown fetch exception skips all updates, leaving the pollutant
			// views as the layout defines them.
			if (pm25List != null && isSuccess2) {
				try {
					// On an empty list, get(0) throws IndexOutOfBoundsException, which is caught
					// and logged. pm25 then keeps its previous value, which is null on the first
					// run.
					pm25 = pm25List.get(0);
				} catch (Exception e) {
					Log.v("WeatherActivity", "AsyncPM25--" + e.toString());
				}
				if (pm25 != null) {
					// A reading of zero counts as missing and leaves its view untouched. For
					// example, so2 == 0 means no SO2 line is shown, while pm10 == 45 shows
					// "PM10：45ug/m3".
					if (pm25.getPm25() != 0) {
						textView_weather_pm25.setText("PM2.5：" + pm25.getPm25()
								+ "ug/m3");
						textView_weather_pm25.setVisibility(View.VISIBLE);
					}
					if (pm25.getPm10() != 0) {
						textView_weather_pm10.setText("PM10：" + pm25.getPm10()
								+ "ug/m3");
						textView_weather_pm10.setVisibility(View.VISIBLE);
					}
					if (pm25.getSo2() != 0) {
						textView_weather_so2.setText("SO2：" + pm25.getSo2()
								+ "ug/m3");
						textView_weather_so2.setVisibility(View.VISIBLE);
					}
					if (pm25.getNo2() != 0) {
						textView_weather_no2.setText("NO2：" + pm25.getNo2()
								+ "ug/m3");
						textView_weather_no2.setVisibility(View.VISIBLE);
					}
					// The quality line is shown only for a non-null, non-empty string.
					if (pm25.getQuality() != null
							&& !pm25.getQuality().equals("")) {
						textView_weather_quality.setText("空气质量："
								+ pm25.getQuality());
						textView_weather_quality.setVisibility(View.VISIBLE);
					}
				}
			}
		}

	}

	/**
	 * 获取天气信息的异步任务类
	 * */
	class AsyncWeatherData extends AsyncTask<Void, Void, Void> {
		private boolean isSuccess = true;

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// The same code string is passed on every run.
				weatherData = OperateWeatherDate.getWeatherDate("101011100");
				isSuccess = true;
			} catch (Exception e) {
				// Any exception skips the weather in onPostExecute, which shows the network notice.
				isSuccess = false;

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Success needs a non-null result, no exception and a non-null inner record. The inner
			// record then replaces the field, so the share handler and everything below read the
			// unwrapped data.
			if ((weatherData != null) && isSuccess && weatherData.getWeatherinfo() != null) {
				weatherData = weatherData.getWeatherinfo();
				sharedContext = weatherData.getSharedContent();

				// 天气更新
				textView_weather_city.setText(weatherData.getCity());
				date = weatherData.getDate_y();
				textView_weather_temperature.setText(weatherData.getTemp1());
				// 温差达到15度、且设置中开启了气温提醒时显示气温突变提醒
				String[] weatherAll = weatherData.getTemp1().split("~");
				String weatherH = weatherAll[0].trim().replace("℃", "");
				int wheatherHigh = Integer.valueOf(weatherH);
				String weatherL = weatherAll[1].trim().replace("℃", "");
				int wheatherLow = Integer.valueOf(weatherL);
				// Because && short-circuits, the preference is read only when the spread reaches
				// 15. A fresh SettingSharedPreference is built for each check.
				if (Math.abs(wheatherHigh - wheatherLow) >= 15
						&& new SettingSharedPreference(WeatherActivity.this).getWeatherWarnBoolean()) {
					relativeLayout_weather_warn_info
							.setVisibility(View.VISIBLE);
					button_weather_warn_info.setVisibility(View.VISIBLE);
					button_weather_warn_info.setText("气温突变提醒");
				}
				textView_weather_today_temperature.setText(weatherData
						.getTemp1());
				// The icons take img_title1, img_title3 and img_title5 for today, tomorrow and the
				// day after.
				OperateWeatherDate.setImgBig(imageView_weather_icon,
						weatherData.getImg_title1());

				textView_weather_today.setText(weatherData.getWeather1());
				textView_weather_today_advise.setText(weatherData.getIndex_d());
				textView_weather_today_wind.setText(weatherData.getFx1() + " "
						+ weatherData.getFl1());
				textView_weather_ultraviolet_rays.setText("紫外线强度："
						+ weatherData.getIndex_uv());

				textView_weather_tomorrow_date.setText("明天");
				textView_weather_tomorrow_temperature.setText(weatherData
						.getTemp2());
				textView_weather_tomorrow_main
						.setText(weatherData.getWeather2());
				OperateWeatherDate.setImgBig(imageView_weather_tomorrow_icon,
						weatherData.getImg_title3());

				textView_weather_after_tomorrow_date.setText("后天");
				textView_weather_after_tomorrow_temperature
						.setText(weatherData.getTemp3());
				textView_weather_after_tomorrow_main.setText(weatherData
						.getWeather3());

				// This reverses the loading state set in initView: the spinner is hidden and the
				// content panel is revealed.
				progressBar1.setVisibility(View.INVISIBLE);

				allRelative.setVisibility(View.VISIBLE);

				OperateWeatherDate.setImgBig(imageView_weather_after_tomorrow_icon,
						weatherData.getImg_title5()); // 天气icon

			} else {
				// 没取到天气：与无网络时一样提示
				networkdown_text.setVisibility(View.VISIBLE);
				// With the share button hidden, its click handler cannot be reached from this
				// failure state.
				button_weather_info_share.setVisibility(View.INVISIBLE);
				progressBar1.setVisibility(View.INVISIBLE);
			}
		}

	}

	/**
	 * 最新天气突变异步任务类
	 * */
	class AsyncWeatherWarn extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// The analytics calls follow the lifecycle: a pause report here after super.onPause,
		// matched by a resume report in onResume.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
