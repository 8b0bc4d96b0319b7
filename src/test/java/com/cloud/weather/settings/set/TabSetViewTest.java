/*
 * Starts the main screen with one saved city and reads its Celsius temperature. It then opens
 * Settings from the settings icon and clicks four options. It leaves Settings with Back, brings
 * the main screen back through restart and resume, and expects the same temperature converted to
 * Fahrenheit. Settings is then opened again, and each option's chosen label must carry the skin's
 * highlight color while its alternative does not.
 */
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

import org.junit.Rule;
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

	@Rule
	public final AppTest.Server mServer = new AppTest.Server();

	@Test
	public void choicesAreSavedShownAndTheMainPagesRedrawInFahrenheit() throws Exception {
		// Skips the first-run path so the main screen opens straight onto the saved city.
		Gl.getSettingInfo().setFirstRunState(false);
		AppTest.saveCity(0, "101010100", "北京");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		TextView cityTemp = (TextView) main.get().findViewById(R.id.cv_item_tv_temp);
		// The temperature text ends with "°" only once the weather has been shown.
		AppTest.waitFor(() -> cityTemp.getText().toString().endsWith("°"));
		int celsius = Integer.parseInt(cityTemp.getText().toString().replace("°", ""));

		SettingsActivity settings = open(main);
		settings.findViewById(R.id.setting_tab_set_ll_weather_update).performClick();
		settings.findViewById(R.id.setting_tab_set_ll_temp_format_detail).performClick();
		settings.findViewById(R.id.setting_tab_set_ll_switcher).performClick();
		settings.findViewById(R.id.setting_tab_set_tv_point_to_check).performClick();
		// The update check shows a dialog while it runs.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AppTest.idle(100);
		// After the idle, the check has ended with the no-update toast and closed its dialog.
		assertEquals(settings.getString(R.string.umeng_update_none), ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AppTest.press(settings, KeyEvent.KEYCODE_BACK);
		assertTrue(settings.isFinishing());
		// This is the same lifecycle path as returning from another activity, so the main page's
		// return handling redraws the temperature.
		main.restart().resume();
		AppTest.frames(main.get(), 500);
		// The expected value uses integer arithmetic: 2 °C gives 2 * 9 = 18, 18 / 5 = 3, 3 + 32 =
		// 35, so "35°".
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
		// Pausing and stopping main mirrors what happens when Settings covers it; restart and
		// resume later undo it.
		main.pause().stop();
		settings.findViewById(R.id.setting_iv_tab_setting).performClick();
		return settings;
	}

	/**
	 * Takes the two labels of one option: the chosen one must have exactly the highlight color and
	 * the other any other color.
	 */
	private static void assertChosen(Activity settings, int highlight, int chosen, int other) {
		assertEquals(highlight, ((TextView) settings.findViewById(chosen)).getCurrentTextColor());
		assertTrue(highlight != ((TextView) settings.findViewById(other)).getCurrentTextColor());
	}
}
