package com.cloud.weather.utils;

import com.cloud.weather.global.Consts;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Chinese lunar date, era year and the 24 solar terms of a gregorian day, for the years
 * Consts.KLunarEndFirst (1901) to Consts.KLunarEndLast (2100). Outside them the strings are "".
 *
 * The tables were computed from astronomical new moons and solar longitudes in China time
 * (UTC+8; Beijing local time for the early years) and checked against a second lunar library.
 */
public class LunarUtil {
	/** The lunar year of the first KLunarInfo entry; its new year's day is KBaseDays. */
	private static final int KBaseLunarYear = 1900;
	/** 1900-01-31, new year's day of lunar 1900. */
	private static final long KBaseDays = toDays(1900, 0, 31);
	/** The gregorian year of the first KSolarTermInfo entry. */
	private static final int KBaseTermYear = 1901;
	private static final long KMillisPerDay = 24L * 60 * 60 * 1000;

	/**
	 * One entry a lunar year from 1900 to 2100. Bits 0-3: the leap month (0 for none). Bits 4-16:
	 * the months in their order, the leap month right after the month it repeats; a 1 bit is a
	 * 30-day month, a 0 bit a 29-day month.
	 */
	private static final int[] KLunarInfo = {
		0x16d28, 0x07520, 0x0ea50, 0x164a5, 0x064b0, 0x0a9b0, 0x15564, 0x056a0, 0x0b590, 0x17522,	// 1900
		0x07520, 0x1b256, 0x0b250, 0x0a4b0, 0x14ab5, 0x02ad0, 0x056b0, 0x0b692, 0x0da90, 0x1d927,	// 1910
		0x0e920, 0x0d250, 0x1a4d5, 0x0a560, 0x02b60, 0x15b54, 0x06d40, 0x0ea90, 0x1e922, 0x0e920,	// 1920
		0x0d266, 0x052b0, 0x0a570, 0x12b65, 0x0b5a0, 0x06d40, 0x0ec93, 0x07490, 0x16937, 0x0a930,	// 1930
		0x052b0, 0x0a5b6, 0x0aad0, 0x056a0, 0x1b554, 0x0ba40, 0x0b490, 0x1a932, 0x0a950, 0x152d7,	// 1940
		0x05360, 0x0aad0, 0x15aa5, 0x05b20, 0x0da50, 0x1d4a3, 0x0d4a0, 0x0a958, 0x0a970, 0x05560,	// 1950
		0x0ab56, 0x0ad50, 0x06d20, 0x0ea54, 0x0ea50, 0x064a0, 0x0c973, 0x0a9b0, 0x155a7, 0x056a0,	// 1960
		0x0b690, 0x17525, 0x0b520, 0x0b250, 0x164b4, 0x0a4b0, 0x14ab8, 0x02ad0, 0x056d0, 0x0b696,	// 1970
		0x0da90, 0x0d920, 0x1d254, 0x0d250, 0x1a4da, 0x0a560, 0x02b60, 0x05b56, 0x06d50, 0x0ea90,	// 1980
		0x1e925, 0x0e920, 0x0d260, 0x0a563, 0x0a570, 0x14d68, 0x035a0, 0x06d50, 0x16c95, 0x07490,	// 1990
		0x06930, 0x152b4, 0x052b0, 0x0a5b0, 0x155a2, 0x056a0, 0x1b557, 0x0ba40, 0x0b490, 0x1a935,	// 2000
		0x0a950, 0x052d0, 0x0aad4, 0x0ab50, 0x15aa9, 0x05d20, 0x0da50, 0x1d4a6, 0x0d4a0, 0x0c950,	// 2010
		0x152e4, 0x05560, 0x0ab50, 0x15b22, 0x06d20, 0x0ea56, 0x07250, 0x064b0, 0x0c975, 0x0cab0,	// 2020
		0x055a0, 0x0ad63, 0x0b690, 0x1752b, 0x0b520, 0x0b250, 0x1a4b6, 0x0a4b0, 0x04ab0, 0x055b5,	// 2030
		0x05ad0, 0x0b6a0, 0x1b522, 0x0d920, 0x1d257, 0x0d250, 0x0a550, 0x14ad5, 0x04b60, 0x05b50,	// 2040
		0x0daa3, 0x0ec90, 0x1e928, 0x0e920, 0x0d260, 0x0a566, 0x0a570, 0x04d60, 0x06d54, 0x07550,	// 2050
		0x07490, 0x0e933, 0x06930, 0x152b7, 0x052b0, 0x0a5b0, 0x155a5, 0x056a0, 0x0b650, 0x174a4,	// 2060
		0x0b4a0, 0x1a958, 0x0a950, 0x052d0, 0x0aad6, 0x0ab50, 0x05aa0, 0x0ba54, 0x0da50, 0x0d4a0,	// 2070
		0x1c953, 0x0c960, 0x194e7, 0x05560, 0x0ab50, 0x15b25, 0x06d20, 0x0ea50, 0x0e4a4, 0x068b0,	// 2080
		0x0c978, 0x04ab0, 0x055b0, 0x0ad66, 0x0b6a0, 0x07520, 0x17254, 0x0b450, 0x0a8b0, 0x149b2,	// 2090
		0x04ab0	// 2100
	};

	/**
	 * One entry a gregorian year from 1901 to 2101. Bits 2i and 2i+1 hold the day of solar term i
	 * (0 小寒 .. 23 冬至, term i falling in month i / 2) minus KSolarTermBaseDay[i].
	 */
	private static final long[] KSolarTermInfo = {
		0x6aaaa6aa9a5aL, 0xaaaaaabaaa6aL, 0xaaabbabbafaaL, 0x5aa665a65aabL, 0x6aaaa6aa9a5aL,	// 1901
		0xaaaaaaaaaa6aL, 0xaaabbabbafaaL, 0x5aa665a65aabL, 0x6aaaa6aa9a5aL, 0xaaaaaaaaaa6aL,	// 1906
		0xaaabbabbafaaL, 0x56a665a65aabL, 0x6aa6a6aa9a56L, 0xaaaaaaaa9a5aL, 0xaaabaabaaeaaL,	// 1911
		0x569665a65aaaL, 0x6aa6a6a69a56L, 0x6aaaaaaa9a5aL, 0xaaabaabaaeaaL, 0x569665a65aaaL,	// 1916
		0x5aa6a6a65a56L, 0x6aaaaaaa9a5aL, 0xaaabaabaaa6aL, 0x569665a65aaaL, 0x5aa6a6a65a56L,	// 1921
		0x6aaaa6aa9a5aL, 0xaaabaabaaa6aL, 0x555665a65aaaL, 0x5aa665a65a56L, 0x6aaaa6aa9a5aL,	// 1926
		0xaaaaaabaaa6aL, 0x555665665aaaL, 0x5aa665a65a56L, 0x6aaaa6aa9a5aL, 0xaaaaaaaaaa6aL,	// 1931
		0x555665665aaaL, 0x5aa665a65a56L, 0x6aaaa6aa9a5aL, 0xaaaaaaaaaa6aL, 0x555665665aaaL,	// 1936
		0x5aa665a65a56L, 0x6aaaa6aa9a5aL, 0xaaaaaaaaaa6aL, 0x555665655aaaL, 0x569665a65a56L,	// 1941
		0x6aa6a6aa9a56L, 0xaaaaaaaa9a5aL, 0x5556556559aaL, 0x569665a65a55L, 0x6aa6a6a65a56L,	// 1946
		0xaaaaaaaa9a5aL, 0x5556556559aaL, 0x569665a65a55L, 0x5aa6a6a65a56L, 0x6aaaa6aa9a5aL,	// 1951
		0x5556556555aaL, 0x569665a65a55L, 0x5aa665a65a56L, 0x6aaaa6aa9a5aL, 0x55555565556aL,	// 1956
		0x555665665a55L, 0x5aa665a65a56L, 0x6aaaa6aa9a5aL, 0x55555565556aL, 0x555665665a55L,	// 1961
		0x5aa665a65a56L, 0x6aaaa6aa9a5aL, 0x55555555556aL, 0x555665665a55L, 0x5aa665a65a56L,	// 1966
		0x6aaaa6aa9a5aL, 0x55555555556aL, 0x555665655a55L, 0x5aa665a65a56L, 0x6aa6a6aa9a5aL,	// 1971
		0x55555555456aL, 0x555655655a55L, 0x5a9665a65a56L, 0x6aa6a6a69a56L, 0x55555555456aL,	// 1976
		0x555655655a55L, 0x569665a65a56L, 0x6aa6a6a65a56L, 0x55555155455aL, 0x555655655955L,	// 1981
		0x569665a65a55L, 0x5aa6a5a65a56L, 0x15555155455aL, 0x555555655555L, 0x569665665a55L,	// 1986
		0x5aa665a65a56L, 0x15555155455aL, 0x555555655515L, 0x555665665a55L, 0x5aa665a65a56L,	// 1991
		0x15555155455aL, 0x555555555515L, 0x555665665a55L, 0x5aa665a65a56L, 0x15555155455aL,	// 1996
		0x555555555515L, 0x555665665a55L, 0x5aa665a65a56L, 0x15555155455aL, 0x555555555515L,	// 2001
		0x555655655a55L, 0x5aa665a65a56L, 0x15515155455aL, 0x555555554515L, 0x555655655a55L,	// 2006
		0x5a9665a65a56L, 0x15515151455aL, 0x555551554515L, 0x555655655a55L, 0x569665a65a56L,	// 2011
		0x155151510556L, 0x555551554505L, 0x555655655955L, 0x569665665a55L, 0x155110510556L,	// 2016
		0x155551554505L, 0x555555655555L, 0x569665665a55L, 0x055110510556L, 0x155551554505L,	// 2021
		0x555555555515L, 0x555665665a55L, 0x055110510556L, 0x155551554505L, 0x555555555515L,	// 2026
		0x555665665a55L, 0x055110510556L, 0x155551554505L, 0x555555555515L, 0x555655655a55L,	// 2031
		0x055110510556L, 0x155551554505L, 0x555555555515L, 0x555655655a55L, 0x055110510556L,	// 2036
		0x155151514505L, 0x555555554515L, 0x555655655a55L, 0x054110510556L, 0x155151510505L,	// 2041
		0x555551554515L, 0x555655655a55L, 0x014110110556L, 0x155110510501L, 0x555551554505L,	// 2046
		0x555555655555L, 0x014110110555L, 0x155110510501L, 0x555551554505L, 0x555555555555L,	// 2051
		0x014110110555L, 0x055110510501L, 0x155551554505L, 0x555555555555L, 0x000110110555L,	// 2056
		0x055110510501L, 0x155551554505L, 0x555555555515L, 0x000110110555L, 0x055110510501L,	// 2061
		0x155551554505L, 0x555555555515L, 0x000100100555L, 0x055110510501L, 0x155151514505L,	// 2066
		0x555555555515L, 0x000100100555L, 0x054110510501L, 0x155151514505L, 0x555551554515L,	// 2071
		0x000100100555L, 0x054110510501L, 0x155150510505L, 0x555551554515L, 0x000100100555L,	// 2076
		0x014110110501L, 0x155110510505L, 0x555551554505L, 0x000000100055L, 0x014110110500L,	// 2081
		0x155110510501L, 0x555551554505L, 0x000000000055L, 0x014110110500L, 0x055110510501L,	// 2086
		0x155551554505L, 0x000000000055L, 0x000110110500L, 0x055110510501L, 0x155551554505L,	// 2091
		0x000000000015L, 0x000100110500L, 0x055110510501L, 0x155551554505L, 0x555555555515L,	// 2096
		0x555655655a55L	// 2101
	};

	private static final int[] KSolarTermBaseDay = {
		4, 19, 3, 18, 4, 19, 4, 19, 4, 20, 4, 20, 6, 22, 6, 22, 6, 22, 7, 22, 6, 21, 6, 21
	};

	private static final String[] KSolarTermNames = {
		"小寒", "大寒", "立春", "雨水", "惊蛰", "春分", "清明", "谷雨", "立夏", "小满", "芒种", "夏至",
		"小暑", "大暑", "立秋", "处暑", "白露", "秋分", "寒露", "霜降", "立冬", "小雪", "大雪", "冬至"
	};
	private static final String[] KGan = {"甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"};
	private static final String[] KZhi = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};
	private static final String[] KMonthNames = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
	private static final String[] KDigits = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};
	/** Tens of the lunar day: 初 for 1-10, 十 for 11-19, 廿 for 21-29, 三 for 30. */
	private static final String[] KDayTens = {"初", "十", "廿", "三"};
	private static final String KLeapStr = "闰";

	private final int mYear;
	/** 0-based gregorian month. */
	private final int mMonth;
	private final int mDay;
	private final boolean mValid;
	private int mLunarYear;
	private int mLunarMonth;
	private int mLunarDay;
	private boolean mIsLeap;

	public LunarUtil(Calendar cal) {
		mYear = cal.get(Calendar.YEAR);
		mMonth = cal.get(Calendar.MONTH);
		mDay = cal.get(Calendar.DAY_OF_MONTH);
		mValid = mYear >= Consts.KLunarEndFirst && mYear <= Consts.KLunarEndLast;
		if (mValid) {
			toLunar();
		}
	}

	/** E.g. "5月2日". */
	public String getGregorianStr() {
		return (mMonth + 1) + Consts.KMonthDefStr + mDay + Consts.KDayDefStr;
	}

	/** E.g. "四月", "闰二月", "正月", "冬月", "腊月". */
	public String getLunarMonthStr() {
		if (!mValid) {
			return "";
		}
		return (mIsLeap ? KLeapStr : "") + KMonthNames[mLunarMonth - 1] + Consts.KMonthDefStr;
	}

	/** E.g. "初八", "初十", "十五", "二十", "廿三", "三十". */
	public String getLunarDayStr() {
		if (!mValid) {
			return "";
		}
		switch (mLunarDay) {
		case 10:
			return KDayTens[0] + KDigits[9];
		case 20:
			return KDigits[1] + KDigits[9];
		case 30:
			return KDigits[2] + KDigits[9];
		default:
			return KDayTens[mLunarDay / 10] + KDigits[mLunarDay % 10 - 1];
		}
	}

	/** The sexagenary name of the lunar year, e.g. "癸巳年" for lunar 2013. */
	public String getChineseEraYearStr() {
		if (!mValid) {
			return "";
		}
		int idx = mLunarYear - 4;
		return KGan[idx % 10] + KZhi[idx % 12] + Consts.KYearDefStr;
	}

	/** The solar term falling on this day, or "" when there is none. */
	public String getSolarTerm() {
		if (!mValid) {
			return "";
		}
		for (int term = mMonth * 2; term <= mMonth * 2 + 1; term++) {
			if (getTermDay(mYear, term) == mDay) {
				return KSolarTermNames[term];
			}
		}
		return "";
	}

	/** The name of the first solar term after the day of date. */
	public String getNextSolarTermDesp(Date date) {
		int[] next = findNextTerm(date);
		return next == null ? "" : KSolarTermNames[next[1]];
	}

	/** Days from the day of date to the first solar term after it. */
	public int getNextSolarTermDayDiff(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		int[] next = findNextTerm(date);
		if (next == null) {
			return 0;
		}
		long from = toDays(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
		return (int) (toDays(next[0], next[1] / 2, getTermDay(next[0], next[1])) - from);
	}

	//-----------------------------------------------------------//
	//			 		Private Functions 						//
	//-----------------------------------------------------------//
	private void toLunar() {
		long offset = toDays(mYear, mMonth, mDay) - KBaseDays;
		int year = KBaseLunarYear;
		while (offset >= getYearDays(year)) {
			offset -= getYearDays(year);
			year++;
		}
		int info = KLunarInfo[year - KBaseLunarYear];
		int leap = info & 0xf;
		int count = leap == 0 ? 12 : 13;
		int i = 0;
		while (i < count - 1 && offset >= getMonthDays(info, i)) {
			offset -= getMonthDays(info, i);
			i++;
		}
		mLunarYear = year;
		mIsLeap = leap != 0 && i == leap;
		mLunarMonth = (leap != 0 && i >= leap) ? i : i + 1;
		mLunarDay = (int) offset + 1;
	}

	/** Days of the idx-th month (in order, leap month included) of a year's info. */
	private static int getMonthDays(int info, int idx) {
		return ((info >> (4 + idx)) & 1) == 1 ? 30 : 29;
	}

	private static int getYearDays(int lunarYear) {
		int info = KLunarInfo[lunarYear - KBaseLunarYear];
		int count = (info & 0xf) == 0 ? 12 : 13;
		int days = 0;
		for (int i = 0; i < count; i++) {
			days += getMonthDays(info, i);
		}
		return days;
	}

	/** The day of the month on which solar term term (0 小寒 .. 23 冬至) falls in year. */
	private static int getTermDay(int year, int term) {
		long info = KSolarTermInfo[year - KBaseTermYear];
		return KSolarTermBaseDay[term] + (int) ((info >> (2 * term)) & 3);
	}

	/** {year, term} of the first solar term after the day of date, or null out of range. */
	private static int[] findNextTerm(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);
		if (year < Consts.KLunarEndFirst || year > Consts.KLunarEndLast) {
			return null;
		}
		for (int term = month * 2; term < KSolarTermNames.length; term++) {
			if (term / 2 > month || getTermDay(year, term) > day) {
				return new int[] {year, term};
			}
		}
		return new int[] {year + 1, 0};
	}

	/** Days from 1970-01-01 to the gregorian date (0-based month). */
	private static long toDays(int year, int month, int day) {
		GregorianCalendar cal = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		cal.clear();
		cal.set(year, month, day);
		return cal.getTimeInMillis() / KMillisPerDay;
	}
}
