/*
 * Checks weather for the auto-located city. A location fix is supplied through three system
 * properties, and the test reads toasts and the text of the city manager slot and the weather
 * page. It starts with no fix, so the first updates fail. It then sets the fix, taps update and
 * waits for the success toast. @After clears the properties so later tests start without a fix.
 */
package com.cloud.weather.location;

import static com.cloud.weather.AppTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.cloud.weather.AppTest;
import com.cloud.weather.R;
import com.cloud.weather.container.MainActivity;
import com.cloud.weather.global.Gl;
import com.cloud.weather.workspace.WorkspaceLoop;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J10: the auto-located city ("自动定位") gets the weather of the place the device reports. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {

	@Rule
	public final AppTest.Server mServer = new AppTest.Server();

	@After
	public void clearFix() {
		System.clearProperty("location.province");
		System.clearProperty("location.city");
		System.clearProperty("location.district");
	}

	@Test
	public void noFixToastsThenFixBringsLocatedCityWeatherOnTheWrappedToCityPage() throws InterruptedException {
		// first run, no fix: the weather page's own update of the located city fails
		MainActivity main = AppTest.startMain();
		// At startup the weather page updates the located city and fails without a fix.
		assertEquals(main.getString(R.string.locate_failed), ShadowToast.getTextOfLatestToast());

		// weather -> trend -> city manager, the second swipe wrapping around; still no fix there
		WorkspaceLoop workspace = AppTest.workspace(main);
		// Two left swipes from the weather page go to the trend page and then wrap to the city
		// manager.
		AppTest.swipe(main, workspace, workspace.getWidth() * 0.9f, workspace.getWidth() * 0.1f, workspace.getHeight() / 2f);
		AppTest.swipe(main, workspace, workspace.getWidth() * 0.9f, workspace.getWidth() * 0.1f, workspace.getHeight() / 2f);
		View slot = main.findViewById(R.id.citymgr_layout_item_location);
		slot.findViewById(R.id.cv_item_iv_update).performClick();
		// With no fix yet, this update must fail before the fix is set.
		AppTest.frames(main, 500);

		System.setProperty("location.province", "湖北省");
		System.setProperty("location.city", "襄樊市");
		System.setProperty("location.district", "襄城区");
		slot.findViewById(R.id.cv_item_iv_update).performClick();
		AppTest.waitFor(() -> main.getString(R.string.weather_update_succeed).equals(ShadowToast.getTextOfLatestToast()));
		// Asserting again makes the test fail on the toast text if the wait ended without it.
		assertEquals(main.getString(R.string.weather_update_succeed), ShadowToast.getTextOfLatestToast());

		// The reported district decides the stored location id.
		assertEquals("101200202", Gl.getLocationId());
		// The slot shows the district name without its 区 suffix.
		assertEquals("襄城", text(slot, R.id.cv_item_tv_city_name));
		assertTrue(text(slot, R.id.cv_item_tv_temp).endsWith("°"));
		// The weather page shows the located city too, so the update reached both views.
		assertEquals("襄城", text(main.getWindow().getDecorView(), R.id.wv_tv_city_name));
		assertTrue(text(main.getWindow().getDecorView(), R.id.wv_tv_live_weather_desp).length() > 0);
	}
}
