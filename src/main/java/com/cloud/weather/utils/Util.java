/*
 * Static helpers that read and update global state held by Gl. They select the current city and
 * copy its id and name into the settings, and load cached forecast and live weather from disk into
 * a WeatherData. They also judge whether a city's stored update time is still fresh, test
 * hour-of-day windows and network connectivity, and end the process. The "current" variants look
 * up the index or data object through Gl and hand it to the general method, so checkCurrDataValid
 * sees whichever index setCurrCityInfo last stored.
 */
package com.cloud.weather.utils;

import com.cloud.weather.data.WeatherData;
import com.cloud.weather.data.WeatherDataParser;
import com.cloud.weather.global.Consts;
import com.cloud.weather.global.Gl;
import com.cloud.weather.settings.SettingInfo;
import com.cloud.weather.skin.main.cityView.CitiesSP;
import com.cloud.weather.skin.main.cityView.CityInfo;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;

/**
 * 一切未归类工具方法都放在Util中
 */
public class Util {
    
    //摄氏度转华氏度因子
    private static int KC2FBase1 = 9;
    private static int KC2FBase2 = 5;
    public static int KC2FBase3 = 32;
    
    
    /**
     * Integer arithmetic multiplies before dividing, so precision is lost once and truncated
     * toward zero: 21 gives 189/5 = 37, plus 32 = 69 (exact 69.8), and -3 gives -27/5 = -5, plus
     * 32 = 27 (exact 26.6).
     */
    public static int getFahrenheit(int centigrade){
        return (KC2FBase1 * centigrade / KC2FBase2 + KC2FBase3);
    }
    
    
    public static void setCurrCityInfo(int idx){
        // The index is stored in Gl before the list lookup, so an idx outside Gl.getCityInfos()
        // still changes the current index before get throws.
        Gl.setCurrCityIdx(idx);
        CityInfo cityInfo = Gl.getCityInfos().get(idx);
        String strCityId = cityInfo.getValue(CityInfo.TCityInfoType.ECityId);
        String strCityName = cityInfo.getValue(CityInfo.TCityInfoType.ECityName);
        
        final SettingInfo settingInfo = Gl.getSettingInfo();
        settingInfo.setCurrCityId(strCityId);
        settingInfo.setCurrCityName(strCityName);
    }
    
    /**
     * 加载当前城市cache
     */
    public static boolean loadCurrCityCacheData(){
        return loadCityCacheData(Gl.getWeatherData());
    }
    
    /**
     * 加载本地cache
     */
    public static boolean loadCityCacheData(WeatherData weatherData){
        final WeatherData data = weatherData;
        boolean result = false;
        String cityid = data.getCityId();
        
        //定位失败下，不能加载错误的缓存数据
        if(cityid.equals(Consts.KLocationCityId) && data.getCityName().equals(Consts.KLocationCityName)){
            CacheUtil.delFolder(CacheUtil.getWeatherDataFolder(cityid));
        }
        else{
            File fileFc = CacheUtil.getWeatherDataFcFile(cityid);
            //只有皆存在才算存在
            if( fileFc.exists() && CacheUtil.getWeatherDataLiveFile(cityid).exists() ){
                data.reset();
                final WeatherDataParser parser = new WeatherDataParser(cityid, data);
                // Result is set true before parsing and cleared only on JSONException, which also
                // shows a toast.
                result = true;
                try {
                    parser.parse();
                } catch (JSONException e) {
                    ToastUtil.makeToast(ToastUtil.TToastType.EJsonParseError);
                    result = false;
                }
            }
        }
        return result;
    }
    
    
    /**
     * 检查数据是否有效
     * 根据请求时间来判断
     */
    public static boolean checkDataValid(int idx){
        //根据请求时间来判断
        boolean result = false;
        // Returns false when no city exists at idx or when its stored update time does not parse
        // with TimeUtil.KTimeFormat3.
        CityInfo cityinfo = CitiesSP.getInstance().getCifyInfo(idx);
        if(cityinfo != null){
            final String str = cityinfo.getValue(CityInfo.TCityInfoType.EUpdateTime);
            final SimpleDateFormat formatter = new SimpleDateFormat(TimeUtil.KTimeFormat3); 
            java.util.Date dateLast;
            try {
                dateLast = formatter.parse(str);
            } catch (ParseException e) {
                return result;
            }
            java.util.Date dateNow = new java.util.Date();
            
            // Elapsed milliseconds since the stored time; a time in the future gives a negative
            // value and so counts as valid.
            final long time = dateNow.getTime() - dateLast.getTime();
            // 一小时内视为有效
            if(time < Consts.KUpdateExpireInterval){
                result = true;
            }
        }
        
        return result;
    }
    /**
     * 检查当前城市数据是否有效
     */
    public static boolean checkCurrDataValid(){
        return checkDataValid(Gl.getCurrCityIdx());
    }
    
    

    /**
     * 白天还是晚上
     */
    private static final int KDayStartHour = 6;
    private static final int KDayEndHour = 18;
    public static boolean isDay(){
        final Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        // Both bounds are exclusive on the hour, so day runs from 7:00 to 17:59, and 6:xx and
        // 18:xx count as night.
        return (hour > KDayStartHour) && (hour < KDayEndHour);
    }
    
    /**
     * 允许自动更新的时间
     */
    private static final int KAllowUpdateTimeStart = 6;
    private static final int KAllowUpdateTimeEnd = 23;
    public static boolean allowAutoUpdate(){
        final Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        // Exclusive bounds again: updates are allowed from 7:00 to 22:59 only.
        return (hour > KAllowUpdateTimeStart) && (hour < KAllowUpdateTimeEnd);
    }
    
    /**
     * 检查是否可以更新数据
     */
    public static boolean canUpdate(){
        boolean result = true;
        // Besides returning false, a missing connection shows a network toast as a side effect.
        if (!DeviceUtil.isConnectInternet(Gl.Ct())) {
            ToastUtil.makeToast(ToastUtil.TToastType.ENetworkInvalid);
            result = false;
        }
        return result;
    }
    
    
    public static void killSelf(){
        // Ends the current process at once; no activity or service callbacks run first.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
