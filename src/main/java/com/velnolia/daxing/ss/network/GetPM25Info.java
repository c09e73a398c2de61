/*
 * Fetches Beijing air-quality readings from a PM2.5 web service with a GET request and turns the
 * JSON array reply into PM25 objects, one per element.
 */
package com.velnolia.daxing.ss.network;

import android.util.Log;

import com.velnolia.daxing.ss.entity.PM25;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetPM25Info {
	String url = "http://www.pm25.in/api/querys/pm2_5.json?city=beijing&token=YOUR_PM25_TOKEN&stations=no";

	/**
	 * 获取pm2.5信息
	 * @return：<br>
	 * 			pm2_5：pm2.5的浓度（当前实时浓度）<br>
			time_point:数据发布的时间<br>
			aqi:空气质量指数<br>
			area:区域名称<br>
			quality:空气质量描述<br>
			pm2_5_24h:24小时平均PM2.5浓度（滑动平均）<br>
	 */
	public  List<PM25> getPM25Info() {
		List<PM25> pmList= null;
		
		StringBuffer sb = new StringBuffer("");
		try {
			HttpClient client = new DefaultHttpClient();
			HttpUriRequest request = new HttpGet(url);
			HttpResponse response = client.execute(request);
			BufferedReader in = new BufferedReader(new InputStreamReader(
					response.getEntity().getContent()));
			// A platform separator is appended after every line read. JSON parsing ignores this
			// extra whitespace.
			String NL = System.getProperty("line.separator");
			if (in != null) {
				String line = "";
				while ((line = in.readLine()) != null) {
					sb.append(line + NL);
				}
			}
		
			String returnMsg = sb.toString();
			System.out.println("PM--returnMsg---->" + returnMsg);
			if (null != returnMsg) {
				// The list exists before the loop, so an element that lacks a field or holds a
				// non-numeric aqi stops parsing, and the entries already read are returned. For
				// example, if the fourth element fails, three entries come back.
				pmList = new ArrayList<PM25>();
				JSONArray json= new JSONArray(returnMsg);
				JSONObject jsonObject;
				PM25 pm;
				for (int i = 0; i < json.length(); i++) {
					//遍历数组
					pm= new PM25();
					jsonObject= json.getJSONObject(i);
					pm.setAqi(jsonObject.getInt("aqi"));
					pm.setArea(jsonObject.getString("area"));
					pm.setPm25(jsonObject.getInt("pm2_5"));
					pm.setPm25_24h(jsonObject.getInt("pm2_5_24h"));
					pm.setQuality(jsonObject.getString("quality"));
					pm.setTime_point(jsonObject.getString("time_point"));
					
					pmList.add(pm);
				}
				
			
			}
		} catch (Exception e) {
			// If the request itself fails, the method returns null. If the reply is not a JSON
			// array, it returns an empty list, because the list is created just before parsing.
			Log.e("GetPM25Info", "getPM25Info"+ e.toString());

		}
		System.out.println("PM2.5data--->" + pmList);
		return pmList;
	}

}
