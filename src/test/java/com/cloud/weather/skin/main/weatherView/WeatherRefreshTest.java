/*
 * Starts the main screen on stale cached data with auto-update off, then drives the refresh icon
 * twice: a tap followed at once by a second tap must cancel, leaving no toast and the cached wind
 * text. A third tap must run to the end, show the success toast and replace the wind and date with
 * the server's data.
 */
package com.cloud.weather.skin.main.weatherView;

import static com.cloud.weather.AppTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.cloud.weather.AppTest;
import com.cloud.weather.R;
import com.cloud.weather.container.MainActivity;
import com.cloud.weather.global.Gl;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

/** J5: the refresh icon fetches the city's weather from the server and the page shows it. */
@RunWith(RobolectricTestRunner.class)
public class WeatherRefreshTest {

	private static final String KCityId = "101200101";

	@Rule
	public final AppTest.Server mServer = new AppTest.Server();

	@Test
	public void refreshIconFetchesFromServerAndCancels() throws Exception {
		// a later run with auto-update off: 武汉 shows what was fetched long ago
		Gl.getSettingInfo().setFirstRunState(false);
		// With auto-update off the stale cache is not fetched again on its own, so the shown text
		// can change only through the icon.
		Gl.getSettingInfo().setAutoUpdateWeatherState(false);
		AppTest.saveCity(0, "-1", "自动定位");
		AppTest.saveCity(1, KCityId, "武汉");
		Gl.setCurrCityIdx(1);
		AppTest.saveWeatherCache(KCityId, AppTest.KOldLive, AppTest.KOldFc);
		MainActivity main = AppTest.startMain();
		assertEquals("北风1级", text(main, R.id.wv_tv_live_wind_desp));

		// a second tap cancels the update
		main.findViewById(R.id.wv_iv_refresh).performClick();
		// The first tap starts the spin animation; the second must clear it at once.
		assertNotNull(main.findViewById(R.id.wv_iv_refresh).getAnimation());
		main.findViewById(R.id.wv_iv_refresh).performClick();
		assertNull(main.findViewById(R.id.wv_iv_refresh).getAnimation());
		// Half a second of real time lets a fetch still running in the background finish, and
		// idling the main looper lets any result it posted be handled; no toast and unchanged text
		// show the cancelled fetch was dropped.
		Thread.sleep(500);
		AppTest.idle(1000);
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals("北风1级", text(main, R.id.wv_tv_live_wind_desp));

		main.findViewById(R.id.wv_iv_refresh).performClick();
		// The spin's end marks the fetch's end, so the toast and text are read only after it.
		AppTest.waitFor(() -> main.findViewById(R.id.wv_iv_refresh).getAnimation() == null);
		assertNull(main.findViewById(R.id.wv_iv_refresh).getAnimation());
		assertEquals(main.getString(R.string.weather_update_succeed), ShadowToast.getTextOfLatestToast());
		// the server's 武汉: east wind, level 2, dated today
		assertEquals("东风2级", text(main, R.id.wv_tv_live_wind_desp));
		LocalDate today = LocalDate.now();
		// The expected date uses year年month月day日 with no zero padding, built from the test
		// machine's clock.
		assertEquals(today.getYear() + "年" + today.getMonthValue() + "月" + today.getDayOfMonth() + "日", text(main, R.id.wv_tv_today_date));
	}
}
