/*
 * Checks how the app's manifest receiver reacts to package broadcasts. For each of the two
 * actions, the test first sets the tip flag, help count, recommendation time and cached
 * recommendation file. It then sends a broadcast for an unrelated package and checks that nothing
 * changed, and then one for the calendar package and checks that everything was reset. deliver
 * resolves the receiver through the package manager and sends an explicit copy of the intent, so
 * the data URI still takes part in matching.
 */
package com.cloud.weather.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.cloud.weather.AppTest;
import com.cloud.weather.global.Gl;
import com.cloud.weather.settings.SettingInfo;
import com.cloud.weather.utils.CacheUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** J21: the calendar package added or removed resets the tip, help and recommendation state; others change nothing. */
@RunWith(RobolectricTestRunner.class)
public class PackageReceiverTest {

	@Test
	public void calendarPackageResetsTipHelpAndRecommendationOthersChangeNothing() {
		Application app = RuntimeEnvironment.getApplication();
		SettingInfo setting = Gl.getSettingInfo();
		String[] actions = { Intent.ACTION_PACKAGE_ADDED, Intent.ACTION_PACKAGE_REMOVED };
		for (String action : actions) {
			// The state is set up again on every pass because the previous pass's calendar
			// delivery cleared it. The check for a help count of 1 assumes the count is zero
			// before the upgrade: fresh on the first pass, reset by the first pass on the second.
			setting.setShowTipState(true);
			setting.upgradeHelpCount();
			setting.setRecommandUpdateTime();
			CacheUtil.saveRecAdvtFile("<RecommandInfo/>");

			deliver(app, new Intent(action, Uri.parse("package:com.other.app")));
			assertTrue(setting.isTipShown());
			assertEquals(1, setting.getHelpCount());
			assertTrue(setting.getRecommandUpdateTime() > 0);
			assertTrue(CacheUtil.getRecAdvtFile().exists());

			deliver(app, new Intent(action, Uri.parse("package:com.cloud.calendar")));
			assertFalse(setting.isTipShown());
			assertEquals(0, setting.getHelpCount());
			// The cast selects the long overload of assertEquals, so 0L is compared by value.
			assertEquals(0L, (long) setting.getRecommandUpdateTime());
			assertFalse(CacheUtil.getRecAdvtFile().exists());
		}
	}

	/** As the system does: to each receiver whose manifest filter matches (Robolectric's own routing drops the data scheme). */
	private static void deliver(Application app, Intent intent) {
		List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
		// Exactly one manifest receiver must match the action and package URI; zero or several
		// fail here instead of delivering nowhere or to the wrong one.
		assertEquals(1, receivers.size());
		// Setting the class name makes the broadcast explicit while the copied intent keeps its
		// action and data.
		app.sendBroadcast(new Intent(intent).setClassName(app, receivers.get(0).activityInfo.name));
		// Lets the receiver run before the caller asserts.
		AppTest.idle(10);
	}
}
