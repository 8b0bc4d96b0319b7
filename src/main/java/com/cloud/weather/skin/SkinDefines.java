/*
 * Skin-wide constants, one read from a string resource when the class loads, and the enum by which
 * Element.init picks an Info subclass.
 */
package com.cloud.weather.skin;

import com.cloud.weather.R;
import com.cloud.weather.utils.ResUtil;

public class SkinDefines {
	
	public static final String KSkinNamePortarit = ResUtil
			.getStringById(R.string.setting_skin_default);

	public static final int KSkinEngineVersion = 1;

	public enum TInfoType {
		EBmp, /* 位图信息类型 */
		EText, /* 字体信息类型 */
		ESize /* 尺寸信息类型 */
	}
}
