/*
 * Uploads a photo for a seller as a multipart request with its text fields, and fetches a seller's
 * paged photo list. pictureUpdate calls the static HttpUtils.uploadTextAndFile and keeps the body
 * in the resultString field. getOrgPicList uses an HttpUtils instance's GET. Both methods parse
 * JSON with Gson.
 */
package com.velnolia.daxing.ss.network;

import android.util.Log;

import com.velnolia.daxing.ss.entity.PictureResult;
import com.velnolia.daxing.ss.entity.ResultForNetworkInterface;
import com.velnolia.daxing.ss.util.HttpUtils;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class OrganizationPicture {
	
	private String resultString;
	/**
	 * 图片上传
	 * @param sid 组织ID
	 * @param uid 用户ID
	 * @param aid 相册ID
	 * @param description 图片描述
	 * @param imagePath   图片sd卡存储路径
	 * @return  返回一个ResultForNetworkInterface对象
	 */
	public ResultForNetworkInterface pictureUpdate(int sid, String uid, String aid, String description, String imagePath){
		
		//文本参数对
		Map<String, String> textParams = new HashMap<String, String>();
		//上传文件参数对
		Map<String,File> fileparams = new HashMap<String, File>();
		//返回结果封装对象
		ResultForNetworkInterface result = new ResultForNetworkInterface();
		
		//商家ID
		textParams.put("sid", String.valueOf(sid));
		//用户ID
		textParams.put("uid", uid);
		//相册ID
		if (null != aid) {
			// aid is sent only when it is non-null, so with no album the field is left out
			// entirely rather than sent empty.
			textParams.put("aid", aid);
		}
		//图片描述 
		textParams.put("description", description);
		//上传文件
		File imageFile = new File(imagePath);
		// The image is sent under the form field name "file"; the path is wrapped in a File
		// without any check that it exists.
		fileparams.put("file", imageFile);
		resultString = null;// 不沿用上一次上传的返回
		try {
			resultString = HttpUtils.uploadTextAndFile("http://app.service-portal.example/app/seller/photo/add", textParams, fileparams);
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("OrganizationPicture", e.toString());
		}
		if(null != resultString){
			//----使用Json
			Gson gson = new Gson();
			try {
				// If parsing throws, result stays the object constructed at the top of the method;
				// only a null body sets success false and a message.
				result = gson.fromJson(resultString, ResultForNetworkInterface.class);
			} catch (Exception e) {
				Log.e("OrganizationPicture", e.toString());
			}
		}else{
			result.setSuccess(false);
			result.setMessage("失败");
		}
		return result;
		
	}
	
	/**
	 * 获取组织图片列表
	 * @param sid 组织ID
	 * @param pagenum 页码
	 * @param pagesize 每页的数量
	 * @return 返回PictureResult 对象
	 */
	public PictureResult getOrgPicList(int sid, int pagenum, int pagesize){
		//请求参数对
		Map<String, String> params = new HashMap<String, String>();
		//返回结果封装对象
    	PictureResult result = null;
    	//组织ID
		params.put("sid", String.valueOf(sid));
		//页码
		params.put("pagenum", String.valueOf(pagenum));
		//每页数量 
		params.put("pagesize", String.valueOf(pagesize));
		
		try {
			HttpUtils httpUtils = new HttpUtils();
    		String resultString = httpUtils.httpClientGet("http://app.service-portal.example/app/seller/photo/list", params);
			
    		Gson gson = new Gson();
    		// A null or empty body makes Gson return null without throwing, so this method can
    		// return null; only an exception produces the fallback with pageSize 0.
    		result = gson.fromJson(resultString, PictureResult.class);
    		
		} catch (Exception e) {
			e.printStackTrace();
			result = new PictureResult();
			result.setPageSize(0);
		}
		
		return result;
	}
}
