/*
 * Stand-in for the Easemob chat SDK's chat manager (stubs/sdk): signs one chat account in and out on this device,
 * kept in memory. Callbacks arrive later on the main thread, as an answer from the chat service would.
 */
package com.easemob.chat;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.easemob.EMCallBack;

public class EMChatManager {
	private static EMChatManager instance;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private String currentUser;

	public static synchronized EMChatManager getInstance() {
		if (instance == null) {
			instance = new EMChatManager();
		}
		return instance;
	}

	/** Signs the chat account in when both its name and password are given. */
	public void login(final String username, String password, final EMCallBack callback) {
		final boolean ok = !TextUtils.isEmpty(username) && !TextUtils.isEmpty(password);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (ok) {
					currentUser = username;
					callback.onSuccess();
				} else {
					callback.onError(202, "用户名或密码错误");
				}
			}
		});
	}

	public void logout(final EMCallBack callback) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				currentUser = null;
				callback.onSuccess();
			}
		});
	}

	/** The signed-in chat account, or null. */
	public String getCurrentUser() {
		return currentUser;
	}
}
