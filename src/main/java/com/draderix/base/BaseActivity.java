package com.draderix.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.draderix.okhttp.OkHttpClientManager;
import com.draderix.util.CommonUtils;
import com.squareup.okhttp.Request;

/** The screens' common base: a progress dialog, toasts from any thread, the network check and the request callback. */
public class BaseActivity extends Activity {
	protected ProgressDialog myDialog;
	private Toast mToast;

	/** Shows a toast; safe off the main thread. */
	public void ShowToast(final String text) {
		if (!TextUtils.isEmpty(text)) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mToast == null) {
						mToast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG);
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
