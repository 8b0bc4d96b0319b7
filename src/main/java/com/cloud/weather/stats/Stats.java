package com.cloud.weather.stats;

import android.content.Context;

import com.cloud.weather.global.TenLog;

/**
 * The app's analytics wrapper. No analytics service exists here, so each event is logged through
 * TenLog.
 */
public class Stats {
	private static final String TAG = Stats.class.getSimpleName();

	public static void onPageStart(String page) {
		TenLog.d(TAG, "onPageStart " + page);
	}

	public static void onPageEnd(String page) {
		TenLog.d(TAG, "onPageEnd " + page);
	}

	public static void onResume(Context ct) {
		TenLog.d(TAG, "onResume");
	}

	public static void onPause(Context ct) {
		TenLog.d(TAG, "onPause");
	}

	/** Turns on error reporting: here only noted in the log. */
	public static void onError(Context ct) {
		TenLog.d(TAG, "onError");
	}

	public static void updateStats(String event) {
		TenLog.d(TAG, "event " + event);
	}

	public static void updateStats(String event, String value) {
		TenLog.d(TAG, "event " + event + " = " + value);
	}

	public static void updateStats(String event, int value) {
		TenLog.d(TAG, "event " + event + " = " + value);
	}
}
