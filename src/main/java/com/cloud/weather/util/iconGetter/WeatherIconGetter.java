/*
 * Turns a weather condition id into an image name, loads that image from the default skin or the
 * skin's weather folder, and resizes it to a square of the requested size. Forecast images for two
 * views keep separate day and night caches. Live images for another view have one cache keyed by
 * id and day flag, and the remaining getters load on every call. One shared instance holds the
 * caches until onDestroy clears them.
 */
package com.cloud.weather.util.iconGetter;

import android.graphics.Bitmap;

import com.cloud.weather.customtype.SizeF;
import com.cloud.weather.global.Gl;
import com.cloud.weather.skin.main.SkinFileUtil;
import com.cloud.weather.util.iconGetter.caches.BmpCacheByInteger;

public class WeatherIconGetter {
	private static WeatherIconGetter mSelf = null;

	private WeatherIconGetter() {

	}

	private class WeatherBmpName {
		private static final String KLiveDayPrefix = "d";
		private static final String KLiveNightPrefix = "n";
	}

	public static synchronized WeatherIconGetter getInstance() {
		if (mSelf == null) {
			mSelf = new WeatherIconGetter();
		}
		return mSelf;
	}

	private BmpCacheByInteger mWvFcDayCache = new BmpCacheByInteger();
	private BmpCacheByInteger mWvFcNightCache = new BmpCacheByInteger();
	private BmpCacheByInteger mTvFcDayCache = new BmpCacheByInteger();
	private BmpCacheByInteger mTvFcNightCache = new BmpCacheByInteger();
	private BmpCacheByInteger mCvLiveCache = new BmpCacheByInteger();

	/**
	 * Uncached: loads and resizes on each call, using the live icon size from the Wv skin info.
	 */
	public Bitmap getWvLiveBmpById(int id, boolean isDay) {
		String bmpName = getBmpNameById(id, isDay);
		float size = Gl.getWvSkinInfo().getWeatherIconSizeLive();
		return getScaledBmpByName(bmpName, new SizeF(size, size));
	}

	public Bitmap getWvFcBmpByIdCache(int id, boolean isDay) {
		float size = Gl.getWvSkinInfo().getWeatherIconSizeFc();
		return getFcBmpByIdCache(id, isDay, size, mWvFcDayCache, mWvFcNightCache);
	}

	public Bitmap getTvFcBmpByIdCache(int id, boolean isDay) {
		float size = Gl.getTvSkinInfo().getWeatherIconSize();
		return getFcBmpByIdCache(id, isDay, size, mTvFcDayCache, mTvFcNightCache);
	} 

	public Bitmap getCvLiveBmpByIdCache(int id, boolean isDay, float pSize) {
		String bmpName = getBmpNameById(id, isDay);
		// Keyed by id and isDay, so ids such as 3 keep a day and a night image. pSize takes effect
		// only on the first call for a key, until onDestroy clears the cache.
		int key = id * 2 + (isDay ? 0 : 1);
		Bitmap retBmp = mCvLiveCache.get(key);

		if (retBmp == null) {
			retBmp = getScaledBmpByName(bmpName, new SizeF(pSize, pSize));
			mCvLiveCache.add(retBmp, key);
		}

		return retBmp;
	}
	
	public Bitmap getCvLiveBmpById(int id, boolean isDay, float pSize) {
		String bmpName = getBmpNameById(id, isDay);
		Bitmap retBmp = getScaledBmpByName(bmpName, new SizeF(pSize, pSize));
		return retBmp;
	}
	
	/**
	 * Shared by the Wv and Tv forecast getters; the size applies only when an id is first loaded
	 * into its cache. Day and night use separate caches because id 3, for example, maps to d3 or
	 * n3.
	 */
	private Bitmap getFcBmpByIdCache(int id, boolean isDay, float size, BmpCacheByInteger pDayCache, BmpCacheByInteger pNightCache) {
		String bmpName = getBmpNameById(id, isDay);

		Bitmap retBmp = null;

		if (isDay) {
			retBmp = pDayCache.get(id);
		} else {
			retBmp = pNightCache.get(id);
		}

		if (retBmp == null) {
			retBmp = getScaledBmpByName(bmpName, new SizeF(size, size));
			if (isDay) {
				pDayCache.add(retBmp, id);
			} else {
				pNightCache.add(retBmp, id);
			}
		}
		return retBmp;
	}

	/**
	 * Always loads by name from the default skin, whatever skin is active, and recycles the source
	 * after resizing.
	 */
	public Bitmap getWidgetLiveBmpById(int id, boolean isDay, float size) {
		String bmpName = getBmpNameById(id, isDay);
		Bitmap tmpBmp = BmpUtil.getBitmapByName(bmpName);
		Bitmap retBmp = BmpUtil.resizeBmpMutable(tmpBmp, new SizeF(size, size));
		tmpBmp.recycle();
		return retBmp;
	}

	private Bitmap getScaledBmpByName(String pBmpName, SizeF pSizeF) {
		Bitmap retBmp = null;
		Bitmap tmpBmp = null;
		
		if(Gl.isUsingDefaultSkin())
		{
			tmpBmp = BmpUtil.getBitmapByName(pBmpName);
		}
		else
		{
			tmpBmp = BmpUtil.getPngByPath(SkinFileUtil.getWeatherFolder() + pBmpName);
		}
		
		retBmp = BmpUtil.resizeBmpMutable(tmpBmp, pSizeF);
		
		// The loaded source is recycled after resizing; only the resized result is returned or
		// cached.
		tmpBmp.recycle();
		
		return retBmp;
	}

	/**
	 * Ids 0, 1, 3, 13 and 18 have day and night images, so 18 at night gives n18. Several ids
	 * share one image: 10, 23 and 24 all give d9. Any other id gives d plus the id even at night,
	 * so 5 gives d5.
	 */
	private String getBmpNameById(int id, boolean isDay) {
		String weatherBmpName = null;
		
		switch (id) {
		case 10:		
		case 23:
		case 24: {
			weatherBmpName = "d9";
			break;
		}
		case 12:
		case 25: {
			weatherBmpName = "d11";
			break;
		}
		case 21: {
			weatherBmpName = "d7";
			break;
		}
		case 22: {
			weatherBmpName = "d8";
			break;
		}
		case 26: {
			weatherBmpName = "d15";
			break;
		}
		case 27: {
			weatherBmpName = "d16";
			break;
		}
		case 28:{
			weatherBmpName = "d17";
			break;
		}
		case 0:
		case 1:
		case 3:
		case 13:
		case 18: {
			if (isDay) {
				weatherBmpName = WeatherBmpName.KLiveDayPrefix + id;
			} else {
				weatherBmpName = WeatherBmpName.KLiveNightPrefix + id;
			}
			break;
		}
		default: {
			weatherBmpName = WeatherBmpName.KLiveDayPrefix + id;
			break;
		}
		}

		return weatherBmpName;
	}

	/**
	 * Empties the five caches so later calls reload and resize from the current skin.
	 */
	public void onDestroy() {
		mWvFcDayCache.clearCache();
		mWvFcNightCache.clearCache();
		mTvFcDayCache.clearCache();
		mTvFcNightCache.clearCache();
		mCvLiveCache.clearCache();
	}
}
