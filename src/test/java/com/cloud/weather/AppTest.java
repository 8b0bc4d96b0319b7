package com.cloud.weather;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloud.weather.container.MainActivity;
import com.cloud.weather.global.Gl;
import com.cloud.weather.settings.SettingsActivity;
import com.cloud.weather.skin.main.cityView.CitiesSP;
import com.cloud.weather.skin.main.cityView.CityInfo;
import com.cloud.weather.skin.main.cityView.CityInfo.TCityInfoType;
import com.cloud.weather.util.http.HttpDefines;
import com.cloud.weather.utils.CacheUtil;
import com.cloud.weather.utils.TimeUtil;
import com.cloud.weather.workspace.WorkspaceLoop;
import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import server.WeatherServer;

/**
 * What the tests do as the user and the device: wait, swipe, press, follow started activities, read
 * the screen; and what earlier runs left: saved cities, cached weather.
 */
public final class AppTest {

	/** 武汉's cached live weather of a minute ago: 23 ℃, south-east wind, level 3. */
	public static final String KLive = "{\"weatherinfo\":{\"temp\":\"23\",\"WD\":\"东南风\",\"WS\":\"3级\",\"SD\":\"60%\",\"time\":\"10:25\"}}";
	/** 武汉's cache fetched long ago: north wind, level 1 (the server's: east wind, level 2). */
	public static final String KOldLive = "{\"weatherinfo\":{\"temp\":\"23\",\"WD\":\"北风\",\"WS\":\"1级\",\"SD\":\"60%\",\"time\":\"10:25\"}}";
	public static final String KOldFc = "{\"weatherinfo\":{\"date_y\":\"2013年5月2日\",\"week\":\"星期四\",\"fchh\":\"08\","
			+ "\"temp1\":\"25℃~15℃\",\"temp2\":\"26℃~16℃\",\"temp3\":\"24℃~14℃\",\"temp4\":\"22℃~13℃\",\"temp5\":\"27℃~17℃\"}}";

	/** The weather server stand-in on the app's port, from before the test to after it. */
	public static final class Server extends ExternalResource {
		private HttpServer mServer;

		@Override
		protected void before() throws IOException {
			mServer = WeatherServer.start(HttpDefines.KPort);
		}

		@Override
		protected void after() {
			stop();
		}

		/** The network goes away. */
		public void stop() {
			if (mServer != null) {
				mServer.stop(0);
				mServer = null;
			}
		}
	}

	private AppTest() {
	}

	public static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Waits ms as a device showing the activity does: a frame drawn every 16 ms. */
	public static void frames(Activity activity, long ms) {
		View decor = activity.getWindow().getDecorView();
		Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
		for (long t = 0; t < ms; t += 16) {
			idle(16);
			decor.draw(canvas);
		}
	}

	/**
	 * A finger moving horizontally from fromX to toX at height y over a view of the activity, in the
	 * view's coordinates, while the device draws its frames.
	 */
	public static void swipe(Activity activity, View view, float fromX, float toX, float y) {
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, y, 0));
		for (int i = 1; i <= 10; i++) {
			frames(activity, 16);
			float x = fromX + (toX - fromX) * i / 10;
			view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, toX, y, 0));
		frames(activity, 1000);
	}

	/** The activity the app started last, created and resumed. */
	public static <T extends Activity> T next(Class<T> expected) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null || !intent.getComponent().getClassName().equals(expected.getName())) {
			throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
		}
		T activity = Robolectric.buildActivity(expected, intent).setup().get();
		idle(500);
		return activity;
	}

	public static MainActivity startMain() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle(500);
		return main;
	}

	public static WorkspaceLoop workspace(Activity main) {
		return (WorkspaceLoop) ((ViewGroup) main.findViewById(R.id.layout_view)).getChildAt(0);
	}

	/** The settings icon of the main screen, which stops behind Settings, then the Skin tab. */
	public static ActivityController<SettingsActivity> openSkinTab(ActivityController<MainActivity> main) {
		main.get().findViewById(R.id.layout_setting_icon).performClick();
		main.pause().stop();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
		idle(500);
		settings.get().findViewById(R.id.setting_iv_tab_skin).performClick();
		idle(500);
		return settings;
	}

	/**
	 * Settings, opened on its first tab (Life) from the main screen of 北京, whose live and forecast
	 * JSON the app saved when it fetched them; no update at start.
	 */
	public static SettingsActivity openLifeTab(String live, String fc) {
		saveWeatherCache("101010100", live, fc);
		Gl.getSettingInfo().setFirstRunState(false);
		Gl.getSettingInfo().setAutoUpdateWeatherState(false);
		saveCity(0, "101010100", "北京");
		MainActivity main = startMain();
		main.findViewById(R.id.layout_setting_icon).performClick();
		return next(SettingsActivity.class);
	}

	/**
	 * Runs the main looper until the condition holds, up to 10 s of real time; the looper's clock
	 * keeps to real time, so the app's own 15 s time-out cannot pass early. Returns whether it holds.
	 */
	public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) {
				return false;
			}
			Thread.sleep(50);
			idle(50);
		}
		return true;
	}

	/** A key pressed and released. */
	public static void press(Activity activity, int keyCode) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		idle(100);
	}

	public static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The bitmap an ImageView shows, null for none. */
	public static Bitmap bitmap(Activity activity, int id) {
		return bitmap(activity.getWindow().getDecorView(), id);
	}

	public static Bitmap bitmap(View parent, int id) {
		BitmapDrawable drawable = (BitmapDrawable) ((ImageView) parent.findViewById(id)).getDrawable();
		return drawable == null ? null : drawable.getBitmap();
	}

	/** The id of a numbered view, e.g. wv_iv_fc_temp_hi0. */
	public static int id(Activity activity, String name) {
		return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
	}

	/** Saves a city into a slot of the saved cities (CitiesSP), never fetched. */
	public static void saveCity(int slot, String cityId, String cityName) {
		saveCity(slot, cityId, cityName, -1);
	}

	/** Saves a city into a slot of the saved cities, last fetched the given minutes ago (-1: never). */
	public static void saveCity(int slot, String cityId, String cityName, int fetchedMinutesAgo) {
		CityInfo city = new CityInfo();
		city.setValue(TCityInfoType.ECityId, cityId);
		city.setValue(TCityInfoType.ECityName, cityName);
		if (fetchedMinutesAgo >= 0) {
			Date fetched = new Date(System.currentTimeMillis() - fetchedMinutesAgo * 60000L);
			city.setValue(TCityInfoType.EUpdateTime, new SimpleDateFormat(TimeUtil.KTimeFormat3).format(fetched));
		}
		CitiesSP.getInstance().saveCityInfo(city, slot);
	}

	/** Unpacks a skin package from the server into a folder, as an earlier install left it. */
	public static void unzip(String url, File dir) throws Exception {
		try (InputStream in = new URL(url).openStream(); ZipInputStream zip = new ZipInputStream(in)) {
			for (ZipEntry entry; (entry = zip.getNextEntry()) != null;) {
				File file = new File(dir, entry.getName());
				file.getParentFile().mkdirs();
				try (OutputStream out = new FileOutputStream(file)) {
					byte[] buffer = new byte[8192];
					for (int n; (n = zip.read(buffer)) > 0;) {
						out.write(buffer, 0, n);
					}
				}
			}
		}
	}

	/** Saves a city's weather cache as a fetch does: the live JSON, then the forecast JSON. */
	public static void saveWeatherCache(String cityId, String live, String fc) {
		CacheUtil.saveWeatherDataLiveTmpFile(live, cityId);
		CacheUtil.saveWeatherDataLiveFile(cityId);
		CacheUtil.saveWeatherDataFcFile(fc, cityId);
	}
}
