/*
 * Wraps the app's user-account HTTP endpoints: each public method builds a request from its
 * arguments, sends it synchronously on the calling thread and turns the reply into a small result.
 * Form posts go through HttpUtils, and their JSON replies become String maps holding success and
 * message (plus ids on success), or null when nothing came back or the reply could not be parsed.
 * GET calls share useHttpGet, whose text feeds Check, getUserInfo and getUserQQInfo, while the
 * four count methods read a bare integer and fall back to 0. Register, Check, getUserInfo,
 * iconUpdate and getUserQQInfo write the shared field resultString, so overlapping calls on one
 * instance overwrite each other's reply.
 */
package com.velnolia.daxing.ss.network;

import android.content.Context;
import android.util.Log;

import com.velnolia.daxing.ss.constants.Constants;
import com.velnolia.daxing.ss.entity.User;
import com.velnolia.daxing.ss.entity.UserInfoResult;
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
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class UserAccount
{
	/**
	 * Log tag used by every Log.e call in this class.
	 */
	private static String TAG = "UserAccount";
	
	Context context = null;
	
	HttpUtils httpUtils = null;
	
	/**
	 * Holds the raw reply of the last call that writes it; Login, updateUserInfo and updateUserPwd
	 * declare a local of the same name and leave this field untouched.
	 */
	String resultString = null;
	/**
	 * These three are reassigned on every useHttpGet call; the count methods use their own locals
	 * instead.
	 */
	HttpClient client = null;
	HttpGet request = null;        
	HttpResponse response = null;
			
	/**
	 * The context is only stored; the HttpUtils instance made here is the one Register replaces on
	 * each call.
	 */
	public UserAccount(Context context)
	{
		this.context = context;
		
		// 初始化HttpUtils类
		httpUtils = new HttpUtils();
	}
	
	/**
	 * 用户注册
	 * 接口说明：注册新用户
	 * @param account
	 * @param password
	 * @param type
	 * @return resultMap
	 */
	public Map<String, String> Register(String account, String password, String type)
	{
		Map<String, String> resultMap = null;
		
		// 初始化HttpUtils类
		httpUtils = new HttpUtils();
		
		// 构造传递参数
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Parameter names are the form field names the register endpoint reads, sent in this
		// order.
		params.add(new BasicNameValuePair("account", account));
		params.add(new BasicNameValuePair("password", password));
		params.add(new BasicNameValuePair("type", type));
		
		resultString = null;// 不沿用上一次请求的返回
		try 
		{
			// Any failure inside the post is caught and printed, leaving resultString null so the
			// method returns null rather than an empty map.
			resultString = httpUtils.httpClientPost("https://api.backend.example/app/user/register", params);
		} 
		catch (Exception e) 
		{
			System.out.println("注册接口异常！" + e);
		}
		
		if (resultString != null)
		{	
			resultMap = new HashMap<String, String>();
			
			JSONTokener mJsonTokener = new JSONTokener(resultString);
			JSONObject mJsonObject = null;
			
			try 
			{
				// The cast throws ClassCastException when the body is valid JSON but not an object
				// (for example a bare array), which the catch below also turns into a null result.
				mJsonObject = (JSONObject) mJsonTokener.nextValue();
				
				// getString throws JSONException when a key is absent, so a reply lacking success
				// or message yields null, not a half-filled map.
				resultMap.put("success", mJsonObject.getString("success"));
				resultMap.put("message", mJsonObject.getString("message"));
				
				// uid is read only when success is the string "true"; on any other value the map
				// has just success and message, and callers must not expect a uid.
				if (mJsonObject.getString("success").equals("true"))
				{
					resultMap.put("uid", mJsonObject.getString("uid"));
				}
									
			} 
			catch (JSONException | ClassCastException e) 
			{
				System.out.println("注册接口异常！" + e);
				e.printStackTrace();
				resultMap = null;// 无法解析的返回视为请求失败
			}
			
		}
		
		return resultMap;
	}
	
	/**
	 * 账号检查
	 * 接口说明：检查账号是否已被注册
	 * @param account
	 * @param type
	 * @return
	 */
	public Map<String, String> Check(String account, String type) 
	{
		Map<String, String> resultMap = null;
		
		// Both arguments are concatenated straight into the query string.
		String url = "http://api.backend.example/app/user/accountcheck?account=" + account + "&type=" + type;
		
        // useHttpGet never returns null, so after a failed request the map still gets built,
        // holding an empty or partial body.
        resultString = useHttpGet(url);
        
    	if (resultString != null)
    	{
    		// Trimming removes the line separator useHttpGet appends after every line, e.g. a body
    		// read as "0" plus separator becomes "0".
    		resultString = resultString.trim();
    		resultMap = new HashMap<String, String>();
			resultMap.put("result", "" + resultString);
    	}
    	
		return resultMap;
	}
	
	/**
	 * 用户登陆
	 * 接口说明：登陆手机社会服务
	 * @param account
	 * @param password
	 * @param type
	 * @param lon
	 * @param lat
	 * @return loginMap
	 */
	public Map<String, String> Login(String account, String password, String type, String lon, String lat)
	{
		// This local shadows the field, so Login does not disturb resultString seen by other
		// methods.
		String resultString = null;
		Map<String, String> loginMap = null;
		
		// 初始化HttpUtils类
		HttpUtils httpUtils = new HttpUtils();
		
		// 构造传递参数
		List<NameValuePair> login_params = new ArrayList<NameValuePair>();
		login_params.add(new BasicNameValuePair("account", account));
		login_params.add(new BasicNameValuePair("password", password));
		login_params.add(new BasicNameValuePair("type", type));
		// The server reads longitude under the key lng; both coordinates pass through
		// LocationFormat before being turned into text.
		login_params.add(new BasicNameValuePair("lng", "" + LocationFormat.formatLon(lon)));
		login_params.add(new BasicNameValuePair("lat", "" + LocationFormat.formatLat(lat)));
		
		try 
		{
			resultString = httpUtils.httpClientPost("https://api.backend.example/app/user/login", login_params);
			
			// Prints the whole raw reply to standard output.
			System.out.println("登陆返回值：" + resultString);
		} 
		catch (Exception e) 
		{
			System.out.println("登录请求异常" + e);
		}
		
		if (resultString != null) 
		{	
			loginMap = new HashMap<String, String>();
			
			JSONTokener mJsonTokener = new JSONTokener(resultString);
			JSONObject mJsonObject = null;
			
			try 
			{
				mJsonObject = (JSONObject) mJsonTokener.nextValue();
				
				loginMap.put("success", mJsonObject.getString("success"));
				loginMap.put("message", mJsonObject.getString("message"));
				
				// On success both uid and username must be present, or getString throws and the
				// whole map becomes null.
				if (mJsonObject.getString("success").equals("true"))
				{
					loginMap.put("uid", mJsonObject.getString("uid"));
					loginMap.put("username", mJsonObject.getString("username"));
				}
				
			} 
			catch (JSONException | ClassCastException e)
			{
				Log.e(TAG, "Login-----" + e.getMessage());
				e.printStackTrace();
				loginMap = null;// 无法解析的返回视为请求失败
			}
		}
		
		return loginMap;	
	}
	
	/**
	 * 查看用户信息
	 * 接口说明：查看用户详情
	 * @param uid
	 * @return
	 */
	public UserInfoResult getUserInfo(String uid)
	{
		UserInfoResult userInfoResult = null;
		
		// Reads the user detail over plain GET with the uid appended to the query string.
		String url = "http://api.backend.example/app/user/get?uid=" + uid;
		
		resultString = useHttpGet(url);
		
		// An empty body is what useHttpGet returns when the request failed before anything was
		// read, so it is treated as no result.
		if (resultString != null && !resultString.equals(""))
		{
			try 
			{
				Gson gson = new Gson();
				// Gson maps the JSON onto UserInfoResult; any parse error is logged and the method
				// returns null.
				userInfoResult = gson.fromJson(resultString, UserInfoResult.class);
			} 
			catch (Exception e) 
			{
				Log.e(TAG, "getUserInfo-----" + e.toString());
			}
			
		}
		else
		{
			userInfoResult = null;
		}
		
		return userInfoResult;
	}
	
	public User getUserInfo1(String uid)
	{
		// Starts from an empty User so that a failed lookup still returns a non-null object; only
		// a successful parse replaces it with the user inside the result.
		User userInfo = new User();
		
		UserInfoResult userInfoResult = getUserInfo(uid);
		
		if (userInfoResult != null)
		{
			userInfo = userInfoResult.getUser();
		}
		
		return userInfo;
	}
	
	/**
	 * 更新用户信息
	 * 接口说明：修改用户信息
	 * @param user
	 * @return resultMap
	 */
	public Map<String, String> updateUserInfo(User user)
	{
		String resultString = null;
		Map<String, String> resultMap = null;
		
		// 初始化HttpUtils类
		HttpUtils httpUtils = new HttpUtils();
		
		// 构造传递参数
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Numeric fields are turned into text by prefixing an empty string before being added as
		// form values.
		params.add(new BasicNameValuePair("uid", "" + user.getUid()));
		params.add(new BasicNameValuePair("username", user.getUsername()));
		params.add(new BasicNameValuePair("realname", user.getRealname()));
		params.add(new BasicNameValuePair("sex", "" + user.getSex()));
		params.add(new BasicNameValuePair("mobile", user.getMobile()));
		params.add(new BasicNameValuePair("phone", user.getPhone()));
		params.add(new BasicNameValuePair("email", user.getEmail()));
		// Work and life coordinates are each formatted by LocationFormat, longitude and latitude
		// separately, before posting.
		params.add(new BasicNameValuePair("worklng", "" + LocationFormat.formatLon(user.getWorklng())));
		params.add(new BasicNameValuePair("worklat", "" + LocationFormat.formatLat(user.getWorklat())));
		params.add(new BasicNameValuePair("workaddress", user.getWorkaddress()));
		params.add(new BasicNameValuePair("lifelng", "" + LocationFormat.formatLon(user.getLifelng())));
		params.add(new BasicNameValuePair("lifelat", "" + LocationFormat.formatLat(user.getLifelat())));
		params.add(new BasicNameValuePair("lifeaddress", user.getLifeaddress()));
				
		try 
		{
			// A failed post is only logged, leaving resultString null so the method returns null.
			resultString = httpUtils.httpClientPost("http://api.backend.example/app/user/update", params);
			
		} 
		catch (Exception e) 
		{
			Log.e(TAG, "updateUserInfo-----" + e.getMessage());
			
		}
		
		if (resultString != null)
		{
			JSONTokener mJsonTokener = new JSONTokener(resultString);
			JSONObject mJsonObject = null;
			
			resultMap = new HashMap<String, String>();
			
			try 
			{
				mJsonObject = (JSONObject) mJsonTokener.nextValue();
				
				// The update reply carries only success and message; no user data comes back.
				resultMap.put("success", mJsonObject.getString("success"));
				resultMap.put("message", mJsonObject.getString("message"));
			} 
			catch (JSONException | ClassCastException e) 
			{
				Log.e(TAG, "updateUserInfo-----" + e.getMessage());
				e.printStackTrace();
				resultMap = null;// 无法解析的返回视为请求失败
			}
			
		}	
		
		return resultMap;
	}
	
	/**
	 * 用户头像更新
	 * 接口说明：更新用户头像
	 * @param userId
	 * @param userIcon
	 * @return resultMap
	 */
	public Map<String, String> iconUpdate(String userId, String userIcon)
	{
		Map<String, String> resultMap = null;
		
		// Text fields and file fields go in separate maps, which uploadTextAndFile sends as one
		// upload.
		Map<String, String> params = new HashMap<String, String>();
		Map<String, File> files = new HashMap<String, File>();
		
		params.put("uid", userId);
		
		// The icon argument is a local file path; the file sits under the part name file.
		File image = new File(userIcon);
		
		files.put("file", image);
		
		resultString = null;// 不沿用上一次请求的返回
		try 
		{
			// Only IOException is caught here, so other exceptions thrown by the upload reach the
			// caller.
			resultString = HttpUtils.uploadTextAndFile("http://api.backend.example/app/user/updavatar", params, files);
		} 
		catch (IOException e) 
		{
			Log.e(TAG, "iconUpdate-----" + e.getMessage());
			e.printStackTrace();
		}
		
		if (resultString != null)
		{
			JSONTokener mJsonTokener = new JSONTokener(resultString);
			JSONObject mJsonObject = null;

			resultMap = new HashMap<String, String>();

			try
			{
				// Like the other posts, a non-object or incomplete reply turns the result into
				// null.
				mJsonObject = (JSONObject) mJsonTokener.nextValue();
				resultMap.put("success", mJsonObject.getString("success"));
				resultMap.put("message", mJsonObject.getString("message"));

			}
			catch (JSONException | ClassCastException e)
			{
				Log.e(TAG, "iconUpdate-----" + e.toString());
				resultMap = null;// 无法解析的返回视为请求失败
			}
		}

		return resultMap;
	}
	
	/**
	 * Http Get请求
	 * @param url
	 * @return
	 */
	public String useHttpGet(String url) 
	{
		// The buffer is returned even after an exception, so callers get whatever was read so far,
		// or an empty string.
		StringBuffer sb = new StringBuffer("");
		try 
		{
			client = new DefaultHttpClient();          
			request= new HttpGet(url);          
			response = client.execute(request);          
			// The body is read with the platform default charset.
			BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));    
            String NL = System.getProperty("line.separator");          
            if (in != null) 
            {              
            	String line;      
            	while ((line = in.readLine()) != null) 
            	{      
            		// Every line, the last included, gets the line separator appended, so callers
            		// trim before comparing or parsing.
            		sb.append(line + NL);    
            	}      
            }  
		}
		catch (Exception e) 
		{
			// Every exception is logged and swallowed; the caller cannot tell a failed request
			// from an empty body.
			Log.e(TAG, "useHttpGet-----" + e.toString());
		}
		
		return sb.toString();
	}
	
	/**
	 * 获取用户所发布的商家数量
	 * 
	 * @param userId
	 *            用户ID
	 * @return 商家数量
	 */
	public int getReleasedSellerNum(int userId)
	{
		// Returned unchanged as 0 when the request fails or the body is not a number.
		int releasedReleasedNum = 0;
		
		String url = "http://api.backend.example/app/seller/count?uid=" + userId;
		
		StringBuffer sb = new StringBuffer("");
		try 
		{
			HttpClient client = new DefaultHttpClient();        
        	HttpUriRequest request= new HttpGet(url);        
        	HttpResponse response = client.execute(request);        
        	BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));    
            String NL = System.getProperty("line.separator");        
            if (in != null) 
            {            
            	String line;      
            	while ((line = in.readLine()) != null) 
            	{      
            		sb.append(line + NL);    
            	}      
            } 
            
            String resultString = sb.toString();
            
            if (resultString != null) 
            {
            	// The body must be a bare integer after trimming, e.g. "12" plus separator gives
            	// 12, while an empty or non-numeric body throws NumberFormatException, is caught
            	// below and leaves 0.
            	releasedReleasedNum = Integer.valueOf(resultString.trim());
			}
		} 
		catch (Exception e)
		{
			Log.e(TAG, "UserAccount--getReleasedSellerNum--->" + e.toString());
		}
		
		return releasedReleasedNum;
	}
	
	/**
	 * 获取用户收藏的商家数量
	 * 
	 * @param userId
	 * @return
	 */
	public int getCollectSellerNum(int userId)
	{
		// Same read-and-parse steps as getReleasedSellerNum, against the collect count endpoint.
		int collectedSellerNum = 0;
		
		String url = "http://api.backend.example/app/user/collect/count?uid=" + userId;
		
		StringBuffer sb = new StringBuffer("");
		try 
		{
			HttpClient client = new DefaultHttpClient();        
        	HttpUriRequest request= new HttpGet(url);        
        	HttpResponse response = client.execute(request);        
        	BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));    
            String NL = System.getProperty("line.separator");        
            if (in != null) 
            {            
            	String line;      
            	while ((line = in.readLine()) != null) 
            	{      
            		sb.append(line + NL);    
            	}      
            }  
            
            String resultString = sb.toString();
            
            if (resultString != null) 
            {
            	// Any parse failure is caught below, leaving the count at 0.
            	collectedSellerNum = Integer.valueOf(resultString.trim());
			}
		}
		catch (Exception e) 
		{
			Log.e(TAG, "UserAccount--getCollectSellerNum--->" + e.toString());
		}
		
		return collectedSellerNum;
	}
	
	/**
	 * 获取用户评论的商家数量
	 * 
	 * @param userId
	 * @return
	 */
	public int getCommentedSellerNum(int userId)
	{
		// Same read-and-parse steps as getReleasedSellerNum, against the comment count endpoint;
		// the result variable is reused under the collected name.
		int collectedSellerNum = 0;
		
		String url = "http://api.backend.example/app/seller/comment/count?uid=" + userId;
		
		StringBuffer sb = new StringBuffer("");
		try 
		{
			HttpClient client = new DefaultHttpClient();        
        	HttpUriRequest request= new HttpGet(url);        
        	HttpResponse response = client.execute(request);        
        	BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));    
            String NL = System.getProperty("line.separator");        
            if (in != null) 
            {            
            	String line;      
            	while ((line = in.readLine()) != null) 
            	{      
            		sb.append(line + NL);    
            	}      
            } 
            
            String resultString = sb.toString();
            
            if (resultString != null) 
            {
            	// Non-numeric or empty bodies throw here and the method returns 0.
            	collectedSellerNum = Integer.valueOf(resultString.trim());
			}
		} 
		catch (Exception e) 
		{
			Log.e(TAG, "UserAccount--getCommentedSellerNum--->" + e.toString());
		}
		
		return collectedSellerNum;
	}
	
	/**
	 * 获取用户发布的诉求数量
	 * 
	 * @param userId
	 * @return
	 */
	public int getReleasedAppealNum(int userId)
	{
		// Same read-and-parse steps as getReleasedSellerNum, against the appeal count endpoint.
		int releasedAppealNum = 0;
		
		String url = "http://api.backend.example/app/appeal/count?uid=" + userId;
		
		StringBuffer sb = new StringBuffer("");
		try 
		{
			HttpClient client = new DefaultHttpClient();        
        	HttpUriRequest request= new HttpGet(url);        
        	HttpResponse response = client.execute(request);        
        	BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));    
            String NL = System.getProperty("line.separator");        
            if (in != null) 
            {            
            	String line;      
            	while ((line = in.readLine()) != null) 
            	{      
            		sb.append(line + NL);    
            	}      
            } 
            
            String resultString = sb.toString();
            
            if (resultString != null) 
            {
            	// A failed request or a non-integer body leaves the count at 0.
            	releasedAppealNum = Integer.valueOf(resultString.trim());
			}
		} 
		catch (Exception e) 
		{
			Log.e(TAG, "UserAccount--getReleasedAppealNum--->" + e.toString());
		}
		
		return releasedAppealNum;
	}
	
	/**
	 * 获取QQ用户的昵称和头像
	 * 
	 * @return
	 */
	public Map<String, String> getUserQQInfo()
	{
		// Created up front, so a parse failure below returns this map empty or partly filled
		// instead of null.
		Map<String, String> resultMap = new HashMap<String, String>();
		
		// The token, app id and openid all come from Constants, so they must be set before this
		// call.
		String url = "https://openmobile.qq.com/user/get_simple_userinfo?access_token=" + Constants.QQ_ACCESS_TOKEN + "&oauth_consumer_key=" + Constants.QQAPP_ID + "&openid=" + Constants.QQ_OPENID;
		
		resultString = useHttpGet(url);
		
		if (resultString != null && !resultString.equals(""))
		{
			JSONTokener mJsonTokener = new JSONTokener(resultString);
			JSONObject mJsonObject = null;
			try 
			{
				// A reply that is not a JSON object lands in the catch, leaving the map as it is.
				mJsonObject = (JSONObject) mJsonTokener.nextValue();
				
				// If nickname is found but figureurl_qq_2 is missing, the returned map holds only
				// username.
				resultMap.put("username", mJsonObject.getString("nickname"));
				resultMap.put("usericon", mJsonObject.getString("figureurl_qq_2"));
			} 
			catch (JSONException | ClassCastException e) 
			{
				Log.e(TAG, "iconUpdate-----" + e.getMessage());
				e.printStackTrace();
			}
			
		}
		else
		{
			// Null is returned only when the GET produced an empty body.
			resultMap = null;
		}
		
		return resultMap;
	}
	
	/**
	 * 修改用户登录密码
	 * 
	 * @param uid
	 * @param oldPwd
	 * @param newPwd
	 * @return
	 */
	public Map<String, String> updateUserPwd(String uid, String oldPwd, String newPwd)
	{
		// Local copy, so the shared field is not touched by a password change.
		String resultString = null;
		Map<String, String> resultMap = null;
		
		// 初始化HttpUtils类
		HttpUtils httpUtils = new HttpUtils();
		
		// 构造传递参数
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		// Both the old and the new password are sent as form fields to the updpwd endpoint.
		params.add(new BasicNameValuePair("uid", uid));
		params.add(new BasicNameValuePair("oldpwd", oldPwd));
		params.add(new BasicNameValuePair("newpwd", newPwd));
				
		try 
		{
			// Failures are logged under the updateUserInfo label and leave resultString null, so
			// the method returns null.
			resultString = httpUtils.httpClientPost("https://api.backend.example/app/user/updpwd", params);
		} 
		catch (Exception e) 
		{
			Log.e(TAG, "updateUserInfo-----" + e.getMessage());
		}
		
		if (resultString != null)
		{
			JSONTokener mJsonTokener = new JSONTokener(resultString);
			JSONObject mJsonObject = null;
			
			resultMap = new HashMap<String, String>();
			
			try 
			{
				// Only success and message are read back; a reply without either key gives a null
				// result.
				mJsonObject = (JSONObject) mJsonTokener.nextValue();
				
				resultMap.put("success", mJsonObject.getString("success"));
				resultMap.put("message", mJsonObject.getString("message"));
			} 
			catch (JSONException | ClassCastException e) 
			{
				Log.e(TAG, "updateUserInfo-----" + e.getMessage());
				e.printStackTrace();
				resultMap = null;// 无法解析的返回视为请求失败
			}
			
		}	
		
		return resultMap;
	}
}
