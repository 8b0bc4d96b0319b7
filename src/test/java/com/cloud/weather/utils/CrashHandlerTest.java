package com.cloud.weather.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cloud.weather.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** J20: in release mode an uncaught exception is written to the crash folder, then handed on. */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

	@Test
	public void uncaughtExceptionIsWrittenToCrashFolderAndHandedOn() throws Exception {
		// the handler that would end the process; here it only records
		List<Throwable> handedOn = new ArrayList<>();
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
		try {
			AppTest.startMain();
			Thread worker = new Thread(() -> {
				throw new IllegalStateException("boom");
			}, "worker");
			worker.start();
			worker.join();

			File[] reports = new File(CacheUtil.getCrashFileDir()).listFiles();
			assertEquals(1, reports.length);
			String report = new String(Files.readAllBytes(reports[0].toPath()), "UTF-8");
			assertTrue(report, report.contains("thread: worker") && report.contains("IllegalStateException: boom"));
			assertEquals("boom", handedOn.get(0).getMessage());
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(previous);
		}
	}
}
