/*
 * Lays out and recolours the general settings tab, which has rows for automatic weather update,
 * temperature unit, update check and dynamic background, each with a title on the left and an
 * option on the right. setValues must run before show, hide or any refresh method. It stores the
 * area size, margins and orientation, then runs init, which scales the layout constants, looks up
 * views and positions every child in absolute pixels. Clicks go to the owning activity. This class
 * only reacts to touches by shifting the pressed control, and it highlights the active choice
 * using colours from the skin info and the global setting info.
 */
package com.cloud.weather.settings.set;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.cloud.weather.R;
import com.cloud.weather.global.Consts;
import com.cloud.weather.global.Gl;
import com.cloud.weather.settings.SettingInfo;
import com.cloud.weather.settings.SettingsActivity;
import com.cloud.weather.skin.main.settingView.SvSkinInfo;
import com.cloud.weather.utils.ResUtil;
import com.cloud.weather.utils.UiUtil;

public class TabSetView implements OnTouchListener
{
	private SettingsActivity mAct;
	private View mViewBase;

	/**
	 * Set by setValues; mOrientation is used as an index into SettingsActivity.KStartPos.
	 */
	private int mShowAreaWidth, mShowAreaHeight, mMarginLeft, mMarginTop,
			mOrientation;
			
	private View mSv, mAlAutoUpdate, mAlTempFormat, mLlAutoUpdate, mLlTempFormatDetail, mLlCheckUpdate, mLlSwitcher;		
	
	private TextView mTvAutoUpdate, mTvAutoUpdateOpen, mTvAutoUpdateClose, mTvTempFormat, mTvCentigrade, mTvFahrenheit, mTvCheckUpdate, mTvPointToUpdate, 
		mTvDynamicBg, mTvSwitcherOpen, mTvSwitcherClose;
	
	private SvSkinInfo mSvInfo;
	
	private float mScale;
	
	/**
	 * Base sizes in unscaled units; init multiplies each by Gl.getScale() to get pixels.
	 */
	private final int KItemHeight = 100,			//左右两侧每个项目的高度
		KTextSizeBig = 36,				//较大的字体大小
		KLeftPartMid = 198, 			//左侧文字中线位置
		KRightPartMid = 478;			//右侧文字中线位置

	private int mItemHeight, mTextSizeBig, mLeftPartMid, mRightPartMid;	//每项高度，一些比较大的字体的大小，左右两块的中线位置	
	
	
	/**
	 * Only the tab root is found here; its children are looked up in findViews, so setValues must
	 * run before any other method uses them.
	 */
	public TabSetView(SettingsActivity act, View viewBase)
	{
		mAct = act;
		mViewBase = viewBase.findViewById(R.id.setting_tab_set);
	}

	/* 设置值 */
	public void setValues(int width, int height, int marginLeft, int marginTop,
			int orientation)
	{
		mShowAreaWidth = width;
		mShowAreaHeight = height;
		mMarginLeft = marginLeft;
		mMarginTop = marginTop;
		mOrientation = orientation;
		
		// init runs on every call, so each call looks up views again, re-registers listeners and
		// recomputes all positions.
		init();
	}
	
	private void init()
	{
		mSvInfo = Gl.getSvSkinInfo();
		mScale = Gl.getScale();
		
		// The casts truncate, so with scale 1.5 the item height becomes 150 and the big text 54,
		// and with scale 0.75 they become 75 and 27.
		mItemHeight = (int)(KItemHeight * mScale);
		mTextSizeBig = (int)(KTextSizeBig * mScale);
		mLeftPartMid = (int)(KLeftPartMid * mScale);
		mRightPartMid = (int)(KRightPartMid * mScale);
		
		findViews();// 寻找控件
		setViewsValue();// 设置控件显示值
	}

	/* 寻找控件 */
	private void findViews()
	{
		mSv = mViewBase.findViewById(R.id.setting_tab_set_sv);

		/* 天气自动更新 */
		// 自动天气更新
		mAlAutoUpdate = mViewBase.findViewById(R.id.setting_tab_set_al_weather_update);
		mTvAutoUpdate = (TextView) mViewBase.findViewById(R.id.setting_tab_set_tv_weather_update);
		mLlAutoUpdate = mViewBase.findViewById(R.id.setting_tab_set_ll_weather_update);
		// The activity handles the click and this object handles the press offset; onTouch returns
		// false, so the click still fires.
		mLlAutoUpdate.setOnClickListener(mAct);
    	mLlAutoUpdate.setOnTouchListener(this);
		// 自动天气更新开关
		mTvAutoUpdateOpen = (TextView) mViewBase.findViewById(R.id.setting_tab_set_tv_weather_update_open);
		mTvAutoUpdateClose = (TextView) mViewBase.findViewById(R.id.setting_tab_set_tv_weather_update_close);
		
		/* 温度格式 */
		// 温度格式
		mAlTempFormat = mViewBase.findViewById(R.id.setting_tab_set_al_temp_format);
		mTvTempFormat = (TextView) mViewBase.findViewById(R.id.setting_tab_set_tv_temp_format);
		mLlTempFormatDetail = mViewBase.findViewById(R.id.setting_tab_set_ll_temp_format_detail);
		mLlTempFormatDetail.setOnClickListener(mAct);
    	mLlTempFormatDetail.setOnTouchListener(this);
		// 具体温度格式
		mTvCentigrade = (TextView) mViewBase.findViewById(R.id.setting_tab_set_tv_temp_format_centigrade);
		mTvFahrenheit = (TextView) mViewBase.findViewById(R.id.setting_tab_set_tv_temp_format_fahrenheit);
		
		/* 检查更新*/
		// 检查更新
		mLlCheckUpdate = mViewBase.findViewById(R.id.setting_tab_set_ll_check_update);
		mTvCheckUpdate = (TextView) mViewBase.findViewById(R.id.setting_tab_set_tv_check_update);
		// 点击检查
		mTvPointToUpdate = (TextView) mViewBase.findViewById(R.id.setting_tab_set_tv_point_to_check);
		// Same pairing as the other tappable controls: the activity gets the click and onTouch
		// moves the label while it is pressed.
		mTvPointToUpdate.setOnClickListener(mAct);
		mTvPointToUpdate.setOnTouchListener(this);
		
		/* 动态背景 */
		// 动态背景
		mLlSwitcher = mViewBase.findViewById(R.id.setting_tab_set_ll_switcher);
		mLlSwitcher.setOnClickListener(mAct);
    	mLlSwitcher.setOnTouchListener(this);
		mTvDynamicBg = (TextView) mViewBase.findViewById(R.id.setting_tab_set_tv_dynamic_bg);
		// 开关
		mTvSwitcherOpen = (TextView) mViewBase.findViewById(R.id.setting_tab_set_tv_switcher_open);
		mTvSwitcherClose = (TextView) mViewBase.findViewById(R.id.setting_tab_set_tv_switcher_close);
	}

	/* 设置控件显示值 */
	private void setViewsValue()
	{
		// 颜色参数
		int titleColor = mSvInfo.getTitleColor(),
			highlightColor = mSvInfo.getHighlightColor(), detailColor = mSvInfo.getDetailColor();
		// textSize goes through UiUtil.pxToDp before setTextSize, while the position maths below
		// uses the pixel value mTextSizeBig directly.
		int textSize = UiUtil.pxToDp(mTextSizeBig), leftX, topY, rightX;
		SettingInfo settingInfo = Gl.getSettingInfo();
		
		/*自动更新天气*/
		// 自动更新天气
		mTvAutoUpdate.setTextSize(textSize);
		mTvAutoUpdate.setTextColor(titleColor);
		// Centres one line of text vertically: with an item height of 150 and text of 54, topY =
		// 75 - 27 = 48. Every row uses mItemHeight, so this topY is reused for all of them.
		topY = mItemHeight / 2 - mTextSizeBig / 2;
		// Centres the title on mLeftPartMid on the assumption that each character is mTextSizeBig
		// wide: a 4-character title at 54 px starts 4*54/2 = 108 px left of the mid line.
		leftX = mLeftPartMid - mTvAutoUpdate.getText().length() * mTextSizeBig / 2;
		mTvAutoUpdate.setLayoutParams(UiUtil.getAbsParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, leftX, topY));
		// 开关
		mTvAutoUpdateOpen.setTextSize(textSize);
		mTvAutoUpdateClose.setTextSize(textSize);
		if (settingInfo.isAutoUpdateWeather())	{	mTvAutoUpdateOpen.setTextColor(highlightColor);
		mTvAutoUpdateClose.setTextColor(detailColor); }
		else 	{	mTvAutoUpdateClose.setTextColor(highlightColor);
		mTvAutoUpdateOpen.setTextColor(detailColor);	}
		// Centres the two-option group on mRightPartMid. Its width is estimated as the Open
		// label's length times 2 times the text size, plus the converted gap dimension, which
		// treats both labels as the same length. With 1 character, 54 px and a 20 px gap, rightX =
		// mid - (108+20)/2 = mid - 64.
		rightX = mRightPartMid - ( mTvAutoUpdateOpen.getText().length() * 2 * mTextSizeBig + 
				UiUtil.dpToPx(ResUtil.getDimentionById(R.dimen.setting_tab_set_right_part_second_margin_left)))/2;
		mLlAutoUpdate.setLayoutParams(UiUtil.getAbsParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, rightX, topY));
		// 整个布局
		mAlAutoUpdate.setLayoutParams(UiUtil.getLinearParams(mShowAreaWidth, mItemHeight));
		
		/*温度格式*/
		// 温度格式
		mTvTempFormat.setTextSize(textSize);
		mTvTempFormat.setTextColor(titleColor);	
		leftX = mLeftPartMid - mTvTempFormat.getText().length() * mTextSizeBig / 2;
		mTvTempFormat.setLayoutParams(UiUtil.getAbsParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, leftX, topY));
		// 摄氏度&华氏度
		mTvCentigrade.setTextSize(textSize);
		mTvFahrenheit.setTextSize(textSize);
		// Any temperature format other than the centigrade constant highlights Fahrenheit.
		if (settingInfo.getTempFormat().equals(Consts.KTempFormatCentigrade))	{	mTvCentigrade.setTextColor(highlightColor);
		mTvFahrenheit.setTextColor(detailColor); }
		else 	{	mTvFahrenheit.setTextColor(highlightColor);
		mTvCentigrade.setTextColor(detailColor);	}
		rightX = mRightPartMid - ( mTvCentigrade.getText().length() * 2 * mTextSizeBig + 
				UiUtil.dpToPx(ResUtil.getDimentionById(R.dimen.setting_tab_set_right_part_second_margin_left)))/2;
		mLlTempFormatDetail.setLayoutParams(UiUtil.getAbsParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, rightX, topY));
		// 整个布局
		mAlTempFormat.setLayoutParams(UiUtil.getLinearParams(mShowAreaWidth, mItemHeight));
		
		/*检查更新*/
		// 检查更新
		mTvCheckUpdate.setTextSize(textSize);
		mTvCheckUpdate.setTextColor(titleColor);	
		leftX = mLeftPartMid - mTvCheckUpdate.getText().length() * mTextSizeBig / 2;
		mTvCheckUpdate.setLayoutParams(UiUtil.getAbsParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, leftX, topY));
		// 点击检查更新
		mTvPointToUpdate.setTextSize(textSize);
		mTvPointToUpdate.setTextColor(highlightColor);
		// A single label, so it is centred like a title but on the right mid line.
		rightX = mRightPartMid - mTvPointToUpdate.getText().length() * mTextSizeBig / 2;
		mTvPointToUpdate.setLayoutParams(UiUtil.getAbsParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, rightX, topY));
		// 整个布局
		mLlCheckUpdate.setLayoutParams(UiUtil.getLinearParams(mShowAreaWidth, mItemHeight));
		// The whole row is clickable as well as its label, and both report to the activity.
		mLlCheckUpdate.setOnClickListener(mAct);
		
		/*动态背景*/
		// 动态背景
		mTvDynamicBg.setTextSize(textSize);
		mTvDynamicBg.setTextColor(titleColor);	
		leftX = mLeftPartMid - mTvDynamicBg.getText().length() * mTextSizeBig / 2;
		mTvDynamicBg.setLayoutParams(UiUtil.getAbsParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, leftX, topY));
		// 开关
		mTvSwitcherOpen.setTextSize(textSize);
		mTvSwitcherClose.setTextSize(textSize);
		if (settingInfo.isBgDynamic())	{	mTvSwitcherOpen.setTextColor(highlightColor);
		mTvSwitcherClose.setTextColor(detailColor); }
		else 	{	mTvSwitcherClose.setTextColor(highlightColor);
		mTvSwitcherOpen.setTextColor(detailColor);	}
		rightX = mRightPartMid - ( mTvSwitcherOpen.getText().length() * 2 * mTextSizeBig + 
				UiUtil.dpToPx(ResUtil.getDimentionById(R.dimen.setting_tab_set_right_part_second_margin_left)))/2;
		mLlSwitcher.setLayoutParams(UiUtil.getAbsParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, rightX, topY));
		
		// sv
		mSv.setLayoutParams(UiUtil.getLinearParams(mShowAreaWidth, mShowAreaHeight));
		
		// Places the whole tab at the start point for the current orientation, scaled, plus the
		// margins passed to setValues.
		mViewBase.setLayoutParams(UiUtil.getAbsParams(mShowAreaWidth, mShowAreaHeight, (int) (SettingsActivity.KStartPos[mOrientation].x * mScale) + mMarginLeft,
				(int) (SettingsActivity.KStartPos[mOrientation].y * mScale) + mMarginTop));
	}

	public void show()
	{
		// Only the scroll view is toggled, and the check skips redundant setVisibility calls.
		if (mSv.getVisibility() != View.VISIBLE)
			mSv.setVisibility(View.VISIBLE);
	}

	public void hide()
	{
		if (mSv.getVisibility() != View.GONE)
			mSv.setVisibility(View.GONE);
	}
	
	/**
	 * Repeats the colour choice from setViewsValue without touching layout; call it after the
	 * setting changes so the highlight follows the new value.
	 */
	public void refreshDynamicBgState()
	{
		int detailColor = mSvInfo.getDetailColor(), highlightColor = mSvInfo.getHighlightColor();
		if (Gl.getSettingInfo().isBgDynamic())	{	mTvSwitcherOpen.setTextColor(highlightColor);
		mTvSwitcherClose.setTextColor(detailColor); }
		else 	{	mTvSwitcherClose.setTextColor(highlightColor);
		mTvSwitcherOpen.setTextColor(detailColor);	}
	}
	
	public void refreshAutoUpdateState()
	{
		int detailColor = mSvInfo.getDetailColor(), highlightColor = mSvInfo.getHighlightColor();
		if (Gl.getSettingInfo().isAutoUpdateWeather())	{	mTvAutoUpdateOpen.setTextColor(highlightColor);
		mTvAutoUpdateClose.setTextColor(detailColor); }
		else 	{	mTvAutoUpdateClose.setTextColor(highlightColor);
		mTvAutoUpdateOpen.setTextColor(detailColor);	}
	}
	
	public void refreshTempFormatState()
	{
		int detailColor = mSvInfo.getDetailColor(), highlightColor = mSvInfo.getHighlightColor();
		if (Gl.getSettingInfo().getTempFormat().equals(Consts.KTempFormatCentigrade))	{	mTvCentigrade.setTextColor(highlightColor);
		mTvFahrenheit.setTextColor(detailColor); }
		else 	{	mTvFahrenheit.setTextColor(highlightColor);
		mTvCentigrade.setTextColor(detailColor);	}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// ACTION_DOWN shifts the pressed control with absLayoutPressOffset(true), and UP or CANCEL
		// restores it with false, so each press is undone even when the gesture is cancelled.
		// Other views and actions are ignored.
		switch (event.getAction())
    	{
			case MotionEvent.ACTION_DOWN:
				switch (v.getId())
				{
					case R.id.setting_tab_set_ll_weather_update:
						UiUtil.absLayoutPressOffset(true, mLlAutoUpdate);
						break;
					case R.id.setting_tab_set_ll_temp_format_detail:
						UiUtil.absLayoutPressOffset(true, mLlTempFormatDetail);
						break;
					case R.id.setting_tab_set_tv_point_to_check:
						UiUtil.absLayoutPressOffset(true, mTvPointToUpdate);
						break;
					case R.id.setting_tab_set_ll_switcher:
						UiUtil.absLayoutPressOffset(true, mLlSwitcher);
						break;
				}
				break;
				
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				switch (v.getId())
				{
					case R.id.setting_tab_set_ll_weather_update:
						UiUtil.absLayoutPressOffset(false, mLlAutoUpdate);
						break;
					case R.id.setting_tab_set_ll_temp_format_detail:
						UiUtil.absLayoutPressOffset(false, mLlTempFormatDetail);
						break;
					case R.id.setting_tab_set_tv_point_to_check:
						UiUtil.absLayoutPressOffset(false, mTvPointToUpdate);
						break;
					case R.id.setting_tab_set_ll_switcher:
						UiUtil.absLayoutPressOffset(false, mLlSwitcher);
						break;
				}
				break;
    	}
		
		// Returning false lets the view continue its own handling, so the activity's click
		// listener still receives the click.
		return false;
	}
}
