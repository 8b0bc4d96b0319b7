package com.cloud.weather.skin.main.cityView;

import com.cloud.weather.skin.Element;

import java.util.HashMap;

public class CvSkinInfo {
	/**
	 * Holds at most one element per type.
	 */
	private HashMap<TCvElementType, Element> mCvElementMap = new HashMap<TCvElementType, Element>();
	/**
	 * Primitive settings read false or 0 until they are set.
	 */
	private boolean mHasFg;
	private float mWeatherIconSizeLocate;
	private float mWeatherIconSize;
	private boolean mCityNameVertical;

	/**
	 * 设置值
	 * 
	 * @param type
	 *            元素类型
	 * @param element
	 *            元素
	 */
	public void setValue(CvSkinInfo.TCvElementType type, Element element) {
		// A later call for the same type replaces the earlier element.
		if (mCvElementMap.containsKey(type)) {
			mCvElementMap.remove(type);
		}
		mCvElementMap.put(type, element);
	}

	/**
	 * 获取元素值
	 * 
	 * @param type
	 *            元素类型
	 */
	public Element getValue(TCvElementType type) {
		// Null for a type that was never set.
		return mCvElementMap.get(type);
	}

	/**
	 * 设置前景状态
	 * 
	 * @param hasFg
	 *            前景状态
	 */
	public void setHasFgState(boolean hasFg) {
		mHasFg = hasFg;
	}

	/**
	 * 获取是否有前景的状态
	 * 
	 * @return 是否有前景的状态
	 */
	public boolean hasFg() {
		return mHasFg;
	}

	/**
	 * 设置定位天气图标大小
	 * 
	 * @param weatherIconSizeLocate
	 *            定位天气图标大小
	 */
	public void setWeatherIconSizeLocate(float weatherIconSizeLocate) {
		mWeatherIconSizeLocate = weatherIconSizeLocate;
	}

	/**
	 * 获取定位天气的图标大小
	 * 
	 * @return 定位天气图标大小
	 */
	public float getWeatherIconSizeLocate() {
		return mWeatherIconSizeLocate;
	}

	/**
	 * 设置城市天气图标大小
	 * 
	 * @param weatherIconSize
	 *            城市天气图标大小
	 */
	public void setWeatherIconSize(float weatherIconSize) {
		mWeatherIconSize = weatherIconSize;
	}

	/**
	 * 获取城市天气图标大小
	 * 
	 * @return 城市天气图标大小
	 */
	public float getWeatherIconSize() {
		return mWeatherIconSize;
	}

	/**
	 * 设置城市名是否是垂直显示
	 * 
	 * @param isVertical
	 *            是否是垂直显示
	 */
	public void setCityNameVerticalState(boolean isVertical) {
		mCityNameVertical = isVertical;
	}

	/**
	 * 获取城市名是否是垂直显示
	 * 
	 * @return isVertical 是否是垂直显示
	 */
	public boolean isCityNameVertical() {
		return mCityNameVertical;
	}

	/**
	 * Keys for skin elements of the city list page.
	 */
	public enum TCvElementType {
		EBmpCityLocate, // 列表页城市单项背景
		EBmpCity1, // 列表页城市单项背景
		EBmpCity2, // 列表页城市单项背景
		EBmpCity3, // 列表页城市单项背景
		EBmpCity4, // 列表页城市单项背景
		EBmpCity5, // 列表页城市单项背景
		EBmpCity6, // 列表页城市单项背景
		EBmpCity7, // 列表页城市单项背景
		EBmpCity8, // 列表页城市单项背景
		EBmpCity9, // 列表页城市单项背景
		EBmpCity10, // 列表页城市单项背景

		EBmpLocateWeatherIcon, // 列表页定位天气图标
		EBmpLocateDelIcon, // 列表页删除图标
		EBmpLocateUpdateIcon, // 列表页更新图标
		EBmpLocateLocationIcon, //列表页定位标志
		ETextLocateCityName, // 列表页定位城市文字
		ETextLocateWeatherDesp, // 列表页定位城市天气描述
		ETextLocateTemp, // 列表页定位城市温度
		ETextLocateUpdateTime, // 列表页定位城市上次更新时间

		EBmpWeatherIcon, // 列表页天气图标
		EBmpDelIcon, // 列表页删除图标
		EBmpUpdateIcon, // 列表页更新图标

		ETextCityName, // 列表页城市名称
		ETextWeatherDesp, // 列表页天气描述
		ETextTemp, // 列表页温度
		ETextUpdateTime, // 列表页上次更新时间

		EBmpCityMgr, // 城市管理
		EBmpUpdateAll, // 全部更新

		EEnd
	}

}
