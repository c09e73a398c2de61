/*
 * Fetches the forecast in the background and lists a warning for each of the three forecast days
 * whose temperature span reaches 15 degrees. onCreate starts AsyncWeatherWarn only when
 * CheckInternet reports a connection. The task's onPostExecute runs on the UI thread, fills
 * warnList through addWarn and binds the adapter. date comes from the extra or, when that is
 * absent, from the fetched data. It must be set before addWarn runs, because each entry's release
 * time reads it.
 */
package com.velnolia.daxing.ss.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.velnolia.daxing.ss.R;
import com.velnolia.daxing.ss.data.OperateWeatherDate;
import com.velnolia.daxing.ss.entity.WeatherData;
import com.velnolia.daxing.ss.util.BaseActicity;
import com.velnolia.daxing.ss.util.CheckInternet;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 气温突变提醒：列出今天、明天、后天中温差达到15度的日子。extra "date" 为天气的发布日期。
 */
public class WeatherWarnInfoActivity extends BaseActicity {
	private Button button_return = null;
	private ListView warn_list = null;
	private String date = null;
	private List<Map<String, String>> warnList = new ArrayList<Map<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weather_warn_info);
		button_return = (Button) findViewById(R.id.button_weather_warn_info_return);
		warn_list = (ListView) findViewById(R.id.warn_list);
		date = getIntent().getStringExtra("date");
		button_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		if (CheckInternet.isConect(this)) {
			new AsyncWeatherWarn().execute();
		} else {
			// No task runs offline, so the list never gets an adapter and stays blank.
			showShortToast("您的网络出错了，请检查网络连接");
		}
	}

	// 温度格式为"H℃~L℃"，温差达到15度时加入一条提醒
	private void addWarn(String day, String temp) {
		try {
			// "25℃~8℃" gives high 25 and low 8, a span of 17, so a warning is added; "20℃~10℃"
			// spans 10 and adds nothing. Math.abs makes the order of the two values irrelevant. A
			// string without "~", or with non-numeric parts, throws and is ignored.
			String[] weatherAll = temp.split("~");
			int high = Integer.valueOf(weatherAll[0].trim().replace("℃", ""));
			int low = Integer.valueOf(weatherAll[1].trim().replace("℃", ""));
			int span = Math.abs(high - low);
			if (span >= 15) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("rank", "气温突变提醒");
				map.put("context", day + "气温" + temp);
				map.put("time", "发布时间：" + date);
				map.put("detail", "温差达到" + span + "℃，请注意适时增减衣物");
				warnList.add(map);
			}
		} catch (Exception e) {
		}
	}

	class AsyncWeatherWarn extends AsyncTask<Void, Void, Void> {
		private WeatherData data = null;

		@Override
		protected Void doInBackground(Void... params) {
			// Any failure leaves data null, which onPostExecute treats as no warnings.
			try {
				data = OperateWeatherDate.getWeatherDate("101011100")
						.getWeatherinfo();
			} catch (Exception e) {
				data = null;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (data != null) {
				// The extra takes precedence over the forecast's own date.
				if (date == null) {
					date = data.getDate_y();
				}
				addWarn("今天", data.getTemp1());
				addWarn("明天", data.getTemp2());
				addWarn("后天", data.getTemp3());
			}
			// Also reached when the fetch failed, so the user sees the same message in both cases.
			if (warnList.isEmpty()) {
				showShortToast("暂无气温突变提醒");
			}
			warn_list.setAdapter(new SimpleAdapter(WeatherWarnInfoActivity.this,
					warnList, R.layout.list_item_weatherwarn, new String[] {
							"rank", "context", "time", "detail" }, new int[] {
							R.id.warn_rank_total, R.id.textview_warn_rank_context,
							R.id.textview_warn_release_time,
							R.id.textview_warn_rank_detail }));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
