// Stand-in for the Baidu map SDK's MKAddrInfo: a reverse-geocoding answer.
package com.baidu.mapapi.search;

public class MKAddrInfo {
	public String strAddr;
}
