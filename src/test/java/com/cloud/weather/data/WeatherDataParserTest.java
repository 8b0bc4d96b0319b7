/*
 * Writes a city's live and forecast JSON into the cache the way a fetch would. It then loads the
 * data through Util.loadCityCacheData into a WeatherData and compares one line of text per
 * forecast day. Each line holds the day and night temperature, id and description, then the
 * combined description, wind, weekday number and date. A fetch hour of 20 puts the data in night
 * mode.
 */
package com.cloud.weather.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cloud.weather.AppTest;
import com.cloud.weather.utils.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The city's cached live and forecast JSON as the app loads it: from 18h on, the forecast's ten
 * half-day slots start with tonight, and today's day has no value (999).
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherDataParserTest {

	/**
	 * The cache load needs a live record too; none of its values are asserted.
	 */
	private static final String KLive = "{\"weatherinfo\":{\"temp\":\"-3\",\"WD\":\"东南风\",\"WS\":\"3级\",\"SD\":\"60%\",\"time\":\"10:25\"}}";

	@Test
	public void nightForecastStartsWithTonightAndTodaysDayHasNoValue() {
		String fc = "{\"weatherinfo\":{\"date_y\":\"2013年5月30日\",\"week\":\"星期四\",\"fchh\":\"20\","
				+ "\"img_single\":\"2\",\"img_title_single\":\"阴\","
				+ "\"temp1\":\"15℃~26℃\",\"temp2\":\"16℃~-2℃\",\"temp3\":\"-9℃~22℃\",\"temp4\":\"13℃~27℃\",\"temp5\":\"17℃~28℃\","
				+ "\"wind1\":\"微风\",\"wind2\":\"北风3级\",\"wind3\":\"北风4级\",\"wind4\":\"微风\",\"wind5\":\"南风2级\","
				+ "\"img1\":\"2\",\"img2\":\"99\",\"img3\":\"1\",\"img4\":\"14\",\"img5\":\"14\",\"img6\":\"2\",\"img7\":\"3\",\"img8\":\"0\",\"img9\":\"0\",\"img10\":\"1\","
				+ "\"img_title1\":\"阴\",\"img_title2\":\"阴\",\"img_title3\":\"多云\",\"img_title4\":\"小雪\",\"img_title5\":\"小雪\","
				+ "\"img_title6\":\"阴\",\"img_title7\":\"阵雨\",\"img_title8\":\"晴\",\"img_title9\":\"晴\",\"img_title10\":\"多云\"}}";
		WeatherData data = load("101020100", fc);

		// The temperatures pair across half-day slots. The 15 from temp1 is tonight's value, its
		// 26 is the next day's daytime value, and the 16 from temp2 is that day's night. The
		// weekday numbers run 4, 5, 6, then wrap to 0 and 1. The combined description joins day
		// and night with 转 only when they differ.
		assertFalse(data.isDay());
		assertEquals("[999 999  15 2 阴 阴 微风 4 2013-05-30,"
				+ " 26 2 阴 16 1 多云 阴转多云 北风3级 5 2013-05-31,"
				+ " -2 14 小雪 -9 14 小雪 小雪 北风4级 6 2013-06-01,"
				+ " 22 2 阴 13 3 阵雨 阴转阵雨 微风 0 2013-06-02,"
				+ " 27 0 晴 17 0 晴 晴 南风2级 1 2013-06-03]", describe(data));

		// a day with no range keeps the later days' temperatures in place
		data = load("101020100", fc.replace("\"temp3\":\"-9℃~22℃\",", ""));
		// With temp3 removed, temp4's 13 still lands on the night of the fourth day and temp5's 27
		// on the fifth day's daytime, so later slots keep their indexes.
		assertEquals(13, data.getFcDatas().get(3).getFcNight().getTemp());
		assertEquals(27, data.getFcDatas().get(4).getFcDay().getTemp());
	}

	/** Saves the city's cache as a fetch does and loads it as the pages do. */
	private static WeatherData load(String cityId, String fc) {
		AppTest.saveWeatherCache(cityId, KLive, fc);
		WeatherData data = new WeatherData();
		data.setCityId(cityId);
		// The load must report success, or the returned data would be empty.
		assertTrue(Util.loadCityCacheData(data));
		return data;
	}

	private static String describe(WeatherData data) {
		// Uses the default time zone, the same one the parsed calendar is read in.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		List<String> days = new ArrayList<String>();
		for (WeatherFcData fc : data.getFcDatas()) {
			days.add(fc.getFcDay().getTemp() + " " + fc.getFcDay().getWeatherId() + " " + fc.getFcDay().getWeatherDesp() + " "
					+ fc.getFcNight().getTemp() + " " + fc.getFcNight().getWeatherId() + " " + fc.getFcNight().getWeatherDesp() + " "
					+ fc.getWeatherDespTotal() + " " + fc.getWindTotal() + " " + fc.getDayOfWeek() + " "
					+ format.format(fc.getCalendar().getTime()));
		}
		return days.toString();
	}
}
