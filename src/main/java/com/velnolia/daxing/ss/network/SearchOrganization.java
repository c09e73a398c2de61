/*
 * Static helpers that query the seller search endpoint and the endpoint for a seller's average
 * rating per property. The four public search methods differ only in the fixed arguments they pass
 * to the private search method: keyword, category, scope, district and a searchWay code, always
 * with audit 2. search converts the "lng|lat" geopoint through LocationFormat, posts the form
 * fields with HttpUtils and reads the sellers from a Gson-parsed SellerResult.
 * searchReleasedSeller posts to the same endpoint with only uid and pagesize, while getSpecialData
 * parses a bare JSON array.
 */
package com.velnolia.daxing.ss.network;

import android.util.Log;

import com.velnolia.daxing.ss.constants.Constants;
import com.velnolia.daxing.ss.entity.Seller;
import com.velnolia.daxing.ss.entity.SellerResult;
import com.velnolia.daxing.ss.entity.SpecialEntity;
import com.velnolia.daxing.ss.util.HttpUtils;
import com.velnolia.daxing.ss.util.LocationFormat;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class SearchOrganization {
	public static final String TAG = "SearchOrganization";

	/**
	 * 通过http方法向服务器发送数据
	 * @param key：组织名或组织简称
	 * @param geopoint:地理位置，格式为"经度|纬度"，如果为空，则使用默认经纬度
	 * @param cid:商户类型
	 * @param scope:查找范围
	 * @param aid:行政区ID
	 * @param searchWay 1：分类搜索 2：普通搜索 3:高级搜索 4:条件筛选
	 * @param pagenum  页码
	 * @param pagesize 每页显示多少项（实际使用Constants.LISTITEMNUMS）
	 * @param audit   审核状态，为-1时不传
	 * @return 返回List<Seller>
	 */
	private static List<Seller> search(String key, String geopoint, String cid, String scope, String aid,
			int searchWay, int pagenum, int pagesize,int audit) {
		

		String lng = "", lat = "";
		List<Seller> sellerList = null;
		String resultHttpRequest = null;
        //如果geoPoint 为null 或者是空字串 就设置默认的经纬度
		if (geopoint == null || geopoint.equals("")) {
			// Without a geopoint, the fixed default pair is used in place of splitting.
			lng = "116348179";
			lat = "39732471";
		} else {
			// Splits on the escaped pipe, e.g. "10.5|20.25" gives lng "10.5" and lat "20.25". A
			// geopoint with no pipe throws ArrayIndexOutOfBoundsException here; this is outside
			// the try, so it reaches the caller.
			lng = geopoint.split("\\|")[0];
			lat = geopoint.split("\\|")[1];
		}
		
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		//查询关键字
		nameValuePair.add(new BasicNameValuePair("key", key));
		//商户类型ID
		nameValuePair.add(new BasicNameValuePair("cid", cid));
		//行政区ID
		nameValuePair.add(new BasicNameValuePair("aid", aid));
		//当前经度
		nameValuePair.add(new BasicNameValuePair("lng", LocationFormat.formatLon(lng) + ""));
		//当前纬度
		nameValuePair.add(new BasicNameValuePair("lat", LocationFormat.formatLat(lat) + ""));
		//查找范围
		nameValuePair.add(new BasicNameValuePair("scope", scope));
		//第几页
		nameValuePair.add(new BasicNameValuePair("pagenum", String.valueOf(pagenum)));
		//审核状态
		if(audit != -1){
			// Every caller in this class passes 2, so the audit field is always sent from here.
			nameValuePair.add(new BasicNameValuePair("audit",String.valueOf(audit)));
		}
		//一页显示几条数据
		nameValuePair.add(new BasicNameValuePair("pagesize", String.valueOf(Constants.LISTITEMNUMS)));
		// Function 发送http post 请求
		    try{
		    	HttpUtils httpUtils = new HttpUtils();
		    	resultHttpRequest = httpUtils.httpClientPost("http://app.service-portal.example/app/seller/search", nameValuePair);
		    	// A null body gives an empty list, while any exception gives null, including one
		    	// from a body that Gson reads as null, which makes getSellers throw.
		    	if(resultHttpRequest != null){
		    		//----使用Json
		    		Gson gson = new Gson();
		    		SellerResult sr = gson.fromJson(resultHttpRequest, SellerResult.class);
		    		sellerList = sr.getSellers();
		    	}else{
		    		sellerList = new ArrayList<Seller>();
		    	}
		    }catch(Exception e){
		    	sellerList = null;
		        Log.e(TAG, "----search------InternetErr----------"+e.toString());
		    }

		System.out.println("接口返回结果--->" + sellerList);
		return sellerList;
	}
	

	/**
	 * 分类搜索，获取属于某个分类下的组织列表。
	 * @param geopoint
	 * @param cid
	 * @param pagenum
	 * @return
	 * @throws JSONException
	 */
	public static List<Seller> searchFromCategory(String geopoint,String cid, int pagenum)
			throws JSONException {
		return search("", geopoint, cid, "999999999", "5", 1, pagenum, 20,2);
	}

	/**
	 * 普通搜索，模糊查找组织列表
	 * @param key
	 * @param geopoint
	 * @param pagenum
	 * @return
	 * @throws JSONException
	 */
	public static List<Seller> searchFromCommon(String key, String geopoint, int pagenum)
			throws JSONException {
		return search(key, geopoint, "", "999999999", "", 2, pagenum,20,2);
	}

	/**
	 * 高级搜索，精确查找组织列表
	 * @param key
	 * @param geopoint
	 * @param cid
	 * @param scope
	 * @param aid
	 * @param pagenum
	 * @return
	 * @throws JSONException
	 */
	public static List<Seller> searchFromAdvance(String key,String geopoint, String cid, String scope,
			String aid, int pagenum) throws JSONException {
		return search(key, geopoint, cid, scope, aid, 3, pagenum, 20,2);
	}

	/**
	 * 筛选搜索，按区域划分查询
	 * @param geopoint
	 * @param cid
	 * @param scope
	 * @param aid
	 * @param pagenum
	 * @return
	 * @throws JSONException
	 */
	public static List<Seller> searchFromFilter(String geopoint, String cid,
			String scope, String aid, int pagenum)
			throws JSONException {
		return search("", geopoint, cid, scope, aid, 4,
				pagenum, 20,2);
	}
	
	/**
	 * 实名认证中查找已发布的组织的状态
	 * @param uid 用户ID 
	 * @return List<Seller> 查询结果
	 */
	public static List<Seller> searchReleasedSeller(int uid) {
		// Sends only uid and a page size of 1000, so one page can hold up to 1000 of the user's
		// sellers. On an exception sellerList stays null, while a null body gives an empty list.
		List<Seller> sellerList = null;
		String resultHttpRequest = null;
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		//用户ID
		nameValuePair.add(new BasicNameValuePair("uid", uid + ""));
		//一页显示1000条
		nameValuePair.add(new BasicNameValuePair("pagesize", String.valueOf(1000)));
		try {
			HttpUtils httpUtils = new HttpUtils();
			resultHttpRequest = httpUtils.httpClientPost("http://app.service-portal.example/app/seller/search",
					nameValuePair);
			if (resultHttpRequest != null) {
				//----使用Json
				Gson gson = new Gson();
				SellerResult sr = gson.fromJson(resultHttpRequest, SellerResult.class);
				sellerList = sr.getSellers();
			} else {
				sellerList = new ArrayList<Seller>();
			}
		} catch (Exception e) {
			Log.e(TAG, "----searchReleasedSeller------ ---------"+e.toString());
		}
		return sellerList;
	}
	/**
	 * 获取商家各评价属性的平均分列表
	 * @param sid 商家ID
	 * @return 查询失败时返回空列表
	 */
    public static List<SpecialEntity> getSpecialData(int sid) {
    	
        // The body is read as a bare JSON array through TypeToken. An exception returns an empty
        // list, but a null or empty body makes Gson return null without throwing.
        Map<String, String> map = new HashMap<String, String>();
        map.put("sid", String.valueOf(sid));
		try {
			HttpUtils httpUtils = new HttpUtils();
			String resultString = httpUtils.httpClientGet("http://app.service-portal.example/app/seller/comment/individu/avglist", map);
			Type type = new TypeToken<List<SpecialEntity>>() {
			}.getType();
			return new Gson().fromJson(resultString, type);
		} catch (Exception e) {
			List<SpecialEntity> ret = new ArrayList<SpecialEntity>();
			System.out.println(e);
			return ret;
		}
		
    }
}
