/*
 * Wraps the private "daxing.shared" preferences. It stores per-activity open counters under a key
 * chosen at construction, plus the app version, user ID, user name and account type. The user ID
 * and name setters, and clearUserInfo, also update the static Constants.USER_ID and USER_NAME.
 * Every write calls commit, which saves synchronously.
 */
package com.velnolia.daxing.ss.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.velnolia.daxing.ss.constants.Constants;

public class OperationSharedPreferance {

	/**
	 * Stays null when the constructor gets a null context, and any later method call then throws
	 * NullPointerException.
	 */
	private SharedPreferences sharedPreferences = null;

	private SharedPreferences.Editor editor = null;
	
	private int openCount = 0;
	
	/**
	 * Key for the open counter. It is set only by the two-argument constructor, which
	 * getActivityOpenCount and addActivityOpenCount depend on.
	 */
	private String shared_preferences_flag = null;

	public OperationSharedPreferance(Context context) {
		System.out.println("OperationSharedPreferanceContent-->"+context);
		if (context != null) {
			sharedPreferences = context.getSharedPreferences(
					"daxing.shared", Context.MODE_PRIVATE);
			 editor = sharedPreferences.edit(); 
		}
	}
	
	public OperationSharedPreferance(String shared_preferences_flag,Context context){
		this(context);
		this.shared_preferences_flag = shared_preferences_flag;
	}
	
	/**
	 * Returns 0 if no count has been stored under the flag yet.
	 */
	public int getActivityOpenCount(){
		openCount = sharedPreferences.getInt(shared_preferences_flag, 0);
		return  openCount;
	}
	
	public void clearActivityOpenCount(){
		// Sets every listed activity key to 0, committing once per key.
		for(int i=0;i<Constants.SHARED_PREFERENCE_ACTIVITYS.length;i++){
			editor.putInt(Constants.SHARED_PREFERENCE_ACTIVITYS[i],0);
			editor.commit();
	   }
	}
	
	public String getAppVersion(){
		return sharedPreferences.getString("VERSION",null);
	}
	
	public void setAppVersion(String version){
		editor.putString("VERSION",version);
		editor.commit();
	}
	
	/**
	 * Stores count exactly as given, without adding to it, so the caller passes the new total.
	 */
	public void addActivityOpenCount(int count){
		editor.putInt(shared_preferences_flag,count);
		editor.commit();
	}
	
	public void addUserID(int userID){
		editor.putInt("userID",userID);
		Constants.USER_ID = userID;
		editor.commit();
	}
	
	public void addUserName(String userName){
		editor.putString("userName",userName);
		Constants.USER_NAME = userName;
		editor.commit();
	}
	public int getUserID(){
		return sharedPreferences.getInt("userID",0);
	}
	public String getUserName(){
		return sharedPreferences.getString("userName",null);
	}
	public void addAccountType(String accountType){
		editor.putString("accountType",accountType);
		editor.commit();
	}
	public String getAccountType(){
		return sharedPreferences.getString("accountType",null);
	}
	/**
	 * A stored ID of 0 and a missing ID both count as logged out, because getUserID defaults to 0.
	 */
	public boolean checkUserLogined(){
		return (getUserID()!=0);
	}
	/**
	 * The stored accountType is kept. Only the ID and name, and their Constants copies, are reset.
	 */
	public void clearUserInfo(){
		editor.remove("userID");
		editor.remove("userName");
		Constants.USER_ID = 0;
		Constants.USER_NAME = "";
		editor.commit();
	}
}
