/*
 * Starts the main screen on a city whose saved entry is marked 61 against the usual 0, without
 * turning auto-update off, and waits for the wind text to leave its cached value. The server rule
 * supplies the fresh data; the checks are the server's wind text and a refresh icon left without
 * an animation.
 */
package com.cloud.weather.skin.main.weatherView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import com.cloud.weather.AppTest;
import com.cloud.weather.R;
import com.cloud.weather.container.MainActivity;
import com.cloud.weather.global.Gl;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J5's automatic path: data fetched over an hour ago is fetched again when the page resumes. */
@RunWith(RobolectricTestRunner.class)
public class WeatherAutoUpdateTest {

	private static final String KCityId = "101200101";

	/**
	 * The rule starts the test server around each test, so the fetch made on resume has something
	 * to answer it.
	 */
	@Rule
	public final AppTest.Server mServer = new AppTest.Server();

	@Test
	public void dataOverAnHourOldUpdatesOnResume() throws Exception {
		Gl.getSettingInfo().setFirstRunState(false);
		AppTest.saveCity(0, "-1", "自动定位");
		AppTest.saveCity(1, KCityId, "武汉", 61);
		Gl.setCurrCityIdx(1);
		AppTest.saveWeatherCache(KCityId, AppTest.KOldLive, AppTest.KOldFc);

		MainActivity main = AppTest.startMain();
		TextView wind = (TextView) main.findViewById(R.id.wv_tv_live_wind_desp);
		// Waits until the cached wind text is replaced, then idles 500 ms so the steps that follow
		// the data, such as stopping the icon's spin, have run.
		AppTest.waitFor(() -> !wind.getText().toString().equals("北风1级"));
		AppTest.idle(500);

		// the server's 武汉: east wind, level 2
		assertEquals("东风2级", wind.getText().toString());
		// A null animation means the refresh icon's spin ended once the automatic fetch finished.
		assertNull(main.findViewById(R.id.wv_iv_refresh).getAnimation());
	}
}
