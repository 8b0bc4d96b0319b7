/*
 * Abstract contract for an element's layout and style attributes. Subclasses decide which
 * properties they store and which they answer with fixed values. Only the coordinates and the type
 * tag are kept here, shared by the subclasses that choose to use them.
 */
package com.cloud.weather.skin;

import android.graphics.Paint;

import com.cloud.weather.skin.SkinDefines.TInfoType;

abstract public class Info {

	/**
	 * Protected so BmpInfo and TextInfo can read and write them directly in their getX/setX
	 * overrides; SizeInfo never touches them.
	 */
	protected int mX;
	protected int mY;
	protected TInfoType mType;

	public TInfoType getType() {
		return mType;
	}

	public void setType(TInfoType type) {
		mType = type;
	}

	abstract public float getWidth();

	abstract public void setWidth(float width);

	abstract public float getHeight() ;

	abstract public void setHeight(float height);

	abstract public int getShadowOffsetX();

	abstract public void setShadowOffsetX(int offsetX);

	abstract public int getShadowOffsetY();

	abstract public void setShadowOffsetY(int offsetY);

	abstract public Paint.Align getAlign();

	abstract public void setAlign(Paint.Align align);

	abstract public int getOffsetX();

	abstract public void setOffsetX(int offsetX);

	abstract public int getOffsetY();

	abstract public void setOffsetY(int offsetY);

	abstract public int getTextSize();

	abstract public void setTextSize(int textSize);

	abstract public int getX();

	abstract public void setX(int x);

	abstract public int getY();

	abstract public void setY(int y);

	abstract public boolean isUseShadow();

	abstract public void setUseShadowState(boolean useShadow);

	abstract public int getShadowColor();

	abstract public void setShadowColor(int shadowColor);

	abstract public int getDegree();

	abstract public void setDegree(int degree);
}
