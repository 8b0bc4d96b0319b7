/*
 * Collects a skin's descriptive metadata, its scroll and background animation modes, its shared
 * text styling and a scale factor. It also keeps one lazily created settings object per screen:
 * city, trend, weather and setting. The scale is computed once in the constructor and passed to
 * the setting-screen info when that object is first requested.
 */
package com.cloud.weather.skin.main;

import com.cloud.weather.customtype.SizeF;
import com.cloud.weather.global.Gl;
import com.cloud.weather.skin.main.cityView.CvSkinInfo;
import com.cloud.weather.skin.main.settingView.SvSkinInfo;
import com.cloud.weather.skin.main.trendView.TvSkinInfo;
import com.cloud.weather.skin.main.weatherView.WvSkinInfo;
import com.cloud.weather.utils.BaseDrawableUtil;
import com.cloud.weather.workspace.WorkspaceAttrs;
import com.cloud.weather.workspace.bgSwitcher.BgBase;

public class SkinInfo {

	// common property-begin
	private WorkspaceAttrs.TScrollAnimType mScrollAnimType = WorkspaceAttrs.TScrollAnimType.EGradient;
	private BgBase.TBgModeType mBgModeType = BgBase.TBgModeType.ESingle;
	private BgBase.TBgAnimType mBgAnimType = BgBase.TBgAnimType.EMove;

	/**
	 * Start as empty strings rather than null, so the getters return non-null text until a setter
	 * stores something else.
	 */
	private String mSkinName = "";
	private String mSkinAuthor = "";
	private String mSkinDesp = "";
	private String mSkinVersion = "";

	private int mTextColor;
	private int mTextShadowColor;
	private int mTextShadowOffsetX;
	private int mTextShadowOffsetY;
	/**
	 * Until set, the text shadow offsets and colour are 0 and the shadow is off.
	 */
	private boolean mTextUseShadow;

	private float mScale;

	// common property-end
	private CvSkinInfo mCvSkinInfo;
	private TvSkinInfo mTvSkinInfo;
	private WvSkinInfo mWvSkinInfo;
	private SvSkinInfo mSvSkinInfo;

	public SkinInfo() {

		SizeF fbSize = BaseDrawableUtil.getSize();
		// The foreground drawable width is divided by the maximum drawable width in portrait and
		// by the maximum drawable height in landscape; for example, a width of 360 against a limit
		// of 720 gives a scale of 0.5. Orientation and size are read only here, so later changes
		// do not update mScale.
		if (Gl.getSettingInfo().isPortrait()) {
			mScale = fbSize.mWidth / BaseDrawableUtil.KMaxDrawableWidth;
		} else {
			mScale = fbSize.mWidth / BaseDrawableUtil.KMaxDrawableHeight;
		}
	}

	public void setSkinName(String skinName) {
		mSkinName = skinName;
	}

	public String getSkinName() {
		return mSkinName;
	}

	public void setSkinAuthor(String skinAuthor) {
		mSkinAuthor = skinAuthor;
	}

	public String getSkinAuthor() {
		return mSkinAuthor;
	}

	public void setSkinDesp(String skinDesp) {
		mSkinDesp = skinDesp;
	}

	public String getSkinDesp() {
		return mSkinDesp;
	}

	public void setSkinVersion(String skinVersion) {
		mSkinVersion = skinVersion;
	}

	public String getSkinVersion() {
		return mSkinVersion;
	}

	public WorkspaceAttrs.TScrollAnimType getScrollAnimType() {
		return mScrollAnimType;
	}

	public void setScrollAnimType(WorkspaceAttrs.TScrollAnimType type) {
		mScrollAnimType = type;
	}

	public BgBase.TBgModeType getBgModeType() {
		return mBgModeType;
	}

	public void setBgModeType(BgBase.TBgModeType type) {
		mBgModeType = type;
	}

	public BgBase.TBgAnimType getBgAnimType() {
		return mBgAnimType;
	}

	public void setBgAnimType(BgBase.TBgAnimType type) {
		mBgAnimType = type;
	}

	public float getScale() {
		return mScale;
	}

	public CvSkinInfo getCvSkinInfo() {
		// Created on the first request and reused afterwards, so edits made through the returned
		// object persist in this SkinInfo.
		if (mCvSkinInfo == null) {
			mCvSkinInfo = new CvSkinInfo();
		}
		return mCvSkinInfo;
	}

	public TvSkinInfo getTvSkinInfo() {
		if (mTvSkinInfo == null) {
			mTvSkinInfo = new TvSkinInfo();
		}
		return mTvSkinInfo;
	}

	public WvSkinInfo getWvSkinInfo() {
		if (mWvSkinInfo == null) {
			mWvSkinInfo = new WvSkinInfo();
		}
		return mWvSkinInfo;
	}

	public SvSkinInfo getSvSkinInfo() {
		if (mSvSkinInfo == null) {
			// Receives the scale fixed in the constructor, which stays the same for the life of
			// this SkinInfo.
			mSvSkinInfo = new SvSkinInfo(mScale);
		}
		return mSvSkinInfo;
	}

	public void setTextColor(int color) {
		mTextColor = color;
	}

	public int getTextColor() {
		return mTextColor;
	}

	public void setTextShadowColor(int shadowColor) {
		mTextShadowColor = shadowColor;
	}

	/**
	 * Returns the text shadow colour stored by setTextShadowColor.
	 */
	public int getShadowColor() {
		return mTextShadowColor;
	}

	public void setTextShadowOffsetX(int shadowOffsetX) {
		mTextShadowOffsetX = shadowOffsetX;
	}

	public int getTextShadowOffsetX() {
		return mTextShadowOffsetX;
	}

	public void setTextShadowOffsetY(int shadowOffsetY) {
		mTextShadowOffsetY = shadowOffsetY;
	}

	public int getTextShadowOffsetY() {
		return mTextShadowOffsetY;
	}

	public void setTextUseShadowState(boolean useShadow) {
		mTextUseShadow = useShadow;
	}

	public boolean isTextUseShadow() {
		return mTextUseShadow;
	}
}
