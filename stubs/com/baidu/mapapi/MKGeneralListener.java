// Stand-in for the Baidu map SDK's MKGeneralListener (network / key errors); the stand-in engine never reports any.
package com.baidu.mapapi;

public interface MKGeneralListener {
	void onGetNetworkState(int iError);
	void onGetPermissionState(int iError);
}
