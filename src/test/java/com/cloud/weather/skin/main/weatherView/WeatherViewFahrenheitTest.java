/*
 * Runs the weather page with the temperature format set to "fahrenheit" and checks that the live
 * and forecast temperature bitmaps are the icon getter's °F ones. It then goes to Settings,
 * switches the format back, and returns to the main activity through pause, stop, restart and
 * resume. A °C bitmap must now differ from the °F one for the same number, and the trend icon
 * getter's °C bitmap must match one built after its onDestroy.
 */
package com.cloud.weather.skin.main.weatherView;

import static com.cloud.weather.AppTest.bitmap;
import static com.cloud.weather.AppTest.id;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.KeyEvent;

import com.cloud.weather.AppTest;
import com.cloud.weather.R;
import com.cloud.weather.container.MainActivity;
import com.cloud.weather.global.Gl;
import com.cloud.weather.settings.SettingsActivity;
import com.cloud.weather.util.iconGetter.TvIconGetter;
import com.cloud.weather.util.iconGetter.TvIconGetter.TTvBmpType;
import com.cloud.weather.util.iconGetter.WvIconGetter;
import com.cloud.weather.util.iconGetter.WvIconGetter.TWvBmpType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * With the °F setting the weather page shows the live and forecast temperatures in °F; switched back
 * to °C, each temperature carries its own symbol.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeatherViewFahrenheitTest {

	private static final String KCityId = "101200101";
	/**
	 * Day 2's range 0℃~-9℃ brings a zero and a negative through the conversion.
	 */
	private static final String KFc = "{\"weatherinfo\":{\"date_y\":\"2013年5月2日\",\"week\":\"星期四\",\"fchh\":\"08\","
			+ "\"img_single\":\"1\",\"img_title_single\":\"多云\","
			+ "\"temp1\":\"25℃~15℃\",\"temp2\":\"26℃~16℃\",\"temp3\":\"0℃~-9℃\",\"temp4\":\"22℃~13℃\",\"temp5\":\"27℃~17℃\","
			+ "\"img1\":\"1\",\"img2\":\"99\",\"img3\":\"0\",\"img4\":\"1\",\"img5\":\"14\",\"img6\":\"99\",\"img7\":\"2\",\"img8\":\"3\",\"img9\":\"0\",\"img10\":\"99\","
			+ "\"img_title1\":\"多云\",\"img_title2\":\"多云\",\"img_title3\":\"晴\",\"img_title4\":\"多云\",\"img_title5\":\"小雪\","
			+ "\"img_title6\":\"小雪\",\"img_title7\":\"阴\",\"img_title8\":\"阵雨\",\"img_title9\":\"晴\",\"img_title10\":\"晴\"}}";

	@Test
	public void fahrenheitSettingShowsConvertedTemperatures() {
		Gl.getSettingInfo().setFirstRunState(false);
		Gl.getSettingInfo().setTempFormat("fahrenheit");
		AppTest.saveCity(0, "-1", "自动定位", 0);
		AppTest.saveCity(1, KCityId, "武汉", 0);
		Gl.setCurrCityIdx(1);
		AppTest.saveWeatherCache(KCityId, AppTest.KLive, KFc);

		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		AppTest.idle(500);

		// 23 ℃ is 73 ℉; the forecast: 25/15 -> 77/59, 0/-9 -> 32/16
		assertTrue(bitmap(main, R.id.wv_iv_curr_temp).sameAs(WvIconGetter.getInstance().getTempLiveBmp(73, TWvBmpType.ESymbolFLive)));
		// The expected values follow integer c*9/5+32, truncated toward zero: 26 gives 234/5 = 46,
		// so 78; -9 gives -81/5 = -16, so 16; 0 gives 32.
		int[] highs = { 77, 78, 32, 71, 80 };
		int[] lows = { 59, 60, 16, 55, 62 };
		for (int i = 0; i < 5; i++) {
			// assertSame checks identity: the view must hold the very bitmap the getter caches for
			// that value and °F forecast symbol.
			assertSame(WvIconGetter.getInstance().getTempFcBmpCache(highs[i], TWvBmpType.ESymbolFFc), bitmap(main, id(main, "wv_iv_fc_temp_hi" + i)));
			assertSame(WvIconGetter.getInstance().getTempFcBmpCache(lows[i], TWvBmpType.ESymbolFFc), bitmap(main, id(main, "wv_iv_fc_temp_low" + i)));
		}

		// back to ℃ in Settings: day 2's low of 16 ℃ is not day 3's 16 ℉, on the weather or trend page
		Bitmap f16 = bitmap(main, id(main, "wv_iv_fc_temp_low2"));
		main.findViewById(R.id.layout_setting_icon).performClick();
		SettingsActivity settings = AppTest.next(SettingsActivity.class);
		// Pausing and stopping the main activity while Settings is on top matches what the device
		// does, and the later restart and resume are the path by which the page picks up the new
		// format.
		controller.pause().stop();
		settings.findViewById(R.id.setting_iv_tab_setting).performClick();
		// The tap on the format row switches °F back to °C, and Back closes Settings.
		settings.findViewById(R.id.setting_tab_set_ll_temp_format_detail).performClick();
		AppTest.press(settings, KeyEvent.KEYCODE_BACK);
		controller.restart().resume();
		// Running 500 ms of frames lets the resumed page redraw before its bitmaps are read.
		AppTest.frames(main, 500);
		// Same number, different symbol: the cached bitmaps must not be shared across °C and °F.
		assertFalse(bitmap(main, id(main, "wv_iv_fc_temp_low1")).sameAs(f16));
		// the trend chart's 16 ℃ is the one built afresh
		Bitmap c16 = TvIconGetter.getInstance().getTempFcBmpCache(16, TTvBmpType.ESymbolC);
		TvIconGetter.getInstance().onDestroy();
		// sameAs compares pixels, so the cached °C 16 must look like one requested again after the
		// getter's onDestroy.
		assertTrue(c16.sameAs(TvIconGetter.getInstance().getTempFcBmpCache(16, TTvBmpType.ESymbolC)));
	}
}
