package com.cloud.weather.skin.main;

import com.cloud.weather.global.Gl;

/**
 * Resolves the skin's folder and setting-file paths. Until init runs, every getter returns the
 * "DefaultSkinPath" marker.
 */
public class SkinFileUtil {

	public static final String KSettingXml = "setting.xml";
	private final static String KWvFolder = "weather/";
	private final static String KCityMgrFolder = "city/";
	private final static String KTrendFolder = "trend/";
	private final static String KBgsFolder = "bgs/";
	private final static String KSettingFolder = "setting/";
	private final static String KWeatherFolder = "weatherIcon/";
	private final static String KOtherFolder = "other/";

	private static String sSettingFile = "DefaultSkinPath";

	private static String sWvFolder = "DefaultSkinPath";
	private static String sCvFolder = "DefaultSkinPath";
	private static String sTvFolder = "DefaultSkinPath";
	private static String sSvFolder = "DefaultSkinPath";
	private static String sBgsFolder = "DefaultSkinPath";
	private static String sWeatherFolder = "DefaultSkinPath";
	private static String sOtherFolder = "DefaultSkinPath";

	public static void init() {

		// Must be non-null, since equals is called on it.
		String skinPath = Gl.getSettingInfo().getSkinPath();

		// The marker is copied into every path instead of a real folder. Callers compare against
		// "DefaultSkinPath" to choose the built-in skin.
		if (skinPath.equals("DefaultSkinPath")) {
			sSettingFile = skinPath;

			sWvFolder = skinPath;
			sBgsFolder = skinPath;
			sCvFolder = skinPath;
			sTvFolder = skinPath;
			sSvFolder = skinPath;
			sWeatherFolder = skinPath;
			sOtherFolder = skinPath;
		} else {
			// Plain concatenation, so skinPath needs a trailing separator: "a/" gives
			// "a/setting.xml" and "a/weather/".
			sSettingFile = skinPath + KSettingXml;

			sWvFolder = skinPath + KWvFolder;
			sBgsFolder = skinPath + KBgsFolder;
			sCvFolder = skinPath + KCityMgrFolder;
			sTvFolder = skinPath + KTrendFolder;
			sSvFolder = skinPath + KSettingFolder;
			sWeatherFolder = skinPath + KWeatherFolder;
			sOtherFolder = skinPath + KOtherFolder;
		}
	}

	public static String getSettingFile() {
		return sSettingFile;
	}

	public static String getWvFolder() {
		return sWvFolder;
	}

	public static String getCvFolder() {
		return sCvFolder;
	}

	public static String getTvFolder() {
		return sTvFolder;
	}

	public static String getBgsFolder() {
		return sBgsFolder;
	}

	public static String getSvFolder() {
		return sSvFolder;
	}

	public static String getWeatherFolder() {
		return sWeatherFolder;
	}

	public static String getOtherFolder() {
		return sOtherFolder;
	}
}
