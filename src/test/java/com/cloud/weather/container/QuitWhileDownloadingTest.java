/*
 * Starts a skin download and closes Settings while it runs, then checks Back on the main screen.
 * The test picks the first recommended skin in the Settings skin tab and confirms the download
 * dialog, which AppTest.Server serves. It then closes Settings with its home icon, driving both
 * activity lifecycles by hand. While SkinDownloadMgr still has a task, Back opens a quit dialog.
 * Its positive button only shows the prepare-exit toast, and a second Back finishes.
 */
package com.cloud.weather.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.ListView;

import com.cloud.weather.AppTest;
import com.cloud.weather.R;
import com.cloud.weather.settings.SettingsActivity;
import com.cloud.weather.util.http.skin.SkinDownloadMgr;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J18: Back on the weather page while a skin downloads asks first; confirming arms the exit. */
@RunWith(RobolectricTestRunner.class)
public class QuitWhileDownloadingTest {

	@Rule
	public final AppTest.Server mServer = new AppTest.Server();

	@Test
	public void backWhileDownloadingAsksThenArmsTheExit() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		AppTest.idle(500);
		ActivityController<SettingsActivity> settings = AppTest.openSkinTab(main);
		ListView rec = (ListView) settings.get().findViewById(R.id.setting_tab_skin_lv_skin_rec);
		// The header count is both the adapter position and the child index, so this clicks the
		// first real row; that holds only while the list is scrolled to its top.
		rec.performItemClick(rec.getChildAt(rec.getHeaderViewsCount()), rec.getHeaderViewsCount(), 0);
		AppTest.idle(100);
		// The download ends through the main looper: the test idles it no more until the first Back.
		ShadowDialog.getLatestDialog().findViewById(R.id.download_confirm_tv_download).performClick();

		// the home icon closes Settings while the download runs
		settings.get().findViewById(R.id.setting_iv_home).performClick();
		// Same order the system uses: Settings pauses, the main screen restarts and resumes, and
		// Settings is stopped and destroyed only afterwards.
		settings.pause();
		main.restart().resume();
		settings.stop().destroy();
		// Without a running task, Back would not show the quit dialog.
		assertTrue(SkinDownloadMgr.getInstance().hasTask());

		main.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(quit.isShowing());
		assertEquals(main.get().getString(R.string.dialog_quit_when_has_task), shadowOf(quit).getMessage().toString());
		// Showing the dialog must not finish the activity.
		assertFalse(main.get().isFinishing());
		quit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the confirm click post its toast before it is read.
		AppTest.idle(100);
		assertEquals(main.get().getString(R.string.toast_prepare_exit), ShadowToast.getTextOfLatestToast());
		main.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.get().isFinishing());
	}
}
