/*
 * Static helpers that read device and network state through Android system services: whether the
 * active network is Wi-Fi or available, whether a default proxy is set, airplane mode, whether a
 * given package is installed, and a device identifier. No state is kept between calls. GetAPN
 * derives its answer from isNeedAPNProxy, and isUsingWap combines GetAPN with isWifi, so the proxy
 * check drives both.
 */
package com.cloud.weather.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.cloud.weather.global.Consts;
import com.cloud.weather.global.Gl;

import java.util.List;

import org.apache.http.HttpHost;

/**
 * 设备相关工具类
 */
public class DeviceUtil {
	
	/**
	 * 判断是否为wifi环境
	 * 
	 * @param inContext
	 *            上下文环境
	 * 
	 * @return 是否为wifi环境
	 */
	public static boolean isWifi(Context inContext) {
		ConnectivityManager connectivityManager = (ConnectivityManager) (inContext
				.getSystemService(Context.CONNECTIVITY_SERVICE));
		// getActiveNetworkInfo returns null when no network is active, and then the method returns
		// false.
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return true;
		}
		return false;
	}

	/**
	 * 获取网络类型
	 * 
	 * @param inContext
	 *            上下文环境
	 * 
	 * @return 网络类型
	 */
	public static String GetAPN(Context inContext) {
		// 获取网络类型
		if (isNeedAPNProxy()) {
			// The label depends only on whether a default proxy host is set; inContext is not
			// read.
			return "cmwap";
		} else {
			return "cmnet";
		}
	}

	/**
	 * 判断APN是否需要增加代理
	 */
	public static boolean isNeedAPNProxy() {
		
		boolean needProxy = false;
		
		// A null default host means no system proxy is set, so needProxy stays false.
		String proxyHost = android.net.Proxy.getDefaultHost();
		if (proxyHost != null) {
			HttpHost proxy = new HttpHost(android.net.Proxy.getDefaultHost(), android.net.Proxy.getDefaultPort());
			if (proxy.toString().length() > 0) {
				needProxy = true;
			}
		}

		return needProxy;
	}

	/**
	 * 获取内网代理地址
	 * 
	 * @return HttpHost内网代理地址
	 */
	public static HttpHost GetAPNProxy() {
		HttpHost proxy = null;
		String proxyHost = android.net.Proxy.getDefaultHost();
		if (proxyHost != null) {
			// With a system proxy, its host and port are used; otherwise a fixed host on
			// Consts.KHttpPort is returned, so the result is never null.
			proxy = new HttpHost(android.net.Proxy.getDefaultHost(), android.net.Proxy.getDefaultPort());
		} else {
			proxy = new HttpHost("10.0.0.172", Consts.KHttpPort);
		}

		return proxy;
	}

	// 判断是否连接网络
	public static boolean isConnectInternet(Context context) {
		boolean IsOnLine = false;
		ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
		if (networkInfo != null) { // 判断网络连接
			// A non-null NetworkInfo counts as online only when isAvailable reports true.
			IsOnLine = networkInfo.isAvailable();
		}
		return IsOnLine;
	}
	
	/**
     * 是否处于飞行模式
     * @return true 是
     */
    public static boolean isAirplaneModeOn() {
        // The setting defaults to 0 when absent, which reads as off.
        return Settings.System.getInt(Gl.Ct().getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0;
    }
    
    /**
     * 判断安卓市场是否存在
     * 
     * @param context
     * @return true 存在
     */
    public static boolean isAndroidMarketAvailable(Context context) {
        boolean flag = false;
        List<PackageInfo> packageList = context.getPackageManager().getInstalledPackages(0);
        // 判断是否存在
        for (int i = 0; i < packageList.size(); i++) {
            PackageInfo info = packageList.get(i);

            // Linear scan over every installed package, stopping at the first whose name equals
            // Consts.KAndroidMarketPackageName.
            if (info.packageName.equals(Consts.KAndroidMarketPackageName)) {
                flag = true;
                break;
            }
        }

        return flag;
    }
    
    /**
     * 获取手机IMEI，取不到时使用IMSI或默认值
     * @param inContext
     * @return IMEI
     */
    public static String GetIMEI(Context inContext){
    	TelephonyManager tm = (TelephonyManager) inContext.getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = tm.getDeviceId();
		// Falls back from the device id to the subscriber id when the device id is null or empty,
		// and to Consts.KFakeImei only when the subscriber id is null; an empty subscriber id is
		// returned as is.
		if (imsi == null || imsi.equals("")) {
			imsi = tm.getSubscriberId();
			if (imsi == null) {
				imsi = Consts.KFakeImei;
			}
		}
    	return imsi;
    }
    
    /**
     * 判断是否使用wap
     * @return
     */
    public static boolean isUsingWap(Context ctx){
    	String apn = DeviceUtil.GetAPN(ctx);
		// GetAPN yields cmwap whenever a default proxy host exists, so this is true when a proxy
		// is set and the active network is not Wi-Fi.
		return ("cmwap".equals(apn) || "uniwap".equals(apn) || "3gwap".equals(apn)) && !DeviceUtil.isWifi(ctx);
    }
}
