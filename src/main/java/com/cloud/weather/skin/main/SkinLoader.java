/*
 * Loads the active skin. SkinFileUtil.init resolves the paths first, then the setting-file path
 * decides between the built-in skin and a skin read from its files, and finally the setting-view
 * info loads its portrait data. Errors from the built-in loader are swallowed, while errors from
 * the file loader leave init before loadAboutPortrait runs.
 */
package com.cloud.weather.skin.main;

import android.content.res.Configuration;

import com.cloud.weather.global.Consts;
import com.cloud.weather.global.Gl;
import com.cloud.weather.skin.main.settingView.SvSkinInfo;

public class SkinLoader {

	private SkinXmlParser mSkinXmlParser;

	public SkinLoader() {
		mSkinXmlParser = new SkinXmlParser();
	}

	public void init() throws Exception {

		SkinFileUtil.init();

		SvSkinInfo svInfo = Gl.getSvSkinInfo();

		if (SkinFileUtil.getSettingFile().equals(Consts.KDefaultSkinPath)) {
			loadDefaultSkin();
		} else {
			loadSkinFromSdCard();
		}

		svInfo.loadAboutPortrait();
	}

	public int getSkinOrientation() {

		SkinFileUtil.init();

		int skinOrientation = Configuration.ORIENTATION_PORTRAIT;

		// A parse failure leaves the portrait default in place, and the result is always saved to
		// settings before it is returned.
		try {
			if (SkinFileUtil.getSettingFile().equals(Consts.KDefaultSkinPath)) {
				skinOrientation = mSkinXmlParser.loadDefaultSkinOrientation();
			} else {
				skinOrientation = mSkinXmlParser
						.loadSkinOrientation(SkinFileUtil.getSettingFile());
			}
		} catch (Exception ex) {

		}

		Gl.getSettingInfo().setScreenOriention(skinOrientation);

		return skinOrientation;
	}

	public void loadDefaultSkin() {

		try {
			mSkinXmlParser.loadDefaultSkin();
		} catch (Exception ex) {

		}
	}

	public void loadSkinFromSdCard() throws Exception {

		mSkinXmlParser.loadSkin();
	}
}
