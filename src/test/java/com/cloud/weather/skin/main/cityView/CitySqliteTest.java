/*
 * Runs the city database's location lookup under Robolectric against the app's own database; JUnit
 * builds a fresh test instance per test method, so each test opens its own CitySqlite and @After
 * closes it.
 */
package com.cloud.weather.skin.main.cityView;

import static org.junit.Assert.assertArrayEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The city database's queries, on the database the app ships (res/raw/weather_city). */
@RunWith(RobolectricTestRunner.class)
public class CitySqliteTest {

	private final CitySqlite mDb = new CitySqlite(RuntimeEnvironment.getApplication());

	@After
	public void close() {
		mDb.close();
	}

	@Test
	public void locationTriesTheDistrictThenTheCityInItsProvince() {
		// A district known under the given city and province returns its own id and name; an
		// unknown district falls back to the city's row; a province that does not match yields an
		// array of two nulls rather than a null array.
		assertArrayEquals(new String[] { "101200202", "襄城" }, mDb.getLocationCityInfo("襄城", "襄樊", "湖北"));
		assertArrayEquals(new String[] { "101200201", "襄樊" }, mDb.getLocationCityInfo("樊城", "襄樊", "湖北"));
		assertArrayEquals(new String[] { null, null }, mDb.getLocationCityInfo("樊城", "襄樊", "北京"));
	}
}
