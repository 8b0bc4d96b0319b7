/*
 * Posts skin download notifications through NotificationManager, reusing two Notification objects
 * built once in the constructor. A download runs as startProgressing, then updateProgressing as
 * the percentage changes, then notifyFinish. The progress notice is posted under KNotifyIdDownload
 * and replaced in place on each update, and cancelTaskNotify removes it. The finish notice uses
 * its own id, so it can appear next to or after the progress notice.
 */
package com.cloud.weather.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.cloud.weather.R;
import com.cloud.weather.container.MainActivity;

public class NotificationMgr {
	private final String KStrStartDownload 		= "开始下载...";
	private final String KStrSkin				= "(皮肤)";
	private final String KStrDownloading		= "下载中  ";
	private final String KStrPercent			= "%";
	private final String KStrDownloadFinish 	= "下载完成";
	private final String KStrInstalled 			= "安装完成，可进入皮肤列表查看";
	
	/**
	 * Notification ids; posting again under the same id replaces the existing notice instead of
	 * adding another.
	 */
	private final int KNotifyIdDownload = 0;
	private final int KNotifyIdFinish   = 1;
	
	public enum TNoficationType{
		EStartDownload,	// 开始下载
		EProgressing,	// 下载进度 
		EComplete,		// 下载完成
		EPush,			// 推送
	}
	
	private Context 			mCt;

	private Notification 		mNotificationProgress;
	private Notification 		mNotificationFinish;
	private NotificationManager mNotificationManager;

	/**
	 * Last percentage posted, used to skip redundant updates.
	 */
	private int mProgress;
	private int	mFinishIndex;
	
	//-----------------------------------------------------------------------------------------------//
	//								Public function
	//-----------------------------------------------------------------------------------------------//
	//--构造
	public NotificationMgr(Context context){
		mCt = context;
		init();
	}
	//--取消当前的下载任务
	public void cancelTaskNotify(){
		mNotificationManager.cancel(KNotifyIdDownload);
	}
	//--取消所有通知
	public void cancelAll(){
		mNotificationManager.cancelAll();
	}

	public void startProgressing(String skinName,int progress){
		mProgress = progress;
		// Only this first call sets the ticker; later updates keep it and change just the content
		// text.
		mNotificationProgress.tickerText = skinName + KStrSkin
										   + KStrStartDownload;
		mNotificationProgress.setLatestEventInfo(mCt, 
								skinName + KStrSkin,
								KStrDownloading+progress+KStrPercent,
								mNotificationProgress.contentIntent);
		mNotificationManager.notify(KNotifyIdDownload, mNotificationProgress);
	}
	
	public void updateProgressing(String skinName,int progress){
		// Posts only on a change: after startProgressing(name, 41), update calls with 41 then 42
		// post once, for 42.
		if (progress != mProgress){
			mProgress = progress;
			mNotificationProgress.setLatestEventInfo(mCt, skinName + KStrSkin,
									KStrDownloading+progress+KStrPercent,
									mNotificationProgress.contentIntent);
			mNotificationManager.notify(KNotifyIdDownload, mNotificationProgress);
		}
	}
	
	public void notifyFinish(String skinName){
		mNotificationFinish.tickerText = skinName + KStrSkin
										   + KStrDownloadFinish;
		mNotificationFinish.setLatestEventInfo(mCt, 
								skinName + KStrSkin, 
								KStrInstalled, 
								mNotificationFinish.contentIntent);
		// With mFinishIndex at its default 0 the id is 1, so each finish notice replaces the
		// previous finish notice but never the progress one.
		mNotificationManager.notify(mFinishIndex + KNotifyIdFinish, mNotificationFinish);
	}
	//------------------------------------------------------------------------------------------------//
	//								Private functions
	//------------------------------------------------------------------------------------------------//
	//--初始化
	private void init(){
		mNotificationManager = (NotificationManager) mCt.getSystemService(mCt.NOTIFICATION_SERVICE);
		initFinishNofitication();
		initDownloadNotification();
	}
	//--初始化下载通知
	private void initDownloadNotification(){
		mNotificationProgress = new Notification(R.drawable.logo, "",System.currentTimeMillis());
		// The no-clear and ongoing flags keep the user from swiping the progress notice away, so
		// cancelTaskNotify or cancelAll must remove it.
		mNotificationProgress.flags |= Notification.FLAG_NO_CLEAR;			// 通知状态栏中不会删除
		mNotificationProgress.flags |= Notification.FLAG_ONGOING_EVENT;		// 作为正在进行的通知显示
		Intent intent = new Intent(mCt,MainActivity.class);
		// Tapping the progress notice opens MainActivity.
		PendingIntent pendingIntent = PendingIntent.getActivity(mCt, 0, intent, 0);
		mNotificationProgress.contentIntent = pendingIntent;
	}
	//--初始化下载完成通知
	private void initFinishNofitication(){
		mNotificationFinish = new Notification(R.drawable.logo, "",System.currentTimeMillis());
		// Plain assignment sets auto-cancel as the only flag, so a tap removes the finish notice.
		mNotificationFinish.flags = Notification.FLAG_AUTO_CANCEL;			// 点击后自动删除
	}
}
