/*
 * Seeds one current city with a cached live reading and a long forecast, starts the main screen,
 * and checks every field of the weather page. Text fields are compared as strings; temperature
 * icons are compared with the icon getter's bitmaps, by identity for the forecast and by pixels
 * for the live reading. Weather, weekday and date icons are only checked for presence.
 */
package com.cloud.weather.skin.main.weatherView;

import static com.cloud.weather.AppTest.bitmap;
import static com.cloud.weather.AppTest.id;
import static com.cloud.weather.AppTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.cloud.weather.AppTest;
import com.cloud.weather.R;
import com.cloud.weather.container.MainActivity;
import com.cloud.weather.global.Gl;
import com.cloud.weather.util.iconGetter.WvIconGetter;
import com.cloud.weather.util.iconGetter.WvIconGetter.TWvBmpType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** J4: the weather page shows the current city's cached weather. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeatherViewTest {

	private static final String KCityId = "101200101";
	/** A long life-index text takes the forecast past 4096 bytes: 月 of date_y spans bytes 4094-4096. */
	private static final String KFc = "{\"weatherinfo\":{\"index_d\":\"" + new String(new char[1349]).replace('\0', '热') + "\",\"date_y\":\"2013年5月2日\",\"week\":\"星期四\",\"fchh\":\"08\","
			+ "\"img_single\":\"1\",\"img_title_single\":\"多云\",\"index_uv\":\"弱\","
			+ "\"temp1\":\"25℃~15℃\",\"temp2\":\"26℃~16℃\",\"temp3\":\"24℃~14℃\",\"temp4\":\"22℃~13℃\",\"temp5\":\"27℃~17℃\","
			+ "\"img1\":\"1\",\"img2\":\"99\",\"img3\":\"0\",\"img4\":\"1\",\"img5\":\"7\",\"img6\":\"99\",\"img7\":\"2\",\"img8\":\"3\",\"img9\":\"0\",\"img10\":\"99\","
			+ "\"img_title1\":\"多云\",\"img_title2\":\"多云\",\"img_title3\":\"晴\",\"img_title4\":\"多云\",\"img_title5\":\"小雨\","
			+ "\"img_title6\":\"小雨\",\"img_title7\":\"阴\",\"img_title8\":\"阵雨\",\"img_title9\":\"晴\",\"img_title10\":\"晴\"}}";

	@Test
	public void cachedCityWeatherShowsOnWeatherPage() {
		// a later run: 武汉 was added and fetched a minute ago
		Gl.getSettingInfo().setFirstRunState(false);
		AppTest.saveCity(0, "-1", "自动定位", 0);
		AppTest.saveCity(1, KCityId, "武汉", 0);
		Gl.setCurrCityIdx(1);
		AppTest.saveWeatherCache(KCityId, AppTest.KLive, KFc);

		MainActivity main = AppTest.startMain();

		assertEquals("武汉", text(main, R.id.wv_tv_city_name));
		assertEquals(View.VISIBLE, main.findViewById(R.id.wv_al_data).getVisibility());
		// The live temperature is compared by pixels with a 23 ℃ bitmap from the icon getter.
		assertTrue(bitmap(main, R.id.wv_iv_curr_temp).sameAs(WvIconGetter.getInstance().getTempLiveBmp(23, TWvBmpType.ESymbolCLive)));
		assertEquals("多云", text(main, R.id.wv_tv_live_weather_desp));
		assertEquals("东南风3级", text(main, R.id.wv_tv_live_wind_desp));
		// Humidity and UV values are shown behind their labels, with a space between label and
		// value.
		assertEquals("湿度 60%", text(main, R.id.wv_tv_humidity));
		assertEquals("紫外线 弱", text(main, R.id.wv_tv_index_uv));
		assertEquals("2013年5月2日", text(main, R.id.wv_tv_today_date));
		// The lunar line and the solar-term countdown are expected for the date the page shows,
		// the forecast's date_y.
		assertEquals("癸巳年 三月廿三", text(main, R.id.wv_tv_today_lunar));
		assertEquals("距立夏还有3天", text(main, R.id.wv_tv_solarterm));
		assertTrue(text(main, R.id.wv_tv_update_time).endsWith("发布"));

		// The descriptions are the daytime titles img_title1, 3, 5, 7 and 9: 多云, 晴, 小雨, 阴, 晴.
		String[] desps = { "多云", "晴", "小雨", "阴", "晴" };
		int[] highs = { 25, 26, 24, 22, 27 };
		int[] lows = { 15, 16, 14, 13, 17 };
		for (int i = 0; i < 5; i++) {
			assertEquals(desps[i], text(main, id(main, "wv_tv_fc_weather_desp" + i)));
			// assertSame requires the view to hold the getter's cached bitmap for that value and
			// the °C forecast symbol.
			assertSame(WvIconGetter.getInstance().getTempFcBmpCache(highs[i], TWvBmpType.ESymbolCFc), bitmap(main, id(main, "wv_iv_fc_temp_hi" + i)));
			assertSame(WvIconGetter.getInstance().getTempFcBmpCache(lows[i], TWvBmpType.ESymbolCFc), bitmap(main, id(main, "wv_iv_fc_temp_low" + i)));
			assertTrue(bitmap(main, id(main, "wv_iv_fc_weather_icon" + i)) != null);
			assertTrue(bitmap(main, id(main, "wv_iv_fc_weekday" + i)) != null);
			assertTrue(bitmap(main, id(main, "wv_iv_fc_date" + i)) != null);
		}
		assertTrue(bitmap(main, R.id.wv_iv_curr_weather_icon) != null);
	}
}
