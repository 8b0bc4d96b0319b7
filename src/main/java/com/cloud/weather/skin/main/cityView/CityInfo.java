/*
 * Holds one city's fields in a map keyed by TCityInfoType. The constructor fills every type before
 * EEnd with "" and then sets EWeatherId to Consts.KNaStr. Callers loop over the types by ordinal
 * up to EEnd, so that sentinel is never stored.
 */
package com.cloud.weather.skin.main.cityView;

import com.cloud.weather.global.Consts;
import com.cloud.weather.utils.TimeUtil;

import java.util.HashMap;

public class CityInfo {
	
	private static final String KTimeFormatStr = "yyyy\u5e74MM\u6708dd\u65e5 HH:mm";
	
	private HashMap<TCityInfoType, String> mHashMap;
	
	public enum TCityInfoType
	{
		ECityId,
		ECityName,
		EWeatherId,
		EWeatherDesp,
		ETemp,
		EUpdateTime,
		/**
		 * Sentinel used as the field count; new types must come before it to be included by the
		 * loops here and in CitiesSP.
		 */
		EEnd,
	}
	
	public CityInfo(){
		mHashMap = new HashMap<TCityInfoType, String>();
		for (int i=0;i<TCityInfoType.EEnd.ordinal();i++)
		{
			TCityInfoType tempType = TCityInfoType.values()[i];
			setValue(tempType, "");
		}
		setValue(TCityInfoType.EWeatherId, Consts.KNaStr);
	}
	
	public void setValue(TCityInfoType infoType, String value)
	{
		if (mHashMap.containsKey(infoType))
		{
			mHashMap.remove(infoType);
		}
		mHashMap.put(infoType, value);
	}
	
	public String getValue(TCityInfoType infoType)
	{
		return mHashMap.get(infoType);
	}
	
	public void calUpdateTime()
	{
		// Stamps the current time as text in the KTimeFormatStr pattern.
		setValue(TCityInfoType.EUpdateTime, TimeUtil.getCurrTimeStrByFormat(KTimeFormatStr));
	}
}
