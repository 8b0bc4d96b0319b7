/*
 * Fans skin download progress out to registered listeners. One lazily created instance keeps a
 * static list, and subscribe, unSubscribe and publish all synchronize on that instance. Publish
 * calls each listener in registration order on the calling thread, with the same progress and
 * index.
 */
package com.cloud.weather.util.http.skin;

import java.util.ArrayList;
import java.util.List;

public final class SkinDownloadPublisher {
	
	private static SkinDownloadPublisher sInstance;
	private static List<OnSkinDownloadProgress> sSubscriberList;

	private SkinDownloadPublisher() {
		sSubscriberList = new ArrayList<OnSkinDownloadProgress>();
	}

	public static SkinDownloadPublisher getInstance() {
		if (sInstance == null) {
			sInstance = new SkinDownloadPublisher();
		}
		return sInstance;
	}

	public synchronized void subscribe(OnSkinDownloadProgress sbuscriber) {
		sSubscriberList.add(sbuscriber);
	}

	public synchronized void unSubscribe(OnSkinDownloadProgress sbuscriber) {
		sSubscriberList.remove(sbuscriber);
	}

	public synchronized void publish(int progress, int infoId) {
		for (OnSkinDownloadProgress subcriber : sSubscriberList) {
			subcriber.onProgress(progress, infoId);
		}
	}
}
