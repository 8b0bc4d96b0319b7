/*
 * Checks LunarUtil as plain JUnit, with no Android runtime. assertLunar builds a LunarUtil for one
 * Gregorian day and checks the lunar month, lunar day, era year, solar term and Gregorian string
 * together. day converts the 1-based month it is given to Calendar's 0-based month.
 */
package com.cloud.weather.utils;

import static org.junit.Assert.assertEquals;

import java.util.GregorianCalendar;

import org.junit.Test;

/** Rules of the lunar calendar and solar terms (1901-2100), on dates whose lunar dates are known. */
public class LunarUtilTest {

	@Test
	public void leapMonthFollowsTheMonthItRepeats() {
		// A leap month is named 闰 plus the month it repeats and starts the day after that month's
		// last day; days without a solar term return an empty string.
		assertLunar(2023, 3, 21, "二月", "三十", "癸卯年", "春分");
		assertLunar(2023, 3, 22, "闰二月", "初一", "癸卯年", "");
		assertLunar(2020, 5, 23, "闰四月", "初一", "庚子年", "");
	}

	@Test
	public void lunarYearTurnsAtItsNewYearNotOnJanuaryFirst() {
		// The era year stays the old one through 冬月 and 腊月 and changes only on 正月初一.
		assertLunar(2012, 12, 31, "冬月", "十九", "壬辰年", "");
		assertLunar(2013, 1, 1, "冬月", "二十", "壬辰年", "");
		assertLunar(2013, 2, 9, "腊月", "廿九", "壬辰年", "");
		assertLunar(2013, 2, 10, "正月", "初一", "癸巳年", "");
		assertLunar(2013, 12, 22, "冬月", "二十", "癸巳年", "冬至");
		// the next solar term lies in the next gregorian year
		LunarUtil lunar = lunar(2013, 12, 31);
		// Near the year's end the next solar term is found in the following year, 5 days ahead.
		assertEquals("小寒", lunar.getNextSolarTermDesp(day(2013, 12, 31).getTime()));
		assertEquals(5, lunar.getNextSolarTermDayDiff(day(2013, 12, 31).getTime()));
	}

	@Test
	public void firstAndLastYearsOfTheRange() {
		assertLunar(1901, 1, 1, "冬月", "十一", "庚子年", "");
		assertLunar(1901, 1, 6, "冬月", "十六", "庚子年", "小寒");
		assertLunar(1901, 2, 19, "正月", "初一", "辛丑年", "雨水");
		assertLunar(2100, 2, 9, "正月", "初一", "庚申年", "");
		assertLunar(2100, 12, 22, "冬月", "廿二", "庚申年", "冬至");
		assertLunar(2100, 12, 31, "腊月", "初一", "庚申年", "");
		// outside 1901-2100 there is no lunar date
		assertLunar(1900, 12, 31, "", "", "", "");
		assertLunar(2101, 1, 1, "", "", "", "");
	}

	private static void assertLunar(int year, int month, int day, String lunarMonth, String lunarDay, String era, String term) {
		LunarUtil lunar = lunar(year, month, day);
		String date = year + "-" + month + "-" + day;
		assertEquals(date, lunarMonth, lunar.getLunarMonthStr());
		assertEquals(date, lunarDay, lunar.getLunarDayStr());
		assertEquals(date, era, lunar.getChineseEraYearStr());
		assertEquals(date, term, lunar.getSolarTerm());
		// The Gregorian string is month月day日, with no year and no leading zeros.
		assertEquals(date, month + "月" + day + "日", lunar.getGregorianStr());
	}

	private static LunarUtil lunar(int year, int month, int day) {
		return new LunarUtil(day(year, month, day));
	}

	private static GregorianCalendar day(int year, int month, int day) {
		// GregorianCalendar months are 0-based, so a month of 1 becomes 0.
		return new GregorianCalendar(year, month - 1, day);
	}
}
