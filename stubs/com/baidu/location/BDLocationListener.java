package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK (com.baidu.location), which needs a location device and
 * service that cannot be had here. Receives the fixes of a LocationClient.
 */
public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation location);
}
