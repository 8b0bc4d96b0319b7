package com.cloud.weather;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cloud.weather.startup.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * Starts the app in its host, Robolectric, as Android's launcher would: SplashScreen from the
 * launcher intent, then each activity the app starts, letting the device's time pass as a device
 * would (drawing frames), and saves a PNG of each screen under target/screens. An activity that starts another is paused (and
 * stopped unless the new one is translucent); when the new one finishes, the one below it comes back
 * and, if it started it for a result, gets that result first. Not run by the test command; start it
 * with {@code mvn test -Dtest=AppLauncher}. The user's part comes from {@code -Dsteps=...}, one step
 * each time a screen waits for the user: "swipe" (right to left), "back" (the Back key),
 * "text:ID=VALUE" (types VALUE into the view ID), "item:ID=N" (picks item N of the list or grid ID),
 * or a view ID to tap. ID is a view's id name; "ID#K" names the K-th shown view (from 0) of an id
 * that a layout repeats.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w720dp-h1280dp-mdpi")
public class AppLauncher {

	private static final Duration KIdle = Duration.ofSeconds(3);

	/** An activity under the shown one. */
	private static class Below {
		ActivityController<? extends Activity> mController;
		boolean mStopped;
		/** The activity started above it, and the request code if it was for a result (else -1). */
		Intent mChildIntent;
		int mRequestCode;
	}

	@Test
	public void launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String[] steps = System.getProperty("steps", "").split(",");
		int nextStep = 0;
		Deque<Below> stack = new ArrayDeque<Below>();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(app, SplashScreen.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ActivityController<? extends Activity> current = start(intent);
		for (int screen = 0; current != null && screen < 30; screen++) {
			Activity activity = current.get();
			save(activity, screen);
			Intent next = shadowOf(app).getNextStartedActivity();
			boolean stepped = false;
			if (next == null && !activity.isFinishing() && nextStep < steps.length && !steps[nextStep].isEmpty()) {
				String step = steps[nextStep++];
				System.out.println("AppLauncher: " + step);
				step(activity, step);
				idle(activity);
				stepped = true;
				next = shadowOf(app).getNextStartedActivity();
			}
			if (next != null) {
				if (activity.isFinishing()) {
					current = start(next);
				} else {
					Below below = new Below();
					below.mController = current;
					below.mChildIntent = next;
					below.mRequestCode = getRequestCode(activity, next);
					current.pause();
					current = start(next);
					below.mStopped = !isTranslucent(current.get());
					if (below.mStopped) {
						below.mController.stop();
					}
					stack.push(below);
				}
			} else if (activity.isFinishing() && !stack.isEmpty()) {
				current = back(current, stack.pop());
			} else if (!stepped || activity.isFinishing()) {
				current = null;
			}
		}
	}

	private static ActivityController<? extends Activity> start(Intent intent) throws Exception {
		System.out.println("AppLauncher: start " + intent.getComponent().getClassName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
		idle(controller.get());
		return controller;
	}

	/** The finished activity goes; the one below it gets its result (if it asked) and resumes. */
	private static ActivityController<? extends Activity> back(ActivityController<? extends Activity> finished, Below below)
			throws Exception {
		System.out.println("AppLauncher: back to " + below.mController.get().getClass().getName());
		finished.pause();
		if (below.mStopped) {
			below.mController.restart();
		}
		if (below.mRequestCode >= 0) {
			ShadowActivity shadow = shadowOf(finished.get());
			shadowOf(below.mController.get()).receiveResult(below.mChildIntent, shadow.getResultCode(), shadow.getResultIntent());
		}
		below.mController.resume();
		finished.stop().destroy();
		idle(below.mController.get());
		return below.mController;
	}

	/** The request code of the activity's last start, if it was for a result (else -1). */
	private static int getRequestCode(Activity activity, Intent child) {
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		return started != null && started.intent.filterEquals(child) ? started.requestCode : -1;
	}

	private static boolean isTranslucent(Activity activity) {
		TypedArray attrs = activity.obtainStyledAttributes(new int[] { android.R.attr.windowIsTranslucent });
		boolean translucent = attrs.getBoolean(0, false);
		attrs.recycle();
		return translucent;
	}

	private static void step(Activity activity, String step) {
		View decor = activity.getWindow().getDecorView();
		String[] kind = step.split(":", 2);
		if (step.equals("swipe")) {
			AppTest.swipe(activity, decor, decor.getWidth() * 0.9f, decor.getWidth() * 0.1f, decor.getHeight() / 2f);
		} else if (step.equals("back")) {
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		} else if (kind.length == 2 && kind[0].equals("text")) {
			String[] idValue = kind[1].split("=", 2);
			TextView view = (TextView) find(activity, decor, idValue[0]);
			view.requestFocus();
			view.setText(idValue[1]);
		} else if (kind.length == 2 && kind[0].equals("item")) {
			String[] idValue = kind[1].split("=", 2);
			AdapterView<?> view = (AdapterView<?>) find(activity, decor, idValue[0]);
			int position = Integer.parseInt(idValue[1]);
			view.performItemClick(view.getChildAt(position - view.getFirstVisiblePosition()), position,
					view.getItemIdAtPosition(position));
		} else {
			find(activity, decor, step).performClick();
		}
	}

	/** The shown view named "ID" or "ID#K" (the K-th shown one with that id, from 0). */
	private static View find(Activity activity, View decor, String name) {
		String[] idIndex = name.split("#", 2);
		int id = activity.getResources().getIdentifier(idIndex[0], "id", activity.getPackageName());
		List<View> found = new ArrayList<View>();
		findShown(decor, id, found);
		int index = idIndex.length > 1 ? Integer.parseInt(idIndex[1]) : 0;
		if (index >= found.size()) {
			throw new AssertionError("no shown view " + name + " on " + activity.getClass().getSimpleName());
		}
		return found.get(index);
	}

	private static void findShown(View view, int id, List<View> found) {
		if (view.getId() == id && view.isShown()) {
			found.add(view);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				findShown(group.getChildAt(i), id, found);
			}
		}
	}

	/**
	 * The device's time passes while it draws the activity's frames every 16 ms (scrolls and
	 * animations move on them), and worker threads (HTTP) answer in real time.
	 */
	private static void idle(Activity activity) throws InterruptedException {
		View decor = activity.getWindow().getDecorView();
		Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
				Bitmap.Config.ARGB_8888));
		for (long ms = 0; ms < KIdle.toMillis(); ms += 16) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			decor.draw(canvas);
			Thread.sleep(2);
		}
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
