/*
 * Holds the default display's width and height in pixels. They are read from the app context's
 * display metrics at construction and again on each getDefaultScreenInfos call.
 */
package com.cloud.weather.customtype;

import android.util.DisplayMetrics;

import com.cloud.weather.global.Gl;

public final class Screen {
    public int mWidth;
    public int mHeight;
    
    public Screen(){
    	mWidth = 0;
    	mHeight = 0;
    	getDefaultScreenInfos();
    }
    
    public void getDefaultScreenInfos(){
    	DisplayMetrics dm = Gl.Ct().getResources().getDisplayMetrics();
    	mWidth = dm.widthPixels;//得到屏幕的宽度（像素） 
    	mHeight = dm.heightPixels;//得到屏幕的高度（像素）
    }
}
