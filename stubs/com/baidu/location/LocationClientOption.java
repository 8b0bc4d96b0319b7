package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK (com.baidu.location), which needs a location device and
 * service that cannot be had here. The options are only kept; the stand-in client ignores them.
 */
public class LocationClientOption {
	private boolean mOpenGps;
	private String mCoorType;
	private int mPriority;
	private String mProdName;
	private boolean mDisableCache;
	private int mScanSpan;
	private String mAddrType;
	private boolean mPoiExtraInfo;

	public void setOpenGps(boolean openGps) {
		mOpenGps = openGps;
	}

	public void setCoorType(String coorType) {
		mCoorType = coorType;
	}

	public void setPriority(int priority) {
		mPriority = priority;
	}

	public void setProdName(String prodName) {
		mProdName = prodName;
	}

	public void disableCache(boolean disable) {
		mDisableCache = disable;
	}

	public void setScanSpan(int scanSpan) {
		mScanSpan = scanSpan;
	}

	public void setAddrType(String addrType) {
		mAddrType = addrType;
	}

	public void setPoiExtraInfo(boolean poiExtraInfo) {
		mPoiExtraInfo = poiExtraInfo;
	}
}
