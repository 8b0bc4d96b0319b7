/*
 * Loads the main screen background either as one picture scaled to fill the screen height or as
 * numbered pictures cached by index. Under the default skin it reads packaged drawables, and
 * otherwise it reads JPG files from the skin's backgrounds folder. A single lazily created
 * instance owns the index cache, and onDestroy empties it so that later calls decode again.
 */
package com.cloud.weather.util.iconGetter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cloud.weather.global.Gl;
import com.cloud.weather.skin.main.SkinFileUtil;
import com.cloud.weather.util.iconGetter.caches.BmpCacheByInteger;
import com.cloud.weather.utils.ResUtil;

/*****************************************************************
 * 描述: 主框架背景图片获取
 *****************************************************************/
public class BgIconGetter {
	private final static String TAG = BgIconGetter.class.getSimpleName();
	
	/**
	 * Created on the first getInstance call; the method is synchronized so concurrent first calls
	 * share one instance.
	 */
	private static BgIconGetter mSelf = null; 
	
	//背景的名字
	private final String KBgName = "bg";
	
	private BmpCacheByInteger mBgCache;
	
	public static synchronized BgIconGetter getInstance(){
		if (mSelf == null){
			mSelf = new BgIconGetter();
		}
		return mSelf;
	}
	
	private BgIconGetter(){
		mBgCache = new BmpCacheByInteger();
	}
	
	/*-----------------------------------------------------------------------*/
	/**
	 * @ Name: 获取单背景 
	 * 功能描述: 
	 * - 该函数用来获取单背景
	 * @ Return: 返回得到的图片
	 */
	/*-----------------------------------------------------------------------*/
	public Bitmap getSingleBgBmp() {
		//获取背景图片的大小
		BitmapFactory.Options opt;
		
		int resIdentifier = 0;
		// The options supply the picture's height so the scale can be worked out from its real
		// size, whichever skin source is used.
		if (Gl.isUsingDefaultSkin()) {
			resIdentifier = BmpUtil.getResIdentifier(KBgName);
			opt = ResUtil.getBitmapInfoById(resIdentifier);
		} else {
			opt = ResUtil.getBitmapInfoByPath(SkinFileUtil.getBgsFolder() + KBgName + ".jpg");
		}
		
		// The scale fits the image height to the screen height; e.g. a 1280-pixel screen and an
		// 800-pixel image give 1.6, and the float cast keeps the division from truncating.
		float scale = (float)Gl.getScreenParams().mHeight / opt.outHeight;
		Bitmap tmpBmp;
		if (Gl.isUsingDefaultSkin()){
			tmpBmp = ResUtil.getBitmapById(resIdentifier);
		} else {
			tmpBmp = BmpUtil.getJpgByPath(SkinFileUtil.getBgsFolder() + KBgName);
		}
		Bitmap retBmp = IconGetterUtil.getScaleBmp(tmpBmp, scale);
		return retBmp;
	}
	
	/**
	 * 功能描述: 
	 * - 利用缓存实现多背景图片的切换
	 * @param index-表示当前需要加载的图片的索引
	 * @return 得到的背景图
	 */
	public Bitmap getMultiBgBmp(int index) {
		Bitmap retBmp = mBgCache.get(index);
		if (retBmp == null) {
			Bitmap tmpBmp;
			if (Gl.isUsingDefaultSkin()){
				tmpBmp = BmpUtil.getBitmapByName(KBgName + index);
			} else {
				tmpBmp = BmpUtil.getJpgByPath(SkinFileUtil.getBgsFolder() + KBgName + index);
			}
			// Unlike the single background, the scale comes from a global background factor rather
			// than from this picture's size; the scaled result is cached so switching back to an
			// index reuses it.
			float scale = Gl.getBgScale();
			retBmp = IconGetterUtil.getScaleBmp(tmpBmp, scale);
			mBgCache.add(retBmp, index);
		}
		return retBmp;
	}
	
	/*-----------------------------------------------------------------------*/
	/**
	 * @ Name: 清除缓存 
	 * 功能描述: 
	 * - 该函数用来清除缓存
	 * @ Parameter: 无
	 * @ Return: 无
	 */
	/*-----------------------------------------------------------------------*/
	public void onDestroy() {
		mBgCache.clearCache();
	}
}
