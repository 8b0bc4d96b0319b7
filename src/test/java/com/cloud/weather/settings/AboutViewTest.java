/*
 * Installs a recommended skin package by unpacking it from the address UrlUtil gives, removes one
 * settings image and selects the skin. The test then opens Settings and its About page. It taps
 * About elements at positions taken from the skin's element table, shifted to screen coordinates.
 * The focus element must start a view intent, Back must return to the settings list, and the home
 * logo must finish the activity. Native graphics mode makes the skin's images go through real
 * bitmap decoding.
 */
package com.cloud.weather.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.cloud.weather.AppTest;
import com.cloud.weather.R;
import com.cloud.weather.container.MainActivity;
import com.cloud.weather.global.Gl;
import com.cloud.weather.skin.Element;
import com.cloud.weather.skin.main.settingView.SvSkinInfo.TSvAboutElementType;
import com.cloud.weather.util.http.UrlUtil;
import com.cloud.weather.utils.BaseDrawableUtil;
import com.cloud.weather.utils.CacheUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * J14: About opens from the settings screen, also under a skin that lacks one of its background
 * parts; its focus link opens the browser, its home logo closes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AboutViewTest {

	@Rule
	public final AppTest.Server mServer = new AppTest.Server();

	@Test
	public void focusLinkOpensBrowserBackReturnsAndHomeLogoCloses() throws Exception {
		// a skin installed and chosen on an earlier run; its settings images lack the middle background
		File blue = new File(CacheUtil.getSkinInstallFolder(), "蓝色_0101120000");
		AppTest.unzip(UrlUtil.getRecSkinPackageUrl("blue.xyws"), blue);
		new File(blue, "setting/sv_bg_mid.png").delete();
		Gl.getSettingInfo().setSkinPath(blue.getPath() + "/");
		Gl.setUseDefaultSkinState(false);
		MainActivity main = AppTest.startMain();
		main.findViewById(R.id.layout_setting_icon).performClick();
		SettingsActivity settings = AppTest.next(SettingsActivity.class);

		settings.findViewById(R.id.setting_tv_entry_about).performClick();
		AppTest.frames(settings, 100);
		assertTrue(content(settings) instanceof AboutView);
		// The tap lands 10 pixels above the focus element's point.
		tap(settings, TSvAboutElementType.EFocus, 0, -10);
		// The tap must have started exactly this intent.
		Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://weibo.com/sampleweather", browser.getDataString());

		settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AppTest.frames(settings, 100);
		// The settings list, not About, is the content view again, found by its About entry.
		assertTrue(content(settings).findViewById(R.id.setting_tv_entry_about) != null);
		assertFalse(settings.isFinishing());

		settings.findViewById(R.id.setting_tv_entry_about).performClick();
		AppTest.frames(settings, 100);
		tap(settings, TSvAboutElementType.EHomeLogo, 10, 10);
		assertTrue(settings.isFinishing());
	}

	private static View content(Activity activity) {
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** A finger down and up at an element of the About page, offset by (dx, dy). */
	private static void tap(Activity activity, TSvAboutElementType type, float dx, float dy) {
		Element element = Gl.getSvSkinInfo().getValue(type);
		// Element positions are given in the base drawable size; adding half the difference to the
		// screen size centres them. For example, a screen 480 wide over a base 320 wide adds 80.
		float x = element.getX() + (Gl.getScreenParams().mWidth - BaseDrawableUtil.getSize().mWidth) / 2 + dx;
		float y = element.getY() + (Gl.getScreenParams().mHeight - BaseDrawableUtil.getSize().mHeight) / 2 + dy;
		long down = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// The up event shares the down time and follows 50 ms later, so the page reads it as a
		// tap.
		activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Lets the tap's handlers run before the caller checks the result.
		AppTest.idle(100);
	}
}
