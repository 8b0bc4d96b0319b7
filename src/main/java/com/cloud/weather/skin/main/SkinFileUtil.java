/*
 * Holds the resolved location of each group of skin resources as static strings. init reads the
 * current skin path from settings. When that path equals the default-skin marker, every entry is
 * set to the same marker, which callers such as SkinLoader compare against to pick the built-in
 * resources. Otherwise each entry is the skin path plus a fixed subfolder or file name. init must
 * run again after the skin path changes, because the getters only return the last computed values.
 */
package com.cloud.weather.skin.main;

import com.cloud.weather.global.Consts;
import com.cloud.weather.global.Gl;

public class SkinFileUtil {

	public static final String KSettingXml = "setting.xml";
	private final static String KWvFolder = "weather/";
	private final static String KCityMgrFolder = "city/";
	private final static String KTrendFolder = "trend/";
	private final static String KBgsFolder = "bgs/";
	private final static String KSettingFolder = "setting/";
	private final static String KWeatherFolder = "weatherIcon/";
	private final static String KOtherFolder = "other/";

	/**
	 * Before the first init every entry already holds the default marker, so early callers see the
	 * built-in skin.
	 */
	private static String sSettingFile = Consts.KDefaultSkinPath;

	private static String sWvFolder = Consts.KDefaultSkinPath;
	private static String sCvFolder = Consts.KDefaultSkinPath;
	private static String sTvFolder = Consts.KDefaultSkinPath;
	private static String sSvFolder = Consts.KDefaultSkinPath;
	private static String sBgsFolder = Consts.KDefaultSkinPath;
	private static String sWeatherFolder = Consts.KDefaultSkinPath;
	private static String sOtherFolder = Consts.KDefaultSkinPath;

	public static void init() {

		String skinPath = Gl.getSettingInfo().getSkinPath();

		if (skinPath.equals(Consts.KDefaultSkinPath)) {
			sSettingFile = skinPath;

			sWvFolder = skinPath;
			sBgsFolder = skinPath;
			sCvFolder = skinPath;
			sTvFolder = skinPath;
			sSvFolder = skinPath;
			sWeatherFolder = skinPath;
			sOtherFolder = skinPath;
		} else {
			// Plain concatenation with no separator, so skinPath must end in a slash; for example,
			// "skins/blue/" yields "skins/blue/setting.xml" and "skins/blue/weather/".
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
