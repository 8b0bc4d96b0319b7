/*
 * Formats and converts date strings with SimpleDateFormat in the default locale and time zone;
 * when parsing fails the current time is used instead of an error. getRealShowTimeStr turns a
 * timestamp into either its time part for today or a count of days ago.
 */
package com.cloud.weather.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {
    
	public static final String KTimeFormat1 = "yyyy年MM月dd日 hh:mm";
	public static final String KTimeFormat2 = "yyyy年MM月dd日";
	public static final String KTimeFormat3 = "yyyy年MM月dd日 HH:mm";
	public static final String KTimeFormat4 = "MM/dd";
	
	/**
	 * Milliseconds per day: 24*60*60*1000 = 86,400,000.
	 */
	public static final int KDayDiffBase = 24*60*60*1000;
	private static final String KDayBefore = "天前";
	
	/**与当前天的差异*/
    public static String getRealShowTimeStr(String timestr,String inFormat){
        Date curDate = new Date();
        zeroDateTime(curDate);
        Date orcDate;
        try{
        	SimpleDateFormat format = new SimpleDateFormat(inFormat);
        	orcDate  = format.parse(timestr);
        }catch (ParseException e) {
        	orcDate = new Date();
		}
        zeroDateTime(orcDate);
        // Both dates sit at midnight, so the difference divided by a day counts calendar days; a
        // string from two days earlier gives 2 and the text "2天前".
        int dayDiff = (int)((curDate.getTime() - orcDate.getTime()) / KDayDiffBase);
        String dispStr;
        if (dayDiff == 0){
            // For today, returns the text after the first space, such as the time part of
            // KTimeFormat3; without a space indexOf gives -1 and the whole string is returned.
            dispStr = timestr.substring(timestr.indexOf(" ")+1);
        }
        else{
            dispStr =  dayDiff
            		   + KDayBefore;
        }
        return dispStr;
    }

    private static void zeroDateTime(Date inDate){
        // Milliseconds are not cleared, but the leftover under one second is dropped by the
        // integer division.
        inDate.setHours(0);
        inDate.setMinutes(0);
        inDate.setSeconds(0);
    }
    
    /**
     * 获取当前时间，指定时间格式
     * @param inFormat 时间格式
     * @return
     */
    public static String getCurrTimeStrByFormat(String inFormat){
    	Date date = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat(inFormat);
		
		return dateFormat.format(date);
    }
    
    /**
     * 时间格式转换
     * @param srcStr 源字符串
     * @param srcFormat 源字符串的格式 
     * @param dstFormat 目标字符串格式
     * @return 格式化后的字符串
     */
    public static String getConvertStr(String srcStr,String srcFormat,String dstFormat){
		SimpleDateFormat format = new SimpleDateFormat(srcFormat);
	
		Date orcDate;
		try{
			orcDate = format.parse(srcStr);
		}catch(ParseException e){
			orcDate = new Date();
		}
		
		SimpleDateFormat dateFormat = new SimpleDateFormat(dstFormat);
		
		return dateFormat.format(orcDate);
		
	}
}
