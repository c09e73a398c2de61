// Stand-in for the Baidu map SDK's BMapManager (the map engine): there is no engine or key to check, so every call succeeds.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	public BMapManager(Context context) {}
	public boolean init(String key, MKGeneralListener listener) { return true; }
	public boolean start() { return true; }
	public boolean stop() { return true; }
	public void destroy() {}
}
