/*
 * Downloads a city's weather document over HTTP and parses it with Gson into a WeatherData, and
 * picks a weather icon for an ImageView by matching Chinese keywords in a weather description.
 * getWeatherDate blocks the calling thread until the whole response body has been read. setImg and
 * setImgBig use the same keyword order and differ only in using the small or the _big drawables,
 * so any change to one ladder must be copied to the other. The class holds no state.
 */
package com.velnolia.daxing.ss.data;

import android.widget.ImageView;

import com.velnolia.daxing.ss.R;
import com.velnolia.daxing.ss.constants.Constants;
import com.velnolia.daxing.ss.entity.WeatherData;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class OperateWeatherDate {

	/**
	 * The URL is Constants.WEATHER_URL followed by the city code and ".html", so code "X" requests
	 * WEATHER_URL + "X.html". Any failure while sending the request or reading the body returns
	 * null, so callers must check for null.
	 */
	public static WeatherData getWeatherDate(String citycode) {
		// 定义获取文件内容的URL
		String url1 = Constants.WEATHER_URL + citycode + ".html";
		// 创建http请求对象
		HttpGet httpRequest = new HttpGet(url1);
		HttpClient httpclient = new DefaultHttpClient();
		String respStr;
		try {
			// Assigned here so that the += below has a starting value. Because the catch always
			// returns, respStr is definitely assigned once control leaves the try.
			respStr = "";
			// 取得HttpResponse
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			// 取得HttpEntiy
			HttpEntity httpEntity = httpResponse.getEntity();
			// 获得输入流
			InputStream inputStream = httpEntity.getContent();
			// InputStreamReader without a charset decodes with the platform default charset, not
			// any charset the response declares.
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(inputStream));
			String line = null;
			// readLine drops line terminators, so the lines are joined with no separators. That
			// does not change the meaning of JSON outside string values.
			while ((line = reader.readLine()) != null) {
				respStr += line;
			}
		} catch (Exception e) {
			// Any exception, including a network or read error, is printed and turned into a null
			// result.
			e.printStackTrace();
			return null;
		}
		// Parsing sits outside the try, so a JsonSyntaxException from malformed text reaches the
		// caller rather than becoming null.
		Gson gson = new Gson();
		WeatherData weatherData = gson.fromJson(respStr, WeatherData.class);
		return weatherData;
	}

	/**
	 * Each test is a substring check and the first match wins, so order decides the icon. Haze is
	 * tested first. Snow is tested before rain, so "小雨转中雪" takes the snow branch and, with 中雪,
	 * gets weather_a15. A null weatherStr throws NullPointerException on the first contains call.
	 */
	public static void setImg(ImageView weatherImg, String weatherStr) {
		if (weatherStr.contains("霾")) {
			weatherImg.setImageResource(R.drawable.weather_a53);
		} else if (weatherStr.contains("雪")) {
			// Longer snow terms are checked before shorter ones. If nothing inside the snow branch
			// matches, the icon falls back to the 小雪 one (a14).
			if (weatherStr.contains("暴雪")) {
				weatherImg.setImageResource(R.drawable.weather_a17);
			} else if (weatherStr.contains("大雪")) {
				weatherImg.setImageResource(R.drawable.weather_a16);
			} else if (weatherStr.contains("中雪")) {
				weatherImg.setImageResource(R.drawable.weather_a15);
			} else if (weatherStr.contains("小雪")) {
				weatherImg.setImageResource(R.drawable.weather_a14);
			} else if (weatherStr.contains("阵雪")) {
				weatherImg.setImageResource(R.drawable.weather_a13);
			} else if (weatherStr.contains("雨加雪")) {
				weatherImg.setImageResource(R.drawable.weather_a6);
			} else {
				weatherImg.setImageResource(R.drawable.weather_a14);
			}
		} else if (weatherStr.contains("雨")) {
			// 特大暴雨 is tested before 大暴雨, and 大暴雨 before 暴雨, because each longer term contains the
			// shorter one. 雹 comes before 雷, so "雷阵雨伴有冰雹" gets a5. 雷 comes before 阵雨, so "雷阵雨"
			// gets a4. 大雨 comes before 中雨, so "中到大雨" gets a9.
			if (weatherStr.contains("特大暴雨")) {
				weatherImg.setImageResource(R.drawable.weather_a12);
			} else if (weatherStr.contains("大暴雨")) {
				weatherImg.setImageResource(R.drawable.weather_a11);
			} else if (weatherStr.contains("暴雨")) {
				weatherImg.setImageResource(R.drawable.weather_a10);
			} else if (weatherStr.contains("雹")) {
				weatherImg.setImageResource(R.drawable.weather_a5);
			} else if (weatherStr.contains("雷")) {
				weatherImg.setImageResource(R.drawable.weather_a4);
			} else if (weatherStr.contains("阵雨")) {
				weatherImg.setImageResource(R.drawable.weather_a3);
			} else if (weatherStr.contains("冻")) {
				weatherImg.setImageResource(R.drawable.weather_a19);
			} else if (weatherStr.contains("大雨")) {
				weatherImg.setImageResource(R.drawable.weather_a9);
			} else if (weatherStr.contains("中雨")) {
				weatherImg.setImageResource(R.drawable.weather_a8);
			} else if (weatherStr.contains("小雨")) {
				weatherImg.setImageResource(R.drawable.weather_a7);
			} else {
				weatherImg.setImageResource(R.drawable.weather_a7);
			}
		} else if (weatherStr.contains("尘") || weatherStr.contains("沙")) {
			// 强 is tested before 暴, so "强沙尘暴" gets a31 and "沙尘暴" gets a20. A dust or sand text
			// with no intensity word falls back to a30.
			if (weatherStr.contains("强")) {
				weatherImg.setImageResource(R.drawable.weather_a31);
			} else if (weatherStr.contains("暴")) {
				weatherImg.setImageResource(R.drawable.weather_a20);
			} else if (weatherStr.contains("扬")) {
				weatherImg.setImageResource(R.drawable.weather_a30);
			} else if (weatherStr.contains("浮")) {
				weatherImg.setImageResource(R.drawable.weather_a29);
			} else {
				weatherImg.setImageResource(R.drawable.weather_a30);
			}
		} else if (weatherStr.contains("雹")) {
			weatherImg.setImageResource(R.drawable.weather_a5);
		} else if (weatherStr.contains("雾")) {
			weatherImg.setImageResource(R.drawable.weather_a18);
		} else if (weatherStr.contains("阴")) {
			weatherImg.setImageResource(R.drawable.weather_a2);
		} else if (weatherStr.contains("云")) {
			weatherImg.setImageResource(R.drawable.weather_a1);
		} else if (weatherStr.contains("晴")) {
			weatherImg.setImageResource(R.drawable.weather_a0);
		} else {
			weatherImg.setImageResource(R.drawable.weather_a0);
		}
	}
	/**
	 * Same keyword ladder and fallbacks as setImg, using the _big drawables.
	 */
	public static void setImgBig(ImageView weatherImg, String weatherStr) {
		if (weatherStr.contains("霾")) {
			weatherImg.setImageResource(R.drawable.weather_a53_big);
		} else if (weatherStr.contains("雪")) {
			if (weatherStr.contains("暴雪")) {
				weatherImg.setImageResource(R.drawable.weather_a17_big);
			} else if (weatherStr.contains("大雪")) {
				weatherImg.setImageResource(R.drawable.weather_a16_big);
			} else if (weatherStr.contains("中雪")) {
				weatherImg.setImageResource(R.drawable.weather_a15_big);
			} else if (weatherStr.contains("小雪")) {
				weatherImg.setImageResource(R.drawable.weather_a14_big);
			} else if (weatherStr.contains("阵雪")) {
				weatherImg.setImageResource(R.drawable.weather_a13_big);
			} else if (weatherStr.contains("雨加雪")) {
				weatherImg.setImageResource(R.drawable.weather_a6_big);
			} else {
				weatherImg.setImageResource(R.drawable.weather_a14_big);
			}
		} else if (weatherStr.contains("雨")) {
			if (weatherStr.contains("特大暴雨")) {
				weatherImg.setImageResource(R.drawable.weather_a12_big);
			} else if (weatherStr.contains("大暴雨")) {
				weatherImg.setImageResource(R.drawable.weather_a11_big);
			} else if (weatherStr.contains("暴雨")) {
				weatherImg.setImageResource(R.drawable.weather_a10_big);
			} else if (weatherStr.contains("雹")) {
				weatherImg.setImageResource(R.drawable.weather_a5_big);
			} else if (weatherStr.contains("雷")) {
				weatherImg.setImageResource(R.drawable.weather_a4_big);
			} else if (weatherStr.contains("阵雨")) {
				weatherImg.setImageResource(R.drawable.weather_a3_big);
			} else if (weatherStr.contains("冻")) {
				weatherImg.setImageResource(R.drawable.weather_a19_big);
			} else if (weatherStr.contains("大雨")) {
				weatherImg.setImageResource(R.drawable.weather_a9_big);
			} else if (weatherStr.contains("中雨")) {
				weatherImg.setImageResource(R.drawable.weather_a8_big);
			} else if (weatherStr.contains("小雨")) {
				weatherImg.setImageResource(R.drawable.weather_a7_big);
			} else {
				weatherImg.setImageResource(R.drawable.weather_a7_big);
			}
		} else if (weatherStr.contains("尘") || weatherStr.contains("沙")) {
			if (weatherStr.contains("强")) {
				weatherImg.setImageResource(R.drawable.weather_a31_big);
			} else if (weatherStr.contains("暴")) {
				weatherImg.setImageResource(R.drawable.weather_a20_big);
			} else if (weatherStr.contains("扬")) {
				weatherImg.setImageResource(R.drawable.weather_a30_big);
			} else if (weatherStr.contains("浮")) {
				weatherImg.setImageResource(R.drawable.weather_a29_big);
			} else {
				weatherImg.setImageResource(R.drawable.weather_a30_big);
			}
		} else if (weatherStr.contains("雹")) {
			weatherImg.setImageResource(R.drawable.weather_a5_big);
		} else if (weatherStr.contains("雾")) {
			weatherImg.setImageResource(R.drawable.weather_a18_big);
		} else if (weatherStr.contains("阴")) {
			weatherImg.setImageResource(R.drawable.weather_a2_big);
		} else if (weatherStr.contains("云")) {
			weatherImg.setImageResource(R.drawable.weather_a1_big);
		} else if (weatherStr.contains("晴")) {
			weatherImg.setImageResource(R.drawable.weather_a0_big);
		} else {
			weatherImg.setImageResource(R.drawable.weather_a0_big);
		}
	}
}
