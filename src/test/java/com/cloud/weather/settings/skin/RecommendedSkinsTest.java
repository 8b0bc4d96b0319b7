/*
 * Starts the main screen, which is expected to fetch the recommended-skin list into the cache,
 * then opens the Skin tab and checks the recommended list and its logos. Clicking the first skin
 * shows a confirm dialog, and confirming starts a download in SkinDownloadMgr whose progress shows
 * in that row. The row view is rebound through getView to the other skin and back, to check that
 * progress follows the skin and not the view. Once the task ends, the skin is installed, appears
 * in the installed list and has been unzipped into the install folder.
 */
package com.cloud.weather.settings.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cloud.weather.AppTest;
import com.cloud.weather.R;
import com.cloud.weather.container.MainActivity;
import com.cloud.weather.settings.SettingsActivity;
import com.cloud.weather.util.http.skin.SkinDownloadMgr;
import com.cloud.weather.utils.CacheUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** J16: the recommended skins, with logos; confirm, download with progress, unzip, installed. */
@RunWith(RobolectricTestRunner.class)
public class RecommendedSkinsTest {

	@Rule
	public final AppTest.Server mServer = new AppTest.Server();

	@Test
	public void downloadsARecommendedSkinAndListsItInstalled() throws Exception {
		MainActivity main = AppTest.startMain();
		// the main screen fetched the server's list (two skins; the built-in one names one)
		assertTrue(AppTest.waitFor(() -> CacheUtil.getRecSkinListFile().exists()));
		main.findViewById(R.id.layout_setting_icon).performClick();
		SettingsActivity settings = AppTest.next(SettingsActivity.class);
		settings.findViewById(R.id.setting_iv_tab_skin).performClick();
		AppTest.idle(500);

		ListView rec = (ListView) settings.findViewById(R.id.setting_tab_skin_lv_skin_rec);
		assertEquals(2, rec.getAdapter().getCount() - rec.getHeaderViewsCount());
		View row = rec.getChildAt(rec.getHeaderViewsCount());
		assertEquals("蓝色", AppTest.text(row, R.id.recommand_child_name));
		assertEquals("暖橙", AppTest.text(rec.getChildAt(rec.getHeaderViewsCount() + 1), R.id.recommand_child_name));
		ImageView logo = (ImageView) row.findViewById(R.id.recommand_child_logo);
		// Drawables loaded from one resource share a constant state, so comparing it tells whether
		// the logo is still the default placeholder.
		Object defaultLogo = RuntimeEnvironment.getApplication().getDrawable(R.drawable.recommand_default_logo).getConstantState();
		assertTrue(AppTest.waitFor(() -> logo.getDrawable().getConstantState() != defaultLogo));
		// The fetched logo is also kept in the logo cache folder.
		assertTrue(new File(CacheUtil.getRecAdvtLogoCachePath(), "blue_logo.png").exists());

		// Item positions count header views, so the first skin's position is the header count.
		rec.performItemClick(row, rec.getHeaderViewsCount(), 0);
		AppTest.idle(100);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("蓝色", ((TextView) confirm.findViewById(R.id.download_confirm_tv_title)).getText().toString());
		confirm.findViewById(R.id.download_confirm_tv_download).performClick();
		AppTest.idle(100);
		// The confirm dialog closes once the download starts.
		assertFalse(confirm.isShowing());
		assertTrue(SkinDownloadMgr.getInstance().hasTask());
		TextView progress = (TextView) row.findViewById(R.id.recommand_tv_progress);
		assertEquals(View.VISIBLE, progress.getVisibility());
		assertTrue(progress.getText().toString().endsWith("%"));
		assertEquals(View.VISIBLE, ((ProgressBar) row.findViewById(R.id.recommand_progressbar)).getVisibility());
		// the row, recycled for the other skin, shows none of this download's progress, nor its next
		// percent; back on this skin, it shows the percent again
		rec.getAdapter().getView(rec.getHeaderViewsCount() + 1, row, rec);
		assertEquals(View.GONE, progress.getVisibility());
		// Download progress keeps arriving during this idle, and the rebound view must not show
		// it.
		AppTest.idle(1000);
		assertEquals(View.GONE, progress.getVisibility());
		rec.getAdapter().getView(rec.getHeaderViewsCount(), row, rec);
		assertEquals(View.VISIBLE, progress.getVisibility());

		// hasTask turns false once the download and install have finished.
		assertTrue(AppTest.waitFor(() -> !SkinDownloadMgr.getInstance().hasTask()));
		assertEquals("蓝色(皮肤)安装完成！", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, progress.getVisibility());
		ListView installed = (ListView) settings.findViewById(R.id.setting_tab_skin_lv_skin);
		AppTest.idle(500);
		// The default skin plus the newly installed one.
		assertEquals(2, installed.getAdapter().getCount() - installed.getHeaderViewsCount());
		View installedRow = installed.getChildAt(installed.getHeaderViewsCount() + 1);
		assertEquals("蓝色", AppTest.text(installedRow, R.id.skin_item_install_skin_name));
		// Exactly one folder was created, and it holds a background image from the package.
		File[] skins = new File(CacheUtil.getSkinInstallFolder()).listFiles();
		assertEquals(1, skins.length);
		assertTrue(new File(skins[0], "bgs/bg11.jpg").exists());
	}
}
