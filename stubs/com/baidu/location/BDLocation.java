package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK (com.baidu.location), which needs a location device and
 * service that cannot be had here. One location fix: its type and its address names.
 */
public class BDLocation {
	/** A fix made from the network. */
	public static final int TypeNetWorkLocation = 161;
	/** No fix could be made. */
	static final int TypeCriteriaException = 62;

	private int mLocType;
	private String mProvince;
	private String mCity;
	private String mDistrict;

	BDLocation(int locType, String province, String city, String district) {
		mLocType = locType;
		mProvince = province;
		mCity = city;
		mDistrict = district;
	}

	public int getLocType() {
		return mLocType;
	}

	public String getProvince() {
		return mProvince;
	}

	public String getCity() {
		return mCity;
	}

	public String getDistrict() {
		return mDistrict;
	}
}
