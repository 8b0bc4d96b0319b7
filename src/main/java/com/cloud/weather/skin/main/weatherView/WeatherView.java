/*
 * Builds and fills the main weather page from one inflated layout, drawing the city name, live
 * conditions, calendar and solar-term text, and a five-day forecast. Each drawn element takes its
 * position and style from the skin description returned by Gl.getWvSkinInfo(); forecast elements
 * are found by walking the enum TWvElementType by ordinal. A refresh either starts location first
 * (for the located city) or asks the weather engine directly, and the HTTP result, location
 * callbacks and stopUpdateWeather share the flag mIsUpdating, the global update type and the
 * spinning refresh icon. setData and hideData switch the data area on or off, and onResume may
 * start an update by itself.
 */
package com.cloud.weather.skin.main.weatherView;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloud.weather.R;
import com.cloud.weather.data.WeatherData;
import com.cloud.weather.data.WeatherFcData;
import com.cloud.weather.global.Consts;
import com.cloud.weather.global.Gl;
import com.cloud.weather.global.TenLog;
import com.cloud.weather.location.Location;
import com.cloud.weather.settings.SettingInfo;
import com.cloud.weather.skin.Element;
import com.cloud.weather.skin.main.BaseView;
import com.cloud.weather.stats.Stats;
import com.cloud.weather.util.http.HttpDefines;
import com.cloud.weather.util.iconGetter.WeatherIconGetter;
import com.cloud.weather.util.iconGetter.WvIconGetter;
import com.cloud.weather.utils.DeviceUtil;
import com.cloud.weather.utils.ImageViewUtil;
import com.cloud.weather.utils.LunarUtil;
import com.cloud.weather.utils.ResUtil;
import com.cloud.weather.utils.StringUtil;
import com.cloud.weather.utils.TimeUtil;
import com.cloud.weather.utils.ToastUtil;
import com.cloud.weather.utils.UiUtil;
import com.cloud.weather.utils.Util;
import com.cloud.weather.utils.ViewAnimUtil;
import com.cloud.weather.utils.ViewController;
import com.cloud.weather.workspace.WorkspaceLoop;

public class WeatherView extends BaseView
{
	private static final String TAG = WeatherView.class.getSimpleName();
	private static final String KCnTextDis = "\u8ddd";
	private static final String KRemainStr = "\u8fd8\u6709";
	private static final String KTodaySolarTerm = "\u4eca\u65e5\u8282\u6c14 ";
	private static final String KDayStr = "\u5929";
	private static final String KIndexUv = "\u7d2b\u5916\u7ebf ";
	private static final String KHumidity = "\u6e7f\u5ea6 ";
	private static final String KReleaseStr = ResUtil.getStringById(R.string.release);
	/**
	 * Number of forecast days; the forecast view arrays, the size check on incoming data and the
	 * enum stride in setViewsValue all depend on it.
	 */
	private static final int KFcCount = 5;
	/**
	 * Delay in milliseconds between a successful HTTP result and the handler that stops the update
	 * and shows the success toast.
	 */
	private static final int KRefreshViewDelay = 100;
	/**
	 * The forecast view ids are these prefixes followed by the day index 0 to 4, for example
	 * "wv_iv_fc_weekday3" for the fourth weekday image.
	 */
	private static final String KFcWeekdayPrefix = "wv_iv_fc_weekday";
	private static final String KFcDatePrefix = "wv_iv_fc_date";
	private static final String KFcWeatherIconPrefix = "wv_iv_fc_weather_icon";
	private static final String KFcTempHiPrefix = "wv_iv_fc_temp_hi";
	private static final String KFcTempLowPrefix = "wv_iv_fc_temp_low";
	private static final String KFcWavePrefix = "wv_iv_fc_wave";
	private static final String KFcWeatherDespPrefix = "wv_tv_fc_weather_desp";
	
	/**
	 * Forecast view arrays, each indexed by forecast day, so entry i in every array belongs to the
	 * same day.
	 */
	private ImageView[] mIvFcWeekdays = new ImageView[KFcCount];
	private ImageView[] mIvFcDates 	  = new ImageView[KFcCount];
	private ImageView[] mIvFcWeatherIcons = new ImageView[KFcCount];
	private ImageView[] mIvFcTempHis 	  = new ImageView[KFcCount];
	private ImageView[] mIvFcTempLows 	  = new ImageView[KFcCount];
	private ImageView[] mIvFcWaves 	  	  = new ImageView[KFcCount];
	private TextView[] mTvFcWeatherDesps  = new TextView[KFcCount];
		
	private ImageView mIvFg = null;
	private ImageView mIvLiveTemp = null;
	private ImageView mIvRefresh = null;
	private ImageView mIvLiveWeatherIcon = null;
	private TextView mTvCityName = null;
	private TextView mTvLiveWeatherDesp = null;
	private TextView mTvLiveWindDesp = null;
	private TextView mTvLiveHumidity = null;
	private TextView mTvLiveIndexUv = null;
	
	private TextView mTvInfoTodayDate = null;
	private TextView mTvInfoUpdateTime  = null;
	private TextView mTvInfoLunar = null;
	private TextView mTvInfoSolarTerm = null;
	
	private AbsoluteLayout mAlData = null;
	
	private AbsoluteLayout mAlFcWeekday = null;
	private AbsoluteLayout mAlFcDate = null;
	private AbsoluteLayout mAlFcWeatherIcon = null;
	private AbsoluteLayout mAlFcWeatherDesp = null;
	private AbsoluteLayout mAlFcTempHi = null;
	private AbsoluteLayout mAlFcTempLow = null;
	private AbsoluteLayout mAlFcWave = null;
	
	/**
	 * Created in init; its only message comes from onWeatherHttpResult on success.
	 */
	private Handler mHandler;

	public WeatherView(Activity act, WorkspaceLoop parent)
	{
		super(act, parent);
		
		// The layout must be inflated before init runs, because init and findViews look every view
		// up inside mViewMain.
		mViewMain = LayoutInflater.from(act).inflate(R.layout.weather_main, null);
		
		init();
	}
	
	
	
	@Override
	protected void init()
	{
		// findViews has to run before anything else here, since the following lines use mIvFg,
		// mTvCityName and mIvRefresh.
		super.init();
		findViews();
		
		if (Gl.getWvSkinInfo().hasFg())
		{
			Bitmap fg = WvIconGetter.getInstance().getBmpByTypeCache(WvIconGetter.TWvBmpType.EFg);
			mIvFg.setImageBitmap(fg);
			// The foreground is pinned at the margins held by the base view rather than placed
			// through a skin element.
			mIvFg.setLayoutParams(UiUtil.getAbsParams((int) mMarginLeft, (int) mMarginTop));
		}
		else
		{
			mIvFg.setVisibility(View.GONE);
		}
		
		WeatherData data = Gl.getWeatherData();
		// The city name is shown at once from the global weather data, before any call to setData.
		setCityName(data.getCityName());
		
		Bitmap tmpBmp = WvIconGetter.getInstance().getBmpByTypeCache(WvIconGetter.TWvBmpType.ERefresh);
		mIvRefresh.setImageBitmap(tmpBmp);
		setImageViewParams(mIvRefresh, Gl.getWvSkinInfo(), WvSkinInfo.TWvElementType.EBmpRefresh, tmpBmp);
		
		mHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				stopUpdateWeather();
				ToastUtil.makeToast(ToastUtil.TToastType.EWeatherUpdateSucceed);
			};
		};
	}
	

	@Override
	protected void findViews()
	{
		mIvFg = (ImageView) mViewMain.findViewById(R.id.wv_iv_fg);
		mAlData = (AbsoluteLayout) mViewMain.findViewById(R.id.wv_al_data);//数据
		
		mTvCityName = (TextView) mViewMain.findViewById(R.id.wv_tv_city_name);//城市名称
		// Touch gives the pressed offset and click opens the city page; onTouch returns false, so
		// both listeners run.
		mTvCityName.setOnTouchListener(this);
		mTvCityName.setOnClickListener(this);
		
		mTvLiveWeatherDesp = (TextView) mViewMain.findViewById(R.id.wv_tv_live_weather_desp);//当前天气 
		
		mTvLiveWindDesp = (TextView) mViewMain.findViewById(R.id.wv_tv_live_wind_desp);
		mTvLiveHumidity = (TextView) mViewMain.findViewById(R.id.wv_tv_humidity);
		mTvLiveIndexUv = (TextView) mViewMain.findViewById(R.id.wv_tv_index_uv);
		
		mTvInfoTodayDate = (TextView) mViewMain.findViewById(R.id.wv_tv_today_date);
		mTvInfoUpdateTime = (TextView) mViewMain.findViewById(R.id.wv_tv_update_time);
		mTvInfoLunar = (TextView) mViewMain.findViewById(R.id.wv_tv_today_lunar);
		mTvInfoSolarTerm = (TextView) mViewMain.findViewById(R.id.wv_tv_solarterm);
		
		mIvRefresh = (ImageView) mViewMain.findViewById(R.id.wv_iv_refresh);//刷新
		mIvRefresh.setOnClickListener(this);
		
		mIvLiveWeatherIcon = (ImageView) mViewMain.findViewById(R.id.wv_iv_curr_weather_icon);//天气图标
		mIvLiveTemp = (ImageView) mViewMain.findViewById(R.id.wv_iv_curr_temp);//实时气温
		
		mAlFcWeekday = (AbsoluteLayout)mViewMain.findViewById(R.id.wv_al_fc_weekday);//周
		mAlFcDate = (AbsoluteLayout)mViewMain.findViewById(R.id.wv_al_fc_date);//日期
		mAlFcWeatherIcon = (AbsoluteLayout)mViewMain.findViewById(R.id.wv_al_fc_weather_icon);//预报天气图标
		mAlFcWeatherDesp = (AbsoluteLayout)mViewMain.findViewById(R.id.wv_al_fc_weather_desp);//预报天气
		mAlFcTempHi = (AbsoluteLayout)mViewMain.findViewById(R.id.wv_al_fc_temp_hi);//最高温度
		mAlFcTempLow = (AbsoluteLayout)mViewMain.findViewById(R.id.wv_al_fc_temp_low);//最低温度
		mAlFcWave = (AbsoluteLayout)mViewMain.findViewById(R.id.wv_al_fc_wave);//波线
		// Each forecast view is found by its name prefix plus the day index; only the weekday
		// images react to touch and click.
		for (int i = 0; i < KFcCount; i++)
		{
			mIvFcWeekdays[i] = ViewController.findIvByName(mViewMain, KFcWeekdayPrefix + i);
			mIvFcWeekdays[i].setOnTouchListener(this);
			mIvFcDates[i] = ViewController.findIvByName(mViewMain, KFcDatePrefix + i);
			mIvFcWeatherIcons[i] = ViewController.findIvByName(mViewMain, KFcWeatherIconPrefix + i);
			mIvFcTempHis[i] = ViewController.findIvByName(mViewMain, KFcTempHiPrefix + i);
			mIvFcTempLows[i] = ViewController.findIvByName(mViewMain, KFcTempLowPrefix + i);
			mTvFcWeatherDesps[i] = ViewController.findTvByName(mViewMain, KFcWeatherDespPrefix + i);
			mIvFcWaves[i] = ViewController.findIvByName(mViewMain, KFcWavePrefix + i);
		}
		// One listener instance is shared by all five weekday images.
		OnWeekClickListener listener = new OnWeekClickListener();
		for (int i = 0; i < KFcCount; i++)
		{
			mIvFcWeekdays[i].setOnClickListener(listener);
		}
	}
	
	/*
	 * 为当前view设置各种参数
	 */
	@Override
	protected void setViewsValue()
	{
		// Nothing is drawn while no data has been set, so the views keep their previous content.
		if (mData != null)
		{
			Bitmap tmpBmp = null;
			int baseEnumIndex; 
			WvSkinInfo wvInfo = Gl.getWvSkinInfo();
			
			setCityName(mData.getCityName());
			
			// 如果获取到的天气预报天气情况不完整，则不可以更新
			if (mData.getFcDatas().size() != KFcCount)
			{
				return;
			}
			
			// The first forecast entry serves the live block at night and supplies the calendar
			// for the lunar and solar-term lines.
			WeatherFcData fcData = mData.getFcDatas().get(0);
			
			// 设置天气描述
			if (mData.isDay())
			{
				mTvLiveWeatherDesp.setText(mData.getLiveWeatherDesp());
			}
			else
			{
				mTvLiveWeatherDesp.setText(fcData.getFcNight().getWeatherDesp());
			}
			setTextViewParams(mTvLiveWeatherDesp, wvInfo, WvSkinInfo.TWvElementType.ETextLiveWeatherDesp);
			// 风向风力
			mTvLiveWindDesp.setText(mData.getLiveWindDirection() + mData.getWindSpeed());
			setTextViewParams(mTvLiveWindDesp, wvInfo, WvSkinInfo.TWvElementType.ETextLiveWind);
			// 湿度
			mTvLiveHumidity.setText(KHumidity + mData.getLiveHumidity());
			setTextViewParams(mTvLiveHumidity, wvInfo, WvSkinInfo.TWvElementType.ETextLiveHumidity);
			// 紫外线
			mTvLiveIndexUv.setText(KIndexUv + mData.getLiveIndexUV());
			setTextViewParams(mTvLiveIndexUv, wvInfo, WvSkinInfo.TWvElementType.ETextLiveIndexUv);
			
			// 设置实时温度
			boolean useSymbolC = Gl.getSettingInfo().getTempFormat().equals(Consts.KTempFormatCentigrade);
			if (useSymbolC)
			{
				tmpBmp = WvIconGetter.getInstance().getTempLiveBmp(mData.getTempLive(), WvIconGetter.TWvBmpType.ESymbolCLive);
			}
			else
			{
				tmpBmp = WvIconGetter.getInstance().getTempLiveBmp(Util.getFahrenheit(mData.getTempLive()), WvIconGetter.TWvBmpType.ESymbolFLive);
			}
			mIvLiveTemp.setImageBitmap(tmpBmp);
			setImageViewParams(mIvLiveTemp, wvInfo, WvSkinInfo.TWvElementType.EBmpLiveTemp, tmpBmp);
			
			// 设置实时天气图标
			if (mData.isDay())
			{
				tmpBmp = WeatherIconGetter.getInstance().getWvLiveBmpById(mData.getLiveWeatherID(), true);
			}
			else
			{
				tmpBmp = WeatherIconGetter.getInstance().getWvLiveBmpById(fcData.getFcNight().getWeatherId(), false);
			}
			mIvLiveWeatherIcon.setImageBitmap(tmpBmp);
			setImageViewParams(mIvLiveWeatherIcon, wvInfo, WvSkinInfo.TWvElementType.EBmpLiveWeatherIcon, tmpBmp);
			
			// 当前时间
			mTvInfoTodayDate.setText(mData.getDate());
			setTextViewParams(mTvInfoTodayDate, wvInfo, WvSkinInfo.TWvElementType.ETextTodayDate);
			
			// 设置发布时间
			String realTime = TimeUtil.getRealShowTimeStr(mData.getDate(), "yyyy\u5e74MM\u6708dd\u65e5");
			// When the converted string equals the raw date, the release time is shown; otherwise
			// the converted string is shown, each followed by KReleaseStr.
			if (realTime.equals(mData.getDate()))
			{
				mTvInfoUpdateTime.setText(mData.getReleaseTime() + KReleaseStr);
			}
			else
			{
				mTvInfoUpdateTime.setText(realTime + KReleaseStr);
			}
			setTextViewParams(mTvInfoUpdateTime, wvInfo, WvSkinInfo.TWvElementType.ETextUpdateTime);
			
			// 设置农历
			LunarUtil lunarUtil = new LunarUtil(fcData.getCalendar());
			mTvInfoLunar.setText(lunarUtil.getChineseEraYearStr()
									+ " "
									+ lunarUtil.getLunarMonthStr()
									+ lunarUtil.getLunarDayStr());
			setTextViewParams(mTvInfoLunar, wvInfo, WvSkinInfo.TWvElementType.ETextLunar);
			
			// 设置节气信息
			String solar = lunarUtil.getSolarTerm();
			int nextSolarDayDiff;
			// With no solar term today, the text gives the next term and the number of days left
			// to it; otherwise it names today's term.
			if (StringUtil.isBlank(solar))
			{
				String nextSolarStr = lunarUtil.getNextSolarTermDesp(fcData.getCalendar().getTime());
				nextSolarDayDiff = lunarUtil.getNextSolarTermDayDiff(fcData.getCalendar().getTime());
				mTvInfoSolarTerm.setText(KCnTextDis + nextSolarStr + KRemainStr + nextSolarDayDiff + KDayStr);
			}
			else
			{
				mTvInfoSolarTerm.setText(KTodaySolarTerm + solar);
			}
			setTextViewParams(mTvInfoSolarTerm, wvInfo, WvSkinInfo.TWvElementType.ETextSolarTerm);
			
			// 设置预报信息
			baseEnumIndex = 1 + WvSkinInfo.TWvElementType.EBmpRefresh.ordinal();
			for (int i = 0; i < KFcCount; i++)
			{
				fcData = mData.getFcDatas().get(i);
				WeatherFcData.WeatherFcStruck fcHi = fcData.getFcDay();
				WeatherFcData.WeatherFcStruck fcLow = fcData.getFcNight();
				
				int useIdx = baseEnumIndex + i;
				
				// When the skin lacks an element, its whole container is hidden; this repeats for
				// each of the five days with the same result.
				if(wvInfo.hasFcTempHi())
				{
					// An invalid high temperature is drawn with the ELowStr bitmap instead of
					// digits; the low temperature below has no such check.
					if (fcHi.getTemp() != Consts.KTempInvalid)
					{
						if (useSymbolC)
						{
							tmpBmp = WvIconGetter.getInstance().getTempFcBmpCache(fcHi.getTemp(), WvIconGetter.TWvBmpType.ESymbolCFc);
						}
						else
						{
							tmpBmp = WvIconGetter.getInstance().getTempFcBmpCache(Util.getFahrenheit(fcHi.getTemp()), WvIconGetter.TWvBmpType.ESymbolFFc);
						}
					}
					else
					{
						tmpBmp = WvIconGetter.getInstance().getBmpByTypeCache(WvIconGetter.TWvBmpType.ELowStr);
					}
					mIvFcTempHis[i].setImageBitmap(tmpBmp);
					setImageViewParams(mIvFcTempHis[i], wvInfo, WvSkinInfo.TWvElementType.values()[useIdx], tmpBmp);
				}else
				{
				  UiUtil.hideView(mAlFcTempHi);
				}
				
				// Each later block moves useIdx on by KFcCount, so the order of these steps must
				// match the order of the enum blocks.
				useIdx = KFcCount + useIdx;
				if(wvInfo.hasFcTempLow())
				{
					if (useSymbolC)
					{
						tmpBmp = WvIconGetter.getInstance().getTempFcBmpCache(fcLow.getTemp(), WvIconGetter.TWvBmpType.ESymbolCFc);
					}
					else
					{
						tmpBmp = WvIconGetter.getInstance().getTempFcBmpCache(Util.getFahrenheit(fcLow.getTemp()), WvIconGetter.TWvBmpType.ESymbolFFc);
					}
					mIvFcTempLows[i].setImageBitmap(tmpBmp);
					setImageViewParams(mIvFcTempLows[i], wvInfo, WvSkinInfo.TWvElementType.values()[useIdx], tmpBmp);
				}else
				{
				  UiUtil.hideView(mAlFcTempLow);
				}
				
				useIdx = KFcCount + useIdx;
				if(wvInfo.hasFcWave())
				{
					// At night the wave of the first day is hidden, and it is shown again for that
					// day when setViewsValue runs by day.
					if (!mData.isDay() && i == 0)
					{
						UiUtil.hideView(mIvFcWaves[i]);
					}
					else
					{
						UiUtil.showView(mIvFcWaves[i]);
						tmpBmp = WvIconGetter.getInstance().getBmpByTypeCache(WvIconGetter.TWvBmpType.ETempWave);
						mIvFcWaves[i].setImageBitmap(tmpBmp);
						setImageViewParams(mIvFcWaves[i], wvInfo, WvSkinInfo.TWvElementType.values()[useIdx], tmpBmp);
					}
				}else
				{
				  UiUtil.hideView(mAlFcWave);
				}
				
				useIdx = KFcCount + useIdx;
				if(wvInfo.hasFcWeatherDesp())
				{
					String despDay = fcHi.getWeatherDesp();
					// When the day description is empty, the night description is shown.
					if (TextUtils.isEmpty(despDay))
					{
						mTvFcWeatherDesps[i].setText(fcLow.getWeatherDesp());
					}
					else
					{
						mTvFcWeatherDesps[i].setText(fcHi.getWeatherDesp());
					}
					setTextViewParams(mTvFcWeatherDesps[i], wvInfo, WvSkinInfo.TWvElementType.values()[useIdx]);
				}else
				{
				  UiUtil.hideView(mAlFcWeatherDesp);
				}
											
				useIdx = KFcCount + useIdx;
				if(wvInfo.hasFcWeek())
				{
				  tmpBmp = WvIconGetter.getInstance().getWeekNumBmp(fcData.getDayOfWeek());
				  mIvFcWeekdays[i].setImageBitmap(tmpBmp);
				  setImageViewParams(mIvFcWeekdays[i], wvInfo, WvSkinInfo.TWvElementType.values()[useIdx], tmpBmp);
				}else
				{
				  UiUtil.hideView(mAlFcWeekday);
				}
									
				useIdx = KFcCount + useIdx;
				if(wvInfo.hasFcDate())
				{
					tmpBmp = WvIconGetter.getInstance().getDateMixBmp(fcData.getCalendar());
					mIvFcDates[i].setImageBitmap(tmpBmp);
					setImageViewParams(mIvFcDates[i], wvInfo, WvSkinInfo.TWvElementType.values()[useIdx], tmpBmp);
				}else
				{
				  UiUtil.hideView(mAlFcDate);
				}
				
				useIdx = KFcCount + useIdx;
				if(wvInfo.hasFcWeatherIcon())
				{
					//	设置天气图标,先设置白天的
					int weatherId = fcData.getFcDay().getWeatherId();
					// A day weather id equal to KNaId falls back to the night icon of the same
					// day.
					if (weatherId != Consts.KNaId)
					{
						tmpBmp = WeatherIconGetter.getInstance().getWvFcBmpByIdCache(fcData.getFcDay().getWeatherId(), true);
					}
					else
					{
						tmpBmp = WeatherIconGetter.getInstance().getWvFcBmpByIdCache(fcData.getFcNight().getWeatherId(), false);
					}
					mIvFcWeatherIcons[i].setImageBitmap(tmpBmp);
					setImageViewParams(mIvFcWeatherIcons[i], wvInfo, WvSkinInfo.TWvElementType.values()[useIdx], tmpBmp);
				}else
				{
				  UiUtil.hideView(mAlFcWeatherIcon);
				}
			}
		}
	}

	/*
	 * 为tv设置相关参数
	 */
	private void setTextViewParams(TextView tv, WvSkinInfo wvInfo, WvSkinInfo.TWvElementType type)
	{
		// Looks up the skin element for the given type and applies it to the text view.
		Element element = wvInfo.getValue(type);
		ViewController.setTextViewParams(tv, element);
	}

	/*
	 * 为iv设置相关参数
	 */
	private void setImageViewParams(ImageView iv, WvSkinInfo wvInfo, WvSkinInfo.TWvElementType type, Bitmap bmp)
	{
		// Looks up the skin element and applies it, together with the bitmap, to the image view.
		Element element = wvInfo.getValue(type);
		ViewController.setImageViewParams(iv, element, bmp);
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.wv_tv_city_name:
			// Tapping the city name snaps the workspace to the city page.
			mParent.snapToScreen(Consts.KPageCity, Consts.KSnapSpeed, true);
			break;
		case R.id.wv_iv_refresh:
			// The refresh icon toggles: when Util.canUpdate allows it, it stops an update in
			// progress and starts one otherwise.
			if (Util.canUpdate())
			{
				if (mIsUpdating)
				{
					stopUpdateWeather();
				}
				else
				{
					startUpdateWeather();
				}
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	public void setData(WeatherData data)
	{
		super.setData(data);
		// The data area is shown before filling, since hideData may have hidden it after a
		// failure.
		UiUtil.showView(mAlData);
		setViewsValue();
	}
	
	/*
	 * 当失败后，没有数据，调用隐藏数据的界面
	 */
	@Override
	public void hideData(WeatherData data)
	{
		super.hideData(data);
		// Only the data area is hidden; the city name stays visible and is refreshed from the
		// given data.
		UiUtil.hideView(mAlData);
		setCityName(data.getCityName());
	}
	
	
	public void startRotateAnim()
	{
	  // The animation and mIsUpdating are only set while the view is alive, so a refresh started
	  // on a dead view neither spins nor counts as updating.
	  if(mIsAlive)
	  {
	    mIsUpdating = true;
	    mIvRefresh.startAnimation(ViewAnimUtil.getAnim(ViewAnimUtil.TViewAnimType.ERotateInfinite, null));
	  }
	}
	
	/**
	 * Clears the updating flag and stops the spin, but does not cancel any request.
	 */
	private void stopRotateAnim()
	{
		mIsUpdating = false;
		mIvRefresh.clearAnimation();
	}

	/**数据返回*/
	@Override
	public void onWeatherHttpResult(HttpDefines.Result result)
	{
	  if(mIsAlive)
	  {
	    TenLog.d(TAG, "result = " + result);
	    // Results of a single-widget update are ignored, so this page stops nothing for them.
	    if (Gl.getUpdateType() == Gl.TUpdateType.ESingleWidget)
	    {
	      return;
	    }
	    TenLog.d(TAG, "Gl.getUpdateType() = " + Gl.getUpdateType());
	    switch (result.getHttpResult())
	    {
	    case ESucceed:
	      // Success is handled after KRefreshViewDelay through mHandler; cancel does nothing
	      // because stopUpdateWeather has already ended the update.
	      mHandler.sendEmptyMessageDelayed(0, KRefreshViewDelay);
	      break;
	    case ETimeOut:
	      ToastUtil.makeToast(ToastUtil.TToastType.ENetTimeOut);
	      stopUpdateWeather();
	      break;
	    case ECancel:
	      break;
	    default:
	      ToastUtil.makeToast(ToastUtil.TToastType.EWeatherUpdateFailed);
	      stopUpdateWeather();
	      break;
	    }
	  }
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		// Frees the bitmaps of the foreground, live icon and live temperature, and then drops the
		// references to those views.
		ImageViewUtil.recycle(mIvFg);
		mIvFg = null;
		ImageViewUtil.recycle(mIvLiveWeatherIcon);
		mIvLiveWeatherIcon = null;
		ImageViewUtil.recycle(mIvLiveTemp);
		mIvLiveTemp = null;
	}
	
	private void setCityName(String cityName)
	{
		// The city name also takes its position and style from the skin, so both are set together.
		WvSkinInfo wvInfo = Gl.getWvSkinInfo();
		// 设置城市名称
		mTvCityName.setText(cityName);
		setTextViewParams(mTvCityName, wvInfo, WvSkinInfo.TWvElementType.ETextCityName);
	}

	@Override
	public void onTempFormatChanged()
	{
		// A change between Celsius and Fahrenheit redraws every temperature bitmap from the stored
		// data.
		setViewsValue();
	}

	@Override
	public void onResume()	{
		super.onResume();
		Stats.onPageStart(TAG);
		Stats.onResume(mContext);
		
		// After the statistics calls, this may start an automatic weather update.
		checkData();
		
	}

	@Override
	public void onPause()
	{
		super.onPause();
		Stats.onPageEnd(TAG);
		Stats.onPause(mContext);
	}

	@Override
	public void onLocationSucceed()
	{
	  // Index 0 is the city list slot for the located city, so only then is the shown name
	  // replaced with the located name.
	  if(Gl.getCurrCityIdx() == 0)
	  {
	    setCityName(Gl.getLocationName());
	  }
	  
	  if(mIsAlive)
	  {
	    getWeather(Gl.getCurrCityIdx(), Consts.KLocationCityId);
	  }
	}

	@Override
	public void onLocationFailed()
	{
	  if(mIsAlive)
	  {
	    // With a location id stored earlier, the update goes on for that id; with an empty id it
	    // ends with a toast, stopping only the animation.
	    if(Gl.getLocationId().length() != 0)
		{
			getWeather(Gl.getCurrCityIdx(), Consts.KLocationCityId);
		}
		else
		{
			ToastUtil.makeToast(ToastUtil.TToastType.ELocateFailed);
			stopRotateAnim();
		}
	  }
	}

	@Override
	public void cancelUpdate(int index)
	{
		stopUpdateWeather();
	}

	
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Both branches move the touched view by a press offset on ACTION_DOWN and move it back on
		// ACTION_UP or ACTION_CANCEL.
		if (v.getId() == R.id.wv_tv_city_name)
		{
			switch (event.getAction())
			{
			case MotionEvent.ACTION_DOWN:
				UiUtil.absLayoutPressOffset(true, mTvCityName);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				UiUtil.absLayoutPressOffset(false, mTvCityName);
				break;
			default:
				break;
			}
		}
		else
		{
			for (int i = 0; i < KFcCount; i++)
			{
				if (v.equals(mIvFcWeekdays[i]))
				{
					switch (event.getAction())
					{
					case MotionEvent.ACTION_DOWN:
						UiUtil.absLayoutPressOffset(true, mIvFcWeekdays[i]);
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						UiUtil.absLayoutPressOffset(false, mIvFcWeekdays[i]);
						break;
					default:
						break;
					}
				}
			}
			
		}
		// Returning false leaves the event unconsumed, so the click listeners still get it.
		return false;
	}
	
	/*
	 * 开始更新
	 */
	private void startUpdateWeather()
	{
		// Needs mData to be set, because its city id chooses the path below.
		startRotateAnim();

		// For the located city the update runs in two steps: location starts first, and
		// onLocationSucceed or onLocationFailed then requests the weather.
		if (mData.getCityId().equals(Consts.KLocationCityId))
		{
			// 根据定位信息获取天气
			Location.getInstance().start();
		}
		else
		{
			// 手动添加获取的天气
			getWeather(Gl.getCurrCityIdx(), mData.getCityId());
		}
	}
	
	private void stopUpdateWeather()
	{
		// Cancels the request and the location, resets the global update type to ENone, then stops
		// the spin, so any later result or tap starts from an idle state.
		mWeatherEngine.cancel();
		Location.getInstance().stop();
		Gl.setUpdateType(Gl.TUpdateType.ENone);
		
		stopRotateAnim();
	}
	
	private void getWeather(int updateIdx, String cityId)
	{
		// The update type and index are set in Gl before the request, so the result handler can
		// tell this page's update from a widget update.
		Gl.setUpdateType(Gl.TUpdateType.ESingle);
		Gl.setCurrUpdateIdx(updateIdx);
		mWeatherEngine.getWeather(cityId);
	}
	
	private void checkData()
	{
		// Nothing happens without an internet connection.
		if (DeviceUtil.isConnectInternet(mContext))
		{
			SettingInfo settingInfo = Gl.getSettingInfo();
			boolean firstRun = settingInfo.isFirstRun();
			if (firstRun)
			{
				// The first run always updates and then clears the first-run flag, so later
				// resumes use the auto-update rule instead.
				startUpdateWeather();
				
				settingInfo.setFirstRunState(false);
			}
			else if (settingInfo.isAutoUpdateWeather())
			{
				// With auto update on, a refresh starts only when Util.checkCurrDataValid reports
				// the stored data as no longer valid.
				boolean isValid = Util.checkCurrDataValid();
				if (!isValid)
				{
					TenLog.d(TAG, "过期, 自动更新");
					startUpdateWeather();
				}
			}
		}
	}
}
