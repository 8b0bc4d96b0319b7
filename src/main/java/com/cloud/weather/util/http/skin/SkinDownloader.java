/*
 * Downloads one recommended skin package to a temporary file, reports its progress, and installs
 * it into a time-stamped folder. The constructor starts all the work: it publishes progress 0,
 * starts a handler tick that republishes the latest percent each second, and begins the HTTP
 * download. On success the file goes to an unzip thread. Its result reaches the zip handler, which
 * refreshes the skin list, shows a toast, leaves the manager and deletes temporary files.
 */
package com.cloud.weather.util.http.skin;

import android.os.Handler;
import android.os.Message;

import com.cloud.weather.global.Consts;
import com.cloud.weather.global.TenLog;
import com.cloud.weather.settings.SettingsActivity;
import com.cloud.weather.settings.recommand.RecInfo;
import com.cloud.weather.settings.skin.UnzipThread;
import com.cloud.weather.util.http.UrlUtil;
import com.cloud.weather.utils.CacheUtil;
import com.cloud.weather.utils.ToastUtil;
import com.ta.util.http.AsyncHttpClient;
import com.ta.util.http.FileHttpResponseHandler;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SkinDownloader {

	private SettingsActivity mAct; // 安装完成后用于刷新皮肤列表

	/**
	 * mIndex is the list position sent with every publish; mProgress holds the last percent the
	 * download reported and is what the tick sends.
	 */
	private int mIndex, mProgress;
	/**
	 * Set on failure, success or stop to end the repeating progress tick.
	 */
	private boolean mStopHandle;

	private RecInfo mInfo;
	private String mUnzipPath = "";

	private Handler mHandler, mZipHandler;

	private String mFilePath, mDownloadUrl;
	private FileHttpResponseHandler mFileHandler;

	private static final String TAG = SkinDownloader.class.getSimpleName();

	private static final int KRefreshDelay = 1000; // 1 Seconds

	private static final String KNetworkErr = "网络出现错误，";
	private static final String KSkinInstallSucceed = "(皮肤)安装完成！";
	private static final String KSkinInstallFailed = "(皮肤)安装失败！";
	private static final String KDownloadFailed = "(皮肤)下载失败！";

	public SkinDownloader(SettingsActivity act, RecInfo info, int infoIndex) {

		mAct = act;
		mIndex = infoIndex;
		mInfo = info;

		mDownloadUrl = UrlUtil.getRecSkinPackageUrl(info.getUrl());
		mFilePath = CacheUtil.getRecSkinTmpFilePath(info.getName());
		mStopHandle = false;

		// Each tick republishes mProgress and schedules itself again after KRefreshDelay, so
		// listeners get a value at most a second old until mStopHandle is set.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (!mStopHandle) {
					SkinDownloadPublisher.getInstance().publish(mProgress, mIndex);
					this.sendEmptyMessageDelayed(0, KRefreshDelay);
				}
			}
		};
		// 下载皮肤刚开始时进度为0，先向界面层发布这个进度
		SkinDownloadPublisher.getInstance().publish(mProgress, mIndex);
		mHandler.sendEmptyMessage(0);

		mZipHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case Consts.KZipSucceed: // 解包成功
					mFileHandler.setInterrupt(true);
					mAct.refreshSkinList(); // 刷新皮肤列表
					ToastUtil.makeToast(mInfo.getName() + KSkinInstallSucceed);
					SkinDownloadMgr.getInstance().removeTask(SkinDownloader.this);
					try {
						CacheUtil.delFolder(mFilePath); // 删除临时包文件
					} catch (Exception e) {

					}
					break;
				case Consts.KZipFailed: // 解包失败
					mFileHandler.setInterrupt(true);
					ToastUtil.makeToast(mInfo.getName() + KSkinInstallFailed);
					SkinDownloadMgr.getInstance().removeTask(SkinDownloader.this);
					try {
						CacheUtil.delFolder(mFilePath); // 删除临时包文件
						CacheUtil.delFolder(mUnzipPath); // 删除临时包解压路径
					} catch (Exception e) {

					}
					break;
				default:
					break;
				}
			}
		};

		mFileHandler = new FileHttpResponseHandler(mFilePath) {
			public void onProgress(String bytesWritten, String percent) {
				super.onProgress(bytesWritten, percent);
				TenLog.d(TAG, "progress = " + percent);
				// The percent arrives as text and is parsed as a base-10 integer; a non-numeric
				// value makes Integer.valueOf throw NumberFormatException.
				int progress = Integer.valueOf(percent);
				// 只记录变化后的进度，由 mHandler 定时向界面层发布
				if (progress != mProgress) {
					mProgress = progress;
				}
			}

			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				TenLog.d(TAG, "onFailure", error);
				// Stops the tick and drops the task from the manager, so getTask no longer finds
				// this URL.
				mStopHandle = true;
				ToastUtil.makeToast(KNetworkErr + mInfo.getName() + KDownloadFailed);
				SkinDownloadMgr.getInstance().removeTask(SkinDownloader.this);
				setInterrupt(true);
			}

			public void onSuccess(byte[] binaryData) {
				super.onSuccess(binaryData);
				TenLog.d(TAG, "onSuccess");
				try {
					// Publishes the maximum directly, because the tick is stopped right after and
					// would not report the final value.
					SkinDownloadPublisher.getInstance().publish(Consts.KProgressMax, mIndex);
					mHandler.removeMessages(0);
					mStopHandle = true;

					Date curDate = new Date();
					DateFormat format = new SimpleDateFormat(Consts.KSkinUnzipDateFormat);
					// The folder is install folder + skin name + split marker + formatted current
					// time + separator, so repeated installs of one skin get separate folders when
					// the formatted times differ.
					mUnzipPath = CacheUtil.getSkinInstallFolder() + mInfo.getName() + Consts.KSkinFolderDateSplit + format.format(curDate) + File.separator;

					File fileDis = null;
					try {
						fileDis = new File(mUnzipPath);
						if (fileDis.exists()) {
							// File.delete removes only a file or an empty directory; a non-empty
							// folder left in place makes mkdirs return false, which leads to the
							// failure message below.
							fileDis.delete();
						}
						boolean ret = fileDis.mkdirs();
						if (ret) {
							UnzipThread unzipThread = new UnzipThread(mZipHandler, mFilePath, mUnzipPath);
							unzipThread.start();
							return;
						}
					} catch (Exception e) {
					}
					// Reached when mkdirs fails or the folder setup throws, so the failure branch
					// deletes the temporary file and folder.
					mZipHandler.sendEmptyMessage(Consts.KZipFailed);
				} catch (Exception e) {
					TenLog.e(TAG, "Exception", e);
				}
			}
		};
		AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClient.download(mDownloadUrl, mFileHandler);
	}
	
	/**
	 * Ends the tick and interrupts the download but leaves the task in the manager; onDestroy
	 * clears the list itself.
	 */
	public void stop() {
		mStopHandle = true;
		mFileHandler.setInterrupt(true);
	}
	
	public int getProgress() {
		return mProgress;
	}
	
	public int getInfoIndex() {
		return mIndex;
	}
	
	public RecInfo getInfo() {
		return mInfo;
	}
}
