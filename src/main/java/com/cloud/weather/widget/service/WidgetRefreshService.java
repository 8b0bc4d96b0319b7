/*
 * Widget service variant whose update step only logs and asks WidgetManager to update every
 * widget; its start hook returns false and its destroy step adds nothing to the base class.
 */
package com.cloud.weather.widget.service;

import android.content.Intent;

import com.cloud.weather.global.TenLog;
import com.cloud.weather.widget.WidgetManager;

public class WidgetRefreshService extends AbstractWidgetService {
    /**
     * Log tag
     */
    private static final String TAG = WidgetRefreshService.class.getSimpleName();

    @Override
    protected boolean doOnStart(Intent intent, int startId) {
        return false;
    }

    @Override
    protected void updateWidget(Intent intent) {
        TenLog.d(TAG, "updateWidget");
        WidgetManager.updateWidgets();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
