/*
 * Supplies the 4x1 widget's images from one shared instance. Fixed resource names come from a
 * private holder class and become bitmaps through BmpUtil. Time digits use the inherited
 * prefix-plus-number lookup, and the background goes through the parent's getBgBmp.
 */
package com.cloud.weather.util.iconGetter.widget;

import android.graphics.Bitmap;

import com.cloud.weather.util.iconGetter.BmpUtil;

public class WidgetIconGetter4x1 extends AbstractWidgetIconGetter
{
	private static WidgetIconGetter4x1 mSelf;
	
	private WidgetIconGetter4x1()
	{
		
	}
	
	/**
	 * Synchronized so that concurrent first calls create only one instance; later calls return
	 * that same object.
	 */
	public static synchronized WidgetIconGetter4x1 getInstance()
	{
		if (null == mSelf)
			mSelf = new WidgetIconGetter4x1();
		return mSelf;
	}
	
	//======================= 日期 =========================
	public Bitmap getSingleTimeBmp(int date)
	{
		// For example, date 5 looks up "widget_4x1_time5".
		return super.getSingleTimeBmp(WidgetBmpName_4x1.KTimePrefix, date);
	}
	//======================= 日期 =========================
	
	@Override
	public Bitmap getBg()
	{
		return super.getBgBmp(WidgetBmpName_4x1.KBg);
	}

	@Override
	public Bitmap getAm()
	{
		return BmpUtil.getBitmapByName(WidgetBmpName_4x1.KAm);
	}

	@Override
	public Bitmap getPm()
	{
		return BmpUtil.getBitmapByName(WidgetBmpName_4x1.KPm);
	}
	
	/**
	 * Name holder; changing a string here changes which resource the matching getter loads.
	 */
	private class WidgetBmpName_4x1
	{
		//================ 时间 =================
		private static final String KTimePrefix = "widget_4x1_time";
		private static final String KBg = "widget_4x1_bg";
		private static final String KAm = "widget_4x1_am";
		private static final String KPm = "widget_4x1_pm";
	}
}
