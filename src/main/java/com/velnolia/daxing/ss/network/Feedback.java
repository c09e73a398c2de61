/*
 * Posts user feedback text and a contact string to the feedback service and returns the success
 * field of the JSON reply.
 */
package com.velnolia.daxing.ss.network;

import android.util.Log;

import com.velnolia.daxing.ss.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * @ClassName: {说明：用户反馈处理类}
 */
public class Feedback {

	public static final String TAG = "Feedback";

	/**
	 * 用户反馈
	 * 
	 * @return returnString :用户反馈是否成功
	 */
	public static String feedbackToNetwork(String suggest, String contact) {
		HttpUtils httpUtils = new HttpUtils();
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();

		String returnString = "";
		String uid = "1";
		// The method takes no user id; the request always carries uid 1.
		pairs.add(new BasicNameValuePair("uid", uid));
		pairs.add(new BasicNameValuePair("tel", contact));
		pairs.add(new BasicNameValuePair("opinion", suggest));

		try {
			returnString = httpUtils.httpClientPost("http://app.portal.example/app/feedback/add", pairs);
			JSONTokener jsonTokener = new JSONTokener(returnString);
			JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
			// On any exception the method returns whatever was assigned last: the empty string if
			// the post threw, or the raw reply if parsing failed.
			returnString = jsonObject.getString("success");
		} catch (Exception e) {
			Log.e(TAG, "用户反馈错误");
		}
		return returnString;
	}

}
