// Stand-in for the Umeng analytics SDK's MobclickAgent: the app's calls are accepted; nothing is recorded or sent.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {
	public static void onResume(Context context) {}
	public static void onPause(Context context) {}
	public static void onError(Context context) {}
	public static void onEvent(Context context, String eventId) {}
	public static void onEvent(Context context, String eventId, Map<String, String> attributes) {}
}
