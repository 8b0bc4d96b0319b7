/*
 * Serves the remaining app-wide images and handles cache cleanup. Each image method decodes a
 * drawable or skin file and scales it with IconGetterUtil.getScaleBmp. Splash and help pictures
 * use the screen width against 800 pixels as their factor, while buttons and indicators use
 * Gl.getScale, and nothing here is cached. recycleCaches tells every per-screen getter to drop its
 * cache and then asks the runtime to collect.
 */
package com.cloud.weather.util.iconGetter;

import android.graphics.Bitmap;

import com.cloud.weather.R;
import com.cloud.weather.global.Gl;
import com.cloud.weather.skin.main.SkinFileUtil;
import com.cloud.weather.utils.ResUtil;

/*****************************************************************
 * 描述: 图片获取
 *****************************************************************/
public class IconGetter{	
	private static IconGetter mSelf = null;
	
	public static final int KNumberSeperateDef = 9;
	public static final int KNumTensDivider = 10;
	public static final int KNumHundredsDivider = 100;
	public static final int KNumThousandsDivider = 1000;
	
	/**
	 * Help pictures are named by this prefix plus an index; e.g. index 2 loads the drawable named
	 * "help2".
	 */
	private static final String KHelpBmpPrefix = "help";
	
	private class OtherBmpName{
		private static final String KMainIndicator = "main_indicator_normal";
		private static final String KMainIndicatorHighlight = "main_indicator_highlight";
	}
	
	public static synchronized IconGetter getInstance() {
		if (mSelf == null){
			mSelf = new IconGetter();
		}
		return mSelf;
	}

	private IconGetter() {}
	
	/**
	 * 执行垃圾回收
	 */
	public void notifyRunGc() {
		// System.gc and runFinalization are only requests; the runtime decides whether and when to
		// collect.
		System.gc();
		System.runFinalization();
	}

	/**
	 * 清空所有缓存
	 */
	public void recycleCaches() {
		WvIconGetter.getInstance().onDestroy();
		WeatherIconGetter.getInstance().onDestroy();
		TvIconGetter.getInstance().onDestroy();
		BgIconGetter.getInstance().onDestroy();
		SvIconGetter.getInstance().onDestroy();
		CvIconGetter.getInstance().onDestroy();
		// Runs after every getter's onDestroy so that bitmaps released by the caches can be
		// reclaimed.
		notifyRunGc();
	}
	/*----------------------------资源缩放-----------------------------*/
	
	/***
	 * Description:获取大图片用作切换页面前的启动界面
	 */
	public Bitmap getSplashBmp() {
		Bitmap tmpBmp = ResUtil.getBitmapById(R.drawable.splash);
		
		// Scales to the screen width relative to 800 pixels; e.g. a 720-pixel-wide screen gives
		// 0.9, and the float cast keeps the division from truncating to 0.
		float scale = (float) Gl.getScreenParams().mWidth / 800;
		return IconGetterUtil.getScaleBmp(tmpBmp, scale);
	}
	
	/**
	 * 描述: 获取引导图片
	 * @param helpIndex -图片索引
	 * @return - 图片
	 */
	public Bitmap getHelpBmp(int helpIndex) {
		Bitmap tmpBmp = BmpUtil.getBitmapByName(KHelpBmpPrefix + helpIndex);
		
		float scale = (float) Gl.getScreenParams().mWidth / 800;
		return IconGetterUtil.getScaleBmp(tmpBmp, scale);
	}
	
	/**
	 * 描述:根据图片获取其缩放后的bitmap格式
	 * @param resId - 图片资源ID
	 * @return - 该图片的bitmap格式
	 */
	public Bitmap getScaleBitmapById(int resId) {
		// The factor comes from Gl.getScale rather than from the picture's size, so every image
		// loaded through here shares one scale.
		Bitmap tmpBmp = ResUtil.getBitmapById(resId);
		
		float scale = Gl.getScale();
		return IconGetterUtil.getScaleBmp(tmpBmp, scale);
	}
	/**
	 * 描述:获取主界面指示器普通状态图片
	 *@return- 主界面指示器普通状态图片
	 */
	public Bitmap getMainIndicatorNormalBmp() {
		Bitmap retBmp;
		// Under the default skin the packaged drawable is scaled by Gl.getScale; otherwise the
		// skin's PNG goes through the single-argument getScaleBmp.
		if (Gl.isUsingDefaultSkin()){
			retBmp = getScaleBitmapById(R.drawable.main_indicator_normal);
		} else {
			Bitmap tmpBmp = BmpUtil.getPngByPath(SkinFileUtil.getOtherFolder() + OtherBmpName.KMainIndicator);
			retBmp = IconGetterUtil.getScaleBmp(tmpBmp);
		}
		return retBmp;
	}

	/**
	 * 描述:获取主界面指示器焦点状态图片
	 *@return- 返回主界面指示器焦点状态图片
	 */
	public Bitmap getMainIndicatorFocusBmp() {
		Bitmap retBmp;
		if (Gl.isUsingDefaultSkin()){
			retBmp = getScaleBitmapById(R.drawable.main_indicator_highlight);
		} else {
			Bitmap tmpBmp = BmpUtil.getPngByPath(SkinFileUtil.getOtherFolder() + OtherBmpName.KMainIndicatorHighlight);
			retBmp = IconGetterUtil.getScaleBmp(tmpBmp);
		}
		return retBmp;
	}
	
	/**
	 * 描述:获取开始按钮焦点状态图片
	 *@return- 开始按钮焦点状态图片
	 */
	public Bitmap getStartFocusBmp() {
		return getScaleBitmapById(R.drawable.help_btn_start_press);
	}
	
	/**
	 * 描述:获取开始按钮普通状态图片
	 *@return- 开始按钮普通状态图片
	 */
	public Bitmap getStartNormalBmp() {
		return getScaleBitmapById(R.drawable.help_btn_start);
	}
	
	/**
	 * 描述:获取引导页面指示器普通状态图片
	 *@return- 引导页面指示器普通状态图片
	 */
	public Bitmap getHelpIndicatorNormalBmp(){
		return getScaleBitmapById(R.drawable.help_indicator_normal);
	}
	
	/**
	 * 描述:获取引导页面指示器焦点状态图片
	 *@return- 引导页面指示器焦点状态图片
	 */
	public Bitmap getHelpIndicatorFocusBmp(){
		return getScaleBitmapById(R.drawable.help_indicator_highlight);
	}
}
