/*
 * Fetches weather for one city in two chained HTTP requests, live conditions and then the
 * forecast, and publishes one Result through WeatherPublisher. start builds the URL from the
 * connection type and city id, arms a 15-second timeout and issues a GET. The callbacks record the
 * reply's outcome in the shared mResult. A valid live reply is cached and sets mContinueGetFc, so
 * onFinish switches to the forecast and calls start again; otherwise onFinish publishes.
 */
package com.cloud.weather.util.http.weather;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cloud.weather.global.Consts;
import com.cloud.weather.global.Gl;
import com.cloud.weather.global.TenLog;
import com.cloud.weather.util.http.HttpDefines;
import com.cloud.weather.util.http.HttpDefines.THttpResult;
import com.cloud.weather.util.http.UrlUtil;
import com.cloud.weather.utils.CacheUtil;
import com.ta.util.http.AsyncHttpClient;
import com.ta.util.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherAsyncTask {

	private static final String TAG = WeatherAsyncTask.class.getSimpleName();
	private static final int KTimeOut = 15000;
	private static final String KKeyNotFound = "Not Found";

	private Context mContext;
	private Handler mHandlerTimeOut;
	private HttpDefines.Result mResult;
	private ResponseHandler mResponseHandler;
	/**
	 * mIsTimeOut makes onFailure and onFinish skip their work once the timer has fired;
	 * mContinueGetFc is set by a valid live reply to chain the forecast request.
	 */
	private boolean mIsTimeOut, mContinueGetFc;
	private String mCityId = null;
	private AsyncHttpClient mClient;

	private boolean mIsCanceled = false;

	public WeatherAsyncTask(Context context) {
		mContext = context;

		mResult = new HttpDefines.Result();

		mClient = new AsyncHttpClient();
		mResponseHandler = new ResponseHandler();

		// Fires when no reply arrived within KTimeOut. It publishes ETimeOut before cancelling
		// requests, so listeners learn of the timeout even if the client never calls back.
		mHandlerTimeOut = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				mIsTimeOut = true;
				TenLog.d(TAG, "onFailure = Time out");
				mResult.setHttpResult(THttpResult.ETimeOut);
				onResult();
				mClient.cancelRequests(mContext, true);
			}
		};
	}

	public void setType(HttpDefines.THttpConnType type) {
		mResult.setConnType(type);
	}

	public void setCityId(String cityId) {
		mCityId = cityId;
	}

	/**
	 * Marks the run canceled so the callbacks skip publishing, and removes the pending timeout;
	 * the result is left as ECancel.
	 */
	public void cancel() {
		mIsCanceled = true;
		mClient.cancelRequests(mContext, true);
		mResult.setHttpResult(THttpResult.ECancel);
		mHandlerTimeOut.removeMessages(0);
	}

	// Http异步主入口，调用之前必须先有一些设置
	public void start() {

		mIsCanceled = false;
		// Reset on every call, so the forecast step started from onFinish does not chain again.
		mContinueGetFc = false;

		String url = null;
		switch (mResult.getHttpConnType()) {
		case EGetWeatherLive:
			// An id equal to Consts.KLocationCityId is replaced by Gl.getLocationId(), and any
			// other id is used as given; mCityId must be set and non-null before start.
			if (mCityId.equals(Consts.KLocationCityId)) {
				url = UrlUtil.getWeatherLiveUrl(Gl.getLocationId());
			} else {
				url = UrlUtil.getWeatherLiveUrl(mCityId);
			}
			break;
		case EGetWeatherFc:
			if (mCityId.equals(Consts.KLocationCityId)) {
				url = UrlUtil.getWeatherFcUrl(Gl.getLocationId());
			} else {
				url = UrlUtil.getWeatherFcUrl(mCityId);
			}
			break;
		default:
			break;
		}
		TenLog.d(TAG, "url = " + url);

		// Defaults to EFailed, so a run whose callbacks set nothing still reports failure.
		mResult.setHttpResult(THttpResult.EFailed);
		mIsTimeOut = false;
		// start the timeout timer
		mHandlerTimeOut.sendEmptyMessageDelayed(0, KTimeOut);
		mClient.get(url, mResponseHandler);
	}

	public void onResult() {
		WeatherPublisher.getInstance().publish(mResult);
	}

	private void handleGetWeatherLive(String content) {
		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject(content);

			// Only checks that a weatherinfo object exists; a reply without one becomes ENotFound,
			// and nothing is cached or chained.
			jsonObj.getJSONObject("weatherinfo");
			
		} catch (JSONException e) {
			TenLog.d(TAG, "JSONException", e);
			mResult.setHttpResult(THttpResult.ENotFound);
			return;
		}
		CacheUtil.saveWeatherDataLiveTmpFile(content, mCityId);
		mContinueGetFc = true;
	}

	private void handleGetWeatherFc(String content) {
		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject(content);

			jsonObj.getJSONObject("weatherinfo");
			
		} catch (JSONException e) {
			TenLog.d(TAG, "JSONException", e);
			mResult.setHttpResult(THttpResult.ENotFound);
			return;
		}
		// Runs only after the forecast parses, and is the only place the result becomes ESucceed.
		CacheUtil.saveWeatherDataLiveFile(mCityId);
		CacheUtil.saveWeatherDataFcFile(content, mCityId);
		mResult.setHttpResult(THttpResult.ESucceed);
	}

	private class ResponseHandler extends AsyncHttpResponseHandler {

		@Override
		public void onFailure(Throwable error) {
			super.onFailure(error);
			TenLog.d(TAG, "onFailure mIsCanceled = " + mIsCanceled);
			// Skipped after a timeout or cancel, so the result already set by those paths stays as
			// it is.
			if (!mIsTimeOut && !mIsCanceled) {
				String errorMsg = error.getMessage();
				TenLog.d(TAG, "onFailure = " + errorMsg);
				if (errorMsg != null && errorMsg.equals(KKeyNotFound)) {
					mResult.setHttpResult(THttpResult.ENotFound);
				} else {
					mResult.setHttpResult(THttpResult.EFailed);
				}
			}
		}

		@Override
		public void onFinish() {
			super.onFinish();
			TenLog.d(TAG, "onFinish mIsCanceled = " + mIsCanceled);
			// Chains the forecast on this same object: setType changes mResult's type and start
			// arms a new timer. The result is published once, after the forecast step or an
			// earlier failure.
			if (!mIsTimeOut && !mIsCanceled) {
				mHandlerTimeOut.removeMessages(0);
				if (mContinueGetFc) {
					setType(HttpDefines.THttpConnType.EGetWeatherFc);
					start();
				} else {
					onResult();
				}
			}
		}

		@Override
		public void onStart() {
			TenLog.d(TAG, "onStart = " + mResult.getHttpConnType());
			super.onStart();
		}

		@Override
		public void onSuccess(int httpStatusCode, Header[] header, String resultStr) {
			super.onSuccess(httpStatusCode, header, resultStr);
			TenLog.d(TAG, "onSuccess content = " + resultStr);
			TenLog.d(TAG, "onSuccess mIsCanceled = " + mIsCanceled);
			if (mIsCanceled) {
				mHandlerTimeOut.removeMessages(0);
				return;
			}
			
			// An empty body counts as failure even when the status is 200.
			if (TextUtils.isEmpty(resultStr)) {
				mResult.setHttpResult(THttpResult.EFailed);
				return;
			}
			mIsTimeOut = false;
			mHandlerTimeOut.removeMessages(0);
			
			// For example, 200 with a valid live body caches it and chains the forecast, 404 gives
			// ENotFound, and 500 gives EFailed.
			switch (httpStatusCode) {
				case HttpStatus.SC_OK: // 200
					switch (mResult.getHttpConnType()) {
						case EGetWeatherLive:
							handleGetWeatherLive(resultStr);
							break;
						case EGetWeatherFc:
							handleGetWeatherFc(resultStr);
							break;
						default:
							break;
					}
					break;
				case HttpStatus.SC_NOT_FOUND: // 404				
					mResult.setHttpResult(THttpResult.ENotFound);
					break;
				default:
					mResult.setHttpResult(THttpResult.EFailed);
					break;
			}
		}
	}
}
