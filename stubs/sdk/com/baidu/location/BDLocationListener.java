/* Stand-in for the Baidu location SDK (a device): the listener that receives each location report. */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
