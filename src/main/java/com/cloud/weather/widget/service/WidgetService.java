/*
 * Keeps home screen widgets in step with the screen and the clock. onCreate reads whether the
 * screen is on and registers one receiver for screen on/off and one for minute ticks. Both
 * receivers share the static sIsScreenOn flag. Screen on asks for a redraw, and each tick while
 * the screen is on asks for a redraw and may start a weather update through checkData. onDestroy
 * unregisters both receivers and starts the service again.
 */
package com.cloud.weather.widget.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.PowerManager;

import com.cloud.weather.global.Gl;
import com.cloud.weather.global.TenLog;
import com.cloud.weather.settings.SettingInfo;
import com.cloud.weather.utils.DeviceUtil;
import com.cloud.weather.utils.Util;
import com.cloud.weather.widget.WidgetManager;

public class WidgetService extends Service {
    /**
     * Log tag
     */
    private static final String TAG = WidgetService.class.getSimpleName();

    /**
     * record whether the screen is on
     */
    private static boolean sIsScreenOn = false;
    /**
     * Static, so the null check in registerEventReceiver lets only one screen receiver exist
     * across service instances until onDestroy clears it.
     */
    private static ScreenOnOffReceiver sScreenOnOffReceiver;
    private TimeTickReceiver mTickRecerver;

    @Override
    public void onCreate() {
        super.onCreate();
        TenLog.d(TAG, "onCreate");
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        // Seeds the flag from the current state, because the screen broadcasts only report later
        // changes; a tick arriving before any change relies on this value.
        sIsScreenOn = pm.isScreenOn();
        TenLog.d(TAG, "onCreate sIsScreenOn = " + sIsScreenOn);
        // Registration happens here, so the receivers live exactly as long as this service
        // instance.
        registerEventReceiver();
        setForeground(true);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        TenLog.d(TAG, "onStart");
        getSystemService(ACCESSIBILITY_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        flags = START_STICKY;
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TenLog.d(TAG, "onDestroy");

        // remove event receiver
        unregisterEventReceiver();

        // restart
        Intent intent = new Intent();
        intent.setClass(this, WidgetService.class);
        // The restart runs a fresh onCreate, and that re-registers both receivers because
        // unregisterEventReceiver has just set both fields to null.
        this.startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Each receiver is registered only while its field is null, so a repeated call does not
     * register a second copy.
     */
    private void registerEventReceiver() {
        if (sScreenOnOffReceiver == null) {
            IntentFilter SOOFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
            SOOFilter.addAction(Intent.ACTION_SCREEN_OFF);
            sScreenOnOffReceiver = new ScreenOnOffReceiver();
            registerReceiver(sScreenOnOffReceiver, SOOFilter);
        }

        if (mTickRecerver == null) {
            mTickRecerver = new TimeTickReceiver();
            registerReceiver(mTickRecerver, new IntentFilter(Intent.ACTION_TIME_TICK));
        }
    }

    /**
     * Each field is cleared after unregistering, so the next registerEventReceiver call registers
     * the receiver anew rather than skipping it.
     */
    private void unregisterEventReceiver() {
        if (sScreenOnOffReceiver != null) {
            unregisterReceiver(sScreenOnOffReceiver);
            sScreenOnOffReceiver = null;
        }

        if (mTickRecerver != null) {
            unregisterReceiver(mTickRecerver);
            mTickRecerver = null;
        }
    }

    /**
     * Starts a weather update only when all of these hold: the device is online, auto update is on
     * in the settings, Util.allowAutoUpdate() agrees, and Util.checkCurrDataValid() reports the
     * current data as not valid.
     */
    private void checkData() {
        // check internet status
        if (DeviceUtil.isConnectInternet(this)) {
            SettingInfo settingInfo = Gl.getSettingInfo();
            if (settingInfo.isAutoUpdateWeather() && Util.allowAutoUpdate() && !Util.checkCurrDataValid()) {
                WidgetManager.startService(this, AbstractWidgetService.TWidgetServiceType.EWeatherUpdate);
            }
        }
    }

    private class ScreenOnOffReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            TenLog.d(TAG, "ScreenOnOffReceiver action = " + action);
            if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                sIsScreenOn = false;
            } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
                sIsScreenOn = true;
                // The redraw on screen on catches up on any ticks that were skipped while the
                // screen was off.
                WidgetManager.startService(WidgetService.this, AbstractWidgetService.TWidgetServiceType.ERedraw);
            }
        }
    }

    private class TimeTickReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            TenLog.d(TAG, "TimeTickReceiver");

            // Ticks while the screen is off do nothing, so no redraw and no data check run until
            // the screen comes back on.
            if (sIsScreenOn) {
                WidgetManager.startService(WidgetService.this, AbstractWidgetService.TWidgetServiceType.ERedraw);
                checkData();
            }
        }
        
    }
}
