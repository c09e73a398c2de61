// Stand-in for the Baidu map SDK's MKSuggestionInfo: one suggested keyword.
package com.baidu.mapapi.search;

public class MKSuggestionInfo {
	public String key;
}
