package com.cloud.weather.skin.main.cityView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.cloud.weather.skin.main.cityView.CityInfo.TCityInfoType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The saved city slots ("cities" preferences) after a delete. */
@RunWith(RobolectricTestRunner.class)
public class CitiesSPTest {

	@Test
	public void deleteEmptiesEveryFieldOfItsSlotOnly() {
		CitiesSP sp = CitiesSP.getInstance();
		String[] ids = { "-1", "101010100", "101200101" };
		for (int i = 0; i < ids.length; i++) {
			CityInfo city = new CityInfo();
			city.setValue(TCityInfoType.ECityId, ids[i]);
			city.setValue(TCityInfoType.ECityName, "city" + i);
			city.setValue(TCityInfoType.ETemp, "2" + i);
			sp.saveCityInfo(city, i);
		}

		assertTrue(sp.removeCityInfo(1));
		assertNull(sp.getCifyInfo(1));
		SharedPreferences file = RuntimeEnvironment.getApplication().getSharedPreferences("cities", Context.MODE_PRIVATE);
		for (TCityInfoType type : TCityInfoType.values()) {
			assertFalse(type.name(), file.contains(type.name() + 1));
		}
		assertEquals("city0", sp.getCifyInfo(0).getValue(TCityInfoType.ECityName));
		assertEquals("101200101", sp.getCifyInfo(2).getValue(TCityInfoType.ECityId));
		assertEquals("22", sp.getCifyInfo(2).getValue(TCityInfoType.ETemp));
		// an empty slot has nothing to delete
		assertFalse(sp.removeCityInfo(1));
	}
}
