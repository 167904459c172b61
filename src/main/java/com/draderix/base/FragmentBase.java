/*
 * Base class for fragments, providing a toast helper that may be called from any thread, a network
 * check passed through to CommonUtils, and a request callback type for subclasses to extend. The
 * toast is tied to the fragment's current activity.
 */
package com.draderix.base;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

import com.draderix.okhttp.OkHttpClientManager;
import com.draderix.util.CommonUtils;
import com.squareup.okhttp.Request;

/** The tabs' common base: toasts from any thread, the network check and the request callback. */
public class FragmentBase extends Fragment {
	private Toast mToast;

	/** Shows a toast; safe off the main thread. */
	public void ShowToast(final String text) {
		// Taken once so the runnable uses the same activity. When the fragment is detached it is
		// null and the toast is dropped.
		final Activity activity = getActivity();
		if (!TextUtils.isEmpty(text) && activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// One Toast is reused, so quick calls replace its text instead of queuing
					// several toasts.
					if (mToast == null) {
						mToast = Toast.makeText(activity.getApplicationContext(), text, Toast.LENGTH_LONG);
					} else {
						mToast.setText(text);
					}
					mToast.show();
				}
			});
		}
	}

	public boolean checkNetWorkShowLog(Context mContext) {
		return CommonUtils.checkNetWorkShowLog(mContext);
	}

	/**
	 * Its hooks only pass through to OkHttpClientManager.ResultCallback; it is a named place for
	 * subclasses to share.
	 */
	public abstract class MyResultCallback<T> extends OkHttpClientManager.ResultCallback<T> {
		@Override
		public void onBefore(Request request) {
			super.onBefore(request);
		}

		@Override
		public void onAfter() {
			super.onAfter();
		}
	}
}
