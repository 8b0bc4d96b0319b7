/*
 * Reads a city's cached live and forecast JSON files and fills a WeatherData in place. parse reads
 * the live file and then the forecast file; parseCityShortInfo reads the same files but takes only
 * a few top-level fields. Each file's fields sit under the weatherinfo object, and missing fields
 * become empty strings or 0 instead of errors. Forecast parsing builds flat lists with two
 * half-day slots per day, pairs the slots differently by day or by night, and appends one
 * WeatherFcData per day to the data's list.
 */
package com.cloud.weather.data;

import android.text.TextUtils;

import com.cloud.weather.global.Consts;
import com.cloud.weather.global.TenLog;
import com.cloud.weather.utils.CacheUtil;
import com.cloud.weather.utils.ResUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherDataParser {
	private static final String TAG = WeatherDataParser.class.getSimpleName();
	private WeatherData mData;
	private String mCityId;

	public static final String KJsonEntry = "weatherinfo";// Json数据中存放当前温度信息跟服务器数据信息的Key,都属于同一个Key


	private class LiveTag {// 当前温度Key
		public static final String KTemp = "temp";// 当前温度
		public static final String KWindDirection = "WD";// 当前风向
		public static final String KWindSpeed = "WS";// 当前风速
		public static final String KHumidity = "SD";// 当前湿度
		public static final String KUpdateTime = "time";// 当前温度更新时间
	}
	
	private class LifeIndexTag{
		public static final String KCy = "index";// 舒适度指数
		public static final String KUv = "index_uv";// 紫外线指数
		public static final String KXc = "index_xc";
		public static final String KTr = "index_tr";// 旅游指数
		public static final String KCo = "index_co";// 舒适指数
		public static final String KCl = "index_cl";// 晨练指数
		public static final String KLs = "index_ls";// 晾晒指数
		public static final String KAg = "index_ag";// 过敏指数
	}

	private class FcTag {// 预测温度Key
		public static final String KLiveIndexUv = "index_uv";// 紫外线指数
		public static final String KLiveWeatherID = "img_single";// 天气代码
		public static final String KLiveWeatherDesp = "img_title_single";// 对天气代码的中文描述
		public static final String KFchh = "fchh";// 当前时间是否为白天的标志。值小于18则为白天
		public static final String KDate = "date_y";// 格式形如"2011年5月2日"；
		public static final String KWindPrefix = "wind";// 形如：“wind” + 序号
		public static final String KWeek = "week";// 星期几，取最后一个字与week_desp资源比对
		public static final String KTempRangePrefix = "temp";// 形如：“temp” + 序号。值格式为"xx℃~xx℃"
		public static final String KWeatherDesp2Prefix = "img_title";// 天气描述，形如img_title + 序号
		public static final String KWeatherIdPrefix = "img";// 形如：img + 序号。如果为99，则与上一时段的一样
	}

	private static final String KJsonValueNull = "";// 为空时的值
	private static final String KTempWave = "~";// 温度区间中的波浪线"~"标记
	private static final String KTempSymbolC = "℃";// 温度的符号标记
	private static final String KFcDespTurn = "转";// 多个天气描述之间的转折词
	private static final String KDataFormat = "yyyy年MM月dd日";// 当前温度跟服务器数据信息里时间的格式
	/**
	 * These are public and not final, so other code can change them. The loops run from
	 * KParseFcStart up to but not including KParseFcCount, which gives days 1 to 5. A start below
	 * 1 makes the index math go negative.
	 */
	public static int KParseFcCount = 6;
	public static int KParseFcStart = 1; // 1 is today
	
	/**
	 * Nothing is read until parse or parseCityShortInfo runs, and data is filled in place.
	 */
	public WeatherDataParser( String cityId, WeatherData data){
		mCityId = cityId;
		mData = data;
	}

	/**
	 * A failure in the live file stops before the forecast file is read. Forecast days are
	 * appended, so parsing twice into the same data without WeatherData.reset duplicates them.
	 */
	public void parse() throws JSONException {
		loadLiveFile();
		loadFcFile();
	}

	/**
	 * Takes only the live temperature, the release time and the top-level forecast fields, with no
	 * life indexes or forecast days.
	 */
	public void parseCityShortInfo() throws JSONException {
		loadLiveFileShort();
		loadFcFileShort();
	}

	/**
	 * Returns null when the file cannot be opened or read; the stream is closed either way.
	 */
	private String getWeatherContent(File file){
		FileInputStream in = null;
		String string = null;
		try {
			in = new FileInputStream(file);
			string = CacheUtil.inputStreamToString(in);
		} catch (Exception e) {
			// 读取失败时返回已读取的内容
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		return string;
	}
	
	private String getLiveContent(){
		File file = CacheUtil.getWeatherDataLiveFile(mCityId);
		return getWeatherContent(file);
	}
	
	private String getFcContent(){
		File file = CacheUtil.getWeatherDataFcFile(mCityId);
		return getWeatherContent(file);
	}

	/**
	 * Turns a missing or empty file into a JSONException, so callers handle one failure type.
	 */
	public void loadLiveFile() throws JSONException {
		String string = getLiveContent();
		if (TextUtils.isEmpty(string)) {
			throw new JSONException("empty");
		}
		parseLiveData(string, mData);
	}
	

	private void loadLiveFileShort() throws JSONException {
		String string = getLiveContent();
		if (TextUtils.isEmpty(string)) {
			throw new JSONException("empty");
		}
		parseLiveDataShort(string, mData);
	}

	private void loadFcFile() throws JSONException {
		String string = getFcContent();
		if (TextUtils.isEmpty(string)) {
			throw new JSONException("empty");
		}
		parseFcData(string, mData);
	}
	
	private void loadFcFileShort() throws JSONException {
		String string = getFcContent();
		if (TextUtils.isEmpty(string)) {
			throw new JSONException("empty");
		}
		parseFcDataShort(string, mData);
	}
	
	/**
	 * Only a malformed document or a missing weatherinfo object throws; each absent field becomes
	 * an empty string or 0.
	 */
	public void parseLiveData(String jsonString, WeatherData data)
			throws JSONException {
		JSONObject root = new JSONObject(jsonString);
		JSONObject jsonData = root.getJSONObject(KJsonEntry);

		data.setTempLive(getInt(jsonData, LiveTag.KTemp));
		data.setLiveWindDirection(getString(jsonData, LiveTag.KWindDirection));
		data.setWindSpeed(getString(jsonData, LiveTag.KWindSpeed));
		data.setLiveHumidity(getString(jsonData, LiveTag.KHumidity));
		data.setReleaseTime(getString(jsonData, LiveTag.KUpdateTime));
	}

	public void parseLiveDataShort(String jsonString, WeatherData data)
			throws JSONException {
		JSONObject root = new JSONObject(jsonString);
		JSONObject jsonData = root.getJSONObject(KJsonEntry);

		data.setTempLive(getInt(jsonData, LiveTag.KTemp));
		data.setReleaseTime(getString(jsonData, LiveTag.KUpdateTime));
	}

	/**
	 * The top-level fields are set first because the date and day flag set here drive the forecast
	 * loops below.
	 */
	public void parseFcData(String jsonString, WeatherData data)
			throws JSONException {
		JSONObject root = new JSONObject(jsonString);
		JSONObject jsonData = root.getJSONObject(KJsonEntry);


		data.setLiveIndexUV(getString(jsonData, FcTag.KLiveIndexUv));
		data.setLiveWeatherID(getInt(jsonData, FcTag.KLiveWeatherID));
		data.setLiveWeatherDesp(getString(jsonData, FcTag.KLiveWeatherDesp));
		data.setFchh(getInt(jsonData, FcTag.KFchh));
		data.setDate(getString(jsonData, FcTag.KDate));
		
		LifeIndexData lifeData = data.getLifeIndexData();
		// An empty value leaves any earlier life-index text in place.
		lifeData.setValue(LifeIndexData.TLifeIndexType.ECy, getString( jsonData, LifeIndexTag.KCy));
		lifeData.setValue(LifeIndexData.TLifeIndexType.EUv, getString( jsonData, LifeIndexTag.KUv));
		lifeData.setValue(LifeIndexData.TLifeIndexType.EXc, getString( jsonData, LifeIndexTag.KXc));
		lifeData.setValue(LifeIndexData.TLifeIndexType.ETr, getString( jsonData, LifeIndexTag.KTr));
		lifeData.setValue(LifeIndexData.TLifeIndexType.ECo, getString( jsonData, LifeIndexTag.KCo));
		lifeData.setValue(LifeIndexData.TLifeIndexType.ECl, getString( jsonData, LifeIndexTag.KCl));
		lifeData.setValue(LifeIndexData.TLifeIndexType.ELs, getString( jsonData, LifeIndexTag.KLs));
		lifeData.setValue(LifeIndexData.TLifeIndexType.EAg, getString( jsonData, LifeIndexTag.KAg));
		
		ArrayList<WeatherFcData> fcDatas = data.getFcDatas();
		// 获取当前时间（数据）是星期几
		String week = getString(jsonData, FcTag.KWeek);
		String weekNumStr = null;
		if(!TextUtils.isEmpty(week))
			weekNumStr = week.substring(week.length() - 1, week.length());
		else
			throw new JSONException("week string is empty");
		int firstWeekNum = 0;
		// Looks for the week resource whose text equals that character; with no match,
		// firstWeekNum stays 0.
		for (int i = 0; i < 7; i++) {
			int resId = ResUtil.getResIdentifier(Consts.KWeekPrefix + i, Consts.KTypeDefString);
			String str = ResUtil.getStringById(resId);
			if (weekNumStr.equals(str)) {
				firstWeekNum = i;
				break;
			}
		}

		// Rereads the date string set above, and getCalendar then holds the parsed date. A parse
		// failure falls back to today.
		Calendar calendarRelease;
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(KDataFormat);
		try {
			simpleDateFormat.parse(data.getDate());
			calendarRelease = simpleDateFormat.getCalendar();
		} catch (ParseException e) {
			TenLog.d(TAG,"ParseException", e);
			calendarRelease = Calendar.getInstance();
		}
		
		boolean isDay = data.isDay();
		
		// 温度区间形如"25℃~15℃"
		int temp1;
		int temp2;
		int pwPos;
		int pos;
		// Each day i fills two slots per list at indexes 2i-2 and 2i-1, so days 1 to 5 fill
		// indexes 0 to 9.
		ArrayList<Integer> tempList = new ArrayList<Integer>();
		ArrayList<String> fcDespList = new ArrayList<String>();
		ArrayList<Integer> weatherIdList = new ArrayList<Integer>();
		for(int i = KParseFcStart; i< KParseFcCount; ++i){
			String tempRangeStr = getString(jsonData, FcTag.KTempRangePrefix
					+ (i ));
			// Example: for "25℃~15℃", pos is 2, so temp1 is 25. temp2 is the text after "~" minus
			// the trailing ℃, which gives 15. Without "~" the day gets two invalid temperatures.
			// A non-numeric part throws NumberFormatException, not JSONException.
			pwPos = tempRangeStr.indexOf(KTempWave);
			if(pwPos != Consts.KErrNotFound){
				// Without ℃, pos is -1 and the substring throws StringIndexOutOfBoundsException.
				pos = tempRangeStr.indexOf(KTempSymbolC);
				temp1 = Integer.valueOf(tempRangeStr.substring(0, pos));
				temp2 = Integer.valueOf(tempRangeStr.substring(pwPos + 1,
						tempRangeStr.length() - 1));
				tempList.add(temp1);
				tempList.add(temp2);
			} else {
				tempList.add(Consts.KTempInvalid);
				tempList.add(Consts.KTempInvalid);
			}
			// Day i reads img_title(2i-1) and img_title(2i): day 1 reads img_title1 and
			// img_title2, and day 5 reads img_title9 and img_title10.
			fcDespList.add(getString(jsonData, FcTag.KWeatherDesp2Prefix
					+ (i * 2 - 1)));
			fcDespList.add(getString(jsonData, FcTag.KWeatherDesp2Prefix
					+ (i * 2)));

			// Uses the same numbering as the descriptions, so day 1 reads img1 and img2.
			int weatherIdDay = getInt(jsonData, FcTag.KWeatherIdPrefix
					+ (i * 2 - 1));
			int weatherIdNight = getInt(jsonData, FcTag.KWeatherIdPrefix
					+ (i * 2));
			weatherIdList.add(weatherIdDay);
			if (weatherIdNight == WeatherData.KWeatherIdSameAsDay)// 如果为99，则与上一时段的一样(指跟白天的一样)
				weatherIdList.add(weatherIdDay);
			else
				weatherIdList.add(weatherIdNight);
		}
		
		// 遍历预测天气
		for (int i = KParseFcStart; i < KParseFcCount; i++) {
			WeatherFcData fcData = new WeatherFcData();
			WeatherFcData.WeatherFcStruck fcHi = fcData.getFcDay();
			WeatherFcData.WeatherFcStruck fcLow = fcData.getFcNight();
			// By day, day i takes its own two slots. At night, its first half takes the previous
			// day's second slot and its second half takes its own first slot: for i = 2 these are
			// slots 1 and 2. For i = 1 the first slot would be -1, hence the placeholder branches
			// below, and at night slot 9 is never read.
			int dayHiIdx = i * 2 - 2;
			int dayLowIdx = i * 2 - 1;
			int nightHiIdx = i * 2 - 3;
			int nightLowIdx = dayHiIdx;
			//高温温度跟低温温度
			if(isDay){
				fcHi.setTemp(tempList.get(dayHiIdx));
				fcLow.setTemp(tempList.get(dayLowIdx));
			}
			else{
				// The first day at night has no earlier slot, so its first half gets an invalid
				// temperature.
				if(i == 1){
					fcHi.setTemp(Consts.KTempInvalid);
				}
				else{
					fcHi.setTemp(tempList.get(nightHiIdx));
				}
				
				fcLow.setTemp(tempList.get(nightLowIdx));
			}
			//白天、黑夜的天气描述
			if(isDay){
				fcHi.setWeatherDesp(fcDespList.get(dayHiIdx));
				fcLow.setWeatherDesp(fcDespList.get(dayLowIdx));
			}
			else{
				if(i == KParseFcStart){
					fcHi.setWeatherDesp("");
				}
				else{
					fcHi.setWeatherDesp(fcDespList.get(nightHiIdx));
				}
				fcLow.setWeatherDesp(fcDespList.get(nightLowIdx));
			}
			String hiDesp = fcHi.getWeatherDesp();
			String lowDesp = fcLow.getWeatherDesp();
			// Example: 晴 and 多云 give 晴转多云. Equal texts give one copy, and an empty first half
			// gives only the second.
			if(TextUtils.isEmpty(hiDesp)){
				fcData.setWeatherDespTotal(lowDesp);
			}
			else{
				if(hiDesp.equals(lowDesp)){
					fcData.setWeatherDespTotal(hiDesp);
				}
				else{
					fcData.setWeatherDespTotal(hiDesp
							+ KFcDespTurn
							+ lowDesp);
				}
			}
			// Wind text for day i comes whole from wind1 to wind5, not per half.
			fcData.setWindTotal(getString(jsonData, FcTag.KWindPrefix + (i )));
			
			if(isDay){
				fcHi.setWeatherId(weatherIdList.get(dayHiIdx));
				fcLow.setWeatherId(weatherIdList.get(dayLowIdx));
			}
			else{
				if(i == KParseFcStart){
					// The placeholder code KNaId marks the missing first half of day 1 at night.
					fcHi.setWeatherId(Consts.KNaId);
				}
				else{
					fcHi.setWeatherId(weatherIdList.get(nightHiIdx));
				}
				
				fcLow.setWeatherId(weatherIdList.get(nightLowIdx));
			}
			
			// 设置星期
			int weekNum = firstWeekNum + i - 1;// firstWeekNum为未来第1天的星期数
			// Wraps past the end of the week: firstWeekNum 5 with i = 4 gives 8, which is stored
			// as 1. One subtraction is enough while weekNum stays under 14.
			if (weekNum < 7)
				fcData.setDayOfWeek(weekNum);
			else
				fcData.setDayOfWeek(weekNum - 7);
			// 设置日
			Calendar calendar = (Calendar) calendarRelease.clone();
			calendar.add(Calendar.DATE, i - 1);
			fcData.setCalendar(calendar);
			fcDatas.add(fcData);
		}// end for
		
		tempList.clear();
		fcDespList.clear();
		weatherIdList.clear();
	}


	/**
	 * Sets the same top-level fields as parseFcData, without life indexes or forecast days.
	 */
	public void parseFcDataShort(String jsonString, WeatherData data) throws JSONException{
		JSONObject root = new JSONObject(jsonString);
		JSONObject jsonData = root.getJSONObject(KJsonEntry);

		data.setLiveIndexUV(getString(jsonData, FcTag.KLiveIndexUv));
		data.setLiveWeatherID(getInt(jsonData, FcTag.KLiveWeatherID));
		data.setLiveWeatherDesp(getString(jsonData, FcTag.KLiveWeatherDesp));
		data.setFchh(getInt(jsonData, FcTag.KFchh));
		data.setDate(getString(jsonData, FcTag.KDate));
	}
	
	/**
	 * A missing key is logged and returned as an empty string, so callers never get null.
	 */
	private String getString(JSONObject json, String tag) {
		String ret = null;
		try {
			ret = json.getString(tag);
		} catch (JSONException e) {
            TenLog.d(TAG, tag +"JSONException = ", e);            
		}
		//为空则设置空字符串值
		if (ret == null)
			ret = KJsonValueNull;
		return ret;
	}

	/**
	 * A missing or non-numeric value yields 0. That is also KFine as a weather code and a real
	 * temperature, so a gap cannot be told apart from data.
	 */
	private int getInt(JSONObject json, String tag) {
		int ret = 0;
		try {
			ret = json.getInt(tag);
		} catch (JSONException e) {
            TenLog.d(TAG, tag +"JSONException = ", e);
		}
		return ret;
	}
}
