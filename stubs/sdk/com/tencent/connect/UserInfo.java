/*
 * Stand-in for the QQ Connect SDK's user-info call (stubs/sdk): answers, on the main thread, the signed-in
 * stand-in QQ account's user info JSON (nickname, figure URL), or an error when the token has not signed in.
 */
package com.tencent.connect;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {
	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	public void getUserInfo(final IUiListener listener) {
		final boolean signedIn = token != null && token.getOpenId() != null && token.getAccessToken() != null;
		final JSONObject info = new JSONObject();
		try {
			info.put("ret", 0);
			info.put("nickname", "QQ用户");
			info.put("figureurl", "");
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (signedIn) {
					listener.onComplete(info);
				} else {
					listener.onError(new UiError(100030, "未登录"));
				}
			}
		});
	}
}
