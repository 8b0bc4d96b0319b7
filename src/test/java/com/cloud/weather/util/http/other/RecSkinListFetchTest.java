/*
 * Starts the main screen for the first time against the test server, waits until the
 * recommended-skin update time is set, then checks that the time is positive and that the cached
 * list file holds both skin entries the server serves.
 */
package com.cloud.weather.util.http.other;

import static org.junit.Assert.assertTrue;

import com.cloud.weather.AppTest;
import com.cloud.weather.global.Gl;
import com.cloud.weather.utils.CacheUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** J17: the main screen's first start fetches the recommended-skin list and caches it. */
@RunWith(RobolectricTestRunner.class)
public class RecSkinListFetchTest {

	@Rule
	public final AppTest.Server mServer = new AppTest.Server();

	@Test
	public void firstStartFetchesAndCachesTheList() throws Exception {
		AppTest.startMain();
		// The update time stays 0 until the fetch completes, so a non-zero value marks the fetch's
		// end; the next check then rules out a negative value.
		AppTest.waitFor(() -> Gl.getSettingInfo().getRecommandUpdateTime() != 0);
		assertTrue(Gl.getSettingInfo().getRecommandUpdateTime() > 0);
		String cached = new String(Files.readAllBytes(CacheUtil.getRecSkinListFile().toPath()), StandardCharsets.UTF_8);
		// The file's content is the failure message, so a mismatch shows what was cached.
		assertTrue(cached, cached.contains("Url=\"blue.xyws\"") && cached.contains("Url=\"orange.xyws\""));
	}
}
