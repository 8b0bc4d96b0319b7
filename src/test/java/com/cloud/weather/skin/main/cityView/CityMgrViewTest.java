/*
 * Seeds three cities and a cached 武汉 forecast, then works the city manager page under native
 * graphics so icons can be compared by pixel. Tapping a slot makes that city current and moves to
 * the weather page, and manage mode deletes cities and shifts the later ones down. An update with
 * no server ends in a failure toast. Each return to the manager page is a rightward swipe, and
 * slots are found by id: slot 0 is the location layout and the others are looked up by name.
 */
package com.cloud.weather.skin.main.cityView;

import static com.cloud.weather.AppTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;

import com.cloud.weather.AppTest;
import com.cloud.weather.R;
import com.cloud.weather.container.MainActivity;
import com.cloud.weather.global.Gl;
import com.cloud.weather.settings.SettingsActivity;
import com.cloud.weather.skin.main.cityView.CityInfo.TCityInfoType;
import com.cloud.weather.util.iconGetter.WeatherIconGetter;
import com.cloud.weather.workspace.WorkspaceLoop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** J7: the city manager page switches the current city, deletes cities and ends a failed update. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CityMgrViewTest {

	@Test
	public void tapSwitchesCityManageModeDeletesOneAndAFailedUpdateEnds() throws InterruptedException {
		Gl.getSettingInfo().setFirstRunState(false);
		AppTest.saveCity(0, "-1", "自动定位");
		AppTest.saveCity(1, "101010100", "北京");
		AppTest.saveCity(2, "101200101", "武汉");
		// 武汉 was clear (0) when last fetched, by a forecast issued at 20h: its icon is drawn by day
		// while the located city is current, by night once 武汉 is
		CityInfo wuhan = CitiesSP.getInstance().getCifyInfo(2);
		wuhan.setValue(TCityInfoType.EWeatherId, "0");
		// Saved back so the slot reads this weather id when the main screen starts.
		CitiesSP.getInstance().saveCityInfo(wuhan, 2);
		AppTest.saveWeatherCache("101200101", AppTest.KLive, AppTest.KOldFc.replace("\"08\"", "\"20\""));
		MainActivity main = AppTest.startMain();
		WorkspaceLoop workspace = AppTest.workspace(main);
		AppTest.swipe(main, workspace, workspace.getWidth() * 0.1f, workspace.getWidth() * 0.9f, workspace.getHeight() / 2f);
		// Screen 0 is the city manager page.
		assertEquals(0, workspace.getCurrScreen());
		assertEquals("武汉", text(slot(main, 2), R.id.cv_item_tv_city_name));

		slot(main, 2).findViewById(R.id.cv_item_iv_bg).performClick();
		AppTest.frames(main, 1000);
		// The tap moved to the weather page, screen 1.
		assertEquals(1, workspace.getCurrScreen());
		assertEquals(2, Gl.getCurrCityIdx());
		assertEquals("武汉", text(main, R.id.wv_tv_city_name));

		AppTest.swipe(main, workspace, workspace.getWidth() * 0.1f, workspace.getWidth() * 0.9f, workspace.getHeight() / 2f);
		main.findViewById(R.id.citymgr_iv_mgr).performClick();
		// Manage mode shows each slot's delete button and the update-all button.
		assertEquals(View.VISIBLE, slot(main, 1).findViewById(R.id.cv_item_iv_del).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.citymgr_iv_update_all).getVisibility());
		slot(main, 1).findViewById(R.id.cv_item_iv_del).performClick();

		// 北京 is gone: 武汉 moves from slot 2 to slot 1, slot 2 is emptied on screen and in storage,
		// and the current index follows from 2 to 1.
		assertEquals(2, Gl.getCityInfos().size());
		assertEquals("武汉", text(slot(main, 1), R.id.cv_item_tv_city_name));
		assertEquals(View.GONE, slot(main, 2).findViewById(R.id.cv_item_all_data).getVisibility());
		assertEquals("101200101", CitiesSP.getInstance().getCifyInfo(1).getValue(TCityInfoType.ECityId));
		assertNull(CitiesSP.getInstance().getCifyInfo(2));
		assertEquals(1, Gl.getCurrCityIdx());
		// The icon the getter gives for weather 0 with false, at the city view's icon size, is
		// compared pixel for pixel with the slot's image.
		Bitmap night = WeatherIconGetter.getInstance().getCvLiveBmpById(0, false, Gl.getCvSkinInfo().getWeatherIconSize());
		assertTrue(AppTest.bitmap(slot(main, 1), R.id.cv_item_iv_weather_icon).sameAs(night));

		// the current city deleted from slot 0: the one after it becomes current, and the last
		// city ends manage mode
		main.findViewById(R.id.citymgr_iv_mgr).performClick();
		slot(main, 0).findViewById(R.id.cv_item_iv_bg).performClick();
		AppTest.frames(main, 1000);
		AppTest.swipe(main, workspace, workspace.getWidth() * 0.1f, workspace.getWidth() * 0.9f, workspace.getHeight() / 2f);
		main.findViewById(R.id.citymgr_iv_mgr).performClick();
		slot(main, 0).findViewById(R.id.cv_item_iv_del).performClick();
		// Slot 0 was deleted while current: the index stays 0 and now holds 武汉.
		assertEquals(0, Gl.getCurrCityIdx());
		assertEquals("武汉", text(main, R.id.wv_tv_city_name));

		// an update that fails (no server) ends, so Menu opens Settings
		ShadowToast.reset();
		slot(main, 0).findViewById(R.id.cv_item_iv_update).performClick();
		assertTrue(AppTest.waitFor(() -> main.getString(R.string.weather_update_failed).equals(ShadowToast.getTextOfLatestToast())));
		AppTest.press(main, KeyEvent.KEYCODE_MENU);
		// Expects Settings to be the activity the Menu key started.
		AppTest.next(SettingsActivity.class);
	}

	private static View slot(MainActivity main, int i) {
		return main.findViewById(i == 0 ? R.id.citymgr_layout_item_location : AppTest.id(main, "citymgr_layout_item_" + i));
	}
}
