package com.cloud.weather.startup;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.cloud.weather.AppTest;
import com.cloud.weather.R;
import com.cloud.weather.container.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J2: on the first run the splash opens the guide, whose last page's start button opens the main screen. */
@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

	@Test
	public void firstRunShowsGuideThenMainScreen() {
		Robolectric.setupActivity(SplashScreen.class);
		AppTest.idle(1500);
		HelpActivity help = AppTest.next(HelpActivity.class);

		ViewPager pager = (ViewPager) help.findViewById(R.id.help_viewpager);
		assertEquals(4, pager.getAdapter().getCount());
		for (int page = 1; page < 4; page++) {
			AppTest.swipe(help, pager, pager.getWidth() * 0.9f, pager.getWidth() * 0.1f, pager.getHeight() / 2f);
			assertEquals(page, pager.getCurrentItem());
		}
		// only the last page's start button shows
		View start = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			View button = pager.getChildAt(i).findViewById(R.id.help_viewpager_btn_start);
			if (button.getVisibility() == View.VISIBLE) {
				start = button;
			}
		}
		start.performClick();
		AppTest.next(MainActivity.class);
	}
}
