package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK (com.baidu.location), which needs a location device and
 * service that cannot be had here. The stand-in client takes no options: the setters do nothing.
 */
public class LocationClientOption {
	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	public void setPriority(int priority) {
	}

	public void setProdName(String prodName) {
	}

	public void disableCache(boolean disable) {
	}

	public void setScanSpan(int scanSpan) {
	}

	public void setAddrType(String addrType) {
	}

	public void setPoiExtraInfo(boolean poiExtraInfo) {
	}
}
