/*
 * Opens AddCityActivity from empty city slots the way MainActivity starts it for a result, then
 * delivers its result back by hand. The first visit searches, picks the single result, and expects
 * the city to be stored in slot 1, fetched and made current. The second visit taps a hot city that
 * is already listed and expects a refusal toast with the screen left open, then checks that Back
 * first clears the search text. openAddCity peeks at the started intent and returnResult consumes
 * it, so the two must be called in that order for each visit.
 */
package com.cloud.weather.skin.main.cityView;

import static com.cloud.weather.AppTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.cloud.weather.AppTest;
import com.cloud.weather.R;
import com.cloud.weather.container.MainActivity;
import com.cloud.weather.global.Gl;
import com.cloud.weather.skin.main.cityView.CityInfo.TCityInfoType;
import com.cloud.weather.workspace.WorkspaceLoop;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J8: an empty slot of the city manager opens AddCityActivity, whose pick is added and fetched. */
@RunWith(RobolectricTestRunner.class)
public class AddCityActivityTest {

	@Rule
	public final AppTest.Server mServer = new AppTest.Server();

	@Test
	public void searchThenPickAddsCityAndAListedCityIsRefused() throws InterruptedException {
		MainActivity main = AppTest.startMain();
		WorkspaceLoop workspace = AppTest.workspace(main);
		// A rightward swipe across the workspace brings up the city manager page that holds the
		// slots.
		AppTest.swipe(main, workspace, workspace.getWidth() * 0.1f, workspace.getWidth() * 0.9f, workspace.getHeight() / 2f);

		AddCityActivity addCity = openAddCity(main, 1);
		EditText search = (EditText) addCity.findViewById(R.id.addcity_et_search_city);
		// Typing one character triggers the search; its single match is listed with its province
		// after a dash.
		search.setText("武");
		AppTest.frames(addCity, 200);
		ListView list = (ListView) addCity.findViewById(R.id.addcity_lv_search_cities);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(1, list.getChildCount());
		assertEquals(" - 湖北", text(list.getChildAt(0), R.id.griditem_city_parent));
		list.performItemClick(list.getChildAt(0), 0, 0);
		returnResult(main, addCity);

		// waitFor's result is not checked here, so the next line asserts the toast itself.
		AppTest.waitFor(() -> main.getString(R.string.weather_update_succeed).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(main.getString(R.string.weather_update_succeed), ShadowToast.getTextOfLatestToast());
		View slot = main.findViewById(R.id.citymgr_layout_item_1);
		assertEquals("武汉", text(slot, R.id.cv_item_tv_city_name));
		assertTrue(text(slot, R.id.cv_item_tv_temp).endsWith("°"));
		// Stored under slot 1 with the picked city's id.
		assertEquals("101200101", CitiesSP.getInstance().getCifyInfo(1).getValue(TCityInfoType.ECityId));
		// The newly added city becomes current.
		assertEquals(1, Gl.getCurrCityIdx());

		// 武汉 is a hot city too: picking it again is refused
		addCity = openAddCity(main, 2);
		GridView hot = (GridView) addCity.findViewById(R.id.addcity_gv_cities);
		// Position 3 of the hot grid is passed as both position and id.
		hot.performItemClick(hot.getChildAt(3), 3, 3);
		assertEquals(main.getString(R.string.add_city_city_selected), ShadowToast.getTextOfLatestToast());
		assertFalse(addCity.isFinishing());
		// Still only the located city and 武汉: nothing was added.
		assertEquals(2, Gl.getCityInfos().size());

		// Back clears the input before it closes the screen
		search = (EditText) addCity.findViewById(R.id.addcity_et_search_city);
		search.setText("北");
		addCity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back with text in the field only empties it and brings the hot cities grid back.
		assertEquals("", search.getText().toString());
		assertEquals(View.VISIBLE, hot.getVisibility());
		assertFalse(addCity.isFinishing());
	}

	/** Taps the empty slot and follows the AddCityActivity it starts for its result. */
	private static AddCityActivity openAddCity(MainActivity main, int slot) {
		View item = main.findViewById(AppTest.id(main, "citymgr_layout_item_" + slot));
		item.findViewById(R.id.cv_item_iv_bg).performClick();
		// Robolectric records the start without creating the activity; peek leaves it queued so
		// returnResult can take it.
		Intent intent = shadowOf(main).peekNextStartedActivityForResult().intent;
		assertEquals(AddCityActivity.class.getName(), intent.getComponent().getClassName());
		// Builds the activity from that same intent so it receives exactly what MainActivity sent.
		AddCityActivity addCity = Robolectric.buildActivity(AddCityActivity.class, intent).setup().get();
		AppTest.frames(addCity, 500);
		return addCity;
	}

	/** The finished AddCityActivity's result reaches MainActivity as the system hands it back. */
	private static void returnResult(MainActivity main, AddCityActivity addCity) {
		assertTrue(addCity.isFinishing());
		Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
		// Delivers the result code and data to MainActivity's onActivityResult, as the system
		// would.
		shadowOf(main).receiveResult(request, shadowOf(addCity).getResultCode(), shadowOf(addCity).getResultIntent());
		assertEquals(Activity.RESULT_OK, shadowOf(addCity).getResultCode());
	}
}
