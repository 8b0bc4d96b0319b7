package com.cloud.weather.skin.widget;

import android.graphics.Point;

import com.cloud.weather.customtype.Size;

/**
 * Pixel positions for the 4x2 widget on a 700 by 400 canvas. Instead of separate hi, low and live
 * points, temperature appears as a range and a description on the y 339 row.
 */
public class WidgetSkin4x2
{
  public final static Size KCanvasMaxSize = new Size(700, 400);
  // live time
  public final static Point KAmPmPoint = new Point(15, 9);
  ; // (px) position ampm
  public final static Point KTimeHourTensPoint = new Point(15, 9);
  ; // (px) position hour tens
  public final static Point KTimeHourUnitsPoint = new Point(173, 9);
  ; // (px) position hour units
  public final static Point KTimeMinuteTensPoint = new Point(364, 9);
  ; // (px) position minute tens
  public final static Point KTimeMinuteUnitsPoint = new Point(522, 9);
  ; // (px) position minute units
  // weather icon
  public final static Point KIconLivePoint = new Point(350, 308);
  ; // (px) position live weather icon
  // date
  public final static Point KDatePoint = new Point(35, 339);
  ; // (px) position date
  public final static Point KDateLunarPoint = new Point(158, 339);
  ; // (px) position lunar
  // temperature
  public final static Point KTempRangePoint = new Point(435, 339);
  ; // (px) position temperature range
  public final static Point KTempDespPoint = new Point(578, 339);
  ; // (px) position temperature description
}
