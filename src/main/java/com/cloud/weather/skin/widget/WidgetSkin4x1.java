package com.cloud.weather.skin.widget;

import android.graphics.Point;

import com.cloud.weather.customtype.Size;

/**
 * Fixed pixel positions for the 4x1 widget, laid out within KCanvasMaxSize, which is 700 by 200.
 */
public class WidgetSkin4x1
{
  public final static Size KCanvasMaxSize = new Size(700, 200);
  ; // max canvas size
  // live time
  public final static Point KAmPmPoint = new Point(8, 7);
  ; // (px) position ampm
  public final static Point KTimeHourTensPoint = new Point(8, 7);
  ; // (px) position hour tens
  public final static Point KTimeHourUnitsPoint = new Point(104, 7);
  ; // (px) position hour units
  public final static Point KTimeMinuteTensPoint = new Point(218, 7);
  ; // (px) position minute tens
  public final static Point KTimeMinuteUnitsPoint = new Point(314, 7);
  ; // (px) position minute units
  // temperature
  public final static Point KTempHiPoint = new Point(446, 16);
  ; // (px) position temp hi
  public final static Point KTempLowPoint = new Point(446, 53);
  ; // (px) position temp low
  public final static Point KTempLivePoint = new Point(513, 24);
  ; // (px) position live temp
  // weather icon
  public final static Point KIconLivePoint = new Point(596, 3);
  ; // (px) position live weather icon
  // date
  public final static Point KDatePoint = new Point(442, 114);
  ; // (px) position date
  public final static Point KDateLunarPoint = new Point(442, 156);
  ; // (px) position lunar
  // usr info
  public final static Point KCityNamePoint = new Point(678, 113);
  ; // (px) position city name
  public final static Point KReleaseTimePoint = new Point(678, 163);
  ; // (px) position release time
}
