package com.draderix.ease.utils;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

/** The app's helper over the chat SDK. */
public class DemoHelper {
	private static DemoHelper instance;

	public static synchronized DemoHelper getInstance() {
		if (instance == null) {
			instance = new DemoHelper();
		}
		return instance;
	}

	/** Signs the chat account out; the callback gets the outcome. There is no push token to unbind. */
	public void logout(boolean unbindDeviceToken, EMCallBack callback) {
		EMChatManager.getInstance().logout(callback);
	}
}
