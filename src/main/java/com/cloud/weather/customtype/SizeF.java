/*
 * A float width and height pair, compared by exact float equality.
 */
package com.cloud.weather.customtype;

public class SizeF {
	public float mWidth;
	public float mHeight;

	public SizeF() {

	}

	public SizeF(float w, float h) {
		mWidth = w;
		mHeight = h;
	}
	
	@Override
	public boolean equals(Object obj) {
		if(obj instanceof SizeF){
			SizeF other = (SizeF)obj;
			return other.mWidth == mWidth && other.mHeight == mHeight;
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		// Each side is truncated to int before mixing, so 2.4x3.9 and 2.0x3.0 share the hash 65.
		return (int) mWidth * 31 + (int) mHeight;
	}
}
