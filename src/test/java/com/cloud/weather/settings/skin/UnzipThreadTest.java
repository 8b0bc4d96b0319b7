/*
 * Builds a small valid skin package in memory, then writes two broken files from it: its first
 * half, and an HTML page. Each file is unzipped by UnzipThread, the what code of the message sent
 * to its handler is captured, and both must report -1.
 */
package com.cloud.weather.settings.skin;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cloud.weather.AppTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** UnzipThread: a broken package reports -1. */
@RunWith(RobolectricTestRunner.class)
public class UnzipThreadTest {

	@Rule
	public TemporaryFolder mTmp = new TemporaryFolder();

	/**
	 * Filled with one repeated byte in skinZip, so it compresses well and the entry stays small.
	 */
	private final byte[] mPng = new byte[5000];

	@Test
	public void reportsABrokenPackage() throws Exception {
		byte[] good = skinZip();
		File truncated = mTmp.newFile("truncated.xyws");
		// Keeps half the bytes, cutting off the rest of the entry data and the ZIP central
		// directory at the end of the archive.
		Files.write(truncated.toPath(), Arrays.copyOf(good, good.length / 2));
		File notAZip = mTmp.newFile("page.xyws");
		Files.write(notAZip.toPath(), "<html>Not Found</html>".getBytes("UTF-8"));

		assertEquals(-1, unzip(truncated, mTmp.newFolder("a")));
		assertEquals(-1, unzip(notAZip, mTmp.newFolder("b")));
	}

	private byte[] skinZip() throws Exception {
		Arrays.fill(mPng, (byte) 7);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry("setting.xml"));
			zip.write("<SkinInformation/>".getBytes("UTF-8"));
			// A directory entry, with a trailing slash and no data.
			zip.putNextEntry(new ZipEntry("bgs/"));
			zip.putNextEntry(new ZipEntry("weather/weather_fg.png"));
			zip.write(mPng);
		}
		return bytes.toByteArray();
	}

	/** Runs the thread as SkinDownloader does and returns what it sent its handler. */
	private static int unzip(File zip, File dest) throws Exception {
		AtomicInteger result = new AtomicInteger();
		// Records the what code of the message the thread posts; the result stays 0 if none
		// arrives.
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				result.set(msg.what);
			}
		};
		// The destination path is given with a trailing separator.
		UnzipThread thread = new UnzipThread(handler, zip.getPath(), dest.getPath() + File.separator);
		thread.start();
		thread.join();
		// join only waits for the thread; the message stays queued on the main looper until this
		// idle runs it.
		AppTest.idle(10);
		return result.get();
	}
}
