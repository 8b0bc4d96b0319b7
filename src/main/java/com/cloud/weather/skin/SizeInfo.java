/*
 * Records only a width and a height; every other attribute is fixed. Positions, offsets, text size
 * and degree read as 0, shadow reads as off and alignment as CENTER, and the setters for these
 * discard their input. Element creates it for the ESize type.
 */
package com.cloud.weather.skin;

import android.graphics.Paint;

public class SizeInfo extends Info {

	/**
	 * Public as well as reachable through setWidth/getWidth, so writing the field directly has the
	 * same effect as calling the setter.
	 */
	public float mWidth;
	public float mHeight;

	@Override
	public float getWidth() {
		return mWidth;
	}

	@Override
	public void setWidth(float width) {
		mWidth = width;
	}

	@Override
	public float getHeight() {
		return mHeight;
	}

	@Override
	public void setHeight(float height) {
		mHeight = height;
	}

	@Override
	public int getShadowOffsetX() {
		return 0;
	}

	@Override
	public void setShadowOffsetX(int offsetX) {

	}

	@Override
	public int getShadowOffsetY() {
		return 0;
	}

	@Override
	public void setShadowOffsetY(int offsetY) {

	}

	/**
	 * Always CENTER whatever setAlign received, unlike the other subclasses, whose alignment
	 * starts as LEFT and can be changed.
	 */
	@Override
	public Paint.Align getAlign() {
		return Paint.Align.CENTER;
	}

	@Override
	public void setAlign(Paint.Align align) {

	}

	@Override
	public int getOffsetX() {
		return 0;
	}

	@Override
	public void setOffsetX(int offsetX) {

	}

	@Override
	public int getOffsetY() {
		return 0;
	}

	@Override
	public void setOffsetY(int offsetY) {

	}

	@Override
	public int getTextSize() {
		return 0;
	}

	@Override
	public void setTextSize(int textSize) {

	}

	@Override
	public int getX() {
		return 0;
	}

	@Override
	public void setX(int x) {
	}

	@Override
	public int getY() {
		return 0;
	}

	@Override
	public void setY(int y) {
	}

	@Override
	public boolean isUseShadow() {
		return false;
	}

	@Override
	public void setUseShadowState(boolean useShadow) {
	}

	@Override
	public int getShadowColor() {
		return 0;
	}

	@Override
	public void setShadowColor(int shadowColor) {
	}

	@Override
	public int getDegree() {
		return 0;
	}

	@Override
	public void setDegree(int degree) {
	}
}
