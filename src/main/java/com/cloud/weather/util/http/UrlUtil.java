package com.cloud.weather.util.http;

import com.cloud.weather.global.Consts;
import com.cloud.weather.global.Gl;

/**
 * Every URL is built on the current host, Gl.getHostName().
 */
public class UrlUtil {

	private static final String KPathWeatherLive = "/weather/live/";
	private static final String KPathWeatherFc = "/weather/fc/";
	private static final String KJsonSuffix = ".json";
	private static final String KPathRecSkinList = "/skin/list.xml";
	private static final String KPathRecSkin = "/skin/";
	private static final String KPathRecSkinLogo = "/skin/logo/";

	private static String getHostUrl() {
		return Consts.KUrlHttp + Gl.getHostName();
	}

	public static String getWeatherLiveUrl(String cityId) {
		return getHostUrl() + KPathWeatherLive + cityId + KJsonSuffix;
	}

	public static String getWeatherFcUrl(String cityId) {
		return getHostUrl() + KPathWeatherFc + cityId + KJsonSuffix;
	}

	public static String getRecSkinListUrl() {
		return getHostUrl() + KPathRecSkinList;
	}

	/** urlAttr: the Url attribute of a SinigleInfo entry. */
	public static String getRecSkinPackageUrl(String urlAttr) {
		return getHostUrl() + KPathRecSkin + urlAttr;
	}

	/** logoAttr: the Logo attribute of a SinigleInfo entry. */
	public static String getRecSkinLogoUrl(String logoAttr) {
		return getHostUrl() + KPathRecSkinLogo + logoAttr;
	}
}
