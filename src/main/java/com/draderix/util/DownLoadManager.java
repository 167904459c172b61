/*
 * Streams a file from an HTTP address into update.apk at the root of external storage, overwriting
 * any earlier copy. It reports progress in bytes to a ProgressDialog after each chunk of up to
 * 1024 bytes is written.
 */
package com.draderix.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.app.ProgressDialog;
import android.os.Environment;

public class DownLoadManager {

	/** Downloads the update into external storage, driving the dialog's progress; called off the main thread. */
	public static File getFileFromServer(String path, ProgressDialog pd) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
		conn.setConnectTimeout(5000);
		// The dialog's maximum is the byte count the server reports, and progress counts the bytes
		// written, so the two meet when the whole body has arrived.
		pd.setMax(conn.getContentLength());
		InputStream is = conn.getInputStream();
		File file = new File(Environment.getExternalStorageDirectory(), "update.apk");
		FileOutputStream fos = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[1024];
			int len;
			int total = 0;
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
				total += len;
				pd.setProgress(total);
			}
		} finally {
			fos.close();
			is.close();
		}
		return file;
	}
}
