/*
 * Wraps the favourites service: adding, listing, counting and deleting a user's favourites over
 * HTTP through HttpUtils. Add and delete post form pairs and copy the success and message fields
 * of the JSON reply into a map. The list call maps the reply onto CollectionListResult with Gson,
 * and the count call returns the raw reply text. Each method logs and swallows its own exceptions,
 * so a failure shows up as null or as a partly filled result.
 */
package com.velnolia.daxing.ss.network;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.velnolia.daxing.ss.entity.CollectionListResult;
import com.velnolia.daxing.ss.util.HttpUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * @ClassName: {说明：收藏网络访问层}
 */
public class CollectionNetwork {


	Context context=null;
	/**
	 * Only the two-argument constructor sets this; the one-argument constructor leaves it null.
	 */
	Resources resources=null;
	public static String TAG="CollectionNetwork";
	
	
	public CollectionNetwork(Context context){
		this.context=context;
	}
	
	
	public CollectionNetwork(Context context,Resources resources){
		this.context=context;
		this.resources=resources;
	}
	

	/** 方法：
	 * 收藏接口
	 * @param uid 用户id（int）
	 * @param id 收藏的ID（int）
	 * @param type 收藏的类型（string） 统一为商户类型（seller）
	 * @param title 标题（string）
	 * @return collectionAddResult
	 */
	public Map<String, String> collectionAdd(String uid, String id,String type,String title) {

		HttpUtils httpUtils = new HttpUtils();
		Map<String, String> collectionAddResult = null;
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", uid));
		params.add(new BasicNameValuePair("id", id));
		params.add(new BasicNameValuePair("type", "seller"));
		params.add(new BasicNameValuePair("title", title));

		try {
			String resultString = httpUtils.httpClientPost("http://app.portal.example/app/user/collect/add", params);
			// The map is created before parsing. A reply that is not a JSON object with both keys
			// therefore gives an empty or half-filled map, not null. Null means the post threw or
			// returned null.
			if (resultString != null) {
				collectionAddResult = new HashMap<String, String>();
				JSONTokener jsonTokener = new JSONTokener(resultString);
				JSONObject jsonObject=(JSONObject)jsonTokener.nextValue();
				collectionAddResult.put("success", jsonObject.getString("success"));	
				collectionAddResult.put("message", jsonObject.getString("message"));
			}
		} catch (Exception e) {
			Log.e(TAG, "collectionAdd--"+e.toString());
		}
		
		return collectionAddResult;
	}

	/**
	 * 获得收藏列表
	 * @param uid
	 * @param pagenum
	 * @param pagesize
	 * @return
	 */
	public CollectionListResult getList(String uid, String pagenum,String pagesize) {
		// The paging values are passed through exactly as given; HttpUtils builds the GET request
		// from this map.
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		System.out.println("getList方法的uid  "+uid);
		map.put("pagenum", pagenum);
		System.out.println("getList方法的pagenum  "+pagenum);
		map.put("pagesize", pagesize);
		System.out.println("getList方法的pagesize  "+pagesize);
		HttpUtils httpUtils = new HttpUtils();
		
		CollectionListResult collectionListResult = null;
		try {
			String result = httpUtils.httpClientGet("http://app.portal.example/app/user/collect/list",map);
			System.out.println("getList方法的返回值："+result);
			Gson gson = new Gson();
			// Gson returns null for a null reply, so the result is null both when the request
			// throws and when it returns no body.
			collectionListResult = gson.fromJson(result,
					CollectionListResult.class);
		} catch (Exception e) {
			Log.e("CollectionNetwork", "getList--"+e.toString());
		}
		return collectionListResult;

	}

	public String getCount(String uid, String pagenum,String pagesize) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("pagenum", pagenum);
		map.put("pagesize", pagesize);
		String result = null;

		HttpUtils httpUtils = new HttpUtils();
		try {
			// The count reply comes back unparsed, so callers must read the number from the
			// response text; null means the request threw.
			result = httpUtils.httpClientGet("http://app.portal.example/app/user/collect/count", map);
			
		} catch (Exception e) {
			Log.e("CollectionNetwork", "getCount--"+e.toString());
		}

		return result;
	}

	
	/** 方法：
	 * 删除收藏
	 * @param uid 用户id（int）
	 * @param id 收藏的ID（int）
	 * @param type 收藏的类型（string） 统一为商户类型（seller）
	 * @return collectionDeleteResult
	 */
	public Map<String, String>  delete(String uid, String id, String type) {
		HttpUtils httpUtils = new HttpUtils();
		Map<String, String> collectionDeleteResult = null;
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", uid));
		params.add(new BasicNameValuePair("id", id));
		params.add(new BasicNameValuePair("type", "seller"));
		System.out.println("pairs--->"+params);
		try {
			String resultString = httpUtils.httpClientPost("http://app.portal.example/app/user/collect/del", params);
			System.out.println("删除收藏接口返回值："+resultString);
			// Follows the same pattern as collectionAdd. If success is missing, the map is empty.
			// If only message is missing, the map holds just success.
			if (resultString != null) {
				collectionDeleteResult = new HashMap<String, String>();
				JSONTokener jsonTokener = new JSONTokener(resultString);
				JSONObject jsonObject=(JSONObject)jsonTokener.nextValue();
				collectionDeleteResult.put("success", jsonObject.getString("success"));	
				collectionDeleteResult.put("message", jsonObject.getString("message"));
			}
		} catch (Exception e) {
			Log.e("CollectionNetwork", "delete--"+e.toString());
		}
		
		return collectionDeleteResult;
	}

}
