/*
 * Posts a user's rating and comment for a seller, and fetches a seller's paged comment list.
 * sendOrgaComment flattens a SellerCommont and its Individuations array into indexed form fields
 * and posts them through HttpUtils. getSellerComments builds a query string and reads it with
 * useHttpGet, which creates its own DefaultHttpClient and keeps client, request and response in
 * instance fields. Both methods parse with Gson and fall back to a freshly built result object
 * when the request or parsing fails.
 */
package com.velnolia.daxing.ss.network;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.velnolia.daxing.ss.entity.CommentListResult;
import com.velnolia.daxing.ss.entity.Individuations;
import com.velnolia.daxing.ss.entity.ResultForNetworkInterface;
import com.velnolia.daxing.ss.entity.SellerCommont;
import com.velnolia.daxing.ss.util.HttpUtils;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class OrganizationComment {
	public static String TAG="OrganizationComment";
	Context context = null;
	Resources resources = null;
	HttpClient client = null;
	HttpGet request = null;
	HttpResponse response = null;

	public OrganizationComment(Context context) {
		this.context = context;
	}
	
	public OrganizationComment(Context context,Resources resources) {
		this.context = context;
		this.resources=resources;
	}

	/**
	 * 发表组织评价
	 * */
	public ResultForNetworkInterface sendOrgaComment(String userId,
			SellerCommont commont) {
		// Builds sid, uid, totalpoint and content, then one group of fields per rated property;
		// the userId argument is not sent, since uid comes from the comment itself.
		HttpUtils httpUtils = new HttpUtils();
		String resultString = null;
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		nameValuePair.add(new BasicNameValuePair("sid", String.valueOf(commont
				.getSid())));
		nameValuePair.add(new BasicNameValuePair("uid", String.valueOf(commont
				.getUid())));
		//总分小于1时设置为1
		if(commont.getTotalpoint()>=1){
			nameValuePair.add(new BasicNameValuePair("totalpoint", String.valueOf(commont
					.getTotalpoint())));
		}else{
			nameValuePair.add(new BasicNameValuePair("totalpoint", String.valueOf(1)));
		}
		
		nameValuePair.add(new BasicNameValuePair("content", commont
				.getContent()));
		// getIndividuations must not return null, because this loop runs outside any try and would
		// throw before anything is sent. Indexed names keep each pid paired with its value, e.g.
		// the second property sends individDtos[1].pid and individDtos[1].value.
		Individuations[] indies = commont.getIndividuations();
		for (int i = 0; i < indies.length; i++) {
			//添加pid，即评价属性id
			nameValuePair.add(new BasicNameValuePair("individDtos[" + i + "].pid", String
					.valueOf(indies[i].getProperty().getPid())));
			//判断评价属性类型
			switch (indies[i].getProperty().getType()) {
			case 1:
				//类型1：分值不小于1时设置为真实值，否则为1
				if(indies[i].getValue()>=1){
					nameValuePair.add(new BasicNameValuePair("individDtos[" + i + "].value", String
							.valueOf(indies[i].getValue())));
				}else{
					nameValuePair.add(new BasicNameValuePair("individDtos[" + i + "].value", String
							.valueOf(1)));
				}
				
				break;
			case 2:
				//类型2：设置为真实值
				nameValuePair.add(new BasicNameValuePair("individDtos[" + i + "].value", String
						.valueOf(indies[i].getValue())));
				break;

			// A property of any other type sends only its pid, with no value field.
			default:
				break;
			}
		}
		// Function 发送http post 请求
		try {
			resultString = httpUtils
					.httpClientPost("http://app.service-portal.example/app/seller/comment/add", nameValuePair);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "----------InternetErr----------");
		}
		// If the post threw, resultString is still null and a result with success false is
		// returned; a body Gson cannot parse gets the same failed result.
		ResultForNetworkInterface result=null;
		if(resultString!=null){
			try{
				Gson gson = new Gson();
				result = gson.fromJson(resultString, ResultForNetworkInterface.class);
			}catch(Exception e){
				result = new ResultForNetworkInterface();
				result.setSuccess(false);
			}
		}else{
			result = new ResultForNetworkInterface();
			result.setSuccess(false);
		}
		
		return result;

	}
	
	/** 
	 *  取得指定商家的评论
	 *  @param sid
	 *  @param pagenum:第几页
	 *  @param pagesize:一页显示几条数据
	 *  */
    public CommentListResult getSellerComments(String sid,String pagenum,String pagesize){
    	// sid, pagenum and pagesize are appended to the query string exactly as given.
    	String url="http://app.service-portal.example/app/seller/comment/list"+"?sid="+sid+"&pagenum="+pagenum+"&pagesize="+pagesize;
    	// useHttpGet returns "" rather than null on failure, so the empty-string check is what
    	// catches a failed request and yields an empty CommentListResult.
    	String retulstring=useHttpGet(url);
    	CommentListResult result=null;
    	if(retulstring!=null && !retulstring.equals("")){
			try{
				Gson gson = new Gson();
				result = gson.fromJson(retulstring, CommentListResult.class);
			}catch(Exception e){
				result = new CommentListResult();
			}
		}else{
			result = new CommentListResult();
		}
    	return result;
    } 

	// 采用HttpGet来取得信息 得到服务器端回发的String信息
	public String useHttpGet(String url) {
		// Reads the body line by line and appends the platform line separator after every line, so
		// even a one-line body ends with one. On any exception it returns whatever was read so
		// far, or "" if nothing was read.
		StringBuffer sb = new StringBuffer("");
		try {
			client = new DefaultHttpClient();
			request = new HttpGet(url);
			// 第1步：执行请求
			response = client.execute(request);
			// 第2步：逐行读取返回内容
			BufferedReader in = new BufferedReader(new InputStreamReader(
					response.getEntity().getContent()));
			String NL = System.getProperty("line.separator");
			if (in != null) {
				String line = "";
				while ((line = in.readLine()) != null) {
					sb.append(line + NL);
				}
			}
		} catch (Exception e) {
			System.out.println("HttpGet方法异常！" + e);
		}
		return sb.toString();
	}

	class ParamEntity implements Serializable {

		private static final long serialVersionUID = 2L;
	}

}
