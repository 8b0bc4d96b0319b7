/*
 * Holds one forecast day. It has a day-time and a night-time record, each with a temperature,
 * weather id and description. It also has the day of week, a calendar, and whole-day wind and
 * description strings. Both records are created with the object and never replaced, so callers
 * fill them through the setters on what getFcDay and getFcNight return.
 */
package com.cloud.weather.data;

import java.util.Calendar;

public class WeatherFcData {
	
	/**
	 * Inner, non-static class, so each record belongs to an enclosing WeatherFcData. Its fields
	 * stay 0 or null until set.
	 */
	public class WeatherFcStruck {
		private int mTemp;
		private int mWeatherId;
		private String mWeatherDesp;
		
		public int getTemp() {
			return mTemp;
		}
		public void setTemp(int temp) {
			this.mTemp = temp;
		}
		public int getWeatherId() {
			return mWeatherId;
		}
		public void setWeatherId(int weatherId) {
			this.mWeatherId = weatherId;
		}
		public String getWeatherDesp() {
			return mWeatherDesp;
		}
		public void setWeatherDesp(String weatherDesp) {
			this.mWeatherDesp = weatherDesp;
		}
	}
	
	private WeatherFcStruck mFcStruckDay = new WeatherFcStruck();
	private WeatherFcStruck mFcStruckNight = new WeatherFcStruck();
	private int mDayOfWeek;
	private Calendar mCal;
	private String mWindTotal;
	private String mWeatherDespTotal;
	
	public WeatherFcStruck getFcDay() {
		return mFcStruckDay;
	}
	
	public WeatherFcStruck getFcNight() {
		return mFcStruckNight;
	}
	
	public void setDayOfWeek(int dayOfWeek) {
		this.mDayOfWeek = dayOfWeek;
	}
	
	public int getDayOfWeek() {
		return mDayOfWeek;
	}
	
	public void setCalendar(Calendar cal) {
		mCal = cal;
	}
	
	public Calendar getCalendar() {
		return mCal;
	}
	
	public void setWindTotal(String windTotal) {
		mWindTotal = windTotal;
	}

	public String getWindTotal() {
		return mWindTotal;
	}
	
	public void setWeatherDespTotal(String weatherDesp) {
		mWeatherDespTotal = weatherDesp;
	}

	public String getWeatherDespTotal() {
		return mWeatherDespTotal;
	}
}
