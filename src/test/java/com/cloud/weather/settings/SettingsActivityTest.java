/*
 * Opens the settings screen from the settings icon and from the Menu key, and closes it with Back,
 * the home icon and Menu. open and back move the main screen's lifecycle by hand, the way the
 * system would around a screen on top. shownTab checks which of the three tab pages is visible.
 */
package com.cloud.weather.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import com.cloud.weather.AppTest;
import com.cloud.weather.R;
import com.cloud.weather.container.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** J11: the settings screen opens on its Life tab, switches tabs, and closes by Back, Home and Menu. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	/**
	 * The tab pages shownTab looks at; their order does not matter.
	 */
	private static final int[] KTabs = { R.id.setting_tab_life_sv, R.id.setting_tab_set_sv, R.id.setting_tab_skin_sv };

	@Test
	public void iconAndMenuOpenOnLifeTabTabsSwitchAndBackHomeMenuClose() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// Lets startup work finish before the first click.
		AppTest.idle(500);

		main.get().findViewById(R.id.layout_setting_icon).performClick();
		SettingsActivity settings = open(main);
		assertEquals(R.id.setting_tab_life_sv, shownTab(settings));
		settings.findViewById(R.id.setting_iv_tab_setting).performClick();
		assertEquals(R.id.setting_tab_set_sv, shownTab(settings));
		settings.findViewById(R.id.setting_iv_tab_skin).performClick();
		assertEquals(R.id.setting_tab_skin_sv, shownTab(settings));
		settings.findViewById(R.id.setting_iv_tab_life).performClick();
		assertEquals(R.id.setting_tab_life_sv, shownTab(settings));
		AppTest.press(settings, KeyEvent.KEYCODE_BACK);
		assertTrue(settings.isFinishing());
		// The main screen must be resumed before it can open Settings again.
		back(main);

		AppTest.press(main.get(), KeyEvent.KEYCODE_MENU);
		settings = open(main);
		assertEquals(R.id.setting_tab_life_sv, shownTab(settings));
		settings.findViewById(R.id.setting_iv_home).performClick();
		assertTrue(settings.isFinishing());
		back(main);

		main.get().findViewById(R.id.layout_setting_icon).performClick();
		settings = open(main);
		assertFalse(settings.isFinishing());
		// Menu inside Settings closes it rather than opening anything.
		AppTest.press(settings, KeyEvent.KEYCODE_MENU);
		assertTrue(settings.isFinishing());
	}

	/** The settings screen the main screen started, with the main screen behind it. */
	private static SettingsActivity open(ActivityController<MainActivity> main) {
		SettingsActivity settings = AppTest.next(SettingsActivity.class);
		// The main screen goes to the background only after Settings has started, matching the
		// system's order.
		main.pause().stop();
		return settings;
	}

	/** The main screen comes back when the settings screen has closed. */
	private static void back(ActivityController<MainActivity> main) {
		main.restart().resume();
		// Gives the resumed main screen frames to settle before the next step.
		AppTest.frames(main.get(), 500);
	}

	/** The one tab page shown. */
	private static int shownTab(Activity settings) {
		int shown = 0;
		for (int id : KTabs) {
			if (settings.findViewById(id).getVisibility() == View.VISIBLE) {
				// A second visible tab fails here. If none is visible the method returns 0, which
				// never equals a tab id.
				assertEquals("two tabs shown", 0, shown);
				shown = id;
			}
		}
		return shown;
	}
}
