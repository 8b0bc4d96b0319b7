/*
 * Replacement for the com.ta.util.http async HTTP library (ThinkAndroid), which no registry serves:
 * written from the app's callers only. The client calls these on the main thread:
 * onStart, then onSuccess or onFailure, then onFinish.
 */
package com.ta.util.http;

import org.apache.http.Header;

public class AsyncHttpResponseHandler {

	public void onStart() {
	}

	public void onFinish() {
	}

	/** A status below 300; content is read as UTF-8. */
	public void onSuccess(int statusCode, Header[] headers, String content) {
	}

	/** I/O errors, and a status of 300 or more with its reason phrase as the message. */
	public void onFailure(Throwable error) {
	}
}
