package com.cloud.weather.utils;

import android.graphics.Color;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads attributes of the parser's current START_TAG. An absent attribute gives null for strings
 * and 0, 0f or false for the other types.
 */
public class XmlUtil {

	public static String getStringAttr(XmlPullParser parser, String attrName) {
		return parser.getAttributeValue(null, attrName);
	}

	public static int getIntAttr(XmlPullParser parser, String attrName) {
		String value = getStringAttr(parser, attrName);
		return value == null ? 0 : Integer.parseInt(value.trim());
	}

	public static float getFloatAttr(XmlPullParser parser, String attrName) {
		String value = getStringAttr(parser, attrName);
		return value == null ? 0f : Float.parseFloat(value.trim());
	}

	/** "true" (any case) is true; anything else is false. */
	public static boolean getBooleanAttr(XmlPullParser parser, String attrName) {
		return Boolean.parseBoolean(getStringAttr(parser, attrName));
	}

	/** A colour written #AARRGGBB or #RRGGBB. */
	public static int getColorAttr(XmlPullParser parser, String attrName) {
		String value = getStringAttr(parser, attrName);
		return value == null ? 0 : Color.parseColor(value.trim());
	}
}
