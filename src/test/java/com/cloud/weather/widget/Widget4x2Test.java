package com.cloud.weather.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.cloud.weather.AppTest;
import com.cloud.weather.R;
import com.cloud.weather.global.Gl;
import com.cloud.weather.utils.CacheUtil;
import com.cloud.weather.widget.WidgetInfo.TWidgetStyle;
import com.cloud.weather.widget.service.WidgetRefreshService;
import com.cloud.weather.widget.service.WidgetService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.util.Arrays;

/** J19 rules: at night the 4x2 widget is drawn and redrawn but stale data is not fetched; removing the last widget stops the service. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Widget4x1Test.Host.class)
public class Widget4x2Test {

	@Rule
	public final AppTest.Server mServer = new AppTest.Server();

	@Test
	public void atNightTickRedrawsWithoutFetchingAndRemovingLastWidgetStopsService() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Widget4x1Test.setHour(3); // outside the hours auto-update allows
		Widget4x1Test.cacheStaleBeijing();
		Gl.getSettingInfo().setWidgetInUse(TWidgetStyle.EStyle_4x1, false); // the 4x1 was removed before

		ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(app));
		int id = host.createWidget(Widget4x2.class, R.layout.widget_layout_4x2);
		File png = new File(CacheUtil.getWidgetShootFilaPath(TWidgetStyle.EStyle_4x2));
		Bitmap saved = Widget4x1Test.decode(png);
		ImageView image = (ImageView) host.getViewFor(id).findViewById(R.id.widget_4x2_iv);
		assertTrue(((BitmapDrawable) image.getDrawable()).getBitmap().sameAs(saved));

		Widget4x1Test.startServices(app); // the widget service, then a minute tick with the screen on
		png.delete();
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		AppTest.idle(100);
		assertEquals(Arrays.asList(WidgetRefreshService.class), Widget4x1Test.startServices(app));
		assertTrue(AppTest.waitFor(png::exists));

		// the user removes the widget: the system tells the provider it is deleted, then disabled
		ComponentName provider = new ComponentName(app, Widget4x2.class);
		app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setComponent(provider)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { id }));
		app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED).setComponent(provider));
		AppTest.idle(100);
		assertEquals(WidgetService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
