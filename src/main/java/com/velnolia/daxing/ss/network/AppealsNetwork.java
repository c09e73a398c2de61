/*
 * Talks to the appeal service. sendAppeal combines an Appeal, the stored user id and the current
 * location into a multipart upload, then reduces the JSON reply to its success value.
 * getAppealList fetches a user's appeals with a plain GET and maps the JSON body onto AppealResult
 * through Gson. Both methods catch and log their own failures, so callers get a fallback value
 * instead of an exception. sendAppeal reads the user id through the OperationSharedPreferance that
 * the constructor builds.
 */
package com.velnolia.daxing.ss.network;

import android.content.Context;
import android.util.Log;

import com.velnolia.daxing.ss.data.OperateAppealClass;
import com.velnolia.daxing.ss.data.OperationSharedPreferance;
import com.velnolia.daxing.ss.entity.Appeal;
import com.velnolia.daxing.ss.entity.AppealResult;
import com.velnolia.daxing.ss.util.BaseApplication;
import com.velnolia.daxing.ss.util.HttpUtils;
import com.velnolia.daxing.ss.util.LocationFormat;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * @ClassName: {说明：诉求网络访问层}
 */
public class AppealsNetwork {

	private static String TAG = "AppealsNetwork";
	Context context = null;
	OperationSharedPreferance operationSharedPreferance = null;

	
	public AppealsNetwork(Context context) {
		super();
		this.context = context;
		operationSharedPreferance = new OperationSharedPreferance(context);
	}
	

	/**
	 * 发送诉求
	 * @param appeal
	 * @return
	 */
	public String sendAppeal(Appeal appeal) {
		String returnString = "";
		Map<String, String> stringParams = new HashMap<String, String>();
		Map<String, File> fileParams = new HashMap<String, File>();

		stringParams.put("uid", operationSharedPreferance.getUserID() + "");
		stringParams.put("cid", appeal.getCid() + "");
		stringParams.put("name", appeal.getName());
		stringParams.put("content", appeal.getContent());
		OperateAppealClass operateAppealClass = new OperateAppealClass(context);
		// The type field does not come from the Appeal; it is looked up from the category id
		// through OperateAppealClass.
		stringParams.put("type", operateAppealClass.getParentAppealClassNameById(appeal.getCid()));
		stringParams.put("tel", appeal.getTel());
		// Coordinates are sent only when the application-wide location flag is set; otherwise lng
		// and lat are left out of the request.
		if (BaseApplication.LOCATION_FLAG) {
			stringParams.put("lng", LocationFormat.formatLon(BaseApplication.LONGITUDE) + "");
			stringParams.put("lat", LocationFormat.formatLat(BaseApplication.LATITUDE) + "");
		}
		stringParams.put("address", appeal.getAddress());
		
		File photofile = null;
		File audiofile = null;
		// Attachments are optional: a null or empty path adds no file part, so an appeal with
		// neither photo nor audio goes out as text only.
		if (null != appeal.getPhoto() && !appeal.getPhoto().equals("")) {
			photofile = new File(appeal.getPhoto());
			fileParams.put("photofile", photofile);
		}
		if (null != appeal.getAudio() && !appeal.getAudio().equals("")) {
			audiofile = new File(appeal.getAudio());
			fileParams.put("audiofile", audiofile);

		}
		try {
			returnString = HttpUtils.uploadTextAndFile("http://app.portal.example/app/appeal/add", stringParams, fileParams);
			JSONTokener jsonTokener = new JSONTokener(returnString);
			JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
			
			// The returned string depends on where the call stops. A good reply gives the success
			// value. If JSON parsing fails, the raw reply is returned. If the upload throws, the
			// initial empty string is returned.
			returnString = jsonObject.getString("success");
		} catch (IOException e) {
			Log.e(TAG, "AppealsNetwork--sendAppeal--->" + e.toString());
		} catch (JSONException e) {
			Log.e(TAG, "AppealsNetwork--sendAppeal-JSONException-->" + e.toString());
		}
		return returnString;
	}

	/**
	 * 获取群众诉求列表
	 * @param uid
	 * @return
	 */
	public List<Appeal> getAppealList(int uid) {
		List<Appeal> appealList = new ArrayList<Appeal>();
		// Asks for page 1 with size 1000, so one call returns at most 1000 appeals and no further
		// pages are fetched.
		String url = "http://app.portal.example/app/appeal/search?uid=" + uid + "&pagenumber=1&pagesize=1000";
		String resultString = "";
		StringBuffer sb = new StringBuffer("");
		try {
			HttpClient client = new DefaultHttpClient();
			HttpUriRequest request = new HttpGet(url);
			HttpResponse response = client.execute(request);
			BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			String NL = System.getProperty("line.separator");
			if (in != null) {
				String line = "";
				while ((line = in.readLine()) != null) {
					sb.append(line + NL);
				}
			}
		
			resultString=sb.toString();
			if(resultString!=null){							
				Gson gs=new Gson();
				AppealResult appealsResultList = gs.fromJson(resultString, AppealResult.class);
				appealList=appealsResultList.getList();
			}
		} catch (Exception e) {
			// A failure leaves the empty list created at the start, so a network error and a user
			// with no appeals look the same to callers.
			Log.e(TAG, "AppealsNetwork--getAppealList--->" + e.toString());
		}

		return appealList;
	}

}
