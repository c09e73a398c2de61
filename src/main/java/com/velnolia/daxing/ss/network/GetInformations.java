/*
 * Fetches news items for a category by posting the category id and a news id, and reads the reply
 * as a JSON array of Information objects.
 */
package com.velnolia.daxing.ss.network;

import android.util.Log;

import com.velnolia.daxing.ss.entity.Information;
import com.velnolia.daxing.ss.util.HttpUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetInformations {
	public static final String TAG = "GetInformations";

	/**
	 * 根据资讯栏目ID获取资讯列表
	 * @param categoryId
	 * @return
	 */
	public static List<Information> getInformationsByCategoryId(String categoryId, int newsId) {
		HttpUtils httpUtils = new HttpUtils();
		String resultString = null;
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("typeId", categoryId));// 一级资讯类型的ID
		pairs.add(new BasicNameValuePair("id", ""+newsId));// 获取最近一条消息

		try {
			resultString = httpUtils.httpClientPost("http://app.portal.example/da/News_updateNews.action", pairs);
		} catch (Exception e) {
			Log.e(TAG, "咨询列表请求错误");
		}

		List<Information> informations;
		if (resultString != null) {
			// A TypeToken is needed because a plain class literal cannot carry the
			// ArrayList<Information> element type past erasure; the anonymous subclass keeps that
			// type available at runtime.
			Type listType = new TypeToken<ArrayList<Information>>() {
			}.getType();

			Gson gson = new Gson();
			informations = gson.fromJson(resultString, listType);
		} else {
			// A failed post returns an empty list rather than null, so callers can iterate over
			// the result without a null check.
			informations = new ArrayList<Information>();
		}
		return informations;
	}

}
