package com.cloud.weather.skin.main.weatherView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.TextView;

import com.cloud.weather.AppTest;
import com.cloud.weather.R;
import com.cloud.weather.container.MainActivity;
import com.cloud.weather.global.Gl;
import com.cloud.weather.skin.main.cityView.CitiesSP;
import com.cloud.weather.skin.main.cityView.CityInfo;
import com.cloud.weather.skin.main.cityView.CityInfo.TCityInfoType;
import com.cloud.weather.util.http.HttpDefines;
import com.cloud.weather.utils.CacheUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

/** J5: the refresh icon fetches the city's weather from the server and the page shows it. */
@RunWith(RobolectricTestRunner.class)
public class WeatherRefreshTest {

	private static final String KCityId = "101200101";
	private static final String KOldLive = "{\"weatherinfo\":{\"temp\":\"23\",\"WD\":\"北风\",\"WS\":\"1级\",\"SD\":\"60%\",\"time\":\"10:25\"}}";
	private static final String KOldFc = "{\"weatherinfo\":{\"date_y\":\"2013年5月2日\",\"week\":\"星期四\",\"fchh\":\"08\","
			+ "\"temp1\":\"25℃~15℃\",\"temp2\":\"26℃~16℃\",\"temp3\":\"24℃~14℃\",\"temp4\":\"22℃~13℃\",\"temp5\":\"27℃~17℃\"}}";

	private HttpServer mServer;

	@After
	public void tearDown() {
		if (mServer != null) {
			mServer.stop(0);
		}
	}

	@Test
	public void refreshIconFetchesFromServerAndCancels() throws Exception {
		mServer = server.WeatherServer.start(HttpDefines.KPort);
		// a later run with auto-update off: 武汉 shows what was fetched long ago
		Gl.getSettingInfo().setFirstRunState(false);
		Gl.getSettingInfo().setAutoUpdateWeatherState(false);
		saveCity(0, "-1", "自动定位");
		saveCity(1, KCityId, "武汉");
		Gl.setCurrCityIdx(1);
		CacheUtil.saveWeatherDataLiveTmpFile(KOldLive, KCityId);
		CacheUtil.saveWeatherDataLiveFile(KCityId);
		CacheUtil.saveWeatherDataFcFile(KOldFc, KCityId);
		MainActivity main = AppTest.startMain();
		assertEquals("北风1级", text(main, R.id.wv_tv_live_wind_desp));

		// a second tap cancels the update
		main.findViewById(R.id.wv_iv_refresh).performClick();
		assertNotNull(main.findViewById(R.id.wv_iv_refresh).getAnimation());
		main.findViewById(R.id.wv_iv_refresh).performClick();
		assertNull(main.findViewById(R.id.wv_iv_refresh).getAnimation());
		Thread.sleep(500);
		AppTest.idle(1000);
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals("北风1级", text(main, R.id.wv_tv_live_wind_desp));

		main.findViewById(R.id.wv_iv_refresh).performClick();
		long deadline = System.currentTimeMillis() + 10000;
		while (main.findViewById(R.id.wv_iv_refresh).getAnimation() != null && System.currentTimeMillis() < deadline) {
			Thread.sleep(20);
			AppTest.idle(20);
		}
		assertNull(main.findViewById(R.id.wv_iv_refresh).getAnimation());
		assertEquals(main.getString(R.string.weather_update_succeed), ShadowToast.getTextOfLatestToast());
		// the server's 武汉: east wind, level 2, dated today
		assertEquals("东风2级", text(main, R.id.wv_tv_live_wind_desp));
		LocalDate today = LocalDate.now();
		assertEquals(today.getYear() + "年" + today.getMonthValue() + "月" + today.getDayOfMonth() + "日", text(main, R.id.wv_tv_today_date));
	}

	private static void saveCity(int slot, String cityId, String cityName) {
		CityInfo city = new CityInfo();
		city.setValue(TCityInfoType.ECityId, cityId);
		city.setValue(TCityInfoType.ECityName, cityName);
		CitiesSP.getInstance().saveCityInfo(city, slot);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
