package com.draderix.util;

import android.os.Environment;

/** Where the app keeps the photos it takes. */
public class BmobConstants {

	public static String MyAvatarDir = Environment.getExternalStorageDirectory().getPath() + "/draderix/avatar/";
}
