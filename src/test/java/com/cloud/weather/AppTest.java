package com.cloud.weather;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.cloud.weather.container.MainActivity;
import com.cloud.weather.workspace.WorkspaceLoop;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** What the tests do as the user and the device: wait, swipe, follow started activities. */
public final class AppTest {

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
}
