package com.draderix.util;

import java.io.File;
import java.io.InputStream;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Taking or picking a photo, then cropping it, for the verification screens. The results come
 * back to the activity as request codes 300 (camera), 100 (album) and 200 (crop); the crop is
 * written to tempFile, read through outPutUri.
 */
public class Galleryphoto {

	/** True when the photo came from the camera: an empty crop result then does not reopen the album. */
	public static boolean flag;
	public static File mCurrentPhotoFile;
	public static File tempFile;
	public static Uri outPutUri;

	private static File newFile(String prefix) {
		File dir = new File(BmobConstants.MyAvatarDir);
		dir.mkdirs();
		return new File(dir, prefix + System.currentTimeMillis() + ".jpg");
	}

	public static void doTakePhoto(Activity activity) {
		flag = true;
		mCurrentPhotoFile = newFile("IMG_");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
		activity.startActivityForResult(intent, 300);
	}

	public static void doPickPhotoFromGallery(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		activity.startActivityForResult(intent, 100);
	}

	public static void cutImage(Uri uri, Activity activity) {
		tempFile = newFile("CROP_");
		outPutUri = Uri.fromFile(tempFile);
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outPutUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("return-data", false);
		activity.startActivityForResult(intent, 200);
	}

	/** The picture at uri, sampled down to at most 1024 pixels a side; null if it can't be read. */
	public static Bitmap getBitmapFromBigImagByUri(Uri uri, Context context) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			InputStream in = context.getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			int sample = 1;
			while (Math.max(options.outWidth, options.outHeight) / sample > 1024) {
				sample *= 2;
			}
			options = new BitmapFactory.Options();
			options.inSampleSize = sample;
			in = context.getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Forgets the camera file and crop address once a picture is placed (tempFile is left for the caller to delete). */
	public static void clear() {
		flag = false;
		mCurrentPhotoFile = null;
		outPutUri = null;
	}
}
