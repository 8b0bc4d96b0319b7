/*
 * Lazily created singleton that owns one WeatherAsyncTask bound to the context from Gl.Ct().
 * getWeather always starts with the live request for the given city. cancel forwards to the task
 * only after getWeather has set mIsRunning.
 */
package com.cloud.weather.util.http.weather;

import android.content.Context;

import com.cloud.weather.global.Gl;
import com.cloud.weather.util.http.HttpDefines;

public class WeatherEngine {
	
	private Context mContext;
	private boolean mIsRunning;
	private WeatherAsyncTask mAsyncTask;
	private static WeatherEngine mSelf = null;
	
	public static synchronized WeatherEngine getInstance() {
		if (mSelf == null) {
			mSelf = new WeatherEngine(Gl.Ct());
		}
		return mSelf;
	}
	
	private WeatherEngine(Context context) {
		mContext = context;
		
		mAsyncTask = new WeatherAsyncTask(mContext);
	}
	
	public void getWeather(String cityId) {
		mAsyncTask.setType(HttpDefines.THttpConnType.EGetWeatherLive);
		mAsyncTask.setCityId(cityId);
		mAsyncTask.start();
		mIsRunning = true;
	}
	
	public void cancel() {
		if (mIsRunning) {
			mAsyncTask.cancel();
			mIsRunning = false;
		}
	}
}
