/*
 * Draws mCount indicator icons from left to right, each at x = i*(icon width + mGap). The icon at
 * mCurIndex uses the focus bitmap, so with 20 px icons and a 9 px gap, dot 2 is drawn at 58.
 * Nothing is drawn until init supplies both bitmaps. setIndex redraws the row, and an index
 * outside 0..mCount-1 highlights no dot.
 */
package com.cloud.weather.startup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.cloud.weather.utils.UiUtil;

public class IndicatorView extends View
{

  public IndicatorView(Context context)
  {
    super(context);
  }

  public IndicatorView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public void init(Bitmap indicatorNormal, Bitmap indicatorFocus, int count,
      int gap)
  {
    mIndicatorIcon = indicatorNormal;
    mIndicatorFocusIcon = indicatorFocus;
    mCount = count;
    mGap = gap;
  }

  @Override
  protected void onDraw(Canvas canvas)
  {
    if (null == mIndicatorFocusIcon || null == mIndicatorIcon)
    {
      return;
    }
    
    UiUtil.setCanvasAntialias(canvas);
    for (int i = 0; i < mCount; ++i)
    {
      if (i == mCurIndex)
      {
        canvas.drawBitmap(mIndicatorFocusIcon, i * mIndicatorIcon.getWidth()
            + i * mGap, 0, null);
      }
      else
      {
        canvas.drawBitmap(mIndicatorIcon, i * mIndicatorIcon.getWidth() + i
            * mGap, 0, null);
      }
    }
  }

  public void setIndex(int index)
  {
    mCurIndex = index;
    invalidate();
  }

  private int mCurIndex = 0;
  private int mCount;
  private int mGap;
  private Bitmap mIndicatorFocusIcon = null;
  private Bitmap mIndicatorIcon = null;
}
