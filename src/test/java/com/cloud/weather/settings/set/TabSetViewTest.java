package com.cloud.weather.settings.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.TextView;

import com.cloud.weather.AppTest;
import com.cloud.weather.R;
import com.cloud.weather.container.MainActivity;
import com.cloud.weather.global.Gl;
import com.cloud.weather.settings.SettingsActivity;
import com.cloud.weather.skin.main.cityView.CitiesSP;
import com.cloud.weather.skin.main.cityView.CityInfo;
import com.cloud.weather.skin.main.cityView.CityInfo.TCityInfoType;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J13: the Settings tab turns auto-update off, switches to °F (the main pages redraw in it on
 * return), checks for an update and turns the dynamic background on; reopened, it shows each choice.
 */
@RunWith(RobolectricTestRunner.class)
public class TabSetViewTest {

	private HttpServer mServer;

	@Before
	public void startServer() throws Exception {
		mServer = server.WeatherServer.start(8611);
	}

	@After
	public void stopServer() {
		mServer.stop(0);
	}

	@Test
	public void choicesAreSavedShownAndTheMainPagesRedrawInFahrenheit() throws Exception {
		Gl.getSettingInfo().setFirstRunState(false);
		CityInfo city = new CityInfo();
		city.setValue(TCityInfoType.ECityId, "101010100");
		city.setValue(TCityInfoType.ECityName, "北京");
		CitiesSP.getInstance().saveCityInfo(city, 0);
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		TextView cityTemp = (TextView) main.get().findViewById(R.id.cv_item_tv_temp);
		long deadline = System.currentTimeMillis() + 10000;
		while (!cityTemp.getText().toString().endsWith("°") && System.currentTimeMillis() < deadline) {
			AppTest.idle(100);
			Thread.sleep(50);
		}
		int celsius = Integer.parseInt(cityTemp.getText().toString().replace("°", ""));

		SettingsActivity settings = open(main);
		settings.findViewById(R.id.setting_tab_set_ll_weather_update).performClick();
		settings.findViewById(R.id.setting_tab_set_ll_temp_format_detail).performClick();
		settings.findViewById(R.id.setting_tab_set_ll_switcher).performClick();
		settings.findViewById(R.id.setting_tab_set_tv_point_to_check).performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AppTest.idle(100);
		assertEquals(settings.getString(R.string.umeng_update_none), ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		press(settings, KeyEvent.KEYCODE_BACK);
		assertTrue(settings.isFinishing());
		main.restart().resume();
		AppTest.frames(main.get(), 500);
		assertEquals((celsius * 9 / 5 + 32) + "°", cityTemp.getText().toString());

		settings = open(main);
		int on = Gl.getSvSkinInfo().getHighlightColor();
		assertChosen(settings, on, R.id.setting_tab_set_tv_weather_update_close, R.id.setting_tab_set_tv_weather_update_open);
		assertChosen(settings, on, R.id.setting_tab_set_tv_temp_format_fahrenheit, R.id.setting_tab_set_tv_temp_format_centigrade);
		assertChosen(settings, on, R.id.setting_tab_set_tv_switcher_open, R.id.setting_tab_set_tv_switcher_close);
	}

	/** The settings screen opened by the settings icon, on its Settings tab. */
	private static SettingsActivity open(ActivityController<MainActivity> main) {
		main.get().findViewById(R.id.layout_setting_icon).performClick();
		SettingsActivity settings = AppTest.next(SettingsActivity.class);
		main.pause().stop();
		settings.findViewById(R.id.setting_iv_tab_setting).performClick();
		return settings;
	}

	private static void assertChosen(Activity settings, int highlight, int chosen, int other) {
		assertEquals(highlight, ((TextView) settings.findViewById(chosen)).getCurrentTextColor());
		assertTrue(highlight != ((TextView) settings.findViewById(other)).getCurrentTextColor());
	}

	private static void press(Activity activity, int keyCode) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		AppTest.idle(100);
	}
}
