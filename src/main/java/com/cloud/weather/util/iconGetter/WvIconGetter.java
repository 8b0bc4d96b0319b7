/*
 * Builds and caches the bitmaps for the weather view: fixed-size icons picked by TWvBmpType,
 * forecast and live temperatures with a °C or °F symbol, weekday images and a month/day date
 * strip. Each getter chooses its source by Gl.isUsingDefaultSkin: a named bitmap for the default
 * skin, or a PNG under SkinFileUtil.getWvFolder() otherwise. Composite bitmaps are drawn side by
 * side on a new ARGB_8888 canvas. They reuse icons from the per-type HashMap and numbers from two
 * soft-reference caches. One shared instance comes from getInstance, and onDestroy empties all
 * three caches.
 */
package com.cloud.weather.util.iconGetter;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.cloud.weather.global.Gl;
import com.cloud.weather.skin.main.SkinFileUtil;
import com.cloud.weather.util.iconGetter.caches.BmpCacheByInteger;

import java.util.Calendar;
import java.util.HashMap;

//获取天气相关的图片资源
public class WvIconGetter
{
	/**
	 * 用于获取类似于 ""mv_setting", "mv_setting_new" 等等，大小都一样的图片
	 */
	public enum TWvBmpType
	{
		/**
		 * Types must stay declared before EEnd, because recycleWvBmpCache only visits ordinals
		 * below EEnd.
		 */
		EFg,
		ESetting,
		ESettingNew,

		ETempWave,
		// 实况摄氏度符号，e.g. ℃
		ESymbolCLive,
		// 实况华氏度符号，e.g. ℉
		ESymbolFLive,
		
		// 预报摄氏度符号，e.g. ℃
		ESymbolCFc,
		// 预报华氏度符号，e.g. ℉
		ESymbolFFc,
		
		EDateSplitDay,
		EDateSplitMonth,
		
		//刷新
		ERefresh,
		//低位提示
		ELowStr,
		
		EEnd;
	}

	private static final String TAG = WvIconGetter.class.getSimpleName();
	
	/**
	 * Created lazily by getInstance, so the three caches below are shared by every caller.
	 */
	private static WvIconGetter mSelf = null;
	
	//把小图标做一个缓存，防止每次都去加载
	private HashMap<TWvBmpType, Bitmap> mWvBmpCache = new HashMap<TWvBmpType, Bitmap>();
	
	//每次添加温度时的bmp cache
	private BmpCacheByInteger mTempFcCache = new BmpCacheByInteger();
	
	/**
	 * Keyed only by the number, so month 3 and day 3 share one entry; getDateMixBmp passes the
	 * same prefix for both, so the shared image is the same either way.
	 */
	private BmpCacheByInteger mDateCache = new BmpCacheByInteger();

	/**
	 * synchronized so two threads calling at once cannot each build their own instance.
	 */
	public static synchronized WvIconGetter getInstance()
	{
		if (mSelf == null)
		{
			mSelf = new WvIconGetter();
		}
		return mSelf;
	}

	private WvIconGetter()
	{
	}

	/**
	 * 通过 TWvBmpType 来获取 bitmap，默认会从缓存中取出， 如果缓存中没有，那就再从资源中去取。
	 * @param type
	 * @return
	 */
	public Bitmap getBmpByTypeCache(TWvBmpType type)
	{
		// Entries stay until recycleWvBmpCache runs, so after a skin change this still returns the
		// bitmap loaded under the earlier skin.
		Bitmap retBmp = mWvBmpCache.get(type);
		
		if(retBmp == null)
		{
			Bitmap tmpBmp;
			
			if(type == TWvBmpType.EFg)
			{
				if(Gl.isUsingDefaultSkin())
				{
					tmpBmp = BmpUtil.getBitmapByName(WvBmpName.KFg);
				}
				else
				{
					tmpBmp = BmpUtil.getPngByPath(SkinFileUtil.getWvFolder() + WvBmpName.KFg);
				}
				
				retBmp = IconGetterUtil.getScaleBmp(tmpBmp);
			}
			else
			{
				String bmpName = null;
				
				switch (type)
				{
					case ESetting:
						bmpName = WvBmpName.KSetting;
						break;
					
					case ESettingNew:
						bmpName = WvBmpName.KSettingNew;
						break;
						
					case ETempWave:
						bmpName = WvBmpName.KTempFcWave;
						break;
						
					case ESymbolCLive:
						bmpName = WvBmpName.KCentigradeLive;
						break;
						
					case ESymbolFLive:
						bmpName = WvBmpName.KCentigradeFLive;
						break;
						
					case ESymbolCFc:
						bmpName = WvBmpName.KSymbolCFc;
						break;
						
					case ESymbolFFc:
						bmpName = WvBmpName.KSymbolFFc;
						break;
						
					case EDateSplitDay:
						bmpName = WvBmpName.KDateSplitDay;
						break;
						
					case EDateSplitMonth:
						bmpName = WvBmpName.KDateSplitMonth;
						break;
						
					case ERefresh:
						bmpName = WvBmpName.KRefresh;
						break;
						
					case ELowStr:
						bmpName = WvBmpName.KLowStr;
						break;
						
					default:
						break;
				}
				
				// For other skins the name is appended to the skin's weather folder path, e.g.
				// that folder followed by mv_setting.
				if(Gl.isUsingDefaultSkin())
				{
					tmpBmp = BmpUtil.getBitmapByName(bmpName);
				}
				else
				{
					tmpBmp = BmpUtil.getPngByPath(SkinFileUtil.getWvFolder() + bmpName);
				}
				
				retBmp = IconGetterUtil.getScaleBmp(tmpBmp);
				mWvBmpCache.put(type, retBmp);
			}
		}
		
		return retBmp;
	}
	
	/**
	 * 返回带一个℃或者℉的温度 bitmap
	 * @param tempPrefix
	 * @param temperature
	 * @param symbolType
	 * @param tempGap
	 * @return
	 */
	private Bitmap getTempBmp(String tempPrefix, int temperature, TWvBmpType symbolType, int tempGap)
	{
		Bitmap retBmp;
		
		// tempGap goes to the digit builder and is also used below as the space between the number
		// and the symbol.
		Bitmap tempBmp = IconGetterUtil.getTempNumBmp(tempPrefix, temperature, tempGap);
		Bitmap symBmp = getBmpByTypeCache(symbolType);
		
		int h1 = tempBmp.getHeight();
		int h2 = symBmp.getHeight();
		// The result is one row of number, gap and symbol, with both drawn at the top edge; its
		// height is the taller part, e.g. heights 40 and 30 give 40.
		int w1 = tempBmp.getWidth() + symBmp.getWidth() + tempGap;
		int h;
		
		if (h1 > h2)
		{
			h = h1;
		}
		else
		{
			h = h2;
		}

		retBmp = Bitmap.createBitmap(w1, h, Bitmap.Config.ARGB_8888);
		
		Canvas canvas = BmpUtil.createCanvas(retBmp);
		
		canvas.drawBitmap(tempBmp, 0, 0, null);
		
		canvas.drawBitmap(symBmp, tempBmp.getWidth() + tempGap, 0f, null);


		// Only the digit bitmap is recycled, because its pixels are already copied onto the
		// canvas; symBmp belongs to mWvBmpCache and must stay usable.
		tempBmp.recycle();
		
		return retBmp;
	}
	
	/**
	 * Entries are keyed by temperature and centigradeType, so a later call with another skin
	 * returns the first bitmap until onDestroy clears the cache.
	 */
	public Bitmap getTempFcBmpCache(int temperature, TWvBmpType centigradeType)
	{
		// EEnd.ordinal() is 12 and every type ordinal is below it, so each (temperature, type)
		// pair gets its own key, e.g. 25 with ESymbolCFc (ordinal 6) gives 25*12+6=306, and -1
		// with it gives -6.
		int key = temperature * TWvBmpType.EEnd.ordinal() + centigradeType.ordinal();
		Bitmap bmp = mTempFcCache.get(key);
		
		if(bmp == null)
		{
			String tempPre;
			
			if(Gl.isUsingDefaultSkin())
			{
				tempPre = WvBmpName.KTempPrefixFc;
			}
			else
			{
				tempPre = SkinFileUtil.getWvFolder() + WvBmpName.KTempPrefixFc;
			}
			
			int gap = Gl.getWvSkinInfo().getTempGapFc();
			
			bmp = getTempBmp(tempPre, temperature, centigradeType, gap);

			mTempFcCache.add(bmp, key);
		}
		
		return bmp;
	}
	
	/**
	 * 获取實時溫度
	 * @param temperature
	 * @param symbolType
	 * @return
	 */
	public Bitmap getTempLiveBmp(int temperature, TWvBmpType symbolType)
	{
		String tempPre;
		
		if(Gl.isUsingDefaultSkin())
		{
			tempPre = WvBmpName.KTempPrefixLive;
		}
		else
		{
			tempPre = SkinFileUtil.getWvFolder() + WvBmpName.KTempPrefixLive;
		}
		
		int gap = Gl.getWvSkinInfo().getTempGapLive();
		
		// Unlike getTempFcBmpCache, this builds a new bitmap on every call and keeps no reference
		// to it.
		return getTempBmp(tempPre, temperature, symbolType, gap);
	}
	
	/**
	 * 通过数字来获取 一，二，三，四，五，六，日的bitmap
	 * @param numberIndex
	 * @return
	 */
	public Bitmap getWeekNumBmp(int numberIndex)
	{
		Bitmap tmpBmp;
		
		if(Gl.isUsingDefaultSkin())
		{
			// The index is appended to the prefix, e.g. 3 loads weather_w3; nothing is cached
			// here.
			tmpBmp = BmpUtil.getBitmapByName(WvBmpName.KWeekPrefix + numberIndex);
		}
		else
		{
			tmpBmp = BmpUtil.getPngByPath(SkinFileUtil.getWvFolder() + WvBmpName.KWeekPrefix + numberIndex);
		}
		
		Bitmap retBmp = IconGetterUtil.getScaleBmp(tmpBmp);
		
		return retBmp;
	}
	
	
	/**
	 * 获取日期图标
	 */
	public Bitmap getDateMixBmp(Calendar cal)
	{
		String prefix;
		
		if(Gl.isUsingDefaultSkin())
		{
			prefix = WvBmpName.KDatePrefix;
		}
		else
		{
			prefix = SkinFileUtil.getWvFolder() + WvBmpName.KDatePrefix;
		}
		
		// Calendar.MONTH counts from zero, so +1 gives 1 for January through 12 for December.
		Bitmap monBmp = getDateNumBmpCache(prefix, cal.get(Calendar.MONTH) + 1);
		Bitmap dayBmp = getDateNumBmpCache(prefix, cal.get(Calendar.DAY_OF_MONTH));
		
		Bitmap splitMonBmp = getBmpByTypeCache(TWvBmpType.EDateSplitMonth);
		Bitmap splitDayBmp = getBmpByTypeCache(TWvBmpType.EDateSplitDay);
		
		int hmon = monBmp.getHeight();
		int hsmon = splitMonBmp.getHeight();
		// The strip is month, month split, day, day split, with wd between each pair of
		// neighbours, so three gaps in all; a negative wd makes pieces overlap.
		int wd = Gl.getWvSkinInfo().getDateGap();
		int totalGap = wd;
		
		// A positive gap adds 3*wd, e.g. wd=4 gives 12. A negative gap counts once, plus once more
		// for each split at least |wd| wide, e.g. wd=-3 with splits 10 px wide gives -9. Zero adds
		// nothing.
		if (wd > 0)
		{
			totalGap += wd * 2;
		}
		else if (wd < 0)
		{
			int tempWd = Math.abs(wd);
			if (splitMonBmp.getWidth() >= tempWd)
			{
				totalGap += wd;
			}
			
			if (splitDayBmp.getWidth() >= tempWd)
			{
				totalGap += wd;
			}
		}
		
		int w = monBmp.getWidth() + dayBmp.getWidth() + splitDayBmp.getWidth() + splitMonBmp.getWidth() + totalGap;
		// The height comes only from the month number and the month split.
		int h = (hmon > hsmon) ? hmon : hsmon;
		
		Bitmap retBmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = BmpUtil.createCanvas(retBmp);
		
		canvas.drawBitmap(monBmp, 0, 0, null);
		int x1 = monBmp.getWidth() + wd;
		
		canvas.drawBitmap(splitMonBmp, x1, 0, null);
		x1 += splitMonBmp.getWidth() + wd;
		
		canvas.drawBitmap(dayBmp, x1, 0, null);
		x1 += dayBmp.getWidth() + wd;
		
		canvas.drawBitmap(splitDayBmp, x1, 0, null);
		
		return retBmp;
	}
	
	/**
	 * 需要缓存数字，防止每次都去取
	 * @param prefix
	 * @param number 数字
	 * @return
	 */
	private Bitmap getDateNumBmpCache(String prefix, int number)
	{
		Bitmap bmp = mDateCache.get(number);
		
		if(bmp == null)
		{
			bmp = IconGetterUtil.getDateNumBmp(prefix, number, Gl.getWvSkinInfo().getDateGap());
			mDateCache.add(bmp, number);
		}
		
		return bmp;
	}
	
	
	/**
	 * The per-type icons are recycled, while the two number caches only drop their references and
	 * request a GC.
	 */
	public void onDestroy()
	{
		recycleWvBmpCache();
		
		mTempFcCache.clearCache();
		mDateCache.clearCache();
	}
	
	private void recycleWvBmpCache()
	{
		for (int i = 0; i < TWvBmpType.EEnd.ordinal(); i++)
		{
			TWvBmpType t = TWvBmpType.values()[i];
			Bitmap b = mWvBmpCache.get(t);
			
			BmpUtil.recycleBmp(b);
		}
		
		// Clearing after recycling stops later getBmpByTypeCache calls from handing out a recycled
		// bitmap.
		mWvBmpCache.clear();
	}
	
	public enum TMonthNumType
	{ 
		ENumber,
		EDesp 
	};
	
	/**
	 * Image names. For the default skin they go to BmpUtil.getBitmapByName unchanged; for other
	 * skins they are appended to the skin's weather folder. KTempPrefixFc, KTempPrefixLive,
	 * KWeekPrefix and KDatePrefix are prefixes, not full names.
	 */
	private class WvBmpName
	{
		/**
		 * 前景图
		 */
		private static final String KFg = "weather_fg";
		
		private static final String KSetting = "mv_setting";
		private static final String KSettingNew = "mv_setting_new";
		private static final String KTempFcWave = "temp_fc_wave";
		
		private static final String KCentigradeLive = "temp_live_c";
		private static final String KCentigradeFLive = "temp_live_f";
		
		private static final String KTempPrefixFc = "temp_fc";
		private static final String KTempPrefixLive = "temp_live";
		private static final String KWeekPrefix = "weather_w";
		
		private static final String KDatePrefix = "weather_d";
		private static final String KDateSplitMonth = "weather_d_mon";
		private static final String KDateSplitDay = "weather_d_day";
		
		private static final String KSymbolCFc = "temp_fc_c";
		private static final String KSymbolFFc = "temp_fc_f";
		
		private static final String KRefresh = "wv_refresh";
		private static final String KLowStr = "wv_low_str";
	}
}
