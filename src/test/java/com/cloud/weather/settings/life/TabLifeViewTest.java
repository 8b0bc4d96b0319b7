package com.cloud.weather.settings.life;

import static com.cloud.weather.AppTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;
import android.widget.ExpandableListView;

import com.cloud.weather.AppTest;
import com.cloud.weather.R;
import com.cloud.weather.container.MainActivity;
import com.cloud.weather.global.Gl;
import com.cloud.weather.settings.SettingsActivity;
import com.cloud.weather.utils.LunarUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.GregorianCalendar;

/** J12: the Life tab shows the city's forecast fetched from the weather server, a row a day. */
@RunWith(RobolectricTestRunner.class)
public class TabLifeViewTest {

	private static final String KWeekDays = "日一二三四五六";
	private static final int[] KIndices = { R.id.life_childitem_tv_index_info_cy, R.id.life_childitem_tv_index_info_uv,
			R.id.life_childitem_tv_index_info_xc, R.id.life_childitem_tv_index_info_tr, R.id.life_childitem_tv_index_info_co,
			R.id.life_childitem_tv_index_info_cl, R.id.life_childitem_tv_index_info_ls, R.id.life_childitem_tv_index_info_ag };

	@Rule
	public final AppTest.Server mServer = new AppTest.Server();

	@Test
	public void aRowForEachForecastDayAndTheLifeIndicesOnTheFirst() throws Exception {
		Gl.getSettingInfo().setFirstRunState(false);
		AppTest.saveCity(0, "101010100", "北京");
		LocalDate today = LocalDate.now();
		MainActivity main = AppTest.startMain();
		AppTest.waitFor(() -> Gl.getWeatherData().getFcDatas().size() >= 5);

		main.findViewById(R.id.layout_setting_icon).performClick();
		SettingsActivity settings = AppTest.next(SettingsActivity.class);
		ExpandableListView list = (ExpandableListView) settings.findViewById(R.id.setting_tab_life_lv);
		assertEquals(5, list.getExpandableListAdapter().getChildrenCount(0));
		for (int day = 0; day < 5; day++) {
			View row = row(settings, list, day);
			LocalDate date = today.plusDays(day);
			assertEquals("星期" + KWeekDays.charAt(date.getDayOfWeek().getValue() % 7), text(row, R.id.life_childitem_tv_week));
			LunarUtil lunar = new LunarUtil(new GregorianCalendar(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth()));
			assertEquals(date.getMonthValue() + "月" + date.getDayOfMonth() + "日   农历 " + lunar.getLunarMonthStr() + lunar.getLunarDayStr(),
					text(row, R.id.life_childitem_tv_line1));
			String line2 = text(row, R.id.life_childitem_tv_line2);
			assertTrue(line2, line2.matches("(低温-?\\d+℃|-?\\d+℃ ~ -?\\d+℃)  \\S+  \\S+风\\d+级"));
			assertEquals(day == 0, row.findViewById(R.id.life_childitem_layout_index_info).isShown());
			assertEquals(View.GONE, row.findViewById(R.id.life_childitem_tv_holiday).getVisibility()); // not 2013
		}
		View first = row(settings, list, 0);
		for (int id : KIndices) {
			assertTrue(text(first, id).length() > 0);
		}
	}

	/** The row of a forecast day as the list shows it, scrolled into view. */
	private static View row(SettingsActivity settings, ExpandableListView list, int day) {
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, day));
		list.setSelection(flat);
		AppTest.frames(settings, 100);
		View row = list.getChildAt(flat - list.getFirstVisiblePosition());
		assertTrue("row " + day + " on screen", row.getGlobalVisibleRect(new Rect()));
		return row;
	}
}
