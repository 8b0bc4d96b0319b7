/*
 * Maps battery status broadcasts onto a two-state charging callback. The listener must be set with
 * setChargeStateListener() before any broadcast arrives.
 */
package com.cloud.weather.power;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

public class PowerConnReceiver extends BroadcastReceiver {
    private OnChargeStateListener mOnChargeStateListener;
    
    @Override
    public void onReceive(Context context, Intent intent) {
        // The default 0 applies when the extra is missing. Only charging or full count as
        // charging; any other status, including a missing one, goes to onUnCharging().
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
        if (status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL) {
            mOnChargeStateListener.onCharging();
        } else {
            mOnChargeStateListener.onUnCharging();
        }
    }
    
    public void setChargeStateListener(OnChargeStateListener onChargeStateLisenter) {
        mOnChargeStateListener = onChargeStateLisenter;
    }
    
    public interface OnChargeStateListener {
        public void onCharging();
        public void onUnCharging();
    }
}
