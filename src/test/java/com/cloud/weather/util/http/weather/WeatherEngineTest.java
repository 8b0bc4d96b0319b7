/*
 * Covers three failure cases of one weather fetch: a server that does not know the city id, a port
 * nobody listens on, and a socket that takes connections into its backlog but never answers. Each
 * test hands its case to assertFetch, which writes an old cache, subscribes a listener that
 * records every result, runs the fetch, and lets device time pass. It then checks that exactly one
 * result of the expected kind came and that both cache files are unchanged. tearDown stops
 * whichever server or socket the test opened and passes null to Gl.setHostName.
 */
package com.cloud.weather.util.http.weather;

import static org.junit.Assert.assertEquals;

import com.cloud.weather.AppTest;
import com.cloud.weather.global.Gl;
import com.cloud.weather.util.http.HttpDefines;
import com.cloud.weather.util.http.HttpDefines.THttpResult;
import com.cloud.weather.utils.CacheUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The weather fetch's failures: each is published once as its own result and leaves the city's old
 * cache as it was.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherEngineTest {

	/**
	 * Minimal old cache entries, compared byte for byte after each failed fetch.
	 */
	private static final String KOldLive = "{\"weatherinfo\":{\"temp\":\"3\"}}";
	private static final String KOldFc = "{\"weatherinfo\":{\"date_y\":\"2013年1月5日\"}}";

	private HttpServer mServer;
	private ServerSocket mSilentSocket;

	@After
	public void tearDown() throws Exception {
		if (mServer != null) {
			mServer.stop(0);
		}
		if (mSilentSocket != null) {
			mSilentSocket.close();
		}
		Gl.setHostName(null);
	}

	@Test
	public void unknownCityIsNotFound() throws Exception {
		// The real test server on the default port answers, but it does not know the id
		// "101999999", so the expected result is ENotFound.
		mServer = server.WeatherServer.start(HttpDefines.KPort);
		Gl.setHostName(HttpDefines.KHostName);
		assertFetch("101999999", THttpResult.ENotFound, 0);
	}

	@Test
	public void closedPortFails() throws Exception {
		// Binding to port 0 gets a free port; closing the socket at once leaves that port with no
		// listener, so the connection is refused and the result is EFailed.
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		Gl.setHostName("localhost:" + port);
		assertFetch("101200101", THttpResult.EFailed, 0);
	}

	@Test
	public void noAnswerWithin15SecondsTimesOut() throws Exception {
		// connections wait in the backlog, and nothing ever answers
		mSilentSocket = new ServerSocket(0);
		Gl.setHostName("localhost:" + mSilentSocket.getLocalPort());
		assertFetch("101200101", THttpResult.ETimeOut, 15000);
	}

	/** Fetches the city over an old cache, lets idleMs of device time pass and waits for the result. */
	private static void assertFetch(String cityId, THttpResult expected, long idleMs) throws Exception {
		AppTest.saveWeatherCache(cityId, KOldLive, KOldFc);
		final List<THttpResult> results = new ArrayList<THttpResult>();
		// The listener appends each published result in order, so a duplicate would show as a
		// second element.
		WeatherPublisher.getInstance().subscribe(new HttpDefines.OnWeatherHttpListener() {
			@Override
			public void onWeatherHttpResult(HttpDefines.Result result) {
				results.add(result.getHttpResult());
			}
		});

		WeatherEngine.getInstance().getWeather(cityId);
		AppTest.idle(idleMs);
		// After the first result, 200 ms of real time and 1000 ms of device time give a late
		// second publish time to arrive before the list is checked.
		AppTest.waitFor(() -> !results.isEmpty());
		// no second result comes later
		Thread.sleep(200);
		AppTest.idle(1000);

		// Exactly one result prints as a one-element list, for example "[EFailed]"; any extra
		// result or a different kind fails.
		assertEquals("[" + expected + "]", results.toString());
		// Both files must still hold the strings written at the start, so a failed fetch must
		// leave the cache as it was.
		assertEquals(KOldLive, read(CacheUtil.getWeatherDataLiveFile(cityId)));
		assertEquals(KOldFc, read(CacheUtil.getWeatherDataFcFile(cityId)));
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}
}
