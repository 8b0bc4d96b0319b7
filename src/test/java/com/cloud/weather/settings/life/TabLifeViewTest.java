/*
 * Drives the Life tab with a cached live reading and a five-day forecast, then reads each day's
 * child row of the expandable list back as text and compares it to the expected rendering. The row
 * helper scrolls a child into view and waits frames before reading it, because the list only holds
 * views for rows on screen. The JSON gives temperatures high first, as "5℃~-6℃", and the rows are
 * expected to show them low first, as "-6℃ ~ 5℃", each paired with the wind of the same day
 * number.
 */
package com.cloud.weather.settings.life;

import static com.cloud.weather.AppTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;
import android.widget.ExpandableListView;

import com.cloud.weather.AppTest;
import com.cloud.weather.R;
import com.cloud.weather.settings.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** J12: the Life tab shows the city's cached forecast, a row a day, the life indices on the first. */
@RunWith(RobolectricTestRunner.class)
public class TabLifeViewTest {

	/** The weather server's JSON of a forecast fetched on 2026-02-14, in the morning. */
	private static final String KFc = "{\"weatherinfo\":{\"date_y\":\"2026年2月14日\",\"week\":\"星期六\",\"fchh\":\"08\","
			+ "\"img_single\":\"0\",\"img_title_single\":\"晴\",\"index\":\"较冷\",\"index_uv\":\"弱\",\"index_xc\":\"适宜\","
			+ "\"index_tr\":\"适宜\",\"index_co\":\"较舒适\",\"index_cl\":\"较适宜\",\"index_ls\":\"适宜\",\"index_ag\":\"极易发\","
			+ "\"temp1\":\"5℃~-6℃\",\"wind1\":\"北风3级\",\"temp2\":\"3℃~-7℃\",\"wind2\":\"北风4级\",\"temp3\":\"2℃~-8℃\","
			+ "\"wind3\":\"西北风3级\",\"temp4\":\"4℃~-5℃\",\"wind4\":\"南风2级\",\"temp5\":\"6℃~-4℃\",\"wind5\":\"北风3级\","
			+ "\"img1\":\"0\",\"img_title1\":\"晴\",\"img2\":\"99\",\"img_title2\":\"晴\",\"img3\":\"1\",\"img_title3\":\"多云\","
			+ "\"img4\":\"0\",\"img_title4\":\"晴\",\"img5\":\"14\",\"img_title5\":\"小雪\",\"img6\":\"99\",\"img_title6\":\"小雪\","
			+ "\"img7\":\"2\",\"img_title7\":\"阴\",\"img8\":\"0\",\"img_title8\":\"晴\",\"img9\":\"0\",\"img_title9\":\"晴\","
			+ "\"img10\":\"99\",\"img_title10\":\"晴\"}}";
	/**
	 * Live reading handed to openLifeTab together with KFc.
	 */
	private static final String KLive = "{\"weatherinfo\":{\"temp\":\"2\",\"WD\":\"北风\",\"WS\":\"3级\",\"SD\":\"30%\",\"time\":\"08:15\"}}";
	/**
	 * The first row's index text views, in the same order as the index, index_uv, index_xc,
	 * index_tr, index_co, index_cl, index_ls and index_ag fields of KFc. The expected list at the
	 * end therefore reads those values in that order.
	 */
	private static final int[] KIndices = { R.id.life_childitem_tv_index_info_cy, R.id.life_childitem_tv_index_info_uv,
			R.id.life_childitem_tv_index_info_xc, R.id.life_childitem_tv_index_info_tr, R.id.life_childitem_tv_index_info_co,
			R.id.life_childitem_tv_index_info_cl, R.id.life_childitem_tv_index_info_ls, R.id.life_childitem_tv_index_info_ag };

	@Test
	public void aRowForEachForecastDayAndTheLifeIndicesOnTheFirst() {
		SettingsActivity settings = AppTest.openLifeTab(KLive, KFc);
		ExpandableListView list = (ExpandableListView) settings.findViewById(R.id.setting_tab_life_lv);
		// Group 0 holds one child per forecast day: five here, matching temp1 to temp5.
		assertEquals(5, list.getExpandableListAdapter().getChildrenCount(0));
		List<String> rows = new ArrayList<String>();
		for (int day = 0; day < 5; day++) {
			View row = row(settings, list, day);
			rows.add(text(row, R.id.life_childitem_tv_week) + " " + text(row, R.id.life_childitem_tv_line1) + " | "
					+ text(row, R.id.life_childitem_tv_line2));
			// Only the first day's row shows the index block.
			assertEquals(day == 0, row.findViewById(R.id.life_childitem_layout_index_info).isShown());
			assertEquals(View.GONE, row.findViewById(R.id.life_childitem_tv_holiday).getVisibility()); // not 2013
		}
		assertEquals("[星期六 2月14日   农历 腊月廿七 | -6℃ ~ 5℃  晴  北风3级,"
				+ " 星期日 2月15日   农历 腊月廿八 | -7℃ ~ 3℃  多云转晴  北风4级,"
				+ " 星期一 2月16日   农历 腊月廿九 | -8℃ ~ 2℃  小雪  西北风3级,"
				+ " 星期二 2月17日   农历 正月初一 | -5℃ ~ 4℃  阴转晴  南风2级,"
				+ " 星期三 2月18日   农历 正月初二 | -4℃ ~ 6℃  晴  北风3级]", rows.toString());
		// The first row is fetched again because scrolling down to day 4 can recycle the view that
		// held day 0.
		View first = row(settings, list, 0);
		List<String> indices = new ArrayList<String>();
		for (int id : KIndices) {
			indices.add(text(first, id));
		}
		assertEquals("[较冷, 弱, 适宜, 适宜, 较舒适, 较适宜, 适宜, 极易发]", indices.toString());
	}

	/** The row of a forecast day as the list shows it, scrolled into view. */
	private static View row(SettingsActivity settings, ExpandableListView list, int day) {
		// The packed position of child day in group 0 becomes a flat index that also counts the
		// group header, which is what setSelection and getChildAt work with.
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, day));
		list.setSelection(flat);
		// Lets layout run after the scroll so the child views exist.
		AppTest.frames(settings, 100);
		// getChildAt counts only attached views from the first visible one, so the flat index is
		// made relative to it.
		View row = list.getChildAt(flat - list.getFirstVisiblePosition());
		// Fails if the row is laid out but clipped off screen.
		assertTrue("row " + day + " on screen", row.getGlobalVisibleRect(new Rect()));
		return row;
	}
}
