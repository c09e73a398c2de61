/*
 * Sends a correction report for a merchant and maps the JSON reply onto ResultForNetworkInterface
 * with Gson.
 */
package com.velnolia.daxing.ss.network;

import android.util.Log;

import com.velnolia.daxing.ss.entity.ResultForNetworkInterface;
import com.velnolia.daxing.ss.util.HttpUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Correction {
	private String tag="Correction";
	private String resultString;

	
	/**
	 * Posting and parsing sit in separate try blocks, so a network failure and an unparseable
	 * reply are each caught without skipping the other step's fallback.
	 */
	public ResultForNetworkInterface errorCorrection(String sid, String uid,String type, String tel,String opinion) {
		HttpUtils httpUtils = new HttpUtils();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		ResultForNetworkInterface resultForNetworkInterface = null;
		

		params.add(new BasicNameValuePair("sid", sid));
		params.add(new BasicNameValuePair("uid", uid));
		params.add(new BasicNameValuePair("type", type));
		params.add(new BasicNameValuePair("tel", tel));
		// clienttype is fixed to android; every other field is taken from the arguments unchanged.
		params.add(new BasicNameValuePair("clienttype", "android"));
		params.add(new BasicNameValuePair("opinion", opinion));
		resultString = null;// 不沿用上一次纠错的返回
		try {
			resultString = httpUtils.httpClientPost("http://app.portal.example/app/seller/error/add", params);

		} catch (Exception e) {
			Log.e(tag, e.toString());
		}

		// If the post fails or Gson throws on the reply, the method returns a default-constructed
		// result, so callers get an object rather than an exception in those cases.
		if (resultString != null) {
			Gson gson = new Gson();
			try {
				resultForNetworkInterface = gson.fromJson(resultString,ResultForNetworkInterface.class);
			} catch (Exception e) {
				Log.e(tag, e.toString());
				resultForNetworkInterface = new ResultForNetworkInterface();
			}
		}else{
			resultForNetworkInterface = new ResultForNetworkInterface();
		}
		return resultForNetworkInterface;
	}

}
