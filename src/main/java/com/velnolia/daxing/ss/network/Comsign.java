/*
 * Publishes a new merchant listing. release posts the form fields to the seller service and turns
 * the JSON reply into a map of success, message and the new sid. The reply and the result map are
 * instance fields that every call overwrites, so one instance serves one release at a time.
 */
package com.velnolia.daxing.ss.network;

import android.content.Context;
import android.util.Log;

import com.velnolia.daxing.ss.util.HttpUtils;
import com.velnolia.daxing.ss.util.LocationFormat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Comsign {

	Context context = null;
	String resultString;
	private String tag;
	Map<String, String> map;
	HttpUtils httpUtils = null;

	public Comsign(Context context) {
		httpUtils = new HttpUtils();
		this.context = context;
	}

	public Map<String, String> release(String uid, String name, String cid,String aid, String address,
			String lng, String lat, String traffic, String tradetime,String tags, String tel) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("uid", uid));
		pairs.add(new BasicNameValuePair("name", name));
		// A null or empty category id is sent as 1, and aid below gets the same default, so the
		// server always receives both fields.
		if(cid != null && !cid.equals("")){
			pairs.add(new BasicNameValuePair("cid", cid));
		}else{
			pairs.add(new BasicNameValuePair("cid", "1"));
		}
		if(aid != null && !aid.equals("")){
			pairs.add(new BasicNameValuePair("aid", aid));
		}else{
			pairs.add(new BasicNameValuePair("aid", "1"));
		}
		pairs.add(new BasicNameValuePair("address", address));
		// Longitude and latitude go through LocationFormat before sending, so the server receives
		// the formatted values, not the raw strings passed in.
		pairs.add(new BasicNameValuePair("lng", LocationFormat.formatLon(lng)+""));
		pairs.add(new BasicNameValuePair("lat", LocationFormat.formatLat(lat)+""));
		pairs.add(new BasicNameValuePair("traffic", traffic));
		pairs.add(new BasicNameValuePair("tradetime", tradetime));
		pairs.add(new BasicNameValuePair("tags", tags));
		pairs.add(new BasicNameValuePair("tel", tel));

		resultString = null;// 不沿用上一次发布的返回
		try {
			resultString = httpUtils.httpClientPost("http://app.portal.example/app/seller/add",pairs);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(tag, "Release");
		}

		// A non-null reply always yields a map, even when parsing fails. Keys are filled in the
		// order success, message, sid, so a reply without sid still returns the first two.
		if (resultString != null) {
			map = new HashMap<String, String>();
			JSONTokener jsonTokener = new JSONTokener(resultString);
			JSONObject json;
			try {
				json = (JSONObject) jsonTokener.nextValue();
				map.put("success", json.getString("success"));
				map.put("message", json.getString("message"));
				map.put("sid", json.getString("sid"));
			} catch (JSONException | ClassCastException e) {
				Log.e(tags, e.toString());
			}
			return map;
		} else {
			return null;
		}
	}
}
