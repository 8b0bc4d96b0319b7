/*
 * Replacement for the com.ta.util.http async HTTP library (ThinkAndroid), which no registry serves:
 * written from the app's callers only. Real HTTP GETs with HttpURLConnection on a worker thread;
 * the handler's callbacks run on the main thread.
 */
package com.ta.util.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs each GET on a shared cached thread pool and posts the handler's callbacks to the main
 * looper: onStart, then onSuccess with the UTF-8 body (or the body written to the handler's file)
 * or onFailure for any exception or a status of 300 or more, then onFinish. Each request stays in
 * mRequests until its run ends or it is canceled. cancelRequests marks and cancels them all and
 * ignores its context argument. A canceled or interrupted request drops every callback not yet
 * run, onFinish included, because post checks mCanceled on the main thread.
 */
public class AsyncHttpClient {

	private static final int KTimeOut = 30 * 1000; // connect and read, ms; past the app's own 15 s timer
	private static final int KBufferSize = 8192;
	private static final String KCharset = "UTF-8";

	private static final ExecutorService sExecutor = Executors.newCachedThreadPool();

	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private final List<Request> mRequests = new ArrayList<Request>();

	public void get(String url, AsyncHttpResponseHandler handler) {
		submit(new Request(url, handler));
	}

	public void download(String url, FileHttpResponseHandler handler) {
		submit(new Request(url, handler));
	}

	/** Cancels this client's running and pending requests; their callbacks are not delivered. */
	public void cancelRequests(Context context, boolean mayInterruptIfRunning) {
		synchronized (mRequests) {
			for (Request request : mRequests) {
				request.mCanceled = true;
				request.mFuture.cancel(mayInterruptIfRunning);
			}
			mRequests.clear();
		}
	}

	private void submit(Request request) {
		synchronized (mRequests) {
			mRequests.add(request);
			request.mFuture = sExecutor.submit(request);
		}
	}

	private class Request implements Runnable {

		private final String mUrl;
		private final AsyncHttpResponseHandler mResponseHandler;
		private volatile boolean mCanceled = false;
		private Future<?> mFuture;

		Request(String url, AsyncHttpResponseHandler handler) {
			mUrl = url;
			mResponseHandler = handler;
		}

		@Override
		public void run() {
			post(new Runnable() {
				public void run() {
					mResponseHandler.onStart();
				}
			});
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) new URL(mUrl).openConnection();
				conn.setConnectTimeout(KTimeOut);
				conn.setReadTimeout(KTimeOut);
				final int statusCode = conn.getResponseCode();
				if (statusCode >= 300) {
					String reason = conn.getResponseMessage();
					throw new IOException(reason != null ? reason : "HTTP " + statusCode);
				}
				if (mResponseHandler instanceof FileHttpResponseHandler) {
					download(conn, (FileHttpResponseHandler) mResponseHandler);
				} else {
					final String content = new String(readAll(conn.getInputStream()), KCharset);
					post(new Runnable() {
						public void run() {
							mResponseHandler.onSuccess(statusCode, null, content);
						}
					});
				}
			} catch (final Exception e) {
				post(new Runnable() {
					public void run() {
						mResponseHandler.onFailure(e);
					}
				});
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
				post(new Runnable() {
					public void run() {
						mResponseHandler.onFinish();
					}
				});
				synchronized (mRequests) {
					mRequests.remove(this);
				}
			}
		}

		private void download(HttpURLConnection conn, final FileHttpResponseHandler handler) throws IOException {
			int total = conn.getContentLength();
			long written = 0;
			int lastPercent = -1;
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(handler.getFilePath());
			try {
				byte[] buffer = new byte[KBufferSize];
				int count;
				while ((count = in.read(buffer)) != -1) {
					if (handler.isInterrupt()) {
						mCanceled = true; // stopped from outside: no more callbacks
						return;
					}
					out.write(buffer, 0, count);
					written += count;
					if (total > 0) {
						final int percent = (int) (written * 100 / total);
						if (percent != lastPercent) {
							lastPercent = percent;
							final String bytes = String.valueOf(written);
							post(new Runnable() {
								public void run() {
									handler.onProgress(bytes, String.valueOf(percent));
								}
							});
						}
					}
				}
			} finally {
				out.close();
				in.close();
			}
			post(new Runnable() {
				public void run() {
					handler.onSuccess(new byte[0]);
				}
			});
		}

		/** Runs the callback on the main thread unless the request was canceled by then. */
		private void post(final Runnable callback) {
			mMainHandler.post(new Runnable() {
				public void run() {
					if (!mCanceled) {
						callback.run();
					}
				}
			});
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[KBufferSize];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
