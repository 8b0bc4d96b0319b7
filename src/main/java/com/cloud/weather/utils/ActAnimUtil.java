/*
 * Applies an activity transition chosen by animation type, skipping it entirely on very old
 * Android versions and on 240x320 screens.
 */
package com.cloud.weather.utils;

import android.app.Activity;
import android.os.Build;

import com.cloud.weather.R;
import com.cloud.weather.global.Gl;

public class ActAnimUtil
{
	public enum TActAnimType
	{
		ESettingView,
		ESplash,
		EAddCityView,
		EWorkscapeFadeIn
	}
	
	public static void startActAnim(Activity activity, TActAnimType type)
	{
		// Activity.overridePendingTransition exists only from SDK level 5, so lower levels return
		// before calling it.
		if (Build.VERSION.SDK_INT <= 4 || Gl.getScreenType()==ScreenTypeUtil.TScreenType.EScreen_240x320)
			return;
		
		int enterAnim = 0;
		int exitAnim = 0;
		switch (type)
		{
		case ESettingView:
			enterAnim = R.anim.push_bottom_in;
			exitAnim = R.anim.push_bottom_out;
			break;
		case ESplash:
			enterAnim = R.anim.fade_in;
			exitAnim = R.anim.hold_splash;
			break;
		case EAddCityView:
			enterAnim = R.anim.push_top_in;
			exitAnim = R.anim.push_top_out;
			break;
		// EWorkscapeFadeIn lands here, leaving both ids 0, which the platform treats as no
		// animation.
		default:
			break;
		}
		
		new Object()
		{
			public void overridePendingTransition(Activity activity,
					int enterAnim, int exitAnim)
			{
				activity.overridePendingTransition(enterAnim, exitAnim);
			}
		}.overridePendingTransition(activity, enterAnim, exitAnim);
	}
	
}
