/*
 * Fetches the activity list with a GET that has no parameters and parses the body as a JSON array
 * of ClientActivity with Gson. If the GET throws, null is returned; if parsing throws, the empty
 * list assigned just before is returned.
 */
package com.velnolia.daxing.ss.network;

import android.util.Log;

import com.velnolia.daxing.ss.entity.ClientActivity;
import com.velnolia.daxing.ss.util.HttpUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取活动列表
 */
public class StartImageActivity {
   private static final String TAG="StartImageActivity";
	
    /**
	 * 返回活动列表
	 */
	public List<ClientActivity> getList(){
		HttpUtils httpUtils = new HttpUtils();
		List<ClientActivity> list = null;
		try {
			String string = httpUtils.httpClientGet("http://app.service-portal.example/app/activity/list", null);
			// This empty list is what the caller gets when fromJson throws; on success it is
			// replaced by Gson's result, which is null for an empty body.
			list = new ArrayList<ClientActivity>();
			Gson gson = new Gson();
			list = gson.fromJson(string, new TypeToken<List<ClientActivity>>(){}.getType());
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		return list;
	}
	
}
