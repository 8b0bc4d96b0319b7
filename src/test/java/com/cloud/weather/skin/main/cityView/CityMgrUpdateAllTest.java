package com.cloud.weather.skin.main.cityView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.cloud.weather.AppTest;
import com.cloud.weather.R;
import com.cloud.weather.container.MainActivity;
import com.cloud.weather.global.Gl;
import com.cloud.weather.skin.main.cityView.CityInfo.TCityInfoType;
import com.cloud.weather.util.http.HttpDefines;
import com.cloud.weather.workspace.WorkspaceLoop;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J7's update all: city after city, a city that fails (here the located one) does not stop it. */
@RunWith(RobolectricTestRunner.class)
public class CityMgrUpdateAllTest {

	private HttpServer mServer;

	@Before
	public void startServer() throws Exception {
		mServer = server.WeatherServer.start(HttpDefines.KPort);
	}

	@After
	public void stopServer() {
		mServer.stop(0);
	}

	@Test
	public void updateAllGoesOnPastAFailedLocateToTheLastCity() throws InterruptedException {
		Gl.getSettingInfo().setFirstRunState(false);
		Gl.getSettingInfo().setTempFormat("fahrenheit");
		String[] ids = { "-1", "101010100", "101200101" };
		String[] names = { "自动定位", "北京", "武汉" };
		for (int i = 0; i < ids.length; i++) {
			CityInfo city = new CityInfo();
			city.setValue(TCityInfoType.ECityId, ids[i]);
			city.setValue(TCityInfoType.ECityName, names[i]);
			CitiesSP.getInstance().saveCityInfo(city, i);
		}
		MainActivity main = AppTest.startMain();
		WorkspaceLoop workspace = AppTest.workspace(main);
		AppTest.swipe(main, workspace, workspace.getWidth() * 0.1f, workspace.getWidth() * 0.9f, workspace.getHeight() / 2f);

		main.findViewById(R.id.citymgr_iv_mgr).performClick();
		main.findViewById(R.id.citymgr_iv_update_all).performClick();
		long deadline = System.currentTimeMillis() + 10000;
		while (!main.getString(R.string.weather_update_succeed).equals(ShadowToast.getTextOfLatestToast())
				&& System.currentTimeMillis() < deadline) {
			Thread.sleep(50);
			AppTest.idle(50);
		}

		assertEquals(Gl.TUpdateType.ENone, Gl.getUpdateType());
		assertEquals(View.GONE, main.findViewById(R.id.citymgr_iv_update_all).getVisibility());
		assertEquals("", temp(main, R.id.citymgr_layout_item_location));
		// shown in °F, as set: 9 * °C / 5 + 32
		int beijing = Integer.parseInt(Gl.getCityInfos().get(1).getValue(TCityInfoType.ETemp));
		int wuhan = Integer.parseInt(Gl.getCityInfos().get(2).getValue(TCityInfoType.ETemp));
		assertEquals((9 * beijing / 5 + 32) + "°", temp(main, R.id.citymgr_layout_item_1));
		assertEquals((9 * wuhan / 5 + 32) + "°", temp(main, R.id.citymgr_layout_item_2));
		assertTrue(CitiesSP.getInstance().getCifyInfo(2).getValue(TCityInfoType.EUpdateTime).length() > 0);
	}

	private static String temp(MainActivity main, int slot) {
		return ((TextView) main.findViewById(slot).findViewById(R.id.cv_item_tv_temp)).getText().toString();
	}
}
