/*
 * Maps a screen's pixel width and height to a TScreenType constant by testing a fixed list of
 * sizes in either orientation; sizes not on the list give EType_Default.
 */
package com.cloud.weather.utils;

public class ScreenTypeUtil {
	/**
	 * 屏幕类型
	 */
	public enum TScreenType {
		/**
		 * Never returned by getScreeType, whose fallback is EType_Default.
		 */
		EScreenTypeNone,
		EType_Default,
		EScreen_240x320, // 240 * 320
		EScreen_240x400,
		EScreen_320x480, // 320 * 480
		EScreen_480x800, // 480 * 800
		EScreen_480x854,
		EScreen_540x960,
		EScreen_600x1024,
		EScreen_640x960, // 640 * 960
	    EScreen_720x1184,
		EScreen_720x1280, // 720 * 1280
		EScreen_800x1232,
		EScreen_800x1205,
		EScreen_800x1280,
	}

	/**
	 * description: 获取屏幕类型 <br>
	 * @param inW 屏幕宽度
	 * @param inH 屏幕高度
	 * @return
	 */
	public static TScreenType getScreeType(final int inW, final int inH) {
		// 获取屏幕类型
		TScreenType stype = TScreenType.EType_Default;
		// The tested sizes are all distinct, so branch order does not change the result; for
		// example 800x480 matches 480x800 swapped and gives EScreen_480x800.
		if (matchWH(inW,inH,320,480)) {
			stype = TScreenType.EScreen_320x480;
		} else if (matchWH(inW,inH,320,240)) {
			stype = TScreenType.EScreen_240x320;
		} else if (matchWH(inW,inH,480,800)) {
			stype = TScreenType.EScreen_480x800;
		} else if (matchWH(inW,inH,480,854)) {
			stype = TScreenType.EScreen_480x854;
		} else if (matchWH(inW,inH,400,240)) {
			stype = TScreenType.EScreen_240x400;
		} else if (matchWH(inW,inH,640,960)) {
			stype = TScreenType.EScreen_640x960;
 		}else if(matchWH(inW,inH,540,960)){
 			stype = TScreenType.EScreen_540x960;
 		}else if(  matchWH(inW,inH,1280,800)
 				|| matchWH(inW,inH,1224,800)	
 				|| matchWH(inW,inH,1280,744)
 				|| matchWH(inW,inH,1280,672)
 				|| matchWH(inW,inH,1196,720)
 				|| matchWH(inW,inH,1280,752)
 				|| matchWH(inW,inH,1280,768)
 				|| matchWH(inW,inH,1196,768)){
 			// Eight landscape sizes, from 1196x720 up to 1280x800, all share this constant, and
 			// their portrait forms match too.
 			stype = TScreenType.EScreen_800x1280;
 		}else if(matchWH(inW,inH,720,1280)){
			stype = TScreenType.EScreen_720x1280;
		}else if(matchWH(inW,inH,720,1184)){
			stype = TScreenType.EScreen_720x1184;
		}else if(matchWH(inW,inH,600,1024)){
			stype = TScreenType.EScreen_600x1024;
		}else if(matchWH(inW,inH,800,1232)){
			stype = TScreenType.EScreen_800x1232;
		}else if(matchWH(inW,inH,800,1205)){
			stype = TScreenType.EScreen_800x1205;
		}
		return stype;
	}

	/**
	 * description: 匹配宽高 <br>
	 */
	private static boolean matchWH(final int inW, final int inH, final int matchW, final int matchH) {
		// Compares the pair both ways, so 320x240 and 240x320 give the same result.
		return (inW == matchW && inH == matchH) || (inW == matchH && inH == matchW);
	}
}
