/*
 * Delivers each weather HTTP Result to every registered listener. One lazily created instance
 * keeps a static ArrayList, and subscribe, unSubscribe and publish all synchronize on that
 * instance. Publish calls the listeners in registration order on the calling thread, passing the
 * same Result object to each.
 */
package com.cloud.weather.util.http.weather;

import com.cloud.weather.util.http.HttpDefines;

import java.util.ArrayList;
import java.util.List;

public final class WeatherPublisher {
	
	private static WeatherPublisher sInstance;
	private static List<HttpDefines.OnWeatherHttpListener> sSubscriberList;
	
	private WeatherPublisher() {
		sSubscriberList = new ArrayList<HttpDefines.OnWeatherHttpListener>();
	}
	
	public static WeatherPublisher getInstance() {
		if (sInstance == null) {
			sInstance = new WeatherPublisher();
		}
		return sInstance;
	}
	
	public synchronized void subscribe(HttpDefines.OnWeatherHttpListener sbuscriber) {
		sSubscriberList.add(sbuscriber);
	}
	
	public synchronized void unSubscribe(HttpDefines.OnWeatherHttpListener sbuscriber) {
		sSubscriberList.remove(sbuscriber);
	}
	
	public synchronized void publish(HttpDefines.Result result) {
		for (HttpDefines.OnWeatherHttpListener subcriber : sSubscriberList) {
			subcriber.onWeatherHttpResult(result);
		}
	}
}
