package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Umeng update SDK (com.umeng.update), an update service that cannot be had
 * here. Every check answers "no update" (status 1), so showUpdateDialog is never reached.
 */
public class UmengUpdateAgent {
	private static final int KStatusNoUpdate = 1;

	private static UmengUpdateListener sListener = null;

	/**
	 * The answer is posted to the main thread and reads the listener then, so a listener set right
	 * after this call is told.
	 */
	public static void update(Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (sListener != null) {
					sListener.onUpdateReturned(KStatusNoUpdate, null);
				}
			}
		});
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		sListener = listener;
	}

	public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
	}
}
