package com.draderix.util;

import android.content.Context;

public class VersionUpdate {

	/** The version code of the installed app, as the version check sends it. */
	public static String getVerCode(Context context) {
		try {
			return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
		} catch (Exception e) {
			return "0";
		}
	}
}
