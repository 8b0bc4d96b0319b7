/*
 * Static resource helpers that resolve ids, strings, colors, dimensions and bitmaps through one
 * Context captured when the class is first loaded, so Gl.Ct() must return a usable context before
 * any of these methods run. Full bitmap loads share one options object, while the info methods
 * decode bounds only.
 */
package com.cloud.weather.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cloud.weather.global.Gl;

import java.io.IOException;
import java.io.InputStream;

/**
 * 获取资源操作类
 * 
 */
public class ResUtil {
	//--加载Bitmap优化选项
	private static BitmapFactory.Options 	mOpt;

	private static Context 					sCt;			
	
	//-----------------------------------------------------------//
	//			 		Public Functions 				//
	//-----------------------------------------------------------//
	static {
		// Shared by every full bitmap decode: 32-bit ARGB pixels, no dithering, and purgeable,
		// input-shareable memory.
		mOpt = new BitmapFactory.Options();
        mOpt.inPreferredConfig = Bitmap.Config.ARGB_8888;
        mOpt.inDither = false;
        mOpt.inPurgeable = true;
        mOpt.inInputShareable= true;
        //--Context
        sCt = Gl.Ct();
	}
	/**
	 * 获取指定资源id值
	 * 
	 * @param id    资源id名
	 * @param type 资源类型
	 * @return
	 */
	public static int getResIdentifier(String id, String type) {
		// Looks up a resource by name and type in this app's package; Resources.getIdentifier
		// returns 0 when nothing matches.
		return sCt.getResources().getIdentifier(id, type, sCt.getPackageName());
	}

	/**
	 * 获取字符串
	 * @param inStrId 字符串资源id
	 * @return
	 */
	public static String getStringById(int inStrId) {
		return sCt.getString(inStrId);
	}

	/**
	 * 根据图片资源id获取Bitmap
	 * @param inId
	 * @return
	 */
	public static Bitmap getBitmapById(int inId) {
		InputStream is = sCt.getResources().openRawResource(inId);
		// decodeStream returns null when the data cannot be decoded; the stream is closed either
		// way and close errors are ignored.
		Bitmap bmp = BitmapFactory.decodeStream(is, null, mOpt);
		try {
			is.close();
		} catch (IOException e) {
		}
		return bmp;
	}
	
	/**
	 * 通过图片路径加载Bitmap
	 * @param path
	 * @return
	 */
	public static Bitmap getBitmapByPath(String path){
		return BitmapFactory.decodeFile(path, mOpt);
	}
	
	/**
	 * 根据图片资源id 获取BitmapInfo
	 * @param inId
	 * @return
	 */
	public static BitmapFactory.Options getBitmapInfoById(int inId){
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds, decoding fills outWidth, outHeight and outMimeType without
		// allocating pixels, and the options object itself is the result.
		options.inJustDecodeBounds = true;
		InputStream is = sCt.getResources().openRawResource(inId);
		BitmapFactory.decodeStream(is, null, options);
		try {
			is.close();
		} catch (IOException e) {
		}
	
		return options;
	}
	
	/**
	 * 根据图片路径加载BitmapInfo
	 * @param path
	 * @return
	 */
	public static BitmapFactory.Options getBitmapInfoByPath(String path){
		BitmapFactory.Options tOption = new BitmapFactory.Options();
		tOption.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, tOption);
		return tOption;
	}
	
	/**
	 * 根据color资源ID获取颜色值
	 * @param inId color资源ID
	 * @return
	 */
	public static int getColorById(int inId){
		return sCt.getResources().getColor(inId);
	}
	
	/**
	 * 根据dimens资源ID获取尺寸
	 * @param inId
	 * @return
	 */
	public static float getDimentionById(int inId){
		return sCt.getResources().getDimension(inId);
	}
	
}
