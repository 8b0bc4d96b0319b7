/*
 * Stores CityInfo records in the private SharedPreferences file "cities", one set of keys per slot
 * position, through a lazily created singleton built from Gl.Ct(). Each key is an enum constant's
 * name plus the position, e.g. "ECityName2". A slot counts as filled only when its ECityId value
 * is non-empty, and both removing and reading check that first.
 */
package com.cloud.weather.skin.main.cityView;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cloud.weather.global.Gl;

/*********************************************
 * 代表存储城市信息的SharePrefrence
 *
 */

public class CitiesSP {
	
	private static CitiesSP mSelf;
	
	private final String KSpFileName = "cities";
	private SharedPreferences mSp;

	private CitiesSP(){
		mSp = Gl.Ct().getSharedPreferences(KSpFileName, Context.MODE_PRIVATE);
	}
	
	public static synchronized CitiesSP getInstance(){
		if (mSelf == null){
			mSelf = new CitiesSP();
		}
		return mSelf;
	}
	
	public void saveCityInfo(CityInfo cityInfo, int position)
	{
		SharedPreferences.Editor editor = mSp.edit();
		// Covers every type before the EEnd sentinel; null values are stored as "" so the slot
		// reads back without nulls.
		for (int i=0; i<CityInfo.TCityInfoType.EEnd.ordinal();i++)
		{
			CityInfo.TCityInfoType tempType = CityInfo.TCityInfoType.values()[i];
			editor.putString(tempType.toString() + position, cityInfo.getValue(tempType) != null ? cityInfo.getValue(tempType) : "");
		}
		// commit writes synchronously before returning.
		editor.commit();
	}
	
	/*****
	 * 移除某个位置的城市信息
	 */
	public boolean removeCityInfo(int position)
	{
		String key = CityInfo.TCityInfoType.ECityId.toString() + position;
		// If the slot has no id, nothing is removed and false is returned, even if other keys for
		// that position exist.
		String tempString = mSp.getString(key, "");
		if (!TextUtils.isEmpty(tempString))
		{
			SharedPreferences.Editor editor = mSp.edit();
			for (int i=0; i<CityInfo.TCityInfoType.EEnd.ordinal();i++)
			{
				CityInfo.TCityInfoType tempType = CityInfo.TCityInfoType.values()[i];
				editor.remove(tempType.toString() + position);
			}
			editor.commit();
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/*****************
	 * 获取某个位置的城市信息，没有保存时返回null
	 */
	public CityInfo getCifyInfo(int position)
	{
		CityInfo cityInfo = null;
		String key = CityInfo.TCityInfoType.ECityId.toString() + position;
		String tempString = mSp.getString(key, "");
		// No id means no city at this slot, so null is returned.
		if (TextUtils.isEmpty(tempString))
		{
			cityInfo = null;
		}
		else
		{
			cityInfo = new CityInfo();
			for (int i=0; i<CityInfo.TCityInfoType.EEnd.ordinal();i++)
			{
				CityInfo.TCityInfoType tempType = CityInfo.TCityInfoType.values()[i];
				// Keys missing from the file read back as "".
				cityInfo.setValue(tempType, mSp.getString(tempType.toString() + position, ""));
			}
		}
		return cityInfo;
	}
}
