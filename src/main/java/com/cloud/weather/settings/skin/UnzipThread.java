package com.cloud.weather.settings.skin;

import android.os.Handler;

import com.cloud.weather.global.TenLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unzips a downloaded skin package (a plain zip) into its install folder, then sends 1 to the
 * handler on success or -1 on failure.
 */
public class UnzipThread extends Thread {
	private static final String TAG = UnzipThread.class.getSimpleName();
	private static final int KSucceed = 1;
	private static final int KFailed = -1;
	private static final int KBufferSize = 4096;

	private Handler mHandler;
	private String mZipPath;
	private String mDestDir;

	/**
	 * destDir must end with a separator, because entry names are appended to it directly.
	 */
	public UnzipThread(Handler handler, String zipPath, String destDir) {
		mHandler = handler;
		mZipPath = zipPath;
		mDestDir = destDir;
	}

	@Override
	public void run() {
		int result = KSucceed;
		ZipInputStream zipIn = null;
		try {
			zipIn = new ZipInputStream(new FileInputStream(mZipPath));
			ZipEntry entry;
			int count = 0;
			while ((entry = zipIn.getNextEntry()) != null) {
				File file = new File(mDestDir + entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
				} else {
					file.getParentFile().mkdirs();
					writeFile(zipIn, file);
				}
				zipIn.closeEntry();
				count++;
			}
			// A file that is not a zip reads as one without entries.
			if (count == 0) {
				result = KFailed;
			}
		} catch (Exception e) {
			TenLog.e(TAG, "unzip failed: " + mZipPath, e);
			result = KFailed;
		} finally {
			if (zipIn != null) {
				try {
					zipIn.close();
				} catch (Exception e) {
				}
			}
		}
		mHandler.sendEmptyMessage(result);
	}

	private void writeFile(InputStream in, File file) throws Exception {
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[KBufferSize];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			out.close();
		}
	}
}
