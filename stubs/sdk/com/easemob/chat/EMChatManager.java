/*
 * Stand-in for the Easemob chat SDK's chat manager (stubs/sdk): signs one chat account in and out on this device,
 * kept in memory. Callbacks arrive later on the main thread, as an answer from the chat service would. Keeps each
 * chat account's conversations in memory: a sent message joins the sender's and the receiver's.
 */
package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.easemob.EMCallBack;

public class EMChatManager {
	private static EMChatManager instance;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private String currentUser;
	/** account -> other account -> their conversation */
	private final Map<String, Map<String, EMConversation>> conversations = new HashMap<String, Map<String, EMConversation>>();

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

	/** The signed-in account's conversation with the given chat account. */
	public synchronized EMConversation getConversation(String username) {
		return conversation(currentUser, username);
	}

	public synchronized void sendMessage(EMMessage message) {
		conversation(message.getFrom(), message.getTo()).addMessage(message);
		conversation(message.getTo(), message.getFrom()).addMessage(message);
	}

	private EMConversation conversation(String account, String other) {
		Map<String, EMConversation> mine = conversations.get(account);
		if (mine == null) {
			mine = new HashMap<String, EMConversation>();
			conversations.put(account, mine);
		}
		EMConversation c = mine.get(other);
		if (c == null) {
			c = new EMConversation();
			mine.put(other, c);
		}
		return c;
	}
}
