/*
 * Records uncaught exceptions. init installs the singleton as the default handler and keeps the
 * handler it replaces. On a crash it writes the time, package name, thread name and stack trace to
 * crash-<yyyyMMddHHmmss>.txt in the crash folder. It then passes the exception on to the kept
 * handler.
 */
package com.cloud.weather.utils;

import android.content.Context;

import com.cloud.weather.global.TenLog;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Uncaught-exception handler: writes the stack trace to a file in the crash folder, then hands
 * the exception on to the previous default handler.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = CrashHandler.class.getSimpleName();
	private static final String KFilePrefix = "crash-";
	private static final String KFileSuffix = ".txt";

	private static CrashHandler sInstance = null;

	private Context mContext;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (sInstance == null) {
			sInstance = new CrashHandler();
		}
		return sInstance;
	}

	public void init(Context ct) {
		mContext = ct;
		// Kept so the handler that was default before init still runs after the file is written.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		if (mDefaultHandler != this) {
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		saveCrashFile(thread, ex);
		// With no earlier handler, the method returns once the file is saved.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	private void saveCrashFile(Thread thread, Throwable ex) {
		Date now = new Date();
		// Seconds precision: two crashes in the same second share a name, and FileWriter
		// overwrites the earlier file.
		String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(now);
		PrintWriter writer = null;
		try {
			// The folder is created first, because FileWriter cannot create missing parent
			// folders.
			new File(CacheUtil.getCrashFileDir()).mkdirs();
			writer = new PrintWriter(new FileWriter(CacheUtil.getCrashFilePath(KFilePrefix + time + KFileSuffix)));
			writer.println("time: " + now);
			writer.println("package: " + mContext.getPackageName());
			writer.println("thread: " + thread.getName());
			ex.printStackTrace(writer);
		} catch (Exception e) {
			// Any failure while writing is only logged, so the exception still reaches the kept
			// handler.
			TenLog.e(TAG, "saveCrashFile failed", e);
		} finally {
			if (writer != null) {
				writer.close();
			}
		}
	}
}
