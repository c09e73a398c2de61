/*
 * Checks the server for a newer Android build and downloads its package. hasNewVersion sends the
 * current version as a query parameter, reads the body line by line and parses it into an
 * AppVersion with Gson. It returns either "no" or the package url and md5 joined by "|". A caller
 * can pass the url part to downloadNewApk, which hands it to HttpUtils.downFile with a fixed
 * directory and file name.
 */
package com.velnolia.daxing.ss.network;

import android.util.Log;

import com.velnolia.daxing.ss.constants.Constants;
import com.velnolia.daxing.ss.entity.AppVersion;
import com.velnolia.daxing.ss.util.HttpUtils;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 用于在网站上进行版本更新的类
 */
public class UpdateVersion {
	private static String tag = "UpdateVersion";
	
	public static String hasNewVersion(String version){
		// The version string is appended to the query exactly as given.
		String url = "http://app.service-portal.example/app/version/get?type=android&version=" + version;
		StringBuffer sb = new StringBuffer("");
		String resultString = "no";
		 try {
			 HttpClient client = new DefaultHttpClient();
		     HttpUriRequest request = new HttpGet(url);
		     HttpResponse response = client.execute(request);
		     BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
		     String NL = System.getProperty("line.separator");
		     if (in != null) {
				String line;
				while ((line = in.readLine()) != null) {
					sb.append(line + NL);
				}
		     }
		     resultString = sb.toString();
		     if(resultString != null){
		    	 //----使用Json
		    	 Gson gson = new Gson();
				 AppVersion appVersion = gson.fromJson(resultString, AppVersion.class);
				 if(appVersion!= null){
					 String versionString = appVersion.getVersion();
					 // The strings are only compared for equality, so any difference counts as
					 // new, e.g. current "2.1" against server "2.0" still yields "url|md5". A null
					 // server version throws here and, through the catch, gives "no".
					 if(versionString.equals(version)){
						 //版本相同，已是最新版
						 resultString = "no";
					 }else{
						 //获取安装包url
						 String apkurl = appVersion.getAppurl();
						 //获取安装包md5
						 String apkmd5 = appVersion.getAppmd5();
						 //两个拼接在一起
						 resultString = apkurl + "|" +apkmd5;
					 }
				 }
		     }else{
		    	 resultString = "no";
		     }
         }catch(Exception e){
        	 Log.e(tag, e.toString());
        	 // Any failure, whether network, parsing or a null field, reports "no", the same
        	 // answer as being up to date.
        	 resultString = "no";
         }
		return resultString;
	}
	
	/**
	 * 下载新版的安装包到指定的地址
	 * @param apkUrl 新版本的安装包url
	 */
	public static void downloadNewApk(String apkUrl){
		// Saves the package under Constants.APP_IN_SD_PATH with a fixed file name, so a new
		// download goes to the same path each time.
		HttpUtils.downFile(apkUrl, Constants.APP_IN_SD_PATH, "大兴社会服务网.apk");
	}
}
