/*
 * Drives a started MainActivity through AppTest helpers with swipes, key events and clicks, then
 * reads the workspace page index, the latest toast and the finishing flag. The three pages are
 * indexed 0 to 2; Back from another page lands on 1, the weather page. One test points the saved
 * skin at a folder nothing fills and expects the default skin and a failure toast.
 */
package com.cloud.weather.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.cloud.weather.AppTest;
import com.cloud.weather.R;
import com.cloud.weather.global.Gl;
import com.cloud.weather.settings.SettingsActivity;
import com.cloud.weather.utils.CacheUtil;
import com.cloud.weather.workspace.WorkspaceLoop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** J3: page navigation and keys of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void swipesWrapBackReturnsToWeatherAndSettingsIconOpensSettings() {
		MainActivity main = AppTest.startMain();
		WorkspaceLoop workspace = AppTest.workspace(main);
		// A swipe from 90% to 10% of the width at half height moves one page to the right: from
		// page 1 to 2, then wrapping from 2 to 0.
		float w = workspace.getWidth();
		float h = workspace.getHeight() / 2f;

		AppTest.swipe(main, workspace, w * 0.9f, w * 0.1f, h);
		assertEquals(2, workspace.getCurrScreen());
		AppTest.swipe(main, workspace, w * 0.9f, w * 0.1f, h);
		assertEquals(0, workspace.getCurrScreen());

		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Gives the page scroll time to finish before the index is read.
		AppTest.frames(main, 1000);
		assertEquals(1, workspace.getCurrScreen());

		main.findViewById(R.id.layout_setting_icon).performClick();
		// The settings icon must start SettingsActivity next.
		AppTest.next(SettingsActivity.class);
	}

	@Test
	public void backTwiceOnWeatherPageExits() {
		MainActivity main = AppTest.startMain();
		// The first Back on the weather page only shows the prepare-exit toast; the activity stays
		// open until the second Back.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AppTest.idle(100);
		assertEquals(main.getString(R.string.toast_prepare_exit), ShadowToast.getTextOfLatestToast());
		assertTrue(!main.isFinishing());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	@Test
	public void aSkinThatFailsToLoadAtStartGivesWayToTheDefault() {
		// No code in this test installs anything into this folder, so loading the chosen skin at
		// startup fails.
		Gl.getSettingInfo().setSkinName("蓝色");
		Gl.getSettingInfo().setSkinPath(new File(CacheUtil.getSkinInstallFolder(), "蓝色_0101120000").getPath() + "/");
		Gl.setUseDefaultSkinState(false);
		MainActivity main = AppTest.startMain();
		// The long run of frames covers the failed load and the switch to the default skin.
		AppTest.frames(main, 9000);
		assertTrue(Gl.isUsingDefaultSkin());
		// The toast puts the skin name between two string resources.
		assertEquals(main.getString(R.string.skin_switch_failed_part1) + "蓝色" + main.getString(R.string.skin_switch_failed_part2),
				ShadowToast.getTextOfLatestToast());
		// A plain swipe at fixed pixels still moves page 1 to page 2, showing the workspace works
		// under the fallback skin.
		AppTest.swipe(main, AppTest.workspace(main), 400, 100, 300);
		assertEquals(2, AppTest.workspace(main).getCurrScreen());
	}
}
