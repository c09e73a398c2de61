/*
 * Stores the weather-warning on/off flag in the private "setting.shared" preferences. The flag
 * reads as true until it is first set, and each set commits immediately.
 */
package com.velnolia.daxing.ss.data;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingSharedPreference {

	private SharedPreferences settingShared = null;

	private SharedPreferences.Editor settingeditor = null;
	public SettingSharedPreference(Context context) {
		settingShared = context.getSharedPreferences(
				"setting.shared", Context.MODE_PRIVATE);
		settingeditor = settingShared.edit(); 
	}
	/**
	 * The flag argument is ignored, so this behaves exactly like the one-argument constructor.
	 */
	public SettingSharedPreference(String shared_preferences_flag,Context context){
		this(context);
	}
	
	public void setWeatherWarnBoolean(Boolean bolean){
		settingeditor.putBoolean("weatherSetting", bolean);
		settingeditor.commit();
	}
	
	public Boolean getWeatherWarnBoolean(){
		return settingShared.getBoolean("weatherSetting", true);
	}


}
