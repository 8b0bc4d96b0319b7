/*
 * Holds the trend screen's skin layout: foreground and line flags, the chart band and start x, the
 * column gap, and one Element per TTvElementType. It is filled through its setters and read by
 * TrendView and TrendChart via Gl.getTvSkinInfo().
 */
package com.cloud.weather.skin.main.trendView;

import com.cloud.weather.skin.Element;

import java.util.HashMap;

public class TvSkinInfo {
	
	public enum TTvElementType{
		ETextWeatherDespDay,
		ETextWeatherDespNight,	
		ETextCityName,
		
		EBmpWeek,
		EBmpWeatherIconDay,
		EBmpWeatherIconNight,
		EBmpDate,
		
		ESizeTempDayOffset,
		ESizeTempNightOffset,
		EEnd,
	}
	
	private boolean mHasFg;
	private boolean mHasLine;
	
	/**
	 * Horizontal distance between neighbouring forecast columns, used for both chart points and
	 * per-day views.
	 */
	private float mGap;
	
	private int mChartX;
	/**
	 * The chart band runs from mChartYUp, where the highest temperature lands, down to
	 * mChartYDown; their difference is the pixel range temperatures spread over.
	 */
	private int mChartYUp;
	private int mChartYDown;
	
	private float mWeatherIconSize;
	
	private int mTempGap;
	
	private int mDateGap;
	
	private HashMap<TTvElementType, Element> mTvElementMap = new HashMap<TTvElementType, Element>();
	
	public TvSkinInfo() {}
	
	public void setValue(TTvElementType key, Element value) {
		if (!mTvElementMap.containsKey(key)) {
			mTvElementMap.remove(key);
		}
		// put replaces any Element already stored for the key, so the last call wins.
		mTvElementMap.put(key, value);
	}
	
	public Element getValue(TTvElementType key) {
		// Returns null for a key never set; TrendView and TrendChart use the result without
		// checking, so every type they read must be set first.
		return mTvElementMap.get(key);
	}

	public void setHasFgState(boolean hasFg) {
		mHasFg = hasFg;
	}
	
	public boolean hasFg() {
		return mHasFg;
	}
	
	public void setGap(float gap) {
		mGap = gap;
	}
	
	public float getGap() {
		return mGap;
	}

	public void setChartYUp(int y) {
		mChartYUp = y;
	}
	
	public int getChartYUp() {
		return mChartYUp;
	}
	
	public void setChartYDown(int y) {
		mChartYDown = y;
	}
	
	public int getChartYDown() {
		return mChartYDown;
	}
	
	public void setChartX(int x) {
		mChartX = x;
	}
	
	public int getChartX() {
		return mChartX;
	}
	
	public void setWeatherIconSize(float size) {
		mWeatherIconSize = size;
	}
	
	public float getWeatherIconSize() {
		return mWeatherIconSize;
	}
	
	public void setHasLineState(boolean hasLine) {
		mHasLine = hasLine;
	}
	
	public boolean hasLine() {
		return mHasLine;
	}
	
	public void setTempGap(int gap) {
		mTempGap = gap;
	}
	
	public int getTempGap() {
		return mTempGap;
	}
	
	public void setDateGap(int gap) {
		mDateGap = gap;
	}
	
	public int getDateGap() {
		return mDateGap;
	}
}
