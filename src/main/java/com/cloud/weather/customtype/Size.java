/*
 * An integer width and height pair with value equality, so it can serve as a hash key.
 */
package com.cloud.weather.customtype;

public class Size {
	public int mWidth;
	public int mHeight;
	
	public Size() {

	}

	public Size(int w, int h) {
		mWidth = w;
		mHeight = h;
	}
	
	@Override
	public boolean equals(Object obj) {
		if(obj instanceof Size){
			Size other = (Size)obj;
			return other.mWidth == mWidth && other.mHeight == mHeight;
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		// Example: a 2x3 size hashes to 2*31+3 = 65.
		return mWidth * 31 + mHeight;
	}
}
