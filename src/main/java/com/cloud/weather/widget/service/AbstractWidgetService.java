package com.cloud.weather.widget.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Base of the widget services: a start runs doOnStart and, when that has not handled it,
 * updateWidget, after which the service stops itself.
 */
public abstract class AbstractWidgetService extends Service {

	/** The widget services WidgetManager starts and stops. */
	public enum TWidgetServiceType {
		EManager,
		EWeatherUpdate,
		ERedraw
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if (!doOnStart(intent, startId)) {
			updateWidget(intent);
			stopSelf();
		}
	}

	/** Returns true when it has handled the start itself. */
	abstract protected boolean doOnStart(Intent intent, int startId);

	protected abstract void updateWidget(Intent intent);
}
