package com.cloud.weather.skin.main.cityView;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;

/** The city database's queries, on the database the app ships (res/raw/weather_city). */
@RunWith(RobolectricTestRunner.class)
public class CitySqliteTest {

	private final CitySqlite mDb = new CitySqlite(RuntimeEnvironment.getApplication());

	@After
	public void close() {
		mDb.close();
	}

	@Test
	public void provincePrefixListsItsCountiesElseCountyPrefixMatches() {
		assertEquals("武汉 湖北, 襄樊 湖北, 襄城 湖北, 宜昌 湖北", rows(mDb.getChooseCity("湖")));
		// no province starts with 襄: counties do, their province found from the code
		assertEquals("襄樊 湖北, 襄城 湖北", rows(mDb.getChooseCity("襄")));
		assertTrue(mDb.getChooseCity("纽").isEmpty());
	}

	@Test
	public void nameAndProvinceTogetherGiveTheCode() {
		assertEquals("101200202", mDb.getCityId("襄城", "湖北"));
		assertNull(mDb.getCityId("襄城", "北京"));
		assertNull(mDb.getCityId("襄城", "纽约"));
	}

	@Test
	public void locationTriesTheDistrictThenTheCityInItsProvince() {
		assertArrayEquals(new String[] { "101200202", "襄城" }, mDb.getLocationCityInfo("襄城", "襄樊", "湖北"));
		assertArrayEquals(new String[] { "101200201", "襄樊" }, mDb.getLocationCityInfo("樊城", "襄樊", "湖北"));
		assertArrayEquals(new String[] { null, null }, mDb.getLocationCityInfo("樊城", "襄樊", "北京"));
	}

	private static String rows(ArrayList<HashMap<String, String>> list) {
		StringBuilder s = new StringBuilder();
		for (HashMap<String, String> row : list) {
			s.append(s.length() == 0 ? "" : ", ").append(row.get(AddCityActivity.KKeyCityName)).append(' ')
					.append(row.get(AddCityActivity.KKeyCityProvince));
		}
		return s.toString();
	}
}
