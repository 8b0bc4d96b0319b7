/*
 * Reads skin setting XML with one reused pull parser and writes the values into the global
 * skin-info objects reached through Gl. A full load walks every start tag of the document. The
 * short readers stop at the first SkinInformation tag and return one or a few of its attributes.
 * The section tags WvInfo, CvInfo, TvInfo and SvInfo set mParseType. Any other start tag is built
 * into an Element named by its tag and filed under the most recent section. All lengths are
 * multiplied by Gl.getScale(), and element positions also get the centering offsets, so every
 * method shares mParser and mParseType and calls on one instance must not overlap.
 */
package com.cloud.weather.skin.main;

import android.graphics.Paint;
import android.util.Xml;

import com.cloud.weather.R;
import com.cloud.weather.customtype.SizeF;
import com.cloud.weather.global.Gl;
import com.cloud.weather.settings.skin.SkinShortInfo;
import com.cloud.weather.skin.Element;
import com.cloud.weather.skin.SkinDefines;
import com.cloud.weather.skin.main.cityView.CvSkinInfo;
import com.cloud.weather.skin.main.settingView.SvSkinInfo;
import com.cloud.weather.skin.main.trendView.TvSkinInfo;
import com.cloud.weather.skin.main.weatherView.WvSkinInfo;
import com.cloud.weather.utils.BaseDrawableUtil;
import com.cloud.weather.utils.XmlUtil;
import com.cloud.weather.workspace.WorkspaceAttrs;
import com.cloud.weather.workspace.bgSwitcher.BgBase;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class SkinXmlParser {

	private final static String TAG = SkinXmlParser.class.getSimpleName();

	/**
	 * Each public method calls setInput on this same parser, which restarts it on the new stream,
	 * so one instance can only read one document at a time.
	 */
	private XmlPullParser mParser;

	/**
	 * Holds the section most recently opened by a view-info tag. END_TAG events are ignored, so
	 * the value stays in force after that section closes and applies to every element tag until
	 * the next section tag. Nothing resets it between loads on the same instance.
	 */
	private TParseType mParseType = TParseType.ENone;

	// /////////////////////////////////////////////////////////////////////////////////////
	// public
	// /////////////////////////////////////////////////////////////////////////////////////
	public SkinXmlParser() {
		mParser = Xml.newPullParser();
	}

	/**
	 * Reads the full skin from the path given by SkinFileUtil.getSettingFile(). Try-with-resources
	 * closes the stream even when parsing throws, for example on a bad enum name.
	 */
	public void loadSkin() throws Exception {
		final File settingFile = new File(SkinFileUtil.getSettingFile());
		try (InputStream inStream = new FileInputStream(settingFile)) {
			parseXml(inStream);
		}
	}

	/**
	 * Does the same full parse as loadSkin, but from the bundled R.raw.setting resource instead of
	 * a file.
	 */
	public void loadDefaultSkin() throws Exception {
		try (InputStream inStream = Gl.Ct().getResources().openRawResource(R.raw.setting)) {
			parseXml(inStream);
		}
	}

	/**
	 * Reads the Orientation attribute of the first SkinInformation tag in the bundled resource. If
	 * the document ends without that tag, the default 1 is returned.
	 */
	public int loadDefaultSkinOrientation() throws Exception {
		int orientation = 1;

		final InputStream inStream = Gl.Ct().getResources().openRawResource(R.raw.setting);
		mParser.setInput(inStream, "utf-8");
		int type = mParser.getEventType();
		while (type != XmlPullParser.END_DOCUMENT) {
			switch (type) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				String name = mParser.getName();
				// The early return stops the scan at the first match, so the rest of the document
				// is never parsed.
				if (name.equals(SkinTag.KSkinInformation)) {
					orientation = getIntAttr(SkinAttr.KOrientation);
					inStream.close();
					return orientation;
				}
				break;
			case XmlPullParser.END_TAG:
				break;
			}
			type = mParser.next();
		}
		inStream.close();
		return orientation;
	}

	/**
	 * Here skinFullPath is the path of the setting file itself. loadSkinShortInfo and
	 * getSkinEngineVersion instead append "setting.xml" to a directory path.
	 */
	public int loadSkinOrientation(String skinFullPath) throws Exception {
		int orientation = 1;

		final File settingFile = new File(skinFullPath);
		final InputStream inStream = new FileInputStream(settingFile);
		mParser.setInput(inStream, "utf-8");
		int type = mParser.getEventType();
		while (type != XmlPullParser.END_DOCUMENT) {
			switch (type) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				String name = mParser.getName();
				if (name.equals(SkinTag.KSkinInformation)) {
					orientation = getIntAttr(SkinAttr.KOrientation);
					inStream.close();
					return orientation;
				}
				break;
			case XmlPullParser.END_TAG:
				break;
			}
			type = mParser.next();
		}
		inStream.close();
		return orientation;
	}

	/**
	 * Copies name, author, version and engine version from the first SkinInformation tag into the
	 * caller's skinShortInfo. If no such tag exists, the object is left unchanged.
	 */
	public void loadSkinShortInfo(String skinFullPath, SkinShortInfo skinShortInfo) throws Exception {
		// This is plain string concatenation, so the directory path must end with a separator:
		// "/skins/a/" gives "/skins/a/setting.xml", but "/skins/a" gives "/skins/asetting.xml".
		final String settingFilePath = skinFullPath + "setting.xml";
		final File settingFile = new File(settingFilePath);
		final InputStream inStream = new FileInputStream(settingFile);
		mParser.setInput(inStream, "utf-8");
		int type = mParser.getEventType();
		while (type != XmlPullParser.END_DOCUMENT) {
			switch (type) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				String name = mParser.getName();
				//
				// <1>skin information
				//
				if (name.equals(SkinTag.KSkinInformation)) {
					skinShortInfo.setName(getStringAttr(SkinAttr.KName));
					skinShortInfo.setAuthor(getStringAttr(SkinAttr.KAuthor));
					skinShortInfo.setVersion(getStringAttr(SkinAttr.KSkinVersion));
					skinShortInfo.setEngineVersion(getIntAttr(SkinAttr.KEnginVersion));
					inStream.close();
					return;
				}
				break;
			case XmlPullParser.END_TAG:
				break;
			}
			type = mParser.next();
		}
		inStream.close();
	}

	/**
	 * Returns the SkinEnginVersion attribute of the first SkinInformation tag, or 1 when the tag
	 * is missing.
	 */
	public int getSkinEngineVersion(String skinPath) throws Exception {
		final String settingFilePath = skinPath + "setting.xml";
		final File settingFile = new File(settingFilePath);
		final InputStream inStream = new FileInputStream(settingFile);
		mParser.setInput(inStream, "utf-8");
		int type = mParser.getEventType();
		int skinVersion = 1;
		while (type != XmlPullParser.END_DOCUMENT) {
			switch (type) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				String name = mParser.getName();
				//
				// <1>skin information
				//
				if (name.equals(SkinTag.KSkinInformation)) {
					skinVersion = getIntAttr(SkinAttr.KEnginVersion);
					inStream.close();
					return skinVersion;
				}
				break;
			case XmlPullParser.END_TAG:
				break;
			}
			type = mParser.next();
		}
		inStream.close();
		return skinVersion;
	}

	// //////////////////////////////////////////////////////////////////////////////////////////
	// private
	// //////////////////////////////////////////////////////////////////////////////////////////
	private void parseXml(InputStream inStream) throws Exception {
		// Parses the whole document in one pass and writes into the existing global info objects,
		// so values from a previous load stay wherever this document sets nothing.
		mParser.setInput(inStream, "utf-8");
		int type = mParser.getEventType();
		SkinInfo skinInfo = Gl.getSkinInfo();
		// The background size and the screen size together give the offsets added to every element
		// position below.
		final SizeF bgSize = BaseDrawableUtil.getSize();
		// offsets that center the skin area on the screen
		final float BGLeft = (Gl.getScreenParams().mWidth - bgSize.mWidth) / 2;
		// Example: a 1080x1920 screen with a 720x1280 background gives BGLeft = (1080-720)/2 = 180
		// and BGTop = (1920-1280)/2 = 320.
		final float BGTop = (Gl.getScreenParams().mHeight - bgSize.mHeight) / 2;
		while (type != XmlPullParser.END_DOCUMENT) {
			switch (type) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				String name = mParser.getName();
				//
				// <1>skin information
				//
				if (name.equals(SkinTag.KSkinInformation)) {
					// The full load ignores Orientation and SkinEnginVersion on this tag; only the
					// short readers above use them.
					skinInfo.setSkinName(getStringAttr(SkinAttr.KName));
					skinInfo.setSkinAuthor(getStringAttr(SkinAttr.KAuthor));
					skinInfo.setSkinDesp(getStringAttr(SkinAttr.KDescription));
					skinInfo.setSkinVersion(getStringAttr(SkinAttr.KSkinVersion));
				}
				//
				// <2>other information
				//
				else if (name.equals(SkinTag.KOtherInfo)) {
					// Enum.valueOf needs the attribute text to match a constant name exactly,
					// including case. Any other text throws IllegalArgumentException, and the load
					// stops partway through.
					skinInfo.setBgModeType(BgBase.TBgModeType.valueOf(getStringAttr(OtherAttr.KBgMode)));
					skinInfo.setBgAnimType(BgBase.TBgAnimType.valueOf(getStringAttr(OtherAttr.KBgAnimType)));
					skinInfo.setScrollAnimType(WorkspaceAttrs.TScrollAnimType.valueOf(getStringAttr(OtherAttr.KScrollAnimType)));
					skinInfo.setTextColor(getColorAttr(OtherAttr.KTextColor));
					skinInfo.setTextShadowColor(getColorAttr(OtherAttr.KTextShadowColor));
					skinInfo.setTextShadowOffsetX(getIntAttr(OtherAttr.KTextShadowOffsetX));
					skinInfo.setTextShadowOffsetY(getIntAttr(OtherAttr.KTextShadowOffsetY));
					skinInfo.setTextUseShadowState(getBooleanAttr(OtherAttr.KTextUseShadow));
				}
				//
				// <3>weather view attributes
				//
				else if (name.equals(SkinTag.KWvInfo)) {
					// Element tags that follow this one are registered with the weather view info
					// until another section tag appears.
					mParseType = TParseType.EWv;
					final WvSkinInfo wvInfo = Gl.getWvSkinInfo();
					wvInfo.setHasFgState(getBooleanAttr(WvAttr.KHasFg));
					wvInfo.setHasFcTempHiState(getBooleanAttr(WvAttr.KHasFcTempHi));
					wvInfo.setHasFcTempLowState(getBooleanAttr(WvAttr.KHasFcTempLow));
					wvInfo.setHasFcWeatherDespState(getBooleanAttr(WvAttr.KHasFcWeatherDesp));
					wvInfo.setHasFcWeekState(getBooleanAttr(WvAttr.KHasFcWeek));
					wvInfo.setHasFcDateState(getBooleanAttr(WvAttr.KHasFcDate));
					wvInfo.setHasFcWeatherIconState(getBooleanAttr(WvAttr.KHasFcWeatherIcon));
					wvInfo.setHasFcWaveState(getBooleanAttr(WvAttr.KHasFcWave));
					final float scale = Gl.getScale();
					// Sizes are scaled into float values. With WeatherIconSizeLive = 48 and a
					// scale of 1.5, the icon size becomes 72.0.
					wvInfo.setWeatherIconSizeLive(getIntAttr(WvAttr.KWeatherIconSizeLive) * scale);
					wvInfo.setWeatherIconSizeFc(getIntAttr(WvAttr.KWeatherIconSizeFc) * scale);
					// Gaps are cast to int, which truncates toward zero: 5 * 1.5 = 7.5 becomes 7.
					wvInfo.setTempGapLive((int) (getIntAttr(WvAttr.KTempGapLive) * scale));
					wvInfo.setTempGapFc((int) (getIntAttr(WvAttr.KTempGapFc) * scale));
					wvInfo.setDateGap((int) (getIntAttr(WvAttr.KDateGap) * scale));
				}
				//
				// <4>city view attributes
				//
				else if (name.equals(SkinTag.KCvInfo)) {
					// From here on, element tags are filed with the city view info.
					mParseType = TParseType.ECv;
					final CvSkinInfo cvInfo = Gl.getCvSkinInfo();
					cvInfo.setHasFgState(getBooleanAttr(CvAttr.KHasFg));
					cvInfo.setCityNameVerticalState(getBooleanAttr(CvAttr.KCityNameVertical));
					final float scale = Gl.getScale();
					cvInfo.setWeatherIconSize(getIntAttr(CvAttr.KWeatherIconSize) * scale);
					cvInfo.setWeatherIconSizeLocate(getIntAttr(CvAttr.KWeatherIconSizeLocate) * scale);
				}
				//
				// <5>trend view attributes
				//
				else if (name.equals(SkinTag.KTvInfo)) {
					// From here on, element tags are filed with the trend view info.
					mParseType = TParseType.ETv;
					final TvSkinInfo tvInfo = Gl.getTvSkinInfo();
					tvInfo.setHasFgState(getBooleanAttr(TvAttr.KHasFg));
					tvInfo.setHasLineState(getBooleanAttr(TvAttr.KHasLine));
					final float scale = Gl.getScale();
					// Gap is kept as a float. The chart and gap values below are truncated to int
					// after scaling.
					tvInfo.setGap(getIntAttr(TvAttr.KGap) * scale);
					tvInfo.setChartX((int) (getIntAttr(TvAttr.KChartX) * scale));
					tvInfo.setChartYUp((int) (getIntAttr(TvAttr.KChartYUp) * scale));
					tvInfo.setChartYDown((int) (getIntAttr(TvAttr.KChartYDown) * scale));
					tvInfo.setWeatherIconSize(getIntAttr(TvAttr.KWeatherIconSize) * scale);
					tvInfo.setTempGap((int) (getIntAttr(TvAttr.KTempGap) * scale));
					tvInfo.setDateGap((int) (getIntAttr(TvAttr.KDateGap) * scale));
				}
				//
				// <6>setting view attributes
				//
				else if (name.equals(SkinTag.KSvInfo)) {
					// This section only reads colors. Element tags after it are still built, but
					// the ESv case registers them nowhere.
					mParseType = TParseType.ESv;
					final SvSkinInfo svInfo = Gl.getSvSkinInfo();
					svInfo.setTitleColor(getColorAttr(SvAttr.KTitleColor));
					svInfo.setHighlightColor(getColorAttr(SvAttr.KHighlightColor));
					svInfo.setDetailColor(getColorAttr(SvAttr.KDetailColor));
					svInfo.setHolidayColor(getColorAttr(SvAttr.KHolidayColor));
				}
				//
				// <7>normal element attributes
				//
				else {
					// Every start tag that is not one of the six names above lands here. Its tag
					// name must be an exact TInfoType constant, or valueOf throws and ends the
					// parse.
					final SkinDefines.TInfoType infoType = SkinDefines.TInfoType.valueOf(name);
					final Element element = new Element();
					element.init(infoType);
					final float scale = Gl.getScale();
					//
					// style
					//
					switch (mParseType) {
					case EWv:
						final WvSkinInfo.TWvElementType wvType = WvSkinInfo.TWvElementType.valueOf(getStringAttr(PublicAttr.KType));
						final WvSkinInfo wvInfo = Gl.getWvSkinInfo();
						wvInfo.setValue(wvType, element);
						break;
					case ECv:
						final CvSkinInfo.TCvElementType cvType = CvSkinInfo.TCvElementType.valueOf(getStringAttr(PublicAttr.KType));
						final CvSkinInfo cvInfo = Gl.getCvSkinInfo();
						cvInfo.setValue(cvType, element);
						break;
					case ETv:
						final TvSkinInfo.TTvElementType tvType = TvSkinInfo.TTvElementType.valueOf(getStringAttr(PublicAttr.KType));
						final TvSkinInfo tvInfo = Gl.getTvSkinInfo();
						tvInfo.setValue(tvType, element);
						break;
					case ESv:
						break;
					}
					//
					// public attributes
					//
					element.setX((int) (getIntAttr(PublicAttr.KPosX) * scale + BGLeft));
					element.setY((int) (getIntAttr(PublicAttr.KPosY) * scale + BGTop));
					element.setAlign(Paint.Align.valueOf(getStringAttr(PublicAttr.KAlign)));
					//
					// bitmap attributes
					//
					{
						// Width and height are read as floats and scaled without truncation,
						// unlike the offsets below.
						element.setWidth(getFloatAttr(BmpAttr.KWidth) * scale);
						element.setHeight(getFloatAttr(BmpAttr.KHeight) * scale);
						element.setOffsetX((int) (getIntAttr(BmpAttr.KOffsetX) * scale));
						element.setOffsetY((int) (getIntAttr(BmpAttr.KOffsetY) * scale));
						// The degree value is passed through unscaled.
						element.setDegree(getIntAttr(BmpAttr.KDegree));
					}
					//
					// text attributes
					//
					{
						// Text size and shadow offsets are scaled and then truncated, in the same
						// way as the gaps.
						element.setTextSize((int) (getIntAttr(TextAttr.KTextSize) * scale));
						element.setUseShadowState(getBooleanAttr(TextAttr.KUseShadow));
						element.setShadowOffsetX((int) (getIntAttr(TextAttr.KShadowOffsetX) * scale));
						element.setShadowOffsetY((int) (getIntAttr(TextAttr.KShadowOffsetY) * scale));
						element.setShadowColor(getColorAttr(TextAttr.KShadowColor));
					}
				}
				break;
			// End tags are skipped, so closing a section does not change mParseType.
			case XmlPullParser.END_TAG:
				break;
			}
			// next() moves to the following event. Text and other events fall through the switch
			// untouched.
			type = mParser.next();
		}
	}

	/**
	 * This and the helpers below read attributes of the tag the shared parser is on. Every caller
	 * in this class reaches them while handling a START_TAG event.
	 */
	private String getStringAttr(String attrName) {
		return XmlUtil.getStringAttr(mParser, attrName);
	}

	private boolean getBooleanAttr(String attrName) {
		return XmlUtil.getBooleanAttr(mParser, attrName);
	}

	private int getColorAttr(String attrName) {
		return XmlUtil.getColorAttr(mParser, attrName);
	}

	private int getIntAttr(String attrName) {
		return XmlUtil.getIntAttr(mParser, attrName);
	}

	private float getFloatAttr(String attrName) {
		return XmlUtil.getFloatAttr(mParser, attrName);
	}

	// ///////////////////////////////////////////////////////////////////////////////////
	// sub classes
	// ///////////////////////////////////////////////////////////////////////////////////
	private class SkinTag {
		/**
		 * These are the only tag names parseXml treats specially. The names are compared exactly,
		 * so case matters.
		 */
		public final static String KSkinInformation = "SkinInformation";
		public final static String KOtherInfo = "OtherInfo";
		public final static String KWvInfo = "WvInfo";
		public final static String KCvInfo = "CvInfo";
		public final static String KTvInfo = "TvInfo";
		public final static String KSvInfo = "SvInfo";
	}

	private class SkinAttr {
		public final static String KName = "Name";
		public final static String KAuthor = "Author";
		public final static String KDescription = "Description";
		public final static String KOrientation = "Orientation";
		public final static String KSkinVersion = "SkinVersion";
		/**
		 * Skin files must use this exact spelling of the attribute name for the engine version to
		 * be found.
		 */
		public final static String KEnginVersion = "SkinEnginVersion";
	}

	private class OtherAttr {
		/**
		 * The values of these attributes must be constant names of BgBase.TBgModeType,
		 * BgBase.TBgAnimType and WorkspaceAttrs.TScrollAnimType.
		 */
		public final static String KBgMode = "BgMode";
		public final static String KBgAnimType = "BgAnimType";
		public final static String KScrollAnimType = "ScrollAnimType";
		public final static String KTextColor = "TextColor";
		public final static String KTextShadowColor = "TextShadowColor";
		public final static String KTextShadowOffsetX = "TextShadowOffsetX";
		public final static String KTextShadowOffsetY = "TextShadowOffsetY";
		public final static String KTextUseShadow = "TextUseShadow";
	}

	private class WvAttr {
		/**
		 * HasFg uses the same attribute name in all three view sections. Which info object
		 * receives it depends only on the tag being read.
		 */
		public final static String KHasFg = "HasFg";
		public final static String KHasFcTempHi = "HasFcTempHi";
		public final static String KHasFcTempLow = "HasFcTempLow";
		public final static String KHasFcWeatherDesp = "HasFcWeatherDesp";
		public final static String KHasFcWeek = "HasFcWeek";
		public final static String KHasFcDate = "HasFcDate";
		public final static String KHasFcWeatherIcon = "HasFcWeatherIcon";
		public final static String KHasFcWave = "HasFcWave";
		public final static String KWeatherIconSizeLive = "WeatherIconSizeLive";
		public final static String KWeatherIconSizeFc = "WeatherIconSizeFc";
		public final static String KTempGapLive = "TempGapLive";
		public final static String KTempGapFc = "TempGapFc";
		public final static String KDateGap = "DateGap";
	}

	public class CvAttr {
		public final static String KHasFg = "HasFg";
		public final static String KWeatherIconSize = "WeatherIconSize";
		public final static String KWeatherIconSizeLocate = "WeatherIconSizeLocate";
		public final static String KCityNameVertical = "CityNameVertical";
	}

	public class TvAttr {
		public final static String KHasFg = "HasFg";
		public final static String KHasLine = "HasLine";
		public final static String KGap = "Gap";
		public final static String KChartX = "ChartX";
		public final static String KChartYUp = "ChartYUp";
		public final static String KChartYDown = "ChartYDown";
		public final static String KWeatherIconSize = "WeatherIconSize";
		public final static String KTempGap = "TempGap";
		public final static String KDateGap = "DateGap";
	}

	public class SvAttr {
		public final static String KTitleColor = "TitleColor";
		public final static String KHighlightColor = "HighlightColor";
		public final static String KDetailColor = "DetailColor";
		public final static String KHolidayColor = "HolidayColor";
	}

	private class PublicAttr {
		/**
		 * These lowercase names are read from element tags. The align value must match a
		 * Paint.Align constant such as LEFT, CENTER or RIGHT.
		 */
		public final static String KPosX = "x";
		public final static String KPosY = "y";
		public final static String KAlign = "align";
		public final static String KType = "type";
	}

	public class BmpAttr {
		/**
		 * Element tags share these names with SizeAttr, but parseXml reads them through BmpAttr.
		 */
		public final static String KWidth = "width";
		public final static String KHeight = "height";
		public final static String KOffsetX = "offsetX";
		public final static String KOffsetY = "offsetY";
		public final static String KDegree = "degree";
	}

	public class TextAttr {
		/**
		 * The text size attribute is named "size" in the skin XML, not "textSize".
		 */
		public final static String KTextSize = "size";
		public final static String KUseShadow = "useShadow";
		public final static String KShadowOffsetX = "shadowOffsetX";
		public final static String KShadowOffsetY = "shadowOffsetY";
		public final static String KShadowColor = "shadowColor";
	}

	// ///////////////////////////////////////////////////////////////////////////////////
	// sub types
	// ///////////////////////////////////////////////////////////////////////////////////
	private enum TParseType {
		/**
		 * ENone is the starting section, which is in force until the first view-info tag is read.
		 */
		ENone, EWv, ECv, ETv, ESv,
	}

	public class SizeAttr {
		public final static String KWidth = "width";
		public final static String KHeight = "height";
	}

}
