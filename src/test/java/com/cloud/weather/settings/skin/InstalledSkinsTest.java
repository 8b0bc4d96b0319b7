/*
 * Installs a skin by unzipping its package into the install folder before the main screen starts,
 * then walks the Skin tab through three visits. The first visit applies the installed skin, the
 * second refuses to delete it while it is in use and switches back to the default, and the third
 * deletes it after confirming. After each apply, Settings finishes itself, and backToMain replays
 * the lifecycle of returning to the main screen so it reloads its skin. The row helpers read the
 * list's children after its header views and assume the list is not scrolled.
 */
package com.cloud.weather.settings.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import com.cloud.weather.AppTest;
import com.cloud.weather.R;
import com.cloud.weather.container.MainActivity;
import com.cloud.weather.global.Gl;
import com.cloud.weather.settings.SettingsActivity;
import com.cloud.weather.util.http.UrlUtil;
import com.cloud.weather.utils.CacheUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** J15: the Skin tab lists the installed skins; apply one, apply the default, delete one. */
@RunWith(RobolectricTestRunner.class)
public class InstalledSkinsTest {

	@Rule
	public final AppTest.Server mServer = new AppTest.Server();

	private ActivityController<MainActivity> mMain;

	@Test
	public void listsAppliesAndDeletesInstalledSkins() throws Exception {
		// a skin installed on an earlier run
		File blue = new File(CacheUtil.getSkinInstallFolder(), "蓝色_0101120000");
		// The folder name carries the skin name before the underscore, which the list later shows
		// as "蓝色".
		AppTest.unzip(UrlUtil.getRecSkinPackageUrl("blue.xyws"), blue);
		mMain = Robolectric.buildActivity(MainActivity.class).setup();
		AppTest.idle(500);
		int defaultTextColor = Gl.getSkinInfo().getTextColor();

		ActivityController<SettingsActivity> settings = AppTest.openSkinTab(mMain);
		ListView installed = (ListView) settings.get().findViewById(R.id.setting_tab_skin_lv_skin);
		// Counts skins, not headers: the default skin plus the installed one.
		assertEquals(2, installed.getAdapter().getCount() - installed.getHeaderViewsCount());
		assertEquals(settings.get().getString(R.string.skin_name), text(installed, 0, R.id.skin_item_install_skin_name));
		assertEquals("蓝色", text(installed, 1, R.id.skin_item_install_skin_name));
		assertEquals("作者：WeatherServer", text(installed, 1, R.id.skin_item_install_author));
		assertEquals("版本：1.0", text(installed, 1, R.id.skin_item_install_version));

		tap(installed, 1, R.id.skin_item_iv_select);
		backToMain(settings);
		assertFalse(Gl.isUsingDefaultSkin());
		// The applied skin's own text color has replaced the default one read earlier.
		assertEquals(0xFFD0ECFF, Gl.getSkinInfo().getTextColor());
		assertEquals(settings.get().getString(R.string.skin_switch_succeed), ShadowToast.getTextOfLatestToast());

		// the skin in use can't be deleted; the default comes back
		settings = AppTest.openSkinTab(mMain);
		installed = (ListView) settings.get().findViewById(R.id.setting_tab_skin_lv_skin);
		tap(installed, 1, R.id.skin_item_iv_del);
		assertEquals(settings.get().getString(R.string.skin_using), ShadowToast.getTextOfLatestToast());
		// the custom skin's row, recycled for the default skin, keeps no author or version
		View recycled = installed.getAdapter().getView(installed.getHeaderViewsCount(), row(installed, 1), installed);
		assertEquals("", AppTest.text(recycled, R.id.skin_item_install_author));
		assertEquals("", AppTest.text(recycled, R.id.skin_item_install_version));
		// Tapping select on row 0 applies the default skin.
		tap(installed, 0, R.id.skin_item_iv_select);
		backToMain(settings);
		assertTrue(Gl.isUsingDefaultSkin());
		assertEquals(defaultTextColor, Gl.getSkinInfo().getTextColor());

		// delete after the confirm
		settings = AppTest.openSkinTab(mMain);
		installed = (ListView) settings.get().findViewById(R.id.setting_tab_skin_lv_skin);
		tap(installed, 1, R.id.skin_item_iv_del);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("蓝色", shadowOf(confirm).getMessage().toString());
		// The folder is removed only after the positive button; the idle gives that time.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTest.idle(1000);
		assertFalse(blue.exists());
		// One row is left: the default skin.
		assertEquals(1, installed.getAdapter().getCount() - installed.getHeaderViewsCount());
		assertEquals(settings.get().getString(R.string.skin_del_succeed), ShadowToast.getTextOfLatestToast());
	}

	/** Settings has finished itself: the main screen comes back and reloads its skin. */
	private void backToMain(ActivityController<SettingsActivity> settings) {
		// The apply step finishes Settings on its own.
		assertTrue(settings.get().isFinishing());
		// Settings pauses before main restarts, and is stopped and destroyed only after main
		// resumes, the order used when returning to the activity below.
		settings.pause();
		mMain.restart().resume();
		settings.stop().destroy();
		// A long idle, so the main screen has finished reloading its skin before the skin info is
		// read.
		AppTest.idle(6000);
	}

	private static View row(ListView list, int position) {
		// getChildAt counts the header views among the attached children, so the skin position is
		// shifted past them.
		return list.getChildAt(list.getHeaderViewsCount() + position);
	}

	private static String text(ListView list, int position, int id) {
		return AppTest.text(row(list, position), id);
	}

	private static void tap(ListView list, int position, int id) {
		row(list, position).findViewById(id).performClick();
		// Lets work posted by the click run before the test reads the result.
		AppTest.idle(500);
	}
}
