package com.cloud.weather;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.cloud.weather.startup.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app in its host, Robolectric, as Android's launcher would: SplashScreen from the
 * launcher intent, then each activity the app starts, idling the main looper as a device would, and
 * saves a PNG of each screen under target/screens. Not run by the test command; start it with
 * {@code mvn test -Dtest=AppLauncher}. The user's part comes from {@code -Dsteps=...}: a view id name
 * to tap, or "swipe" (right to left), one step each time a screen waits for the user.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w720dp-h1280dp-mdpi")
public class AppLauncher {

	private static final Duration KIdle = Duration.ofSeconds(3);

	@Test
	public void launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String[] steps = System.getProperty("steps", "").split(",");
		int nextStep = 0;
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(app, SplashScreen.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Activity activity = start(intent);
		for (int screen = 0; activity != null && screen < 20; screen++) {
			save(activity, screen);
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next == null && nextStep < steps.length && !steps[nextStep].isEmpty()) {
				String step = steps[nextStep++];
				System.out.println("AppLauncher: " + step);
				View decor = activity.getWindow().getDecorView();
				if (step.equals("swipe")) {
					swipe(decor);
				} else {
					findShown(decor, app.getResources().getIdentifier(step, "id", app.getPackageName())).performClick();
				}
				idle();
				next = shadowOf(app).getNextStartedActivity();
				if (next == null) {
					continue;
				}
			}
			activity = next == null ? null : start(next);
		}
	}

	private static Activity start(Intent intent) throws Exception {
		System.out.println("AppLauncher: start " + intent.getComponent().getClassName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		idle();
		return activity;
	}

	private static View findShown(View view, int id) {
		if (view.getId() == id && view.isShown()) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = findShown(group.getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** A finger moving from right to left across the middle of the screen. */
	private static void swipe(View decor) {
		float y = decor.getHeight() / 2f;
		float x = decor.getWidth() * 0.9f;
		long down = SystemClock.uptimeMillis();
		decor.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			x -= decor.getWidth() * 0.08f;
			decor.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
		}
		decor.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(KIdle);
	}

	/**
	 * Draws the window as the screen shows it: the window background, the surfaces in the holes
	 * their views punch in it, then the window's views.
	 */
	private static void save(Activity activity, int screen) throws Exception {
		View decor = activity.getWindow().getDecorView();
		Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		Drawable windowBg = decor.getBackground();
		if (windowBg != null) {
			windowBg.draw(canvas);
		}
		drawSurfaces(decor, canvas);
		decor.setBackground(null);
		decor.draw(canvas);
		decor.setBackground(windowBg);
		File dir = new File("target/screens");
		dir.mkdirs();
		File file = new File(dir, screen + "-" + activity.getClass().getSimpleName() + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("AppLauncher: saved " + file);
	}

	private static void drawSurfaces(View view, Canvas canvas) {
		if (view instanceof SurfaceView && view.isShown()) {
			int[] pos = new int[2];
			view.getLocationInWindow(pos);
			canvas.save();
			canvas.translate(pos[0], pos[1]);
			view.draw(canvas);
			canvas.restore();
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				drawSurfaces(group.getChildAt(i), canvas);
			}
		}
	}
}
