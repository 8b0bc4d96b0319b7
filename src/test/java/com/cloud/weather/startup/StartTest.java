package com.cloud.weather.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.SurfaceHolder;
import android.widget.ImageView;

import com.cloud.weather.AppTest;
import com.cloud.weather.R;
import com.cloud.weather.container.MainActivity;
import com.cloud.weather.global.Gl;
import com.cloud.weather.skin.main.cityView.CityMgrView;
import com.cloud.weather.skin.main.trendView.TrendView;
import com.cloud.weather.skin.main.weatherView.WeatherView;
import com.cloud.weather.workspace.WorkspaceLoop;
import com.cloud.weather.workspace.bgSwitcher.BgSurfaceView;
import com.cloud.weather.workspace.bgSwitcher.BgThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** J1: the splash leads to the main screen with its three pages on the default skin. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void splashLeadsToMainScreenWithThreePages() throws InterruptedException {
		// a later run: the first run saved the auto-locate city
		Gl.getSettingInfo().setFirstRunState(false);
		AppTest.saveCity(0, "-1", "自动定位");

		// backed out of the splash before it ends: nothing opens
		ActivityController<SplashScreen> left = Robolectric.buildActivity(SplashScreen.class).setup();
		left.get().onBackPressed();
		left.pause().stop().destroy();
		AppTest.idle(500);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
		ImageView splashImage = (ImageView) splash.findViewById(R.id.splash_iv);
		assertNotNull(((BitmapDrawable) splashImage.getDrawable()).getBitmap());
		AppTest.idle(500);
		MainActivity main = AppTest.next(MainActivity.class);

		WorkspaceLoop workspace = AppTest.workspace(main);
		assertEquals(3, workspace.getChildCount());
		assertTrue(workspace.getView(0) instanceof CityMgrView);
		assertTrue(workspace.getView(1) instanceof WeatherView);
		assertTrue(workspace.getView(2) instanceof TrendView);
		assertEquals(1, workspace.getCurrScreen());
		assertTrue(Gl.isUsingDefaultSkin());
		assertEquals("自动定位", AppTest.text(main, R.id.wv_tv_city_name));
		assertNotNull(Gl.getBgSwitcher().getBgBase());

		// the device creates the background's surface and destroys it at once, twenty times, while
		// the main thread holds the surface as its own frames do: each time its render thread ends
		BgSurfaceView bg = Gl.getBgSwitcher();
		SurfaceHolder holder = bg.getHolder();
		for (int k = 0; k < 20; k++) {
			Thread render;
			synchronized (holder) {
				bg.surfaceCreated(holder);
				render = Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof BgThread).findFirst().get();
				for (int i = 0; i < 200 && render.getState() != Thread.State.BLOCKED; i++) {
					Thread.sleep(10);
				}
				bg.surfaceDestroyed(holder);
			}
			render.join(2000);
			assertFalse(render.isAlive());
		}
	}
}
