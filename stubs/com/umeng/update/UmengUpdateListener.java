package com.umeng.update;

/**
 * Stand-in for the Umeng update SDK (com.umeng.update), an update service that cannot be had
 * here. Told the status of an update check.
 */
public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
