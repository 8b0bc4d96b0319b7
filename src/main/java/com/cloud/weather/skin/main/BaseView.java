/*
 * Abstract base for the skinned main screens. It registers with the weather and location
 * publishers when constructed, tracks whether it is visible and holds the current weather data.
 * Subclasses build mViewMain and call init to size it, and onDestroy must be called to undo the
 * publisher subscriptions.
 */
package com.cloud.weather.skin.main;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.cloud.weather.container.MainActivity;
import com.cloud.weather.customtype.SizeF;
import com.cloud.weather.data.WeatherData;
import com.cloud.weather.global.Gl;
import com.cloud.weather.location.LocationPublisher;
import com.cloud.weather.util.http.HttpDefines;
import com.cloud.weather.util.http.weather.WeatherEngine;
import com.cloud.weather.util.http.weather.WeatherPublisher;
import com.cloud.weather.utils.BaseDrawableUtil;
import com.cloud.weather.workspace.WorkspaceLoop;

public abstract class BaseView extends View implements
		HttpDefines.OnWeatherHttpListener, View.OnClickListener,
		LocationPublisher.onLocationListener, View.OnTouchListener {

	protected boolean mIsAlive = false;

	protected int mWidth;
	protected int mHeight;

	protected float mMarginLeft;
	protected float mMarginTop;

	protected WorkspaceLoop mParent;
	protected WeatherData mData;

	protected WeatherEngine mWeatherEngine;

	protected Activity mContext;
	protected View mViewMain;

	protected boolean mIsUpdating;

	public BaseView(Activity act, WorkspaceLoop parent) {
		super(act);
		
		mContext = act;
		mParent = parent;

		mWeatherEngine = WeatherEngine.getInstance();
		// From here until onDestroy unsubscribes it, the publishers hold a reference to this view.
		WeatherPublisher.getInstance().subscribe(this);
		LocationPublisher.getInstance().subscribe(this);
	}

	protected void init() {
		mWidth = Gl.getScreenParams().mWidth;
		mHeight = Gl.getScreenParams().mHeight;

		SizeF fgSize = BaseDrawableUtil.getSize();
		// Centres the foreground drawable on the screen; for example, a 480-wide screen with a
		// 400-wide drawable gives a left margin of 40.
		mMarginLeft = (mWidth - fgSize.mWidth) / 2;
		mMarginTop = (mHeight - fgSize.mHeight) / 2;

		// A subclass that creates mViewMain before calling init gets it made clickable; otherwise
		// this step is skipped.
		if (mViewMain != null) {
			mViewMain.setClickable(true);
		}
	}

	public void onDestroy() {

		WeatherPublisher.getInstance().unSubscribe(this);
		LocationPublisher.getInstance().unSubscribe(this);
	}

	public void setData(WeatherData data) {
		mData = data;
	}

	public void hideData(WeatherData data) {
		mData = data;
	}

	public View getView() {
		return mViewMain;
	}

	/**
	 * mIsAlive starts false and is true only between onResume and onPause.
	 */
	public void onResume() {
		mIsAlive = true;
	}

	public void onPause() {
		mIsAlive = false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	public abstract void cancelUpdate(int updateSources);

	public abstract void onTempFormatChanged();

	protected abstract void findViews();

	protected abstract void setViewsValue();

	/**
	 * The hosting Activity must be a MainActivity, otherwise the cast throws when the week view is
	 * clicked.
	 */
	public class OnWeekClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			((MainActivity) mContext).startSettingAct();
		}
	}
}
