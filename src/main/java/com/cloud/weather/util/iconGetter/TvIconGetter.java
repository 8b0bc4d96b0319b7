/*
 * Builds and caches the bitmaps for the trend view. These are fixed pieces such as the foreground,
 * temperature dots, lines and unit symbols, plus three composed or numbered kinds: a date image
 * made of month number, splitter, day number and splitter laid side by side; weekday images; and
 * temperature images of a number followed by a unit symbol. Each image is loaded by name from the
 * default skin or from the skin's TV folder, then scaled through IconGetterUtil. One shared
 * instance holds three caches, which live until onDestroy clears them.
 */
package com.cloud.weather.util.iconGetter;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.cloud.weather.global.Gl;
import com.cloud.weather.skin.main.SkinFileUtil;
import com.cloud.weather.util.iconGetter.caches.BmpCacheByInteger;

import java.util.Calendar;
import java.util.HashMap;

public class TvIconGetter
{
	private static final String TAG = TvIconGetter.class.getSimpleName();
	
	/**
	 * Base image names; the date, weekday and temperature prefixes get a number appended by the
	 * methods below.
	 */
	private class TvBmpName
	{
		public static final String KFg = "trend_fg";
		public static final String KTempDotDay = "trend_temp_dot_day";
		public static final String KTempDotNight = "trend_temp_dot_night";
		
		private static final String KSymbolC = "trend_temp_c";
		private static final String KSymbolF = "trend_temp_f";
		private static final String KLineDay = "trend_line_day";
		private static final String KLineNight = "trend_line_night";
		private static final String KDatePrefix = "trend_d";
		private static final String KDateSplitMonth = "trend_d_mon";
		private static final String KDateSplitDay = "trend_d_day";

		private static final String KWeekPrefix = "trend_w";
		private static final String KTempPrefixFc = "trend_temp";
	}
	
	/**
	 * Selects one fixed image in getBmpByTypeCache; EEnd maps to no name, and its ordinal, 9, is
	 * the multiplier in the temperature cache key.
	 */
	public enum TTvBmpType
	{
		EFg,
		ETempDotDay,
		ETempDotNight,
		EDateSplitMonth,
		EDateSplitDay,
		ESymbolC,
		ESymbolF,
		ELineDay,
		ELineNight,
		EEnd
	}
	
	private static TvIconGetter mSelf = null; 
	
	private HashMap<TTvBmpType, Bitmap> mTvBmpCache = new HashMap<TTvBmpType, Bitmap>();
	
	/**
	 * Number images keyed by the number alone and shared by month and day, so month 3 and day 3
	 * use one entry.
	 */
	private BmpCacheByInteger mDateCache = new BmpCacheByInteger(); 
	
	private BmpCacheByInteger mTempFcCache = new BmpCacheByInteger();

	private TvIconGetter()
	{
		
	}
	
	public static synchronized TvIconGetter getInstance()
	{
		if(mSelf == null)
		{
			mSelf = new TvIconGetter();
		}
		return mSelf;
	}
	
	/**
	 * Returns the scaled image for a type, loading it on a cache miss. EFg is never stored, so
	 * each call for it loads and scales afresh. Every other type returns the same cached object on
	 * later calls, so callers must not recycle those.
	 */
	public Bitmap getBmpByTypeCache(TTvBmpType pType)
	{
		Bitmap retBmp = mTvBmpCache.get(pType);
		
		if(retBmp == null)
		{
			String bmpName = null;
			switch(pType)
			{
			case EFg:
			{
				bmpName = TvBmpName.KFg;
				break;
			}
			case ETempDotDay:
			{
				bmpName = TvBmpName.KTempDotDay;
				break;
			}
			case ETempDotNight:
			{
				bmpName = TvBmpName.KTempDotNight;
				break;
			}
			case EDateSplitMonth:
			{
				bmpName = TvBmpName.KDateSplitMonth;
				break;
			}
			case EDateSplitDay:
			{
				bmpName = TvBmpName.KDateSplitDay;
				break;
			}
			case ESymbolC:
			{
				bmpName = TvBmpName.KSymbolC;
				break;
			}
			case ESymbolF:
			{
				bmpName = TvBmpName.KSymbolF;
				break;
			}
			case ELineDay:
			{
				bmpName =  TvBmpName.KLineDay;
				break;
			}
			case ELineNight:
			{
				bmpName =  TvBmpName.KLineNight;
				break;
			}
			// EEnd falls here and leaves the name null.
			default:
			{
				break;
			}
			}
			
			Bitmap tmpBmp = null;
			
			if(Gl.isUsingDefaultSkin())
			{
				tmpBmp = BmpUtil.getBitmapByName(bmpName);
			}
			else
			{
				tmpBmp = BmpUtil.getPngByPath(SkinFileUtil.getTvFolder() + bmpName);
			}
			
			retBmp = IconGetterUtil.getScaleBmp(tmpBmp);
			
			if(pType!=TTvBmpType.EFg)
			{
				mTvBmpCache.put(pType,retBmp);
			}
		}
		
		return retBmp;
	}
	
	public Bitmap getDateMixBmp(Calendar pDate)
	{
		String prefix;
		
		if(Gl.isUsingDefaultSkin())
		{
			prefix = TvBmpName.KDatePrefix;
		}
		else
		{
			prefix = SkinFileUtil.getTvFolder() + TvBmpName.KDatePrefix;
		}
		
		Bitmap monthBmp = getDateNumBmpCache(prefix, pDate.get(Calendar.MONTH) + 1);
		Bitmap dayBmp = getDateNumBmpCache(prefix, pDate.get(Calendar.DAY_OF_MONTH));
		Bitmap monthSplit = getBmpByTypeCache(TTvBmpType.EDateSplitMonth);
		Bitmap daySplit = getBmpByTypeCache(TTvBmpType.EDateSplitDay);
		
		int height1 = monthBmp.getHeight();
		int height2 = monthSplit.getHeight();
		int gap = Gl.getTvSkinInfo().getDateGap();
		int newGap = gap; 
		
		// newGap covers the three gaps drawn below: gap 3 gives 3 + 6 = 9. For a negative gap,
		// each splitter narrower than the overlap drops one gap from the total; gap -2 with both
		// splitters at least 2 wide gives -2 - 2 - 2 = -6.
		if(gap>0)
		{
			newGap += gap*2;
		}
		else if(gap<0)
		{
			int absGap = Math.abs(gap);
			
			if(monthSplit.getWidth()>=absGap)
			{
				newGap += gap;
			}
			
			if(daySplit.getWidth()>=absGap)
			{
				newGap += gap;
			}
		}

		int newWidth = monthBmp.getWidth() + dayBmp.getWidth() + daySplit.getWidth() + monthSplit.getWidth() + newGap;

		// The canvas height is the taller of the month number and the month splitter.
		if(height1<=height2)
		{
			height1 = height2;
		}
		Bitmap retBmp = Bitmap.createBitmap(newWidth,height1,Bitmap.Config.ARGB_8888);
		
		Canvas canvas = BmpUtil.createCanvas(retBmp);

		//draw month
		canvas.drawBitmap(monthBmp, 0, 0, null);
		
		// Each later piece starts one gap after the end of the previous one, so a negative gap
		// makes neighbours overlap.
		int offset = monthBmp.getWidth() + gap;
		
		canvas.drawBitmap(monthSplit, offset, 0, null);
		
		offset += monthSplit.getWidth() + gap;

		canvas.drawBitmap(dayBmp, offset, 0, null);
		
		canvas.drawBitmap(daySplit, offset + dayBmp.getWidth() + gap, 0, null);
		
		return retBmp;
	}
	
	/**
	 * The prefix is not part of the key, so after a skin change the old images stay until
	 * onDestroy.
	 */
	private Bitmap getDateNumBmpCache(String prefix, int number)
	{
		Bitmap tmpBmp = mDateCache.get(number);
		
		if(tmpBmp == null)
		{
			Bitmap retBmp = IconGetterUtil.getDateNumBmp(prefix, number,Gl.getTvSkinInfo().getDateGap());
			mDateCache.add(retBmp,number);
			tmpBmp = retBmp;
		}
		return tmpBmp;
	}
	
	/**
	 * Uncached: each call loads and scales a new weekday image named KWeekPrefix plus num.
	 */
	public Bitmap getWeekNumBmp(int num)
	{
		Bitmap tmpBmp = null;
		
		if(Gl.isUsingDefaultSkin())
		{
			tmpBmp = BmpUtil.getBitmapByName(TvBmpName.KWeekPrefix + num);
		}
		else
		{
			tmpBmp = BmpUtil.getPngByPath(SkinFileUtil.getTvFolder() + TvBmpName.KWeekPrefix + num);
		}
		
		Bitmap retBmp = IconGetterUtil.getScaleBmp(tmpBmp);
		
		return retBmp;
	}

	public Bitmap getTempFcBmpCache(int number, TTvBmpType pType)
	{
		// Keyed by number and symbol, so 5 with ESymbolC and 5 with ESymbolF are two entries.
		int key = number * TTvBmpType.EEnd.ordinal() + pType.ordinal();
		Bitmap retBmp = mTempFcCache.get(key);
		
		if(retBmp == null)
		{
			String prefix;
			
			if(Gl.isUsingDefaultSkin())
			{
				prefix = TvBmpName.KTempPrefixFc;
			}
			else
			{
				prefix = SkinFileUtil.getTvFolder() + TvBmpName.KTempPrefixFc;
			}
			
			retBmp = getTempBmp(prefix, number, pType);
			mTempFcCache.add(retBmp,key);
		}
		
		return retBmp;
	}
	
	/**
	 * Draws the temperature number at the left and the unit symbol one gap to its right, on a
	 * canvas as tall as the taller of the two.
	 */
	private Bitmap getTempBmp(String prefix, int number, TTvBmpType pType)
	{
		int gap = Gl.getTvSkinInfo().getTempGap();
		Bitmap tempBmp = IconGetterUtil.getTempNumBmp(prefix, number, gap);
		Bitmap cenBmp = getBmpByTypeCache(pType);
		
		int height1 = tempBmp.getHeight();
		int height2 = cenBmp.getHeight();
		
		int newWidth = tempBmp.getWidth() + cenBmp.getWidth() + gap;
		
		if(height1 <= height2)
		{
			height1 = height2;
		}
		Bitmap retBmp = Bitmap.createBitmap(newWidth, height1, Bitmap.Config.ARGB_8888);
		
		Canvas canvas = BmpUtil.createCanvas(retBmp);

		canvas.drawBitmap(tempBmp, 0, 0, null);
		canvas.drawBitmap(cenBmp, tempBmp.getWidth() + gap, 0, null);
		// Only the freshly built number image is recycled; the symbol belongs to mTvBmpCache and
		// is reused.
		tempBmp.recycle();
		
		return retBmp;
	}
	
	/**
	 * Empties all three caches but keeps the instance, so later calls reload from the current
	 * skin.
	 */
	public void onDestroy()
	{
		mTvBmpCache.clear();
		mDateCache.clearCache();
		mTempFcCache.clearCache();
	}
}
