package com.cloud.weather.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.cloud.weather.AppTest;
import com.cloud.weather.R;
import com.cloud.weather.startup.SplashScreen;
import com.cloud.weather.util.http.weather.WeatherEngine;
import com.cloud.weather.utils.CacheUtil;
import com.cloud.weather.utils.Util;
import com.cloud.weather.widget.WidgetInfo.TWidgetStyle;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/** J19: a 4x1 widget on the home screen: drawn from the cache, tap opens the app, a tick refetches stale data. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Widget4x1Test.Host.class)
public class Widget4x1Test {

	/** The home screen's widget service: an update for a provider reaches each of its widgets. */
	@Implements(AppWidgetManager.class)
	public static class Host extends ShadowAppWidgetManager {
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}

	private static final String KBeijing = "101010100";

	@Rule
	public final AppTest.Server mServer = new AppTest.Server();

	@Before
	public void setUp() {
		setHour(12); // daytime, inside the hours auto-update allows
	}

	@Test
	public void addedWidgetShowsCachedWeatherTapOpensAppTickRefetchesStaleData() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		File fc = cacheStaleBeijing();

		// the user adds the widget
		ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(app));
		int id = host.createWidget(Widget4x1.class, R.layout.widget_layout_4x1);
		File png = new File(CacheUtil.getWidgetShootFilaPath(TWidgetStyle.EStyle_4x1));
		Bitmap saved = decode(png);
		View widget = host.getViewFor(id);
		assertEquals(View.GONE, widget.findViewById(R.id.widget_4x1_tv_loading).getVisibility());
		ImageView image = (ImageView) widget.findViewById(R.id.widget_4x1_iv);
		Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
		assertTrue(shown.sameAs(saved));

		// a tap opens the app
		image.performClick();
		AppTest.idle(100);
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(SplashScreen.class.getName(), opened.getComponent().getClassName());

		// the widget service, started by the update, gets a minute tick with the screen on
		startServices(app);
		png.delete();
		fc.delete();
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		AppTest.idle(100);
		startServices(app);
		assertTrue(AppTest.waitFor(() -> fc.exists() && Util.checkCurrDataValid()));
		startServices(app);
		assertTrue(AppTest.waitFor(png::exists));
	}

	/** Sets the device's time zone so that its clock shows this hour. */
	static void setHour(int hour) {
		int utcHour = (int) (System.currentTimeMillis() / 3600000L % 24);
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+" + ((24 + hour - utcHour) % 24)));
	}

	/** Beijing is the current city; its weather is cached, but its update time is 2 hours old. */
	static File cacheStaleBeijing() throws Exception {
		WeatherEngine.getInstance().getWeather(KBeijing);
		File fc = CacheUtil.getWeatherDataFcFile(KBeijing);
		assertTrue(AppTest.waitFor(fc::exists));
		AppTest.idle(100);
		AppTest.saveCity(0, KBeijing, "北京", 120);
		return fc;
	}

	/** Creates and starts each service the app has asked for, as the system would; returns their classes. */
	static List<Class<?>> startServices(Application app) throws Exception {
		List<Class<?>> started = new ArrayList<>();
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			@SuppressWarnings("unchecked")
			Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
			Robolectric.buildService(cls, intent).create().startCommand(0, 1);
			started.add(cls);
		}
		return started;
	}

	static Bitmap decode(File png) throws Exception {
		byte[] bytes = java.nio.file.Files.readAllBytes(png.toPath());
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}
}
