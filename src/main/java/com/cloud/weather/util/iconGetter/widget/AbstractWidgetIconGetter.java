/*
 * Base for the widget image getters: each subclass supplies its own resource names for the
 * background, AM and PM images, and every lookup goes through BmpUtil.getBitmapByName.
 */
package com.cloud.weather.util.iconGetter.widget;

import android.graphics.Bitmap;

import com.cloud.weather.util.iconGetter.BmpUtil;

/**
 * 可被子类继承，子类均为组成AppWidget的某一部分的图标或图片的获取器
 * 已完成的：
 * 日期文字，AM(off或on)
 */
abstract public class AbstractWidgetIconGetter
{
	protected Bitmap getSingleTimeBmp(String prefix, int date)
	{
		// The number is appended as text, so prefix "p" with date 7 asks for "p7".
		return BmpUtil.getBitmapByName(prefix + date);
	}
	
	public Bitmap getBgBmp(String bmpName)
	{
		return BmpUtil.getBitmapByName(bmpName);
	}
	
	/**
	 * 背景
	 */
	abstract public Bitmap getBg();
	
	/**
	 * am
	 */
	abstract public Bitmap getAm();
	
	/**
	 * pm
	 */
	abstract public Bitmap getPm();
}
