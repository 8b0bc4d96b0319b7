/*
 * Stores the attributes a text element needs: position, text size, alignment and shadow settings
 * (on/off, offsets and colour). Width, height, the extra offsets and the degree are not stored;
 * their setters ignore input and their getters return 0. Element creates it for the EText type.
 */
package com.cloud.weather.skin;

import android.graphics.Paint;

public class TextInfo extends Info {

	/**
	 * False until setUseShadowState(true) is called; the shadow offsets and colour are kept
	 * whether or not this flag is set.
	 */
	private boolean mUseShadow;
	private int mTextSize;

	private int mShadowOffsetX;
	private int mShadowOffsetY;
	/**
	 * Colour value exactly as passed, 0 until set.
	 */
	private int mShadowColor;

	/**
	 * LEFT by default, the same starting alignment as BmpInfo.
	 */
	private Paint.Align mAlign = Paint.Align.LEFT;

	@Override
	public float getWidth() {
		return 0;
	}

	@Override
	public void setWidth(float width) {

	}

	@Override
	public float getHeight() {
		return 0;
	}

	@Override
	public void setHeight(float height) {

	}

	@Override
	public int getShadowOffsetX() {
		return mShadowOffsetX;
	}

	@Override
	public void setShadowOffsetX(int offsetX) {
		mShadowOffsetX = offsetX;
	}

	@Override
	public int getShadowOffsetY() {
		return mShadowOffsetY;
	}

	@Override
	public void setShadowOffsetY(int offsetY) {
		mShadowOffsetY = offsetY;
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
		return mTextSize;
	}

	@Override
	public void setTextSize(int textSize) {
		mTextSize = textSize;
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
		return mUseShadow;
	}

	@Override
	public void setUseShadowState(boolean useShadow) {
		mUseShadow = useShadow;
	}

	@Override
	public int getShadowColor() {
		return mShadowColor;
	}

	@Override
	public void setShadowColor(int shadowColor) {
		mShadowColor = shadowColor;
	}

	/**
	 * Text cannot be rotated through this class: setDegree discards the value, so this always
	 * returns 0.
	 */
	@Override
	public int getDegree() {
		return 0;
	}

	@Override
	public void setDegree(int degree) {

	}
}
