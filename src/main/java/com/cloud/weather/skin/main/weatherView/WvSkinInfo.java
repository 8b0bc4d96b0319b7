/*
 * Holds the layout settings of one weather-view skin, filled in through setters and read back
 * through getters, with no checks on any value. Element objects are kept in a map keyed by element
 * type, so only the types that were set have an entry. A set of boolean flags, two float icon
 * sizes and three int gaps sit beside the map and are stored separately from it. Until they are
 * set, the flags read false, the sizes 0.0f, the gaps 0, and every map lookup returns null.
 */
package com.cloud.weather.skin.main.weatherView;

import com.cloud.weather.skin.Element;

import java.util.HashMap;

public class WvSkinInfo
{
	/**
	 * Every element the weather view can place, with each forecast row split into slots 0 to 4.
	 * EEnd comes after all 47 real constants, so EEnd.ordinal() is 47.
	 */
	public static enum TWvElementType
	{
		ETextCityName, // 城市名称
		ETextLiveWeatherDesp, // 实况天气描述
		ETextLiveWind, // 实况风向文字
		ETextLiveHumidity, // 实况湿度文字
		ETextLiveIndexUv, // 指数uv
		EBmpLiveWeatherIcon, // 实况天气图标
		EBmpLiveTemp, // 实况温度
		ETextTodayDate, // 今日日期
		ETextUpdateTime, // 更新时间
		ETextLunar, // 阴历
		ETextSolarTerm, // solarTerm
		EBmpRefresh, // 刷新
		// 预报最高温度
		EBmpFcTempHi0,
		EBmpFcTempHi1,
		EBmpFcTempHi2,
		EBmpFcTempHi3,
		EBmpFcTempHi4,
		// 预报最低温度
		EBmpFcTempLow0,
		EBmpFcTempLow1,
		EBmpFcTempLow2,
		EBmpFcTempLow3,
		EBmpFcTempLow4,
		// 温度显示
		EBmpFcTempWave0,
		EBmpFcTempWave1,
		EBmpFcTempWave2,
		EBmpFcTempWave3,
		EBmpFcTempWave4,
		// 天气描述
		ETextFcWeatherDesp0,
		ETextFcWeatherDesp1,
		ETextFcWeatherDesp2,
		ETextFcWeatherDesp3,
		ETextFcWeatherDesp4,
		// 星期
		EBmpFcWeek0,
		EBmpFcWeek1,
		EBmpFcWeek2,
		EBmpFcWeek3,
		EBmpFcWeek4,
		// 日期
		EBmpFcDate0,
		EBmpFcDate1,
		EBmpFcDate2,
		EBmpFcDate3,
		EBmpFcDate4,
		// 未来天气图标
		EBmpFcWeatherIcon0,
		EBmpFcWeatherIcon1,
		EBmpFcWeatherIcon2,
		EBmpFcWeatherIcon3,
		EBmpFcWeatherIcon4,
		EEnd;
	}

	/**
	 * @brief   HashMap
	 * @content WvElement
	 */
	private HashMap<TWvElementType, Element> mWvElementMap = new HashMap<TWvElementType, Element>();

	/**
	 * Nothing to set up: the map starts empty and every other field keeps its Java default.
	 */
	public WvSkinInfo()
	{
	}

	/**
	 * After this call, the map holds exactly value for type and any earlier Element for that type
	 * is gone. HashMap accepts null, so a null value is stored as an entry.
	 */
	public void setValue(TWvElementType type, Element value)
	{
		// clear, if exist
		if ( mWvElementMap.containsKey(type) )
		{
			mWvElementMap.remove(type);
		}
		mWvElementMap.put(type, value);
	}

	/**
	 * Returns null both for a type that was never set and for one that was set to null.
	 */
	public Element getValue(TWvElementType type)
	{
		return mWvElementMap.get(type);
	}

	/**
	 * @brief   HasFg
	 * @content fg
	 */
	private boolean mHasFg;

	/**
	 * Reads false until setHasFgState(true) is called.
	 */
	public boolean hasFg()
	{
		return mHasFg;
	}

	public void setHasFgState(boolean has)
	{
		mHasFg = has;
	}

	/**
	 * @brief   HasFc
	 * @content TempHi
	 */
	private boolean mHasFcTempHi;

	/**
	 * The forecast-row flags are kept apart from the map: setting one adds no Element, and storing
	 * EBmpFcTempHi0..4 does not set this flag.
	 */
	public boolean hasFcTempHi()
	{
		return mHasFcTempHi;
	}

	public void setHasFcTempHiState(boolean has)
	{
		mHasFcTempHi = has;
	}

	/**
	 * @brief   HasFc
	 * @content TempLow
	 */
	private boolean mHasFcTempLow;

	public boolean hasFcTempLow()
	{
		return mHasFcTempLow;
	}

	public void setHasFcTempLowState(boolean has)
	{
		mHasFcTempLow = has;
	}

	/**
	 * @brief   HasFc
	 * @content Wave
	 */
	private boolean mHasFcWave;

	public boolean hasFcWave()
	{
		return mHasFcWave;
	}

	public void setHasFcWaveState(boolean has)
	{
		mHasFcWave = has;
	}

	/**
	 * @brief   HasFc
	 * @content WeatherDesp
	 */
	private boolean mHasFcWeatherDesp;

	public boolean hasFcWeatherDesp()
	{
		return mHasFcWeatherDesp;
	}

	public void setHasFcWeatherDespState(boolean has)
	{
		mHasFcWeatherDesp = has;
	}

	/**
	 * @brief   HasFc
	 * @content week
	 */
	private boolean mHasFcWeek;

	public boolean hasFcWeek()
	{
		return mHasFcWeek;
	}

	public void setHasFcWeekState(boolean hasWeek)
	{
		mHasFcWeek = hasWeek;
	}

	/**
	 * @brief   HasFc
	 * @content date
	 */
	private boolean mHasFcDate;

	public boolean hasFcDate()
	{
		return mHasFcDate;
	}

	public void setHasFcDateState(boolean has)
	{
		mHasFcDate = has;
	}

	/**
	 * @brief   HasFc
	 * @content icon
	 */
	private boolean mHasFcWeatherIcon;

	public boolean hasFcWeatherIcon()
	{
		return mHasFcWeatherIcon;
	}

	public void setHasFcWeatherIconState(boolean has)
	{
		mHasFcWeatherIcon = has;
	}

	/**
	 * @brief   WeatherIconSize
	 * @content live
	 */
	private float mWeatherIconSizeLive;

	/**
	 * Stores the size as given, so 0.0f or a negative value is kept as is.
	 */
	public void setWeatherIconSizeLive(float value)
	{
		mWeatherIconSizeLive = value;
	}

	public float getWeatherIconSizeLive()
	{
		return mWeatherIconSizeLive;
	}

	/**
	 * @brief   WeatherIconSize
	 * @content Fc
	 */
	private float mWeatherIconSizeFc;

	public void setWeatherIconSizeFc(float value)
	{
		mWeatherIconSizeFc = value;
	}

	public float getWeatherIconSizeFc()
	{
		return mWeatherIconSizeFc;
	}

	/**
	 * @brief   TempGap
	 * @content live
	 */
	private int mTempGapLive;

	/**
	 * The live and forecast temperature gaps are stored separately, so setting one leaves the
	 * other at its own value.
	 */
	public void setTempGapLive(int value)
	{
		mTempGapLive = value;
	}

	public int getTempGapLive()
	{
		return mTempGapLive;
	}

	/**
	 * @brief   TempGap
	 * @content Fc
	 */
	private int mTempGapFc;

	public void setTempGapFc(int value)
	{
		mTempGapFc = value;
	}

	public int getTempGapFc()
	{
		return mTempGapFc;
	}

	/**
	 * @brief   DateGap
	 * @content Fc
	 */
	private int mDateGap;

	/**
	 * A single date gap with no live counterpart, kept as an int with no range check.
	 */
	public void setDateGap(int value)
	{
		mDateGap = value;
	}

	public int getDateGap()
	{
		return mDateGap;
	}
}
