/*
 * Maps each TToastType to a string resource and shows a short toast of that text in the Gl.Ct()
 * context, showing it at once on the main thread and otherwise posting it there.
 */
package com.cloud.weather.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.cloud.weather.R;
import com.cloud.weather.global.Gl;

/**
 * Shows short toasts. Safe to call from any thread: the toast is shown on the main thread.
 */
public class ToastUtil {

	public enum TToastType {
		ESkinError(R.string.skin_error),
		ESkinSwitchSucceed(R.string.skin_switch_succeed),
		ESkinDelSucceed(R.string.skin_del_succeed),
		ESkinUsing(R.string.skin_using),
		EExitTips(R.string.toast_prepare_exit),
		EJsonParseError(R.string.json_parse_error),
		ENetworkInvalid(R.string.network_invalid),
		ECityIsSelected(R.string.add_city_city_selected),
		ELocateFailed(R.string.locate_failed),
		ENetTimeOut(R.string.net_time_out),
		EWeatherUpdateFailed(R.string.weather_update_failed),
		EWeatherUpdateSucceed(R.string.weather_update_succeed);

		private final int mResId;

		private TToastType(int resId) {
			mResId = resId;
		}

		public int getResId() {
			return mResId;
		}
	}

	/**
	 * Bound to the main looper when the class loads, so anything posted to it runs on the main
	 * thread.
	 */
	private static Handler sMainHandler = new Handler(Looper.getMainLooper());

	public static void makeToast(TToastType type) {
		// The string is looked up on the calling thread and then handed to the text overload.
		makeToast(Gl.Ct().getString(type.getResId()));
	}

	public static void makeToast(final String text) {
		// A thread without a looper gets null here, so it also takes the posting branch.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(Gl.Ct(), text, Toast.LENGTH_SHORT).show();
		} else {
			sMainHandler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(Gl.Ct(), text, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
