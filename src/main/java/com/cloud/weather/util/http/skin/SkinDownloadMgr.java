/*
 * Process-wide registry of the skin downloads in progress, created lazily under the class lock by
 * getInstance. Each download adds itself here and removes itself when it fails or finishes
 * unpacking. Callers look a task up by its info URL, check whether any remain, or stop and drop
 * all of them through onDestroy.
 */
package com.cloud.weather.util.http.skin;

import java.util.ArrayList;

public class SkinDownloadMgr {
	
	private ArrayList<SkinDownloader> mDownloaders;
	private static SkinDownloadMgr mSelf = null;
	
	private SkinDownloadMgr() {
		mDownloaders = new ArrayList<SkinDownloader>();
	}
	
	public static synchronized SkinDownloadMgr getInstance() {
		if (mSelf == null) {
			mSelf = new SkinDownloadMgr();
		}
		return mSelf;
	}
	
	public void addTask(SkinDownloader task) {
		mDownloaders.add(task);
	}
	
	public void removeTask(SkinDownloader task) {
		mDownloaders.remove(task);
	}
	
	public boolean hasTask() {
		return mDownloaders.size() != 0;
	}
	
	public void onDestroy() {
		for (int i = 0; i < mDownloaders.size(); i++) {
			mDownloaders.get(i).stop();
		}
		mDownloaders.clear();
	}
	
	/**
	 * Compares each task's RecInfo URL with equals and returns the first match, or null when none
	 * matches.
	 */
	public SkinDownloader getTask(String url) {
		for (int i = 0; i < mDownloaders.size(); i++) {
			if (mDownloaders.get(i).getInfo().getUrl().equals(url)) {
				return mDownloaders.get(i);
			}
		}
		return null;
	}
}
