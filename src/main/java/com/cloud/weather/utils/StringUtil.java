package com.cloud.weather.utils;

import android.text.TextUtils;

public class StringUtil {

	/**
	 * 非空字符串（非null、非""且不为"\r"） <br>
	 */
	public static boolean isNotBlank(String value) {
		// This is not the inverse of isBlank: a lone "\r" is neither blank nor not blank.
		return value != null && !value.equals("\r") && value.length() != 0;
	}

	/**
	 * 为null或者"" <br>
	 */
	public static boolean isBlank(String value) {
		return value == null || value.length() == 0;
	}

	/**
	 * 字符串左填充 <br>
	 */
	public static String leftPad(String value, int length, String str) {
		// Prepends str once rather than repeating it to reach length, so leftPad("7", 3, "0")
		// gives "07". A null value throws.
		if (value.length() < length) {
			StringBuffer sb = new StringBuffer();
			sb.append(str);
			sb.append(value);
			value = sb.toString();
		}
		return value;
	}

	/**
	 * 为null或者""
	 */
	public static boolean isEmpty(String text) {
		return TextUtils.isEmpty(text);
	}
	
	private final static int KCNRangeMax = 171941;
	private final static int KCNRangeMin = 19968;

	/**
	 * 字符串截取
	 * 计算规则, 一个汉字 = 2个单位<br>
	 * 		中文 = size，英文 = size/2 <br>
	 * 	
	 * @param srcStr 源字符串
	 * @param textSize 字体大小，以像素为单位
	 * @param pxLength 从字符串起点到终点的像素长度
	 * @param appendStr 超过长度后是否要添加后缀， 如 ...
	 * @return 截取出来的字符串
	 */
	public static String cutString(String srcStr,int textSize,int pxLength,String appendStr){
		int curLen = 0;
		int count = 0;

		int sLen = textSize;		// 中文
		int hLen = textSize /2;		// 英文
		// check
		for (int i = 0; i < srcStr.length();i++){
			int chr1 = srcStr.charAt(i);
			// Chars from 19968 to 171941 count a full textSize and all others count half, rounded
			// down for odd sizes.
			if (chr1 < StringUtil.KCNRangeMin || chr1 > KCNRangeMax){
				curLen += hLen;
			}else{
				curLen += sLen;
			}
			// The char that overflows is not kept. With textSize 20 and pxLength 50, "ab中文" sums
			// 10, 20, 40, 60, so "ab中" is kept.
			if (curLen  > pxLength){
				break;
			}
			count++;
		}

		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append(srcStr.substring(0, count));
		// The suffix is added only when the text was cut.
		if (curLen > pxLength && !StringUtil.isEmpty(appendStr)){
			sBuilder.append(appendStr);
		}
		return sBuilder.toString();
	}
}
