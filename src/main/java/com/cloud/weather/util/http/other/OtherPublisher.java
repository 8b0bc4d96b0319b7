/*
 * Singleton fan-out for the results of non-weather requests. publish hands a Result to each
 * subscriber in subscription order, on the caller's thread, while holding the instance lock.
 */
package com.cloud.weather.util.http.other;

import com.cloud.weather.util.http.HttpDefines;

import java.util.ArrayList;
import java.util.List;

public final class OtherPublisher {
	
	private static OtherPublisher sInstance;
	/**
	 * Static, but created in the constructor, so it exists only after getInstance.
	 */
	private static List<HttpDefines.OnOtherHttpListener> sSubscriberList;
	
	private OtherPublisher() {
		sSubscriberList = new ArrayList<HttpDefines.OnOtherHttpListener>();
	}
	
	public static OtherPublisher getInstance() {
		if (sInstance == null) {
			sInstance = new OtherPublisher();
		}
		return sInstance;
	}
	
	public synchronized void subscribe(HttpDefines.OnOtherHttpListener sbuscriber) {
		sSubscriberList.add(sbuscriber);
	}
	
	/**
	 * ArrayList.remove drops only the first matching entry, so a listener subscribed twice stays
	 * subscribed once.
	 */
	public synchronized void unSubscribe(HttpDefines.OnOtherHttpListener sbuscriber) {
		sSubscriberList.remove(sbuscriber);
	}
	
	public synchronized void publish(HttpDefines.Result result) {
		for (HttpDefines.OnOtherHttpListener subcriber : sSubscriberList) {
			subcriber.onOtherHttpResult(result);
		}
	}
}
