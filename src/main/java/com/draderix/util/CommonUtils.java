package com.draderix.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.draderix.draderix.R;

public class CommonUtils {

	/** Whether the device has a connected network. */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** Checks the network and shows the no-network tip when it is down. */
	public static boolean checkNetWorkShowLog(Context context) {
		if (!isNetworkAvailable(context)) {
			Toast.makeText(context, R.string.network_tips, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
}
