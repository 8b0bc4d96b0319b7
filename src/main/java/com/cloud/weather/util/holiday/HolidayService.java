package com.cloud.weather.util.holiday;

import com.cloud.weather.R;
import com.cloud.weather.global.Consts;
import com.cloud.weather.global.Gl;
import com.cloud.weather.global.TenLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * Public holidays (days off) and make-up work days, read from res/raw/holiday: one date a line,
 * "yyyy-MM-dd ERest" or "yyyy-MM-dd EWork"; lines starting with # are comments.
 */
public class HolidayService {
	private static final String TAG = HolidayService.class.getSimpleName();
	private static final String KCommentPrefix = "#";

	public enum HolidayType {
		ERest,
		EWork
	}

	/** Key: year * 10000 + month0 * 100 + day. */
	private HashMap<Integer, HolidayType> mHolidays = new HashMap<Integer, HolidayType>();

	public HolidayService() {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(
					Gl.Ct().getResources().openRawResource(R.raw.holiday), "utf-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0 || line.startsWith(KCommentPrefix)) {
					continue;
				}
				String[] parts = line.split("\\s+");
				String[] date = parts[0].split("-");
				int key = getKey(Integer.parseInt(date[0]), Integer.parseInt(date[1]) - 1, Integer.parseInt(date[2]));
				mHolidays.put(key, HolidayType.valueOf(parts[1]));
			}
		} catch (Exception e) {
			TenLog.e(TAG, "reading holidays failed", e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * The type of the day in Consts.KHolidayYear, or null for an ordinary day.
	 *
	 * @param month 0-based month, as Date.getMonth() gives it
	 * @param day day of the month
	 */
	public HolidayType getHoliday(int month, int day) {
		return mHolidays.get(getKey(Consts.KHolidayYear, month, day));
	}

	private static int getKey(int year, int month0, int day) {
		return year * 10000 + month0 * 100 + day;
	}
}
