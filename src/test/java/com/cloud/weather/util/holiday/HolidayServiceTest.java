package com.cloud.weather.util.holiday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cloud.weather.global.Gl;
import com.cloud.weather.util.holiday.HolidayService.HolidayType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The 2013 days off and make-up work days of res/raw/holiday, asked with 0-based months. */
@RunWith(RobolectricTestRunner.class)
public class HolidayServiceTest {

	@Test
	public void restDayWorkDayAndOrdinaryDay() {
		HolidayService holidays = Gl.getHolidayService();
		assertEquals(HolidayType.ERest, holidays.getHoliday(9, 1)); // 2013-10-01, National Day
		assertEquals(HolidayType.EWork, holidays.getHoliday(8, 29)); // 2013-09-29, a Sunday worked
		assertNull(holidays.getHoliday(9, 8)); // 2013-10-08, an ordinary Tuesday
	}
}
