/*
 * Registers a PowerConnReceiver for battery-changed broadcasts and records what its listener is
 * told. It sends one broadcast for each of four battery statuses. FULL counts as charging, while
 * DISCHARGING and NOT_CHARGING count as not charging.
 */
package com.cloud.weather.power;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.cloud.weather.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J22: the listener is told from the battery status whether the device charges. */
@RunWith(RobolectricTestRunner.class)
public class PowerConnReceiverTest {

	@Test
	public void listenerIsToldChargingOrNotCharging() {
		Application app = RuntimeEnvironment.getApplication();
		List<String> told = new ArrayList<>();
		PowerConnReceiver receiver = new PowerConnReceiver();
		receiver.setChargeStateListener(new PowerConnReceiver.OnChargeStateListener() {
			public void onCharging() {
				told.add("charging");
			}

			public void onUnCharging() {
				told.add("not charging");
			}
		});
		app.registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

		int[] statuses = { BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_STATUS_DISCHARGING,
				BatteryManager.BATTERY_STATUS_FULL, BatteryManager.BATTERY_STATUS_NOT_CHARGING };
		for (int status : statuses) {
			app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_STATUS, status));
			// Idling after each broadcast makes the listener calls arrive in send order.
			AppTest.idle(10);
		}
		// One call per status, in the order the statuses were sent.
		assertEquals(Arrays.asList("charging", "not charging", "charging", "not charging"), told);
	}
}
