package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * Stand-in for the Baidu location SDK (com.baidu.location), which needs a location device and
 * service that cannot be had here. start() reports one network fix on the main thread, with the
 * province, city and district taken from the Java system properties location.province,
 * location.city and location.district. Without location.city it reports a failed fix.
 */
public class LocationClient {
	private static final String KPropProvince = "location.province";
	private static final String KPropCity = "location.city";
	private static final String KPropDistrict = "location.district";

	private ArrayList<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption;
	private boolean mStarted = false;
	private Handler mMainHandler = new Handler(Looper.getMainLooper());

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		mListeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	public void start() {
		mStarted = true;
		String city = System.getProperty(KPropCity);
		final BDLocation location;
		if (city == null) {
			location = new BDLocation(BDLocation.TypeCriteriaException, null, null, null);
		} else {
			location = new BDLocation(BDLocation.TypeNetWorkLocation, System.getProperty(KPropProvince), city,
					System.getProperty(KPropDistrict));
		}
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				// A client stopped before the fix arrives reports nothing.
				if (!mStarted) {
					return;
				}
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	public void stop() {
		mStarted = false;
	}
}
