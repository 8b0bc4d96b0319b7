/*
 * Maps each life-index type to the text the weather parser reads for it, seeding every real type
 * with an empty string.
 */
package com.cloud.weather.data;

import android.text.TextUtils;

import java.util.HashMap;

public class LifeIndexData {
	public enum TLifeIndexType{
		ECy,
		EUv,
		EXc,
		ETr,
		ECo,
		ECl,
		ELs,
		EAg,
		EEnd,
	}
	
	HashMap<TLifeIndexType, String> mMap = new HashMap<TLifeIndexType, String>();
	
	public LifeIndexData(){
		// The loop stops before EEnd, so EEnd gets no entry and getValue returns null for it.
		for(int i = 0; i < TLifeIndexType.EEnd.ordinal(); ++i){
			TLifeIndexType type = TLifeIndexType.values()[i];
			mMap.put(type, "");
		}
	}
	
	/**
	 * Null or empty values are ignored, so an older non-empty value is kept.
	 */
	public void setValue(TLifeIndexType type, String value){
		if(!TextUtils.isEmpty(value)){
			String oldValue = mMap.get(type);
			if(oldValue != null){
				if(!oldValue.equals(value)){
					mMap.remove(type);
					mMap.put(type, value);
				}
			}
			else
				mMap.put(type, value);
		}
	}
	
	public String getValue(TLifeIndexType type){
		return mMap.get(type);
	}
	
	/**
	 * After clear, getValue returns null for every type until it is set again.
	 */
	public void clear(){
		mMap.clear();
	}
}
