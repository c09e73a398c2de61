// Stand-in for the Baidu map SDK's MKSuggestionResult (the app asks for no suggestion search, so none is made).
package com.baidu.mapapi.search;

import java.util.ArrayList;

public class MKSuggestionResult {
	private final ArrayList<MKSuggestionInfo> all = new ArrayList<MKSuggestionInfo>();

	public ArrayList<MKSuggestionInfo> getAllSuggestions() { return all; }
	public MKSuggestionInfo getSuggestion(int i) { return all.get(i); }
}
