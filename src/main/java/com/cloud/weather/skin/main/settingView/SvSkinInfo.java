/*
 * Holds the text layout and colors for the about page of the settings view. loadAboutPortrait
 * turns fixed positions and font sizes from a reference portrait layout into text Elements by
 * multiplying each by the scale given to the constructor. It stores them by type in a map that
 * callers read back with getValue. The color fields are plain values that callers set and read.
 */
package com.cloud.weather.skin.main.settingView;

import android.graphics.Paint;

import com.cloud.weather.skin.Element;
import com.cloud.weather.skin.SkinDefines;

import java.util.HashMap;

public class SvSkinInfo {
	/**
	 * Holds at most one Element per type; an entry stays empty until loadAboutPortrait or setValue
	 * fills it.
	 */
	private HashMap<TSvAboutElementType, Element> mSvAboutElementMap = new HashMap<TSvAboutElementType, Element>();
	/**
	 * Multiplier from the reference layout to the screen; it is fixed at construction, so a
	 * different scale needs a new instance.
	 */
	private float mScale; // 比例
	private int mTitleColor;
	private int mHighlightColor;
	private int mDetailColor;
	private int mHolidayColor;

	public SvSkinInfo(float scale) {
		mScale = scale;
	}

	/**
	 * 设置值
	 * 
	 * @param type
	 *            元素类型
	 * @param element
	 *            元素
	 */
	public void setValue(TSvAboutElementType type, Element element) {
		if (!mSvAboutElementMap.containsKey(type)) {
			mSvAboutElementMap.remove(type);
		}
		mSvAboutElementMap.put(type, element);
	}

	/**
	 * 获取元素值
	 * 
	 * @param type
	 *            元素类型
	 */
	public Element getValue(TSvAboutElementType type) {
		return mSvAboutElementMap.get(type);
	}

	/**
	 * 读取位置信息
	 */
	public void loadAboutPortrait() {
		float x = 0;
		float y = 0;
		float size = 0;
		Paint.Align position = Paint.Align.LEFT;
		// Every coordinate and size is in reference units times mScale; with a scale of 1.5 the
		// title gets x 75, y 403.5 and size 72.
		x = 50 * mScale;
		y = 269 * mScale;
		size = 48 * mScale;
		position = Paint.Align.LEFT;
		setValue(TSvAboutElementType.EAboutTitle, getElement(x, y, size,
				position));

		// With Paint.Align.RIGHT the x is the right end of the text and with CENTER its middle, so
		// these x values are anchors rather than left edges.
		x = 640 * mScale;
		y = 358 * mScale;
		size = 30 * mScale;
		position = Paint.Align.RIGHT;
		setValue(TSvAboutElementType.EDesp, getElement(x, y, size, position));

		x = 133 * mScale;
		y = 448 * mScale;
		size = 30 * mScale;
		position = Paint.Align.LEFT;
		setValue(TSvAboutElementType.EOurTitle, getElement(x, y, size, position));

		x = 345 * mScale;
		y = 495 * mScale;
		size = 24 * mScale;
		position = Paint.Align.CENTER;
		setValue(TSvAboutElementType.EOurContent, getElement(x, y, size,
				position));

		x = 133 * mScale;
		y = 560 * mScale;
		size = 30 * mScale;
		position = Paint.Align.LEFT;
		setValue(TSvAboutElementType.EProductTitle, getElement(x, y, size,
				position));

		x = 345 * mScale;
		y = 608 * mScale;
		size = 24 * mScale;
		position = Paint.Align.CENTER;
		setValue(TSvAboutElementType.EProductContent, getElement(x, y, size,
				position));

		x = 345 * mScale;
		y = 712 * mScale;
		size = 30 * mScale;
		position = Paint.Align.CENTER;
		setValue(TSvAboutElementType.EFocus, getElement(x, y, size, position));

		x = 50 * mScale;
		y = 842 * mScale;
		size = 30 * mScale;
		position = Paint.Align.LEFT;
		setValue(TSvAboutElementType.EVersion, getElement(x, y, size, position));

		x = 345 * mScale;
		y = 845 * mScale;
		size = 24 * mScale;
		position = Paint.Align.CENTER;
		setValue(TSvAboutElementType.EReleaseDate, getElement(x, y, size,
				position));

		x = 531 * mScale;
		y = 780 * mScale;
		size = 24 * mScale;
		position = Paint.Align.LEFT;
		setValue(TSvAboutElementType.EHomeLogo, getElement(x, y, size, position));

	}

	/**
	 * 生成元素
	 * 
	 * @param x
	 *            x坐标
	 * @param y
	 *            y坐标
	 * @param size
	 *            字体大小
	 * @param position
	 *            排版方式
	 */
	private Element getElement(float x, float y, float size, Paint.Align position) {
		Element element = new Element();
		element.init(SkinDefines.TInfoType.EText);
		// Casting to int drops the fraction, so scaled positions are truncated toward zero.
		element.setX((int) x);
		// Adds the text size to y before storing it, so the stored y sits one text size below the
		// given one; for the 1.5 title, 403.5 + 72 = 475.5, which the cast truncates to 475.
		element.setY((int) (y + size));
		element.setTextSize((int) size);
		element.setAlign(position);
		return element;
	}

	/**
	 * 设置标题颜色
	 * 
	 * @param titleColor
	 *            标题颜色
	 */
	public void setTitleColor(int titleColor) {
		mTitleColor = titleColor;
	}

	/**
	 * 获得标题颜色
	 * 
	 * @return 标题颜色
	 */
	public int getTitleColor() {
		return mTitleColor;
	}

	/**
	 * 设置高亮色
	 * 
	 * @param highlightColor
	 *            高亮色
	 */
	public void setHighlightColor(int highlightColor) {
		mHighlightColor = highlightColor;
	}

	/**
	 * 获得高亮色
	 * 
	 * @return 高亮色
	 */
	public int getHighlightColor() {
		return mHighlightColor;
	}

	/**
	 * 设置详细信息色
	 * 
	 * @param detailColor
	 *            详细信息色
	 */
	public void setDetailColor(int detailColor) {
		mDetailColor = detailColor;
	}

	/**
	 * 获得详细信息色
	 * 
	 * @return 详细信息色
	 */
	public int getDetailColor() {
		return mDetailColor;
	}

	/**
	 * 设置假日色
	 * @param holidayColor 假日色
	 */
	public void setHolidayColor(int holidayColor) {
		mHolidayColor = holidayColor;
	}
	
	/**
	 * 获取假日色
	 * @return 假日色
	 */
	public int getHolidayColor() {
		return mHolidayColor;
	}
	
	/**
	 * One constant per text item on the about page, used as the key in mSvAboutElementMap.
	 */
	public enum TSvAboutElementType {
		EAboutTitle, // "关于"标题文字

		EDesp, // 信息描述

		EOurTitle, // "我们的目标"标题文字
		EOurContent, // "我们的目标"文字

		EProductTitle, // "本款产品"标题文字
		EProductContent, // "本款产品"文字

		EFocus, // "关注我们"文字

		EVersion, // 版本号文字
		EReleaseDate, // 发行日期文字

		EHomeLogo, // 官方主页

		/**
		 * EEnd gets no Element from loadAboutPortrait, so getValue returns null for it unless
		 * setValue stores one.
		 */
		EEnd,
	}
}
