package com.cloud.weather.skin.main.weatherView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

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

import java.text.SimpleDateFormat;
import java.util.Date;

/** J5's automatic path: data fetched over an hour ago is fetched again when the page resumes. */
@RunWith(RobolectricTestRunner.class)
public class WeatherAutoUpdateTest {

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
	public void dataOverAnHourOldUpdatesOnResume() throws Exception {
		mServer = server.WeatherServer.start(HttpDefines.KPort);
		Gl.getSettingInfo().setFirstRunState(false);
		CityInfo located = new CityInfo();
		located.setValue(TCityInfoType.ECityId, "-1");
		located.setValue(TCityInfoType.ECityName, "自动定位");
		CitiesSP.getInstance().saveCityInfo(located, 0);
		CityInfo city = new CityInfo();
		city.setValue(TCityInfoType.ECityId, KCityId);
		city.setValue(TCityInfoType.ECityName, "武汉");
		// fetched 61 minutes ago
		Date fetched = new Date(System.currentTimeMillis() - 61 * 60 * 1000);
		city.setValue(TCityInfoType.EUpdateTime, new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(fetched));
		CitiesSP.getInstance().saveCityInfo(city, 1);
		Gl.setCurrCityIdx(1);
		CacheUtil.saveWeatherDataLiveTmpFile(KOldLive, KCityId);
		CacheUtil.saveWeatherDataLiveFile(KCityId);
		CacheUtil.saveWeatherDataFcFile(KOldFc, KCityId);

		MainActivity main = AppTest.startMain();
		TextView wind = (TextView) main.findViewById(R.id.wv_tv_live_wind_desp);
		long deadline = System.currentTimeMillis() + 10000;
		while (wind.getText().toString().equals("北风1级") && System.currentTimeMillis() < deadline) {
			Thread.sleep(20);
			AppTest.idle(20);
		}
		AppTest.idle(500);

		// the server's 武汉: east wind, level 2
		assertEquals("东风2级", wind.getText().toString());
		assertNull(main.findViewById(R.id.wv_iv_refresh).getAnimation());
	}
}
