package com.cloud.weather.util.http.other;

import static org.junit.Assert.assertTrue;

import com.cloud.weather.AppTest;
import com.cloud.weather.global.Gl;
import com.cloud.weather.util.http.HttpDefines;
import com.cloud.weather.utils.CacheUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** J17: the main screen's first start fetches the recommended-skin list and caches it. */
@RunWith(RobolectricTestRunner.class)
public class RecSkinListFetchTest {

	private HttpServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = server.WeatherServer.start(HttpDefines.KPort);
	}

	@After
	public void tearDown() {
		mServer.stop(0);
	}

	@Test
	public void firstStartFetchesAndCachesTheList() throws Exception {
		AppTest.startMain();
		long deadline = System.currentTimeMillis() + 10000;
		while (Gl.getSettingInfo().getRecommandUpdateTime() == 0 && System.currentTimeMillis() < deadline) {
			AppTest.idle(100);
		}
		assertTrue(Gl.getSettingInfo().getRecommandUpdateTime() > 0);
		String cached = new String(Files.readAllBytes(CacheUtil.getRecSkinListFile().toPath()), StandardCharsets.UTF_8);
		assertTrue(cached, cached.contains("Url=\"blue.xyws\"") && cached.contains("Url=\"orange.xyws\""));
	}
}
