/*
 * Saves three cities with the located one first, sets Fahrenheit, and runs update all from the
 * city manager's manage mode. The run is expected to fail for the located slot and still reach the
 * last city. After that, the update type returns to none and the update-all button hides.
 * Temperatures stored in Celsius are checked against the Fahrenheit text in each slot.
 */
package com.cloud.weather.skin.main.cityView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.cloud.weather.AppTest;
import com.cloud.weather.R;
import com.cloud.weather.container.MainActivity;
import com.cloud.weather.global.Gl;
import com.cloud.weather.skin.main.cityView.CityInfo.TCityInfoType;
import com.cloud.weather.workspace.WorkspaceLoop;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J7's update all: city after city, a city that fails (here the located one) does not stop it. */
@RunWith(RobolectricTestRunner.class)
public class CityMgrUpdateAllTest {

	@Rule
	public final AppTest.Server mServer = new AppTest.Server();

	@Test
	public void updateAllGoesOnPastAFailedLocateToTheLastCity() throws InterruptedException {
		Gl.getSettingInfo().setFirstRunState(false);
		Gl.getSettingInfo().setTempFormat("fahrenheit");
		// City id "-1" marks the located slot, whose update fails here.
		AppTest.saveCity(0, "-1", "自动定位");
		AppTest.saveCity(1, "101010100", "北京");
		AppTest.saveCity(2, "101200101", "武汉");
		MainActivity main = AppTest.startMain();
		WorkspaceLoop workspace = AppTest.workspace(main);
		AppTest.swipe(main, workspace, workspace.getWidth() * 0.1f, workspace.getWidth() * 0.9f, workspace.getHeight() / 2f);

		// Manage mode shows the update-all button.
		main.findViewById(R.id.citymgr_iv_mgr).performClick();
		main.findViewById(R.id.citymgr_iv_update_all).performClick();
		AppTest.waitFor(() -> main.getString(R.string.weather_update_succeed).equals(ShadowToast.getTextOfLatestToast()));

		assertEquals(Gl.TUpdateType.ENone, Gl.getUpdateType());
		assertEquals(View.GONE, main.findViewById(R.id.citymgr_iv_update_all).getVisibility());
		// The failed located city shows no temperature.
		assertEquals("", temp(main, R.id.citymgr_layout_item_location));
		// shown in °F, as set: 9 * °C / 5 + 32
		int beijing = Integer.parseInt(Gl.getCityInfos().get(1).getValue(TCityInfoType.ETemp));
		int wuhan = Integer.parseInt(Gl.getCityInfos().get(2).getValue(TCityInfoType.ETemp));
		// Integer arithmetic, for example 2 °C: 9 * 2 = 18, 18 / 5 = 3, 3 + 32 = 35, shown as
		// "35°".
		assertEquals((9 * beijing / 5 + 32) + "°", temp(main, R.id.citymgr_layout_item_1));
		assertEquals((9 * wuhan / 5 + 32) + "°", temp(main, R.id.citymgr_layout_item_2));
		// A saved update time on the last city shows the run reached it.
		assertTrue(CitiesSP.getInstance().getCifyInfo(2).getValue(TCityInfoType.EUpdateTime).length() > 0);
	}

	private static String temp(MainActivity main, int slot) {
		return AppTest.text(main.findViewById(slot), R.id.cv_item_tv_temp);
	}
}
