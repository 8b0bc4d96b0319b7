package com.cloud.weather.util.http.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.cloud.weather.AppTest;
import com.cloud.weather.global.Gl;
import com.cloud.weather.util.http.HttpDefines;
import com.cloud.weather.utils.CacheUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * J17's failure rule: a failed list fetch is retried 3 times on the main host, then 3 times on the
 * backup host, then no more is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class RecSkinListRetryTest {

	private HttpServer mMainHost;
	private HttpServer mBackupHost;

	@After
	public void tearDown() {
		mMainHost.stop(0);
		mBackupHost.stop(0);
	}

	@Test
	public void retriesThreeTimesOnTheMainHostThenThreeOnTheBackup() throws Exception {
		AtomicInteger mainRequests = new AtomicInteger();
		AtomicInteger backupRequests = new AtomicInteger();
		// Both host names name the server stand-in's port here; the host in use at the start is
		// made a failing server on a port of its own, so the requests to each can be told apart.
		mMainHost = failingServer(0, mainRequests);
		mBackupHost = failingServer(HttpDefines.KPort, backupRequests);
		Gl.setHostName("localhost:" + mMainHost.getAddress().getPort());

		AppTest.startMain();
		AppTest.waitFor(() -> backupRequests.get() >= 3);
		// time for a request too many
		for (int i = 0; i < 10; i++) {
			Thread.sleep(100);
			AppTest.idle(100);
		}
		assertEquals(1 + 3, mainRequests.get());
		assertEquals(3, backupRequests.get());
		assertFalse(CacheUtil.getRecSkinListFile().exists());
	}

	/** Answers 500 to everything and counts the list requests. */
	private static HttpServer failingServer(int port, AtomicInteger listRequests) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			if (exchange.getRequestURI().getPath().equals("/skin/list.xml")) {
				listRequests.incrementAndGet();
			}
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
		});
		server.start();
		return server;
	}
}
