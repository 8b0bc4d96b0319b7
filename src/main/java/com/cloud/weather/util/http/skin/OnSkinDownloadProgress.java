/*
 * Callback receiving a skin download's percent progress and list index.
 */
package com.cloud.weather.util.http.skin;

public interface OnSkinDownloadProgress {
	public void onProgress(int progress, int index);
}
