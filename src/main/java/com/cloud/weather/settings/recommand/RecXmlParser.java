/*
 * Reads recommendation lists from XML, taken either from bundled raw resources or from cached
 * files, and appends one RecInfo per entry element to a list the caller supplies. Every load path
 * goes through parseXml, which reuses the single pull parser held by the instance, so calls on one
 * instance must not overlap. An entry element counts only after the root element has been seen,
 * and a document without the root makes parseXml throw. For skin lists, entries whose Version
 * attribute is below 1 are dropped.
 */
package com.cloud.weather.settings.recommand;

import android.util.Xml;

import com.cloud.weather.R;
import com.cloud.weather.global.Gl;
import com.cloud.weather.utils.CacheUtil;
import com.cloud.weather.utils.XmlUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RecXmlParser {
	/**
	 * Owned by the caller; parsing appends to it without clearing it, so loading twice into one
	 * list adds the same entries twice.
	 */
	private ArrayList<RecInfo> mRecInfos;
	/**
	 * Selects the version filter in parseXml: only ESkin checks the Version attribute.
	 */
	private RecInfo.TRecType mType;
	/**
	 * One parser reused for every parse; setInput resets it to the new stream.
	 */
	private XmlPullParser mParser = Xml.newPullParser();
	
	private final String KXmlContentNotValid = "xml content error";

	private class RecAttr {
		public static final String KLogoName = "Logo";
		public static final String KName = "Name";
		public static final String KDesc = "Desc";
		public static final String KDetail = "Detail";
		public static final String KUrl = "Url";
		public static final String KVersion = "Version";
		public static final String KUpdate = "Update";
	}

	private class RecTag {
		public static final String KRecAdvtInfo = "RecommandInfo";
		public static final String KSingleInfo = "SinigleInfo";
	}

	public RecXmlParser() {
	}

	public RecXmlParser(ArrayList<RecInfo> recInfos, RecInfo.TRecType type) {
		mRecInfos = recInfos;
		this.mType = type;
	}

	/**
	 * 加载默认推荐信息
	 */
	public void loadDefaultRecAdvt() throws Exception {
		// The stream is closed in finally even when parsing throws, and the parse exception still
		// propagates to the caller.
		InputStream inStream = Gl.Ct().getResources()
				.openRawResource(R.raw.rec_advt);
		try {
			parseXml(inStream);
		} finally {
			inStream.close();
		}
	}

	/**
	 * 加载默认皮肤推荐信息
	 */
	public void loadDefaultRecSkin() throws Exception {
		InputStream inStream = Gl.Ct().getResources()
				.openRawResource(R.raw.rec_skin);
		try {
			parseXml(inStream);
		} finally {
			inStream.close();
		}
	}

	/**
	 * 加载sd卡里的推荐信息
	 */
	public void loadSdCardRecAdvt() {
		// Falls back to the bundled list when the cached file cannot be opened or fails to parse.
		// Entries appended before a mid-document failure stay in the list, so the fallback adds to
		// them.
		File file = CacheUtil.getRecAdvtFile();
		InputStream inStream = null;
		try {
			inStream = new FileInputStream(file);
			parseXml(inStream);
		} catch (Exception e) {
			try {
				// Errors from the fallback are swallowed, leaving the list as it was.
				loadDefaultRecAdvt();
			} catch (Exception ee) {
			}
		} finally {
			if (inStream != null) {
				try {
					inStream.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 加载sd卡里的皮肤推荐信息
	 */
	public void loadSdCardRecSkin() {
		// Unlike loadSdCardRecAdvt there is no fallback: any failure leaves the list holding
		// whatever was added before it.
		File file = CacheUtil.getRecSkinListFile();
		InputStream inStream = null;
		try {
			inStream = new FileInputStream(file);
			parseXml(inStream);
		} catch (Exception e) {
		} finally {
			if (inStream != null) {
				try {
					inStream.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 解析更新与否标志
	 */
	public String getAdvtUpdate(InputStream inStream) throws Exception {
		// Stops at the first root start tag and returns its Update attribute, or an empty string
		// if the document has no root. The caller keeps ownership of the stream, which is not
		// closed here.
		mParser.setInput(inStream, "utf-8");
		int eventType = mParser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				String name = mParser.getName();
				if (name.equals(RecTag.KRecAdvtInfo)) {
					return XmlUtil.getStringAttr(mParser,
							RecAttr.KUpdate);
				}
			default:
				break;
			}
			eventType = mParser.next();
		}
		return "";
	}

	/**
	 * 解析xml
	 * 
	 * @param inStream
	 * @throws Exception
	 */
	private void parseXml(InputStream inStream) throws Exception {
		mParser.setInput(inStream, "utf-8");
		int eventType = mParser.getEventType();
		boolean isContentValid = false;// 内容有效，如果无效，整个文档解析不作处理
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				String name = mParser.getName();
				if (name.equals(RecTag.KRecAdvtInfo)) {
					isContentValid = true;
				} else if (name.equals(RecTag.KSingleInfo)) {
					// This break leaves only the switch, so the entry is skipped and parsing
					// continues with the next event.
					if (!isContentValid) {
						break;
					}
					if (this.mType == RecInfo.TRecType.ESkin) {// 如果是皮肤推荐，并且版本不符，不处理
						int version = XmlUtil.getIntAttr(mParser,
								RecAttr.KVersion);
						// For example, Version 1 or 2 keeps the entry, while 0 skips it.
						if (version < 1) {
							break;
						}
					}
					RecInfo recInfo = new RecInfo();
					recInfo.setLogoName(XmlUtil.getStringAttr(mParser,
							RecAttr.KLogoName));
					recInfo.setName(XmlUtil.getStringAttr(mParser,
							RecAttr.KName));
					recInfo.setDesc(XmlUtil.getStringAttr(mParser,
							RecAttr.KDesc));
					recInfo.setDetail(XmlUtil.getStringAttr(mParser,
							RecAttr.KDetail));
					recInfo.setUrl(XmlUtil.getStringAttr(mParser, RecAttr.KUrl));
					mRecInfos.add(recInfo);
				}
				break;
			case XmlPullParser.END_TAG:
				break;
			default:
				break;
			}
			eventType = mParser.next();
		}
		// Checked only after the whole document is read. A well-formed file without the root
		// yields no entries and throws, which lets loadSdCardRecAdvt fall back to the bundled
		// list.
		if (!isContentValid) {
			throw new XmlPullParserException(KXmlContentNotValid);
		}
	}
}
