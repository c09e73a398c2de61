// Stand-in for the Tencent QQ open SDK's Tencent (QQ sign-in): login shows a plain dialog where an account name is typed.
// OK completes the listener with openid (hex MD5 of the name), access_token "token-" + the URL-encoded name, pay_token
// and expires_in; Cancel, or OK with no name, calls onCancel.
package com.tencent.tauth;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import org.json.JSONObject;

import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class Tencent {
	/**
	 * The app id and context are not kept; the SDK's instance is tied to the app registered under
	 * that id.
	 */
	public static Tencent createInstance(String appId, Context context) { return new Tencent(); }

	public int login(Activity activity, String scope, final IUiListener listener) {
		final EditText name = new EditText(activity);
		new AlertDialog.Builder(activity).setTitle("QQ帐号").setView(name)
				.setPositiveButton("确定", (d, w) -> {
					String n = name.getText().toString().trim();
					if (n.isEmpty()) listener.onCancel();
					else listener.onComplete(answer(n));
				})
				.setNegativeButton("取消", (d, w) -> listener.onCancel())
				.setOnCancelListener(d -> listener.onCancel())
				.show();
		return 0;
	}

	/** The sign-in finishes in login's dialog, so there is nothing to hand on. */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) { return false; }

	private static JSONObject answer(String name) {
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(name.getBytes(StandardCharsets.UTF_8));
			String token = URLEncoder.encode(name, StandardCharsets.UTF_8);
			return new JSONObject().put("openid", String.format("%032X", new BigInteger(1, md5)))
					.put("access_token", "token-" + token).put("pay_token", "pay-" + token).put("expires_in", "7776000");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
