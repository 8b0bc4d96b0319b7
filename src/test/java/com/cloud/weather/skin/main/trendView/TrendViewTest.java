/*
 * Seeds two saved cities with cached forecasts, starts the main screen under Robolectric with
 * native graphics so views hold real bitmaps, and swipes from the weather page to screen 2 to
 * check the trend page's five forecast columns and its chart. The same test then swipes on, taps
 * the third city in the city list and checks that a forecast whose highs and lows are all equal
 * still draws a chart. countDrawnPixels is the chart check: a blank bitmap counts zero.
 */
package com.cloud.weather.skin.main.trendView;

import static com.cloud.weather.AppTest.bitmap;
import static com.cloud.weather.AppTest.id;
import static com.cloud.weather.AppTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.cloud.weather.AppTest;
import com.cloud.weather.R;
import com.cloud.weather.container.MainActivity;
import com.cloud.weather.global.Gl;
import com.cloud.weather.workspace.WorkspaceLoop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** J6: a swipe from the weather page shows the trend page of the city's cached forecast. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrendViewTest {

	private static final String KCityId = "101280101";
	private static final String KLive = "{\"weatherinfo\":{\"temp\":\"29\",\"WD\":\"南风\",\"WS\":\"2级\",\"SD\":\"70%\",\"time\":\"09:10\"}}";
	/**
	 * Day and night columns take alternate titles: column i shows img_title(2i+1) by day and
	 * img_title(2i+2) by night, so column 0 is 雷阵雨 over 阵雨 and column 4 is 晴 over 多云.
	 */
	private static final String KFc = "{\"weatherinfo\":{\"date_y\":\"2013年6月28日\",\"week\":\"星期五\",\"fchh\":\"08\","
			+ "\"img_single\":\"4\",\"img_title_single\":\"雷阵雨\","
			+ "\"temp1\":\"31℃~24℃\",\"temp2\":\"33℃~25℃\",\"temp3\":\"30℃~23℃\",\"temp4\":\"28℃~22℃\",\"temp5\":\"32℃~26℃\","
			+ "\"img1\":\"4\",\"img2\":\"3\",\"img3\":\"0\",\"img4\":\"99\",\"img5\":\"1\",\"img6\":\"2\",\"img7\":\"7\",\"img8\":\"8\",\"img9\":\"0\",\"img10\":\"1\","
			+ "\"img_title1\":\"雷阵雨\",\"img_title2\":\"阵雨\",\"img_title3\":\"晴\",\"img_title4\":\"晴\",\"img_title5\":\"多云\","
			+ "\"img_title6\":\"阴\",\"img_title7\":\"小雨\",\"img_title8\":\"中雨\",\"img_title9\":\"晴\",\"img_title10\":\"多云\"}}";

	@Test
	public void swipeShowsForecastColumnsAndChart() {
		// a later run: 广州 was added and fetched a minute ago
		Gl.getSettingInfo().setFirstRunState(false);
		// Slot 0 holds the auto-locate entry with id "-1"; the city under test sits at slot 1 and
		// is made current before the activity starts.
		AppTest.saveCity(0, "-1", "自动定位", 0);
		AppTest.saveCity(1, KCityId, "广州", 0);
		Gl.setCurrCityIdx(1);
		AppTest.saveWeatherCache(KCityId, KLive, KFc);
		AppTest.saveCity(2, "101280601", "深圳", 0);
		// replaceAll turns every "N℃~N℃" range into "25℃~25℃", giving this city a forecast with no
		// spread between any high and low.
		AppTest.saveWeatherCache("101280601", KLive, KFc.replaceAll("\\d+℃~\\d+℃", "25℃~25℃"));

		MainActivity main = AppTest.startMain();
		WorkspaceLoop workspace = AppTest.workspace(main);
		float w = workspace.getWidth();
		// A leftward drag from 90% to 10% of the width at mid-height moves the workspace one
		// screen on, from 1 to 2.
		AppTest.swipe(main, workspace, w * 0.9f, w * 0.1f, workspace.getHeight() / 2f);
		assertEquals(2, workspace.getCurrScreen());

		assertEquals("广州", text(main, R.id.tv_tv_city_name));
		String[] days = { "雷阵雨", "晴", "多云", "小雨", "晴" };
		String[] nights = { "阵雨", "晴", "阴", "中雨", "多云" };
		for (int i = 0; i < 5; i++) {
			assertEquals(days[i], text(main, id(main, "tv_tv_fc_desp_day" + i)));
			assertEquals(nights[i], text(main, id(main, "tv_tv_fc_desp_night" + i)));
			// Week, icon and date cells are images, so only their presence is checked, not their
			// content.
			assertTrue(bitmap(main, id(main, "tv_tv_fc_week" + i)) != null);
			assertTrue(bitmap(main, id(main, "tv_iv_fc_icon_day" + i)) != null);
			assertTrue(bitmap(main, id(main, "tv_iv_fc_icon_night" + i)) != null);
			assertTrue(bitmap(main, id(main, "tv_iv_fc_date" + i)) != null);
		}
		Bitmap chart = bitmap(main, R.id.tv_iv_chart);
		assertTrue(countDrawnPixels(chart) > 0);

		// a forecast of one temperature throughout still draws its chart
		AppTest.swipe(main, workspace, w * 0.9f, w * 0.1f, workspace.getHeight() / 2f);
		// Tapping item 2's background selects 深圳; running 1000 ms of frames lets the switch reach
		// the trend page before it is read.
		main.findViewById(id(main, "citymgr_layout_item_2")).findViewById(R.id.cv_item_iv_bg).performClick();
		AppTest.frames(main, 1000);
		assertEquals("深圳", text(main, R.id.tv_tv_city_name));
		assertTrue(countDrawnPixels(bitmap(main, R.id.tv_iv_chart)) > 0);
	}

	/**
	 * Copies every pixel row by row (stride equals the width) and counts the non-zero ARGB values;
	 * zero is fully transparent black, so an untouched bitmap counts 0.
	 */
	private static int countDrawnPixels(Bitmap bmp) {
		int[] pixels = new int[bmp.getWidth() * bmp.getHeight()];
		bmp.getPixels(pixels, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
		int count = 0;
		for (int pixel : pixels) {
			if (pixel != 0) {
				count++;
			}
		}
		return count;
	}
}
