package com.cloud.weather.global;

import android.util.Log;

import com.cloud.weather.BuildConfig;

/**
 * Log wrapper over android.util.Log. It logs only in develop mode (a debug build).
 */
public class TenLog {

	public static boolean isDevelopMode() {
		return BuildConfig.DEBUG;
	}

	public static void d(String tag, String msg) {
		if (isDevelopMode()) {
			Log.d(tag, msg);
		}
	}

	public static void d(String tag, String msg, Throwable tr) {
		if (isDevelopMode()) {
			Log.d(tag, msg, tr);
		}
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (isDevelopMode()) {
			Log.e(tag, msg, tr);
		}
	}
}
