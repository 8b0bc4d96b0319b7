/*
 * Shows the five-day trend screen. The constructor inflates the layout, and init() looks up each
 * row's five views by name prefix plus column index, then sets the optional foreground.
 * setViewsValue() fills week, weather icon, description and date views from WeatherData, places
 * each from its skin element shifted by the column gap, and replaces the chart image with a
 * freshly drawn TrendChart. setData() shows the data layout and refills it; hideData() hides it
 * and keeps only the city name; a temperature format change refills so the chart is redrawn in the
 * new unit.
 */
package com.cloud.weather.skin.main.trendView;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Paint.Align;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloud.weather.R;
import com.cloud.weather.data.WeatherData;
import com.cloud.weather.data.WeatherFcData;
import com.cloud.weather.data.WeatherFcData.WeatherFcStruck;
import com.cloud.weather.global.Gl;
import com.cloud.weather.skin.Element;
import com.cloud.weather.skin.main.BaseView;
import com.cloud.weather.skin.main.trendView.TvSkinInfo.TTvElementType;
import com.cloud.weather.stats.Stats;
import com.cloud.weather.util.http.HttpDefines;
import com.cloud.weather.util.iconGetter.TvIconGetter;
import com.cloud.weather.util.iconGetter.TvIconGetter.TTvBmpType;
import com.cloud.weather.util.iconGetter.WeatherIconGetter;
import com.cloud.weather.utils.ImageViewUtil;
import com.cloud.weather.utils.UiUtil;
import com.cloud.weather.utils.ViewController;
import com.cloud.weather.workspace.WorkspaceLoop;

public class TrendView extends BaseView{
	/**
	 * Column count for every per-day view array here and for the loops in TrendChart.
	 */
	public static final int KFcCount = 5;
	private static final String TAG = TrendView.class.getSimpleName();
	/**
	 * Views are found by name, prefix plus column index, so the layout must hold ids such as
	 * "tv_tv_fc_week0" through "tv_tv_fc_week4".
	 */
	private static final String KFcWeekPrefix = "tv_tv_fc_week";
	private static final String KFcDespDayPrefix = "tv_tv_fc_desp_day";
	private static final String KFcDespNightPrefix = "tv_tv_fc_desp_night";
	private static final String KFcIconDayPrefix = "tv_iv_fc_icon_day";
	private static final String KFcIconNightPrefix = "tv_iv_fc_icon_night";
	private static final String KFcDatePrefix = "tv_iv_fc_date";
	
	private ImageView mIvFg;
	private ImageView mIvChart;
	
	private TextView mTvCityName;
	
	private AbsoluteLayout mAlData;
	
	private ImageView[] mIvFcWeeks = new ImageView[KFcCount];
	private TextView[] mTvFcDespDays = new TextView[KFcCount];
	private TextView[] mTvFcDespNights = new TextView[KFcCount];
	private ImageView[] mIvFcIconDays = new ImageView[KFcCount];
	private ImageView[] mIvFcIconNights = new ImageView[KFcCount];
	private ImageView[] mIvFcDates = new ImageView[KFcCount];
	
	public TrendView(Activity context, WorkspaceLoop parent) {
		super(context, parent);
		// mViewMain must be inflated before init(), because findViews() searches it.
		mViewMain = LayoutInflater.from(context).inflate(R.layout.trend_main, null);
		
		init();
	}
	
	@Override
	protected void init() {
		super.init();
		findViews(); 
		
		if (Gl.getTvSkinInfo().hasFg()) {
			Bitmap bmp = TvIconGetter.getInstance().getBmpByTypeCache(TTvBmpType.EFg);
			mIvFg.setImageBitmap(bmp);
			// The foreground is placed at the same left and top margins as the chart image in
			// setViewsValue().
			mIvFg.setLayoutParams(UiUtil.getAbsParams((int) mMarginLeft, (int) mMarginTop));
		} else {
			mIvFg.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void findViews() {
		mIvFg = (ImageView) mViewMain.findViewById(R.id.trend_iv_fg);
		mAlData = (AbsoluteLayout) mViewMain.findViewById(R.id.tv_al_data);
		
		mIvChart = (ImageView) mViewMain.findViewById(R.id.tv_iv_chart);
		mTvCityName = (TextView) mViewMain.findViewById(R.id.tv_tv_city_name);
		
		for (int i = 0; i < KFcCount; i++) {
			mIvFcWeeks[i] = ViewController.findIvByName(mViewMain, KFcWeekPrefix + i);
			// Week images get a touch listener for the pressed offset and, below, a click
			// listener; onTouch() returns false so the click still arrives.
			mIvFcWeeks[i].setOnTouchListener(this);
			mTvFcDespDays[i] = ViewController.findTvByName(mViewMain, KFcDespDayPrefix + i);
			mTvFcDespNights[i] = ViewController.findTvByName(mViewMain, KFcDespNightPrefix + i);
			mIvFcIconDays[i] = ViewController.findIvByName(mViewMain, KFcIconDayPrefix + i);
			mIvFcIconNights[i] = ViewController.findIvByName(mViewMain, KFcIconNightPrefix + i);
			mIvFcDates[i] = ViewController.findIvByName(mViewMain, KFcDatePrefix + i);
		}
		
		OnWeekClickListener listener = new OnWeekClickListener();
		for (int i = 0; i < KFcCount; i++) {
			mIvFcWeeks[i].setOnClickListener(listener);
		}
	}
	
	@Override
	protected void setViewsValue() {
		// With no data nothing changes. The city name is set before the count check, so it updates
		// even when the forecast list does not hold exactly KFcCount entries; in that case the
		// earlier forecast views and chart stay as they were.
		if (mData == null) {
			return;
		}
		
		setCityName(mData.getCityName());
		
		
		if (mData.getFcDatas().size() != KFcCount) {
			return;
		}
		
		WeatherFcData curData;
		WeatherFcStruck fcDay;
		WeatherFcStruck fcNight;
		int weatherIdDay;
		int weatherIdNight;
		Bitmap tmpBmp;

		TvSkinInfo tvInfo = Gl.getTvSkinInfo();
		
		for (int i = 0; i < KFcCount; i++) {
			curData = mData.getFcDatas().get(i);
			
			fcDay = curData.getFcDay();
			fcNight = curData.getFcNight();
			
			//星期
			tmpBmp = TvIconGetter.getInstance().getWeekNumBmp(curData.getDayOfWeek());
			mIvFcWeeks[i].setImageBitmap(tmpBmp);
			setImageViewParams(mIvFcWeeks[i], tvInfo, TTvElementType.EBmpWeek, tmpBmp, i);
			
			// 天气
			weatherIdDay = fcDay.getWeatherId();
			if (mData.isDay()) {
				tmpBmp = WeatherIconGetter.getInstance().getTvFcBmpByIdCache(weatherIdDay, true);
				mIvFcIconDays[i].setImageBitmap(tmpBmp);
				setImageViewParams(mIvFcIconDays[i], tvInfo, TTvElementType.EBmpWeatherIconDay, tmpBmp, i);
			} else {
				if (i == 0) {
					// At night today's day icon is cleared, matching TrendChart, which skips
					// today's day point; its layout position is left untouched.
					mIvFcIconDays[i].setImageBitmap(null);
				} else {
					tmpBmp = WeatherIconGetter.getInstance().getTvFcBmpByIdCache(weatherIdDay, true); 
					mIvFcIconDays[i].setImageBitmap(tmpBmp);
					setImageViewParams(mIvFcIconDays[i], tvInfo, TTvElementType.EBmpWeatherIconDay, tmpBmp, i);
				}
			}
			
			weatherIdNight = fcNight.getWeatherId();
			tmpBmp = WeatherIconGetter.getInstance().getTvFcBmpByIdCache(weatherIdNight, false);
			mIvFcIconNights[i].setImageBitmap(tmpBmp);
			setImageViewParams(mIvFcIconNights[i], tvInfo, TTvElementType.EBmpWeatherIconNight, tmpBmp, i);
			
			// 白天天气描述
			mTvFcDespDays[i].setText(fcDay.getWeatherDesp());
			setTextViewParams(mTvFcDespDays[i], tvInfo, TTvElementType.ETextWeatherDespDay, i);
			// 晚上天气描述
			mTvFcDespNights[i].setText(fcNight.getWeatherDesp());
			setTextViewParams(mTvFcDespNights[i], tvInfo, TTvElementType.ETextWeatherDespNight, i);
			
			// 日期
			tmpBmp = TvIconGetter.getInstance().getDateMixBmp(curData.getCalendar());
			mIvFcDates[i].setImageBitmap(tmpBmp);
			setImageViewParams(mIvFcDates[i], tvInfo, TTvElementType.EBmpDate, tmpBmp, i);
		}
		
		
		// A new chart bitmap is built on every refill and placed at the view margins with left
		// alignment.
		TrendChart chart = new TrendChart(mData);
		mIvChart.setImageBitmap(chart.getBuffer());
		ViewController.setImageViewParams(mIvChart, mMarginLeft, mMarginTop, Align.LEFT, null);
	}
	
	private void setTextViewParams(TextView tv, TvSkinInfo tvInfo, TTvElementType eType, int index) {
		Element element = tvInfo.getValue(eType);
		// Columns share y and step only in x; e.g. x 20, offset 4, gap 60.5 and index 3 give 20 +
		// 4 + 181 = 205, the product truncated before adding.
		int x = element.getX() + element.getOffsetX() + (int) (index * tvInfo.getGap());
		int y = element.getY() + element.getOffsetY();
		ViewController.setTextViewParams(tv, x, y, element.getAlign(), element.getTextSize());
	}
	
	private void setImageViewParams(ImageView iv, TvSkinInfo tvInfo, TTvElementType eType, Bitmap bmp, int index) {
		Element element = tvInfo.getValue(eType);
		int x = element.getX() + element.getOffsetX() + (int) (index * tvInfo.getGap());
		int y = element.getY() + element.getOffsetY();
		ViewController.setImageViewParams(iv, x, y, element.getAlign(), bmp);
	}

	@Override
	public void onClick(View v) {
		
	}
	
	
	@Override
	public void setData(WeatherData data) {
		super.setData(data);
		
		UiUtil.showView(mAlData);
		
		setViewsValue();
	}
	
	@Override
	public void hideData(WeatherData data) {
		super.hideData(data);
		
		// The forecast views are hidden rather than cleared, and the city name comes from the
		// passed data, not mData.
		UiUtil.hideView(mAlData);
		
		setCityName(data.getCityName());
	}
	
	@Override
	public void onLocationSucceed() {
		
	}

	@Override
	public void onLocationFailed() {
		
	}
	

	@Override
	public void onWeatherHttpResult(HttpDefines.Result result) {
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		ImageViewUtil.recycle(mIvFg);
		// View references are nulled here, so setViewsValue() must not run after onDestroy().
		mIvFg = null;
		ImageViewUtil.recycle(mIvChart);
		mIvChart = null;
	}
	
	@Override
	public void cancelUpdate(int msgId) {
		
	}
	
	@Override
	public void onTempFormatChanged() {
		// A refill rebuilds the chart, whose temperature labels read the current format setting.
		setViewsValue();
	}
	
	public void setCityName(String cityName) {
		mTvCityName.setText(cityName);
		TvSkinInfo tvInfo = Gl.getTvSkinInfo();
		// Index 0 means the city name gets no column shift.
		setTextViewParams(mTvCityName, tvInfo, TTvElementType.ETextCityName, 0);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Page timing is reported under TAG; onPause() ends the same page, so the two calls pair
		// up.
		Stats.onPageStart(TAG);
		Stats.onResume(mContext);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		Stats.onPageEnd(TAG);
		Stats.onPause(mContext);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		for (int i = 0; i < KFcCount; i++) {
			// Only the week images react; the press offset is applied on down and undone on up or
			// cancel, so the image also returns after a drag away.
			if (v.equals(mIvFcWeeks[i])) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					UiUtil.absLayoutPressOffset(true, mIvFcWeeks[i]);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					UiUtil.absLayoutPressOffset(false, mIvFcWeeks[i]);
					break;
				}
			}
		}
		// Returning false leaves the event unconsumed, so the click listener set in findViews()
		// still fires.
		return false;
	}

}
