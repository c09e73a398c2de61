/*
 * Wraps the complaint endpoints: counting complaints, listing them, listing replies, posting a
 * complaint and posting a reply. Each method builds a parameter map or name/value list and calls
 * HttpUtils for a GET or POST. It then turns the text body into an int, a Gson-parsed list or a
 * boolean. Every method writes its raw body into the shared resultString field, so one instance
 * should not serve overlapping calls from several threads. Failures are printed or logged and come
 * back as 0, null or false instead of exceptions.
 */
package com.velnolia.daxing.ss.network;

import android.content.Context;
import android.util.Log;

import com.velnolia.daxing.ss.entity.IC_ReportEntity;
import com.velnolia.daxing.ss.entity.IC_ReportEntityResult;
import com.velnolia.daxing.ss.entity.IC_ReportMessageEntity;
import com.velnolia.daxing.ss.entity.IC_ReportMessageEntityResult;
import com.velnolia.daxing.ss.util.HttpUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class IC_ReportRequest {
	Context context = null;
	HttpUtils httpUtils = null;
	/**
	 * Holds the last raw body from whichever method ran last; getAnswer and SendReport clear it
	 * first so a failed request cannot reuse an earlier reply.
	 */
	String resultString = null;
	HttpClient client = null;
	HttpGet request = null;
	HttpResponse response = null;
	String tag = "IC_ReportRequest";

	/**
	 * Each instance gets its own HttpUtils, which all of the request methods use.
	 */
	public IC_ReportRequest(Context context) {
		httpUtils = new HttpUtils();
		this.context = context;
		client = new DefaultHttpClient();
	}

	/**
	 * 获得问题信息总数
	 * 
	 * @param type
	 * @return
	 */
	public int getSendCount(String uid, String type) {
		// Sends uid and type as GET parameters and expects a bare integer body, e.g. " 12\n" trims
		// to 12. A null body leaves 0, and a non-numeric body throws NumberFormatException, which
		// is logged and also yields 0.
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("type", type);
		int num = 0;
		try {
			resultString = httpUtils.httpClientGet("http://app.service-portal.example/app/ic/count", map);
			if (resultString != null) {
				num = Integer.valueOf(resultString.trim());
			}
		} catch (Exception e) {
			Log.e(tag, "getSendCount  " + e.toString());
		}

		return num;
	}

	/**
	 * 获得IC_Report信息
	 * 
	 * @param uid
	 * @param type
	 * @param pagenum
	 * @param pagesize
	 * @return
	 */
	public List<IC_ReportEntity> getReportList(int uid, int type, int pagenum, int pagesize) {
		// Int arguments become text by concatenation with "", e.g. pagenum 2 is sent as "2". The
		// method returns null, not an empty list, for a null or empty body or any exception, so
		// callers must check for null.
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid + "");
		map.put("type", type + "");
		map.put("pagenum", pagenum + "");
		map.put("pagesize", pagesize + "");
		List<IC_ReportEntity> ic_reports = null;
		try {
			resultString = httpUtils.httpClientGet("http://app.service-portal.example/app/ic/list", map);
			if (resultString != null && !resultString.equals("")) {
				Gson gson = new Gson();
				// Only the list inside the IC_ReportEntityResult wrapper is kept; if Gson yields
				// null for the body, getList throws and the catch leaves the result null.
				ic_reports = gson.fromJson(resultString, IC_ReportEntityResult.class).getList();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ic_reports;
	}

	/**
	 * 获取投诉问题的回复
	 * 
	 * @param uid
	 * @param pagenum
	 * @return
	 */
	public List<IC_ReportMessageEntity> getAnswer(String uid, String icid, String type, String pagenum, String pagesize) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("icid", icid);
		map.put("type", type);
		map.put("pagenum", pagenum);
		map.put("pagesize", pagesize);
		List<IC_ReportMessageEntity> ic_RMEntitys = null;
		resultString = null;// 不沿用上一次请求的返回
		try {
			// A network exception is only printed; resultString stays null, so parsing is skipped
			// and null is returned.
			resultString = httpUtils.httpClientGet("http://app.service-portal.example/app/ic/msg/list", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (resultString != null && !resultString.equals("")) {
			Gson gson = new Gson();
			try {
				// Parse errors are caught apart from network errors, so a malformed body is logged
				// and also gives a null list.
				ic_RMEntitys = gson.fromJson(resultString, IC_ReportMessageEntityResult.class).getList();
			} catch (Exception e) {
				Log.e(tag, "getAnswer  " + e.toString());
			}
		}
		return ic_RMEntitys;
	}

	/**
	 * 发送投诉
	 * 
	 * @param uid
	 * @param ic_ReportEntity
	 * @return true：服务器返回success为true；否则false
	 */
	public boolean SendReport(String uid, IC_ReportEntity ic_ReportEntity) {
		boolean result = false;
		// Form fields are taken from the entity in a fixed order; the type, money and certificate
		// values are turned into text with + "" before posting.
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		nameValuePair.add(new BasicNameValuePair("uid", uid));
		nameValuePair.add(new BasicNameValuePair("type", ic_ReportEntity.getType() + ""));
		nameValuePair.add(new BasicNameValuePair("name", ic_ReportEntity.getName()));
		nameValuePair.add(new BasicNameValuePair("sex", ic_ReportEntity.getSex()));
		nameValuePair.add(new BasicNameValuePair("tel", ic_ReportEntity.getTel()));
		nameValuePair.add(new BasicNameValuePair("content", ic_ReportEntity.getContent()));
		nameValuePair.add(new BasicNameValuePair("time", ic_ReportEntity.getTime()));
		nameValuePair.add(new BasicNameValuePair("demand", ic_ReportEntity.getDemand()));
		nameValuePair.add(new BasicNameValuePair("to_brand", ic_ReportEntity.getTo_brand()));
		nameValuePair.add(new BasicNameValuePair("to_productname", ic_ReportEntity.getTo_productname()));
		nameValuePair.add(new BasicNameValuePair("to_name", ic_ReportEntity.getTo_name()));
		nameValuePair.add(new BasicNameValuePair("to_address", ic_ReportEntity.getTo_address()));
		nameValuePair.add(new BasicNameValuePair("to_lng", ic_ReportEntity.getTo_lng()));
		nameValuePair.add(new BasicNameValuePair("to_lat", ic_ReportEntity.getTo_lat()));
		nameValuePair.add(new BasicNameValuePair("to_tel", ic_ReportEntity.getTo_tel()));
		nameValuePair.add(new BasicNameValuePair("money", ic_ReportEntity.getMoney() + ""));
		nameValuePair.add(new BasicNameValuePair("buytime", ic_ReportEntity.getBuytime()));
		nameValuePair.add(new BasicNameValuePair("happenedtime", ic_ReportEntity.getHappenedtime()));
		nameValuePair.add(new BasicNameValuePair("certificate", ic_ReportEntity.getCertificate() + ""));
		resultString = null;// 不沿用上一次请求的返回
		try {
			resultString = httpUtils.httpClientPost("http://app.service-portal.example/app/ic/add", nameValuePair);
		} catch (Exception e) {
			System.out.println("发布投诉异常" + e);
		}
		if (resultString != null) {
			// nextValue reads the first JSON value; if the body is not an object, e.g. an array,
			// the cast throws ClassCastException, handled like a missing "success" key. getString
			// turns a JSON boolean true into "true", so both forms match.
			JSONTokener jsonParser = new JSONTokener(resultString);
			JSONObject person;
			try {
				person = (JSONObject) jsonParser.nextValue();
				if (person.getString("success").equals("true")) {
					return true;
				}
			} catch (JSONException | ClassCastException e) {
				System.out.println("发布投诉接口异常！" + e);
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 发送反馈
	 * 
	 * @param uid
	 * @param icid
	 * @param type
	 * @param message
	 * @return
	 */
	public boolean SendAnswer(String uid, String icid, String type, String message) {
		// Posts uid, icid, type and message as form fields to the reply endpoint; an exception
		// from the post is printed and does not reach the caller.
		boolean result = false;
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		nameValuePair.add(new BasicNameValuePair("uid", uid));
		nameValuePair.add(new BasicNameValuePair("icid", icid));
		nameValuePair.add(new BasicNameValuePair("type", type));
		nameValuePair.add(new BasicNameValuePair("message", message));
		try {
			resultString = httpUtils.httpClientPost("http://app.service-portal.example/app/ic/msg/add", nameValuePair);
		} catch (Exception e) {
			System.out.println("发布反馈异常" + e);
		}
		if (resultString != null) {
		}
		return result;
	}
}
