/*
 * Stand-in for the Baidu location SDK's client (a device this machine does not have): once started it reports
 * the device's position — `position`, by default central Shanghai in bd09ll — to its listeners on the main thread.
 */
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {
	/** where the stand-in device is */
	public static BDLocation position = new BDLocation(31.236, 121.480, "上海市", "中国上海市黄浦区南京东路");

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				BDLocation location = option.needAddress ? position
						: new BDLocation(position.getLatitude(), position.getLongitude(), null, null);
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
					l.onReceiveLocation(location);
				}
			}
		});
	}

	public void stop() {
		started = false;
	}
}
