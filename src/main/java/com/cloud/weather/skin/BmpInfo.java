/*
 * Holds placement data for a bitmap element: position (the inherited mX/mY), size, alignment, an
 * extra offset and a rotation degree. Shadow and text-size members have no storage, so their
 * setters do nothing and their getters always return 0 or false.
 */
package com.cloud.weather.skin;

import android.graphics.Paint;

public class BmpInfo extends Info {

	/**
	 * Rotation in degrees, stored exactly as given with no range normalisation.
	 */
	private int mDegree;
	private int mOffsetX;
	private int mOffsetY;
	private float mWidth;
	private float mHeight;

	/**
	 * Stays LEFT until setAlign is called; setAlign stores whatever it receives, null included.
	 */
	private Paint.Align mAlign = Paint.Align.LEFT;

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

	/**
	 * Bitmaps carry no shadow, so the value is discarded and getShadowOffsetX keeps returning 0.
	 */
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

	@Override
	public Paint.Align getAlign() {
		return mAlign;
	}

	@Override
	public void setAlign(Paint.Align align) {
		mAlign = align;
	}

	@Override
	public int getOffsetX() {
		return mOffsetX;
	}

	@Override
	public void setOffsetX(int offsetX) {
		mOffsetX = offsetX;
	}

	@Override
	public int getOffsetY() {
		return mOffsetY;
	}

	@Override
	public void setOffsetY(int offsetY) {
		mOffsetY = offsetY;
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
		return mX;
	}

	@Override
	public void setX(int x) {
		mX = x;
	}

	@Override
	public int getY() {
		return mY;
	}

	@Override
	public void setY(int y) {
		mY = y;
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
		return mDegree;
	}

	@Override
	public void setDegree(int degree) {
		mDegree = degree;
	}
}
