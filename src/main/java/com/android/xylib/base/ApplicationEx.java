/*
 * Holds process-wide static references: the application context captured in onCreate, plus screen
 * info, screen type and settings objects that are built from that context on first use and then
 * cached. Each getter creates its object lazily, so none should be called before onCreate has
 * stored appContext, or the object is built with a null context. The screen type comes from the
 * cached screen info's width and height.
 */
package com.android.xylib.base;

import android.app.Application;
import android.content.Context;

import com.android.xylib.analytics.Analytics;
import com.android.xylib.prefs.AppSettings;
import com.android.xylib.screen.ScreenInfo;

/**
 * @class ApplicationEx
 * @info  扩展了Application，提供获取AppContext、屏幕信息、屏幕等级及设置存储类的方法
 */
public abstract class ApplicationEx extends Application {
	private static final String TAG = ApplicationEx.class.getSimpleName();
	
	/**
	 * 全局上下文
	 */
	protected static Context appContext;
	
	/**
	 * 屏幕信息
	 */
	protected static ScreenInfo screenInfo = null;
	
	/**
	 * 屏幕类型
	 */
	protected static ScreenType screenType = ScreenType.EScreenTypeNone;
	
	/**
	 * 设置存储类
	 */
	protected static AppSettings settings = null;
	
	/**
	 * 日志记录类
	 */
	protected static Analytics logger = null;
	
	public static Context getAppContext() {
		return appContext;
	}

	/**
	 * 获取屏幕信息
	 * @return ScreenInfo 屏幕信息类
	 */
	public static ScreenInfo getScreenInfo() {
		if (screenInfo == null)	{
			screenInfo = new ScreenInfo(appContext);
		}
		return screenInfo;
	}
	
	public static void initScreenInfo()	{
		getScreenInfo().init(appContext);
	}
	
	public static ScreenType getScreenType() {
		// The cache is keyed on the EScreenTypeNone marker, so if the resolver itself returns
		// EScreenTypeNone, resolution is repeated on every call.
		if (screenType == ScreenType.EScreenTypeNone) {
			resolveScreenType();
		}
		return screenType;
	}

	public static AppSettings getSettings()	{
		if (settings == null) {
			settings = new AppSettings(appContext);
		}
		return settings;
	}
	
	/**
	 * 获取屏幕等级
	 */
	private static void resolveScreenType() {
		screenType = ScreenTypeResolver.resolve(getScreenInfo().width, getScreenInfo().height);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The getters read this static field, so it must be set before any of them runs.
		appContext = getApplicationContext();
	}
}
