/*
 * Saves three cities, with slot 0 the auto-location entry, and makes index 1 current. It then
 * starts the main activity and waits for the first fetch before stopping the local server.
 * twoFingerSwipe builds each gesture from event(), with every event sharing one down time, and
 * advances frames between events. The asserts read the current index from Gl and the shown page's
 * views.
 */
package com.cloud.weather.workspace;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.cloud.weather.AppTest;
import com.cloud.weather.R;
import com.cloud.weather.container.MainActivity;
import com.cloud.weather.global.Gl;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J9: a two-finger vertical swipe on the weather page brings the next or previous city. */
@RunWith(RobolectricTestRunner.class)
public class SwitchCityGestureTest {

	@Rule
	public final AppTest.Server mServer = new AppTest.Server();

	@Test
	public void twoFingersUpBringNextCityAndDownThePreviousWithItsCache() throws InterruptedException {
		Gl.getSettingInfo().setFirstRunState(false);
		AppTest.saveCity(0, "-1", "自动定位");
		AppTest.saveCity(1, "101010100", "北京");
		AppTest.saveCity(2, "101200101", "武汉");
		// With index 1 current, an upward drag should reach 2 and a downward one bring it back to
		// 1.
		Gl.setCurrCityIdx(1);
		MainActivity main = AppTest.startMain();
		// the weather page fetches 北京's weather by itself (no cache yet)
		AppTest.waitFor(() -> main.getString(R.string.weather_update_succeed).equals(ShadowToast.getTextOfLatestToast()));
		// offline from here: the cities show what their caches hold
		mServer.stop();
		WorkspaceLoop workspace = AppTest.workspace(main);
		// The fingers straddle the horizontal centre; on a view 800 px high the upward drag runs
		// from y 560 to 240.
		float x = workspace.getWidth() / 2f;
		float h = workspace.getHeight();

		twoFingerSwipe(main, workspace, x, h * 0.7f, h * 0.3f);
		assertEquals(2, Gl.getCurrCityIdx());
		assertEquals(3, workspace.getChildCount());
		assertEquals("武汉", AppTest.text(main, R.id.wv_tv_city_name));
		// 武汉 was saved but never fetched, so with the server stopped this view is gone; for 北京
		// below it shows again from its cache.
		assertEquals(View.GONE, main.findViewById(R.id.wv_al_data).getVisibility());

		twoFingerSwipe(main, workspace, x, h * 0.3f, h * 0.7f);
		assertEquals(1, Gl.getCurrCityIdx());
		assertEquals("北京", AppTest.text(main, R.id.wv_tv_city_name));
		assertEquals(View.VISIBLE, main.findViewById(R.id.wv_al_data).getVisibility());
	}

	/** Two fingers side by side move from fromY to toY, while the device draws its frames. */
	private static void twoFingerSwipe(MainActivity main, View view, float x, float fromY, float toY) {
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(event(down, MotionEvent.ACTION_DOWN, 1, x, fromY));
		AppTest.frames(main, 16);
		// ACTION_POINTER_DOWN (5) with pointer index 1 in the bits above
		// ACTION_POINTER_INDEX_SHIFT (8) gives 261: the second finger lands while the first is
		// held.
		view.dispatchTouchEvent(event(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, x, fromY));
		for (int i = 1; i <= 10; i++) {
			AppTest.frames(main, 16);
			// Ten equal steps; at i = 10 the fingers reach toY exactly, e.g. 560 to 240 in steps
			// of 32.
			view.dispatchTouchEvent(event(down, MotionEvent.ACTION_MOVE, 2, x, fromY + (toY - fromY) * i / 10));
		}
		view.dispatchTouchEvent(event(down, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, x, toY));
		AppTest.frames(main, 16);
		view.dispatchTouchEvent(event(down, MotionEvent.ACTION_UP, 1, x, toY));
		// A long run of frames after the last finger lifts lets the switch finish before the
		// asserts read it.
		AppTest.frames(main, 1000);
	}

	/** A touch event of the first n fingers, 100 px apart, at height y. */
	private static MotionEvent event(long down, int action, int n, float x, float y) {
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = x - 50 + 100 * i;
			coords[i].y = y;
			coords[i].pressure = 1;
			coords[i].size = 1;
		}
		return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}
}
