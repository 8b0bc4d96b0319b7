/*
 * Opens the Life tab with fixed live and forecast JSON through AppTest.openLifeTab. It takes the
 * first child row of the first group and checks that row's date line and its visible holiday
 * label.
 */
package com.cloud.weather.settings.life;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.cloud.weather.AppTest;
import com.cloud.weather.R;
import com.cloud.weather.settings.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J12: the first row of the Life tab marks a 2013 public holiday. */
@RunWith(RobolectricTestRunner.class)
public class LifeListAdapterTest {

	/** The weather server's JSON of a forecast fetched on 2013-10-01, in the morning. */
	private static final String KFc = "{\"weatherinfo\":{\"date_y\":\"2013年10月1日\",\"week\":\"星期二\",\"fchh\":\"08\","
			+ "\"img_single\":\"0\",\"img_title_single\":\"晴\",\"index\":\"舒适\",\"index_uv\":\"强\",\"index_xc\":\"适宜\","
			+ "\"index_tr\":\"适宜\",\"index_co\":\"舒适\",\"index_cl\":\"适宜\",\"index_ls\":\"适宜\",\"index_ag\":\"较易发\","
			+ "\"temp1\":\"24℃~12℃\",\"wind1\":\"北风3级\",\"temp2\":\"23℃~11℃\",\"wind2\":\"北风4级\",\"temp3\":\"22℃~11℃\","
			+ "\"wind3\":\"北风3级\",\"temp4\":\"24℃~13℃\",\"wind4\":\"北风4级\",\"temp5\":\"24℃~12℃\",\"wind5\":\"北风3级\","
			+ "\"img1\":\"0\",\"img_title1\":\"晴\",\"img2\":\"99\",\"img_title2\":\"晴\",\"img3\":\"1\",\"img_title3\":\"多云\","
			+ "\"img4\":\"0\",\"img_title4\":\"晴\",\"img5\":\"0\",\"img_title5\":\"晴\",\"img6\":\"1\",\"img_title6\":\"多云\","
			+ "\"img7\":\"2\",\"img_title7\":\"阴\",\"img8\":\"0\",\"img_title8\":\"晴\",\"img9\":\"0\",\"img_title9\":\"晴\","
			+ "\"img10\":\"99\",\"img_title10\":\"晴\"}}";
	/**
	 * The live record the tab loads with the forecast; none of its values are asserted.
	 */
	private static final String KLive = "{\"weatherinfo\":{\"temp\":\"18\",\"WD\":\"北风\",\"WS\":\"3级\",\"SD\":\"45%\",\"time\":\"08:15\"}}";

	@Test
	public void firstRowOfANationalDayForecastIsMarkedRest() {
		SettingsActivity settings = AppTest.openLifeTab(KLive, KFc);
		ExpandableListView list = (ExpandableListView) settings.findViewById(R.id.setting_tab_life_lv);
		// The flat position counts group rows, so child 0 of group 0 sits below the first group
		// header. getChildAt uses that position as an index of visible views, which holds only
		// while the list is unscrolled.
		View first = list.getChildAt(list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)));
		// The date and the lunar date are joined by three spaces.
		assertEquals("10月1日   农历 八月廿七", AppTest.text(first, R.id.life_childitem_tv_line1));
		TextView holiday = (TextView) first.findViewById(R.id.life_childitem_tv_holiday);
		assertEquals(View.VISIBLE, holiday.getVisibility());
		assertEquals("放假", holiday.getText().toString());
	}
}
