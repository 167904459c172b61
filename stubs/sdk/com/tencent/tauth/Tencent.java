/*
 * Stand-in for the QQ Connect SDK's entry point (stubs/sdk), a sign-in service: login signs in the one local
 * stand-in QQ account and answers, on the main thread, a JSONObject with its openid and access token.
 */
package com.tencent.tauth;

import org.json.JSONException;
import org.json.JSONObject;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

public class Tencent {
	/** the stand-in QQ account's openid */
	private static final String OPENID = "6A1F0C3B2D9E4F5A8B7C6D5E4F3A2B1C";
	private final QQToken token = new QQToken();

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public int login(Activity activity, String scope, final IUiListener listener) {
		token.setOpenId(OPENID);
		token.setAccessToken(Long.toHexString(System.nanoTime()));
		final JSONObject answer = answer();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(answer);
			}
		});
		return 0;
	}

	/** Hands the sign-in result on to the listener: the signed-in account, or an error before any sign-in. */
	public void handleLoginData(Intent data, IUiListener listener) {
		if (token.getOpenId() == null) {
			listener.onError(new UiError(-1, "未登录"));
		} else {
			listener.onComplete(answer());
		}
	}

	public QQToken getQQToken() {
		return token;
	}

	private JSONObject answer() {
		JSONObject o = new JSONObject();
		try {
			o.put("ret", 0);
			o.put("openid", token.getOpenId());
			o.put("access_token", token.getAccessToken());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return o;
	}
}
