/*
 * Fetches the recommended-skin list on one shared AsyncHttpClient. Each request gets its own
 * RecSkinHandler, whose Result starts as EFailed. onSuccess or onFailure updates that Result, and
 * onFinish publishes it on OtherPublisher. Only a successful reply with an XML declaration is
 * saved through CacheUtil.
 */
package com.cloud.weather.util.http.other;

import android.text.TextUtils;

import com.cloud.weather.global.TenLog;
import com.cloud.weather.util.http.HttpDefines;
import com.cloud.weather.util.http.HttpDefines.THttpResult;
import com.cloud.weather.util.http.UrlUtil;
import com.cloud.weather.utils.CacheUtil;
import com.ta.util.http.AsyncHttpClient;
import com.ta.util.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

/**
 * Fetches the recommended-skin list and publishes an EGetRecSkin Result on OtherPublisher.
 */
public class OtherHttpEngine {

	private static final String TAG = OtherHttpEngine.class.getSimpleName();
	private static final String KKeyNotFound = "Not Found";
	private static final String KXmlDefine = "<?xml";

	/**
	 * Lazily created on the first getInstance call; the one client is shared by all requests.
	 */
	private static OtherHttpEngine sInstance = null;
	private AsyncHttpClient mClient;

	public static synchronized OtherHttpEngine getInstance() {
		if (sInstance == null) {
			sInstance = new OtherHttpEngine();
		}
		return sInstance;
	}

	private OtherHttpEngine() {
		mClient = new AsyncHttpClient();
	}

	public void doGetRecSkin() {
		String url = UrlUtil.getRecSkinListUrl();
		TenLog.d(TAG, "url = " + url);
		mClient.get(url, new RecSkinHandler());
	}

	/** One per request, each with its own Result. */
	private class RecSkinHandler extends AsyncHttpResponseHandler {

		private HttpDefines.Result mResult;

		public RecSkinHandler() {
			mResult = new HttpDefines.Result();
			mResult.setConnType(HttpDefines.THttpConnType.EGetRecSkin);
			mResult.setHttpResult(THttpResult.EFailed);
		}

		private void handleGetRecSkin(String content) {
			// Any reply containing "<?xml" anywhere is taken as the list; other text is not saved.
			if (!content.contains(KXmlDefine)) {
				mResult.setHttpResult(THttpResult.EFailed);
				return;
			}
			CacheUtil.saveRecSkinListFile(content);
			mResult.setHttpResult(THttpResult.ESucceed);
		}

		@Override
		public void onSuccess(int httpStatusCode, Header[] header, String resultStr) {
			super.onSuccess(httpStatusCode, header, resultStr);
			// An empty or null body is not saved; onFinish still publishes the EFailed result.
			if (TextUtils.isEmpty(resultStr)) {
				mResult.setHttpResult(THttpResult.EFailed);
				return;
			}
			handleGetRecSkin(resultStr);
		}

		@Override
		public void onFailure(Throwable error) {
			super.onFailure(error);
			String errorMsg = error.getMessage();
			TenLog.d(TAG, "onFailure = " + errorMsg);
			// Only the exact message "Not Found" maps to ENotFound; any other message, null
			// included, gives EFailed.
			if (KKeyNotFound.equals(errorMsg)) {
				mResult.setHttpResult(THttpResult.ENotFound);
			} else {
				mResult.setHttpResult(THttpResult.EFailed);
			}
		}

		@Override
		public void onFinish() {
			super.onFinish();
			TenLog.d(TAG, "onFinish " + mResult);
			// Publishing here rather than in onSuccess or onFailure sends the state set by
			// whichever of them ran.
			OtherPublisher.getInstance().publish(mResult);
		}
	}
}
