package com.cloud.weather.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.cloud.weather.global.Gl;
import com.cloud.weather.global.TenLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images by URL: from a memory cache, from the save folder, or else over HTTP on a worker
 * pool, saving the file to the save folder and calling back on the main thread.
 */
public class AsyncImageLoader {
	private static final String TAG = AsyncImageLoader.class.getSimpleName();
	private static final int KTimeOutMs = 10 * 1000;
	private static final int KBufferSize = 4096;

	public interface ImageCallback {
		/** imagePath is the url given to asyncImageLoad; imageDrawable is null when loading failed. */
		public void onImageLoaded(String imagePath, Drawable imageDrawable);
	}

	private final HashMap<String, SoftReference<Drawable>> mMemCache = new HashMap<String, SoftReference<Drawable>>();
	private final ExecutorService mExecutor;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private String mSaveDir = null;

	public AsyncImageLoader(int threads) {
		mExecutor = Executors.newFixedThreadPool(threads);
	}

	public void setImageSaveDir(String dir) {
		mSaveDir = dir;
	}

	/**
	 * Returns the image at once when it is cached in memory or in the save folder. Otherwise
	 * returns null, loads it in the background and hands it to callback on the main thread.
	 */
	public Drawable asyncImageLoad(final String url, final ImageCallback callback) {
		Drawable drawable = getFromMemory(url);
		if (drawable != null) {
			return drawable;
		}
		File file = getSaveFile(url);
		if (file != null && file.exists()) {
			drawable = toDrawable(BitmapFactory.decodeFile(file.getPath()));
			if (drawable != null) {
				putToMemory(url, drawable);
				return drawable;
			}
		}
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				final Drawable loaded = download(url);
				if (loaded != null) {
					putToMemory(url, loaded);
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						callback.onImageLoaded(url, loaded);
					}
				});
			}
		});
		return null;
	}

	private Drawable download(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(KTimeOutMs);
			conn.setReadTimeout(KTimeOutMs);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				TenLog.d(TAG, "download " + url + " status " + conn.getResponseCode());
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[KBufferSize];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			in.close();
			byte[] data = out.toByteArray();
			Drawable drawable = toDrawable(BitmapFactory.decodeByteArray(data, 0, data.length));
			if (drawable != null) {
				save(url, data);
			}
			return drawable;
		} catch (Exception e) {
			TenLog.d(TAG, "download " + url + " failed", e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void save(String url, byte[] data) {
		File file = getSaveFile(url);
		if (file == null) {
			return;
		}
		try {
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			out.write(data);
			out.close();
		} catch (Exception e) {
			TenLog.d(TAG, "save " + file + " failed", e);
		}
	}

	/** The file in the save folder named as the url's last path segment, or null without a folder. */
	private File getSaveFile(String url) {
		if (mSaveDir == null || mSaveDir.length() == 0) {
			return null;
		}
		return new File(mSaveDir, url.substring(url.lastIndexOf('/') + 1));
	}

	private Drawable toDrawable(Bitmap bmp) {
		return bmp == null ? null : new BitmapDrawable(Gl.Ct().getResources(), bmp);
	}

	private synchronized Drawable getFromMemory(String url) {
		SoftReference<Drawable> ref = mMemCache.get(url);
		return ref == null ? null : ref.get();
	}

	private synchronized void putToMemory(String url, Drawable drawable) {
		mMemCache.put(url, new SoftReference<Drawable>(drawable));
	}
}
