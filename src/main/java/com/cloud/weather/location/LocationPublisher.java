/*
 * Fans location results out to registered listeners. It is one lazily created shared instance that
 * holds a list of subscribers. Location calls publishSucceed() or publishFailed(), and each
 * subscriber is called in the order it subscribed.
 */
package com.cloud.weather.location;

import java.util.ArrayList;
import java.util.List;

public final class LocationPublisher {
    private static LocationPublisher sInstance = null;
    /**
     * Static, but created in the private constructor, so it exists only after the first
     * getInstance().
     */
    private static List<onLocationListener> sSubscriberList = null;
    
    private LocationPublisher() {
        sSubscriberList = new ArrayList<onLocationListener>();
    }
    
    public static LocationPublisher getInstance() {
        if (sInstance == null) {
            sInstance = new LocationPublisher();
        }
        
        return sInstance;
    }
    
    /**
     * Duplicates are kept, so a listener added twice is called twice; unSubscribe removes one
     * occurrence per call.
     */
    public synchronized void subscribe(onLocationListener listener) {
        sSubscriberList.add(listener);
    }
    
    public synchronized void unSubscribe(onLocationListener listener) {
        sSubscriberList.remove(listener);
    }
    
    /**
     * Callbacks run on the caller's thread while the publisher's lock is held.
     */
    public synchronized void publishSucceed() {
        for (onLocationListener listener : sSubscriberList) {
            listener.onLocationSucceed();
        }
    }
    
    public synchronized void publishFailed() {
        for (onLocationListener listener : sSubscriberList) {
            listener.onLocationFailed();
        }
    }
    
    public interface onLocationListener {
        public void onLocationSucceed();
        
        public void onLocationFailed();
    }
}
