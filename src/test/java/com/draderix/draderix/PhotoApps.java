package com.draderix.draderix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.draderix.TestSupport;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.Store;

/** Answers the photo screens' intents as the device's camera, gallery and crop apps would. */
public final class PhotoApps {
	private PhotoApps() {
	}

	/** A mounted SD card and the media scanner that the camera intent's file address goes through. */
	public static void install() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaScanner.class, "media");
	}

	/** A signed-up user of that number, verified in no role yet. */
	static JsonObject newUser(String mobile) {
		Store store = TestSupport.server().store;
		synchronized (store) {
			JsonObject u = store.users.get("1").deepCopy();
			u.addProperty("userId", store.newId());
			u.addProperty("mobile", mobile);
			u.addProperty("renter", "0");
			u.addProperty("carOwner", "0");
			store.users.put(u.get("userId").getAsString(), u);
			return u;
		}
	}

	/** AddCarPic/AddCarPZ: the slot's popup, then the gallery's cropped picture, or the camera's then the crop's. */
	static void pickCropped(Activity a, int slot, boolean camera) {
		a.findViewById(slot).performClick();
		shadowOf(a.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(camera ? R.id.layout_photo : R.id.layout_choose).performClick();
		Intent request = shadowOf(a).getNextStartedActivity();
		if (camera) {
			shadowOf(a).receiveResult(request, Activity.RESULT_OK, null);
			request = shadowOf(a).getNextStartedActivity();
		}
		shadowOf(a).receiveResult(request, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(360, 270, Bitmap.Config.ARGB_8888)));
	}

	/** CZSM/ZKSM: the slot's PhotoPopupWindow, the camera or the gallery, then the crop writing its picture to EXTRA_OUTPUT. */
	static void takeOrPick(Activity a, int slot, boolean camera) throws IOException {
		a.findViewById(slot).performClick();
		shadowOf(a.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(camera ? R.id.btn_take_photo : R.id.btn_pick_photo).performClick();
		Intent request = shadowOf(a).getNextStartedActivity();
		if (camera) {
			shadowOf(a).receiveResult(request, Activity.RESULT_OK, null);
		} else {
			File picked = new File(a.getCacheDir(), "picked.png");
			write(picked);
			shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		}
		Intent crop = shadowOf(a).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		write(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent());
	}

	private static void write(File f) throws IOException {
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** The media scanner: takes the file in and answers its address (MediaStore.scanFile). */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle b = new Bundle();
			b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return b;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
