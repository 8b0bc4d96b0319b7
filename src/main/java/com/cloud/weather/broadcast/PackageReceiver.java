/*
 * Handles a package broadcast. When the package named in the intent data is this app's own, it
 * clears the saved tip and help state and the recommendation update time, and deletes the
 * recommendation file.
 */
package com.cloud.weather.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cloud.weather.global.Consts;
import com.cloud.weather.global.Gl;
import com.cloud.weather.settings.SettingInfo;
import com.cloud.weather.utils.CacheUtil;

public class PackageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Drops the KSystemPackage prefix from the data string to get the bare package name.
		String pkgName = intent.getDataString().substring(Consts.KSystemPackage.length());
		if (pkgName.equals(Consts.KPackageName)) {
			SettingInfo setting = Gl.getSettingInfo();
			//提示是否已显示，置成false，以便再次显示
			setting.setShowTipState(false);
			//新华网、老黄历帮助引导显示次数，置0，以便重新显示
			setting.resetHelpCount();
			//云日历联想更新时间，置0，以便重新获取
			setting.resetRecUpdateTime();
			//删除云日历联想文件
			CacheUtil.delRecAdvtFile();
		}

	}

}
