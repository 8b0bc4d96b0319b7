/*
 * Holds one city's weather: live readings, the day-or-night flag, a list of forecast days and a
 * set of life-index strings, all filled through setters by the parser. String fields start empty
 * rather than null, and the parsed date is kept beside its raw text. getCityName swaps in the
 * located place name for the location city id. reset clears the live strings and forecast days but
 * keeps the city, the numbers and the life indexes; onDestroy clears only the two collections.
 */
package com.cloud.weather.data;

import com.cloud.weather.global.Consts;
import com.cloud.weather.global.Gl;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public final class WeatherData {
	/**
	 * Pattern for date text such as 2011年05月02日, the same pattern the parser uses.
	 */
	private static final String KDateFormat = "yyyy年MM月dd日";
	private String mCityName;//服务器返回的城市名字或城市Id
	private String mCityId;//城市真实Id
	private String mDate;
	private Date mConvertDate;
	private String mReleaseTime;// 当前温度的更新时间

	private int mTempLive;
	private String mLiveWeatherDesp;
	private int mLiveWeatherID;
	private String mLiveWindSpeed;
	private String mLiveWindDirection;// 风向
	private String mLiveIndexUV;
	private String mLiveHumidity;

	/**
	 * Raw value from the forecast data. isDay treats anything below 18 as daytime, so the default
	 * 0 before setFchh counts as day.
	 */
	private int mFchh;// 当前时间是否为白天的标志。值小于18则为白天
	public boolean isDay() {
		return mFchh < 18;
	}

	// 预测数据
	private ArrayList<WeatherFcData> mFcDatas = null;
	
	// 生活指数数据
	private LifeIndexData mLifeIndexData = new LifeIndexData();

	/**
	 * mConvertDate stays null and the numbers stay 0 until setDate and the number setters run.
	 */
	public WeatherData() {
		mCityName = "";
		mCityId = "";
		mDate = "";
		mReleaseTime = "";
		mLiveWeatherDesp = "";
		mLiveWindSpeed = "";
		mLiveWindDirection = "";
		mLiveIndexUV = "";
		mLiveHumidity = "";
		
		mFcDatas = new ArrayList<WeatherFcData>();
	}

	public String getCityId(){
		return mCityId;
	}
	
	public void setCityId(String id){
		mCityId = id;
	}
	
	/**
	 * mCityId must not be null, because it is compared with equals. For the location city id the
	 * located name wins, and an empty located name falls back to the server name.
	 */
	public String getCityName() {
		String cityName = "";
		if(mCityId.equals(Consts.KLocationCityId)){
			cityName = Gl.getLocationName();
			if(cityName.length() == 0)
				cityName = mCityName;//定位名称为空时，取服务器返回的城市名字
		}
		else
			cityName = mCityName;
		return cityName;
	}

	public void setCityName(String str) {
		mCityName = str;
	}

	public Date getConvertDate() {
		return mConvertDate;
	}

	public String getDate() {
		return mDate;
	}

	/**
	 * Keeps the raw text and stores its parsed date. Text that does not match KDateFormat stores
	 * the current time instead, so getConvertDate is not null after this returns.
	 */
	public void setDate(String str) {
		mDate = str;
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(KDateFormat);
		try {
			mConvertDate = simpleDateFormat.parse(str);
		} catch (ParseException e) {
			mConvertDate = Calendar.getInstance().getTime();
		}
	}

	public String getReleaseTime() {
		return mReleaseTime;
	}

	public void setReleaseTime(String str) {
		mReleaseTime = str;
	}

	public int getTempLive() {
		return mTempLive;
	}

	public void setTempLive(int temp) {
		mTempLive = temp;
	}

	public String getLiveWeatherDesp() {
		return mLiveWeatherDesp;
	}

	public void setLiveWeatherDesp(String str) {
		mLiveWeatherDesp = str;
	}

	public int getLiveWeatherID() {
		return mLiveWeatherID;
	}

	public void setLiveWeatherID(int id) {
		mLiveWeatherID = id;
	}

	public String getWindSpeed() {
		return mLiveWindSpeed;
	}

	public void setWindSpeed(String str) {
		mLiveWindSpeed = str;
	}

	public String getLiveWindDirection() {
		return mLiveWindDirection;
	}

	public void setLiveWindDirection(String str) {
		mLiveWindDirection = str;
	}

	public String getLiveIndexUV() {
		return mLiveIndexUV;
	}

	public void setLiveIndexUV(String str) {
		mLiveIndexUV = str;
	}

	public String getLiveHumidity() {
		return mLiveHumidity;
	}

	public void setLiveHumidity(String str) {
		mLiveHumidity = str;
	}

	public int getFchh() {
		return mFchh;
	}

	public void setFchh(int fchh) {
		mFchh = fchh;
	}
	
	/**
	 * Returns the live list, not a copy. The parser appends forecast days to it, so days pile up
	 * unless reset clears the list between parses.
	 */
	public ArrayList<WeatherFcData> getFcDatas(){
		return mFcDatas;
	}
	
	/**
	 * Also the live object; its values persist across reset.
	 */
	public LifeIndexData getLifeIndexData(){
		return mLifeIndexData;
	}
	
	/**
	 * Weather codes as read from the img fields; KHaze and KNA lie outside the 0 to 31 run.
	 */
	public final class WeatherID {
		public static final int KFine = 0; // 晴
		public static final int KCloudy = 1; 
		public static final int KOvercast = 2; 
		public static final int KShower = 3; // 阵雨
		public static final int KThunderShower = 4; // 雷阵雨
		public static final int KThunderShowerAndHail = 5; // 雷阵雨伴有冰雹
		public static final int KRainAndSnow = 6; // 雨夹雪
		public static final int KLightRain = 7; 
		public static final int KMiddleRain = 8; 
		public static final int KHeavyRain = 9; // 大雨
		public static final int KRainStorm = 10; // 暴雨
		public static final int LargeRainStorm = 11; 
		public static final int ExtraordinaryRainStorm = 12; 
		public static final int KSnowShower = 13; // 阵雪
		public static final int KLightSnow = 14; // 小雪
		public static final int KMiddleSnow = 15; // 中雪
		public static final int KHeavySnow = 16; // 大雪
		public static final int KSnowStorm = 17; // 暴雪
		public static final int KFog = 18; // 雾
		public static final int KFreezingRain = 19; // 冻雨
		public static final int KDustStormDay = 20; 
		public static final int KRainLightToMid = 21; 
		public static final int KRainMidToHeavy = 22; 
		public static final int KRainToRainStorm = 23; 
		public static final int KRainStormNormalToLarge = 24; 
		public static final int KRainStormLargeToExtraordinary = 25; 
		public static final int KSnowLightToMid = 26; 
		public static final int KSnowMidToHeavy = 27; 
		public static final int KSnowHeavyToSnowstorm = 28; 
		public static final int KFloatingDust = 29; 
		public static final int KSandBlowing = 30; 
		public static final int KHeavySandStrom = 31; 
		public static final int KHaze = 0x35; 
		public static final int KNA = 0x2c;
	}

	/**
	 * A night forecast code that means the night matches the day. The parser replaces it with the
	 * day's code.
	 */
	public final static int KWeatherIdSameAsDay = 99;// 如果为99，则与上一时段的一样

	public void reset() {
		mDate = "";
		mReleaseTime = "";
		mLiveWeatherDesp = "";
		mLiveWindSpeed = "";
		mLiveWindDirection = "";
		mLiveIndexUV = "";
		mLiveHumidity = "";
		mFcDatas.clear();
	}
	
	public void onDestroy(){
		mFcDatas.clear();
		mLifeIndexData.clear();
	}
}
