/*
 * Shows a swipeable guide of KHelpPageSize full-screen image pages, with a row of indicator dots
 * that follows the current page. init builds every page view up front and hands the list to an
 * inner adapter that only adds and removes those same views. Only the last page's start button is
 * shown and wired. Touching it swaps its background between the normal and focus drawables, and
 * clicking it opens MainActivity and closes the guide. Positions are kept in design pixels and
 * multiplied by Gl.getScale(), and the indicator is also shifted by the offset that centres the
 * background on screen.
 */
package com.cloud.weather.startup;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cloud.weather.R;
import com.cloud.weather.container.MainActivity;
import com.cloud.weather.customtype.Screen;
import com.cloud.weather.customtype.SizeF;
import com.cloud.weather.global.Gl;
import com.cloud.weather.util.iconGetter.IconGetter;
import com.cloud.weather.utils.BaseDrawableUtil;
import com.cloud.weather.utils.UiUtil;

import java.util.ArrayList;

public class HelpActivity extends Activity implements ViewPager.OnPageChangeListener,
    View.OnClickListener, View.OnTouchListener
{
  @Override
  public void onPageScrollStateChanged(int arg0)
  {
  }

  @Override
  public void onPageScrolled(int arg0, float arg1, int arg2)
  {
  }

  /**
   * Position runs from 0 to 3 here. It moves the highlighted dot, and it relies on init having
   * assigned mIndicatorView, which happens before any swipe can occur.
   */
  @Override
  public void onPageSelected(int position)
  {
    mIndicatorView.setIndex(position);
  }

  /**
   * setContentView must come before init, because init finds the pager and the indicator by id.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.help);

    init();
  }

  /**
   * Only the start button registers this listener. finish() takes the guide off the back stack, so
   * pressing back in MainActivity does not return to it.
   */
  @Override
  public void onClick(View arg0)
  {
    Intent mainIntent = new Intent(HelpActivity.this, MainActivity.class);
    startActivity(mainIntent);
    finish();
  }

  /**
   * Returning false leaves the event unconsumed, so the button still receives the click that
   * reaches onClick. Any action other than down or up leaves the background as it is.
   */
  @Override
  public boolean onTouch(View arg0, MotionEvent motionEvent)
  {
    int action = motionEvent.getAction();
    switch (action)
    {
    case MotionEvent.ACTION_DOWN:
      mBtnStart.setBackgroundDrawable(mDrawableStartFocus);
      break;
    case MotionEvent.ACTION_UP:
      mBtnStart.setBackgroundDrawable(mDrawableStartNormal);
      break;
    default:
      break;
    }
    return false;
  }

  private void init()
  {
    // view pager
    mViewPager = (ViewPager) findViewById(R.id.help_viewpager);

    // Every page is given the width and height that Screen reports.
    Screen screen = new Screen();

    RelativeLayout.LayoutParams params = UiUtil.getRelativeParams(
        screen.mWidth, screen.mHeight);
    mViews = new ArrayList<View>();
    for (int i = 0; i < KHelpPageSize; i++)
    {
      // Because the view is inflated with a null parent, its layout params are set explicitly
      // below.
      View baseView = getLayoutInflater().inflate(
          R.layout.help_viewpager_item, null);

      ImageView helpItem = (ImageView) baseView
          .findViewById(R.id.help_viewpager_item_iv);

      Bitmap bg = IconGetter.getInstance().getHelpBmp(i);
      helpItem.setImageBitmap(bg);
      // CENTER draws the help bitmap at its own size, without scaling.
      helpItem.setScaleType(ImageView.ScaleType.CENTER);

      baseView.setLayoutParams(params);
      mViews.add(baseView);
    }

    // start button
    Bitmap startBtnBgBmp = IconGetter.getInstance().getStartNormalBmp();
    mDrawableStartNormal = new BitmapDrawable(getResources(), startBtnBgBmp);
    startBtnBgBmp = IconGetter.getInstance().getStartFocusBmp();
    mDrawableStartFocus = new BitmapDrawable(getResources(), startBtnBgBmp);

    float scale = Gl.getScale();

    // The button is looked up in the last page's view only, so it is shown and wired on that page
    // alone.
    mBtnStart = mViews.get(mViews.size() - 1).findViewById(
        R.id.help_viewpager_btn_start);
    mBtnStart.setBackgroundDrawable(mDrawableStartNormal);
    mBtnStart.setVisibility(View.VISIBLE);

    mBtnStart.setOnClickListener(this);
    // The design position is scaled, so at scale 0.5, (35, 1052) becomes (17.5, 526).
    mBtnStart.setLayoutParams(UiUtil.getAbsParams(KStartBtnPosX * scale,
        KStartBtnPosY * scale));
    mBtnStart.setOnTouchListener(this);

    mViewPager.setAdapter(new MyPagerAdapter());
    // The page change listener is registered only after this call, so page 0 is marked by the
    // setIndex(0) at the end of init.
    mViewPager.setCurrentItem(0);

    mViewPager.setOnPageChangeListener(this);

    // init indicator
    mIndicatorView = (IndicatorView) findViewById(R.id.help_indicator);
    Bitmap indicatorIcon = IconGetter.getInstance().getHelpIndicatorNormalBmp();
    int gap = (int) (KGap * scale);
    // The width covers one icon plus one gap per page, so with 20 px icons and a 9 px gap it is
    // 4*20 + 4*9 = 116.
    int width = KHelpPageSize * indicatorIcon.getWidth() + KHelpPageSize * gap;
    int height = indicatorIcon.getHeight();

    SizeF bgSize = BaseDrawableUtil.getSize();
    int screenWidth = Gl.getScreenParams().mWidth;
    int screenHeight = Gl.getScreenParams().mHeight;
    int fgXPositionOffset;
    int fgYPositionOffset;
    // In landscape, the background's width and height are swapped before centring. For example, a
    // 1080 px wide screen with a 720 px wide background gives an X offset of (1080-720)/2 = 180.
    if (Gl.isPortrait())
    {
      fgXPositionOffset = (int) ((screenWidth - bgSize.mWidth) / 2);
      fgYPositionOffset = (int) ((screenHeight - bgSize.mHeight) / 2);
    }
    else
    {
      fgXPositionOffset = (int) ((screenWidth - bgSize.mHeight) / 2);
      fgYPositionOffset = (int) ((screenHeight - bgSize.mWidth) / 2);
    }
    // The scaled design position is shifted by the centring offset, so the dots keep their place
    // on the background.
    int x = (int) (KIndicatorPosX * scale + fgXPositionOffset);
    int y = (int) (KIndicatorPosY * scale + fgYPositionOffset);

    mIndicatorView.setLayoutParams(UiUtil.getAbsParams(width, height, x, y));
    mIndicatorView.init(indicatorIcon,
        IconGetter.getInstance().getHelpIndicatorFocusBmp(), KHelpPageSize, gap);
    mIndicatorView.setIndex(0);
  }

  @Override
  public void onLowMemory()
  {
    super.onLowMemory();
    // System.gc() only asks the VM to collect; it does not force a collection.
    System.gc();
  }

  private BitmapDrawable mDrawableStartNormal;

  private BitmapDrawable mDrawableStartFocus;

  /**
   * The key object for each page is the page's own View, so isViewFromObject is an identity test.
   */
  public class MyPagerAdapter extends PagerAdapter
  {
    @Override
    public void destroyItem(View container, int position, Object object)
    {
      ((ViewPager) container).removeView(mViews.get(position));
    }

    @Override
    public void finishUpdate(View arg0)
    {

    }

    @Override
    public int getCount()
    {
      return mViews.size();
    }

    /**
     * Each prebuilt view is added to the pager at child index 0 and returned as its own key.
     */
    @Override
    public Object instantiateItem(View container, int position)
    {
      ((ViewPager) container).addView(mViews.get(position), 0);
      return mViews.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
      return view == object;
    }

    @Override
    public void restoreState(Parcelable arg0, ClassLoader arg1)
    {
    }

    /**
     * Returning null means no pager state is saved.
     */
    @Override
    public Parcelable saveState()
    {
      return null;
    }

    @Override
    public void startUpdate(View arg0)
    {
    }
  }

  /**
   * These are design-pixel constants, multiplied by Gl.getScale() before use.
   */
  private final int KIndicatorPosX = 575; /* px */
  private final int KIndicatorPosY = 1020; /* px */
  private final int KStartBtnPosX = 35; /* px */
  private final int KStartBtnPosY = 1052; /* px */
  private final int KGap = 9; /* px */

  /**
   * This value sets the number of pages, the number of indicator dots, and the help bitmap indices
   * 0 to 3.
   */
  private final int KHelpPageSize = 4; /* size */

  private ViewPager mViewPager;
  private ArrayList<View> mViews;

  private View mBtnStart;
  private IndicatorView mIndicatorView;
}
