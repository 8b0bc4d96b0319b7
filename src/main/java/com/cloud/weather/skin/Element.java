/*
 * Wraps one Info object whose concrete class is picked by the element's type, and forwards every
 * position, size, text and shadow accessor to it. init must run before any other accessor, because
 * mInfo starts null and each forwarder dereferences it. Each Info subclass ignores the members it
 * does not hold, so the same call can store a value on one element and do nothing on another; for
 * example, setTextSize only takes effect for EText.
 */
package com.cloud.weather.skin;

import android.graphics.Paint;

import com.cloud.weather.skin.SkinDefines.TInfoType;

public class Element {

	/**
	 *  元素的位置信息
	 */
	public Info mInfo = null;
	/**
	 * Kept alongside mInfo so getType reports the kind chosen in init; it is not taken from
	 * mInfo's own type field.
	 */
	private TInfoType mInfoType;

	/**
	 *  元素初始化
	 */
	public void init(TInfoType type) {

		mInfoType = type;
		// Each enum value maps to one subclass: EBmp to BmpInfo, EText to TextInfo and ESize to
		// SizeInfo. Calling init again replaces mInfo and drops every value set before.
		switch (type) {
		case EBmp:
			mInfo = new BmpInfo();
			break;

		case EText:
			mInfo = new TextInfo();
			break;

		case ESize:
			mInfo = new SizeInfo();
			break;
		}
	}

	public TInfoType getType(){
		return mInfoType;
	}
	/**
	 *  设置元素 X坐标
	 */
	public void setX(int x) {
		// For an ESize element the value is dropped and getX stays 0, because SizeInfo ignores
		// positions.
		mInfo.setX(x);
	}
	/**
	 *  获取元素 X坐标
	 */
	public int getX() {
		return mInfo.getX();
	}
	/**
	 *  设置元素 Y坐标
	 */
	public void setY(int y) {
		mInfo.setY(y);
	}

	/**
	 *  获取元素 Y坐标
	 */
	public int getY() {
		return mInfo.getY();
	}

	/**
	 * 设置位图的宽度.<br>
	 * 
	 * @param width
	 *            位图宽度
	 */
	public void setWidth(float width) {
		// Stored only for EBmp and ESize; a TextInfo discards it and reports a width of 0.
		mInfo.setWidth(width);
	}

	/**
	 * 获取位图的宽度.<br>
	 */
	public float getWidth() {
		return mInfo.getWidth();
	}

	/**
	 * 设置位图高度.<br>
	 * 
	 * @param height
	 *            位图高度
	 */
	public void setHeight(float height) {
		mInfo.setHeight(height);
	}

	/**
	 * 获取位图的高度.<br>
	 */
	public float getHeight() {
		return mInfo.getHeight();
	}

	/**
	 * 设置字体大小.<br>
	 * 
	 * @param textSize
	 *            字体大小
	 */
	public void setTextSize(int textSize) {
		mInfo.setTextSize(textSize);
	}

	/**
	 * 获取字体大小.<br>
	 */
	public int getTextSize() {
		return mInfo.getTextSize();
	}

	/**
	 * 字体是否使用阴影.<br>
	 */
	public boolean isUseShadow() {
		return mInfo.isUseShadow();
	}

	/**
	 * 设置字体阴影效果XOffset.<br>
	 *            阴影效果XOffset
	 */
	public void setShadowOffsetX(int offsetX) {
		mInfo.setShadowOffsetX(offsetX);
	}

	/**
	 * 获取字体阴影效果XOffset.<br>
	 */

	public int getShadowOffsetX() {
		return mInfo.getShadowOffsetX();
	}

	/**
	 * 设置字体阴影效果YOffset.<br>
	 *            阴影效果YOffset
	 */
	public void setShadowOffsetY(int offsetY) {
		mInfo.setShadowOffsetY(offsetY);
	}

	/**
	 * 获取字体阴影效果YOffset.<br>
	 */

	public int getShadowOffsetY() {
		return mInfo.getShadowOffsetY();
	}

	/**
	 * 设置字体对齐方式.<br>
	 *            对齐方式
	 */
	public void setAlign(Paint.Align align) {
		mInfo.setAlign(align);
	}

	/**
	 * 获取字体对齐方式.<br>
	 */

	public Paint.Align getAlign() {
		return mInfo.getAlign();
	}

	/**
	 * 设置字体XOffset.<br>
	 *            XOffset
	 */
	public void setOffsetX(int offsetX) {
		mInfo.setOffsetX(offsetX);
	}

	/**
	 * 获取字体XOffset.<br>
	 */

	public int getOffsetX() {
		return mInfo.getOffsetX();
	}

	/**
	 * 设置字体YOffset.<br>
	 *            YOffset
	 */
	public void setOffsetY(int offsetY) {
		mInfo.setOffsetY(offsetY);
	}

	/**
	 * 获取字体YOffset.<br>
	 */

	public int getOffsetY() {
		return mInfo.getOffsetY();
	}

	/**
	 * 设置字体阴影颜色.<br>
	 *            颜色
	 */
	public void setShadowColor(int shadowColor) {
		mInfo.setShadowColor(shadowColor);
	}

	/**
	 * 获取字体阴影颜色.<br>
	 */

	public int getShadowColor() {
		return mInfo.getShadowColor();
	}

	/**
	 * Set旋转角度.<br>
	 *            旋转角度
	 */
	public void setDegree(int degree) {
		mInfo.setDegree(degree);
	}

	/**
	 * Get旋转角度.<br>
	 */

	public int getDegree() {
		return mInfo.getDegree();
	}

	/**
	 * 设置字体是否使用阴影.<br>
	 */
	public void setUseShadowState(boolean state) {
		mInfo.setUseShadowState(state);
	}
}
