/*
 * Plain data holder for one recommendation entry that a parser fills from XML attributes. Every
 * string field starts as an empty string rather than null, so the getters return "" until a setter
 * runs, and a flag records whether the entry is downloading.
 */
package com.cloud.weather.settings.recommand;

public class RecInfo {
	public enum TRecType { EAdvt, ESkin };

	private String mLogoName = "", mName = "", mDesc = "", mDetail = "",
			mUrl = "";

	/**
	 * Starts false and changes only through setDownlaodingState.
	 */
	private boolean mIsDownloading;

	public void setLogoName(String logoName) {
		this.mLogoName = logoName;
	}

	public String getLogoName() {
		return mLogoName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public String getName() {
		return mName;
	}

	public void setDesc(String desc) {
		this.mDesc = desc;
	}

	public String getDesc() {
		return mDesc;
	}

	public void setUrl(String url) {
		this.mUrl = url;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setDetail(String detail) {
		this.mDetail = detail;
	}

	public String getDetail() {
		return mDetail;
	}

	public void setDownlaodingState(boolean isDownloading) {
		this.mIsDownloading = isDownloading;
	}

	public boolean isDownloading() {
		return mIsDownloading;
	}
}
