// Stand-in for the Tencent QQ open SDK's IUiListener: how a QQ sign-in ends.
package com.tencent.tauth;

import org.json.JSONObject;

public interface IUiListener {
	void onComplete(JSONObject response);
	void onError(UiError e);
	void onCancel();
}
