/*
 * Replacement for the com.ta.util.http async HTTP library (ThinkAndroid), which no registry serves:
 * written from the app's callers only. Handler of AsyncHttpClient.download: the body is written to
 * the file path given here.
 */
package com.ta.util.http;

public class FileHttpResponseHandler extends AsyncHttpResponseHandler {

	private final String mFilePath;
	private volatile boolean mInterrupt = false;

	public FileHttpResponseHandler(String filePath) {
		mFilePath = filePath;
	}

	String getFilePath() {
		return mFilePath;
	}

	/** Stops a running download; no further callbacks are made for it. */
	public void setInterrupt(boolean interrupt) {
		mInterrupt = interrupt;
	}

	boolean isInterrupt() {
		return mInterrupt;
	}

	/** percent: 0-100, called when it changes (only if the server sends the length). */
	public void onProgress(String bytesWritten, String percent) {
	}

	/** The data is in the file; binaryData is empty. */
	public void onSuccess(byte[] binaryData) {
	}
}
