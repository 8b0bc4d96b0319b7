/*
 * Shared HTTP constants and types: the host names, the listener interfaces for weather and other
 * requests, the request kinds and outcomes, and Result, which pairs one request's kind with its
 * outcome.
 */
package com.cloud.weather.util.http;

public class HttpDefines {

	/** Port of this machine's server stand-in, set only here. */
	public static final int KPort = 8611;

	/**
	 * Both names give host and port, e.g. "localhost:8611"; UrlUtil prefixes the scheme.
	 */
	public static final String KHostName = "localhost:" + KPort;
	/** The backup host names the same server stand-in here. */
	public static final String KHostNameBackup = "localhost:" + KPort;

	public interface OnWeatherHttpListener {
		void onWeatherHttpResult(Result result);
	}

	public interface OnOtherHttpListener {
		void onOtherHttpResult(Result result);
	}

	public enum THttpConnType {
		EGetWeatherLive, EGetWeatherFc, EGetRecSkin
	}

	public enum THttpResult {
		ESucceed, EFailed, ENotFound, ETimeOut, ECancel
	}

	/**
	 * Mutable holder; both fields stay null until set.
	 */
	public static class Result {

		private THttpConnType mConnType;
		private THttpResult mHttpResult;

		public void setConnType(THttpConnType connType) {
			mConnType = connType;
		}

		public THttpConnType getHttpConnType() {
			return mConnType;
		}

		public void setHttpResult(THttpResult httpResult) {
			mHttpResult = httpResult;
		}

		public THttpResult getHttpResult() {
			return mHttpResult;
		}

		@Override
		public String toString() {
			return "Result [connType = " + mConnType + ", httpResult = " + mHttpResult + "]";
		}
	}
}
