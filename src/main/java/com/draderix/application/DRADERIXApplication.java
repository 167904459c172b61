/*
 * Keeps the signed-in user's fields as strings in the private "draderix" preferences and sets up
 * the image loader's default display options at startup. All getters and setters are static and
 * share the preferences and editor set in onCreate, so they work only after the application has
 * been created.
 */
package com.draderix.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.draderix.util.ImageLoadOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/** The application: keeps the signed-in session and sets up the image loader. */
public class DRADERIXApplication extends Application {
	private static SharedPreferences preferences;
	/**
	 * One editor is shared by every setter; each set commits on its own.
	 */
	public static SharedPreferences.Editor editor;

	@Override
	public void onCreate() {
		super.onCreate();
		preferences = getSharedPreferences("draderix", Context.MODE_PRIVATE);
		editor = preferences.edit();
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(ImageLoadOptions.getOptions()).build());
	}

	private static String get(String key) {
		// A key never set reads as an empty string, not null, so callers test for emptiness.
		return preferences.getString(key, "");
	}

	private static void set(String key, String value) {
		editor.putString(key, value);
		// commit writes synchronously on the calling thread, so the value is stored before the
		// setter returns.
		editor.commit();
	}

	public static String GetLoginKey() {
		return get("loginKey");
	}

	public static void SetLoginKey(String value) {
		set("loginKey", value);
	}

	public static String GetNickName() {
		return get("nickName");
	}

	public static void SetNickName(String value) {
		set("nickName", value);
	}

	public static String GetMobile() {
		return get("mobile");
	}

	/**
	 * Writes the "mobile" key, the one GetMobile reads.
	 */
	public static void SetMobiley(String value) {
		set("mobile", value);
	}

	public static String GetHeadImg() {
		return get("headImg");
	}

	public static void SetHeadImg(String value) {
		set("headImg", value);
	}

	public static String GetRenter() {
		return get("renter");
	}

	public static void SetRenter(String value) {
		set("renter", value);
	}

	public static String GetCarOwner() {
		return get("carOwner");
	}

	public static void SetCarOwner(String value) {
		set("carOwner", value);
	}
}
