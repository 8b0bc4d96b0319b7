/*
 * Renders the five-day temperature trend into one off-screen bitmap sized from
 * BaseDrawableUtil.getSize(). The constructor creates the bitmap and its canvas, stores the
 * forecast data, then draws the day curve and the night curve onto the same canvas, night last so
 * it paints over the day curve where they cross. Each curve is a row of dot bitmaps joined by
 * stretched and rotated line bitmaps, with a temperature bitmap beside each dot, all placed from
 * the shared TvSkinInfo. The finished bitmap is handed out through getBuffer().
 */
package com.cloud.weather.skin.main.trendView;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;

import com.cloud.weather.customtype.SizeF;
import com.cloud.weather.data.WeatherData;
import com.cloud.weather.data.WeatherFcData;
import com.cloud.weather.global.Consts;
import com.cloud.weather.global.Gl;
import com.cloud.weather.skin.Element;
import com.cloud.weather.skin.main.trendView.TvSkinInfo.TTvElementType;
import com.cloud.weather.util.iconGetter.BmpUtil;
import com.cloud.weather.util.iconGetter.TvIconGetter;
import com.cloud.weather.util.iconGetter.TvIconGetter.TTvBmpType;
import com.cloud.weather.utils.BaseDrawableUtil;
import com.cloud.weather.utils.UiUtil;
import com.cloud.weather.utils.Util;

import java.util.ArrayList;

public class TrendChart {
	private static final String TAG = TrendChart.class.getSimpleName();
	/**
	 * Starting bounds for the range scan: max begins at -99 and min at 99, so any forecast
	 * temperature inside that range replaces them.
	 */
	private static final int KCompareStandard = 99;
	private final float KLineWidth = 8;
	private static final float KDegree180 = 180;
	private static final float KDegree90 = 90;
	
	private WeatherData mData;
	
	private Canvas mCanvas;
	private Bitmap mBuffer;
	
	/**
	 * mData must be set before prepareBuffer(), because drawChart() reads the forecast list from
	 * it.
	 */
	public TrendChart(WeatherData data) {
		SizeF fgSize = BaseDrawableUtil.getSize();
		mBuffer = Bitmap.createBitmap((int)fgSize.mWidth, (int) fgSize.mHeight, Config.ARGB_8888);
		mCanvas = BmpUtil.createCanvas(mBuffer); 
		
		this.mData = data;
		prepareBuffer();
	}
	
	private void prepareBuffer() {
		drawDayChart();
		drawNightChart();
	}
	
	private void drawDayChart(){
		Bitmap bmpDot = TvIconGetter.getInstance().getBmpByTypeCache(TTvBmpType.ETempDotDay);
		drawChart(true, bmpDot, Color.RED);
	}
	
	private void drawNightChart() {
		Bitmap bmpDot = TvIconGetter.getInstance().getBmpByTypeCache(TTvBmpType.ETempDotNight);
		drawChart(false, bmpDot, Color.BLUE);
	}
	
	/**
	 * Draws one curve and expects at least TrendView.KFcCount forecast entries, since it reads
	 * indices 0 to KFcCount - 1 without checking.
	 */
	private void drawChart(boolean isDay, Bitmap bmpDot, int color) {		
		TvSkinInfo tvInfo = Gl.getTvSkinInfo();
		ArrayList<WeatherFcData> fcDatas = mData.getFcDatas();
		int baseX = tvInfo.getChartX();
		
		Point[] pts = new Point[TrendView.KFcCount];
		int max = - KCompareStandard;
		int min = KCompareStandard;
		int temp;
		
		// Day and night temperatures feed one shared range, so both curves use the same vertical
		// scale. Entries equal to Consts.KTempInvalid are left out of max.
		for (int i = 0; i < TrendView.KFcCount; i++) {
			temp = fcDatas.get(i).getFcNight().getTemp();
			if (temp != Consts.KTempInvalid) {
				if (temp > max) max = temp;
			}
			if (temp < min) min = temp;
		}
		
		for (int i = 0; i < TrendView.KFcCount; i++) {
			temp = fcDatas.get(i).getFcDay().getTemp();
			if (temp != Consts.KTempInvalid) {
				if (temp > max) max = temp;
			}
			if (temp < min) min = temp;
		}
		
		// Half the dot size moves a line endpoint from the dot's top-left corner to its centre.
		int halfDotWidth = bmpDot.getWidth() / 2;
		int halfDotHeight = bmpDot.getHeight() / 2;
		
		Paint p = new Paint();
        p.setStyle(Paint.Style.STROKE);
        p.setColor(color);
        p.setStrokeWidth(KLineWidth * Gl.getScale());
		
		int diffTemp = max - min;
		int yDiff = tvInfo.getChartYDown() - tvInfo.getChartYUp();
		
        for (int i = 0; i < TrendView.KFcCount; i++) {
			if (isDay) {
				temp = fcDatas.get(i).getFcDay().getTemp();
			} else {
				temp = fcDatas.get(i).getFcNight().getTemp();
			}
			pts[i] = new Point();
			// Columns step by the skin gap, truncated to int; with gap 60.5, column 3 sits at
			// baseX + 181.
			pts[i].x = (int) (baseX + tvInfo.getGap() * i);
			// Maps a temperature to y: max lands on getChartYUp() and lower values go further
			// down. Example: max 30, min 20, yDiff 100, chartYUp 50 gives a step of 100 / 10 = 10
			// px per degree, so 25 maps to (10 - 5) * 10 + 50 = 100. The step is integer division.
			// Equal temperatures (max equals min) all land on getChartYUp().
			pts[i].y = (diffTemp - (temp - min)) * (yDiff / Math.max(diffTemp, 1)) + tvInfo.getChartYUp();
		}
        
        Element element = tvInfo.getValue(TTvElementType.EBmpWeek);
        Element offsetDay = tvInfo.getValue(TTvElementType.ESizeTempDayOffset);
        Element offsetNight = tvInfo.getValue(TTvElementType.ESizeTempNightOffset);
        
        Bitmap lineBmp;
        if (isDay) {
            lineBmp = TvIconGetter.getInstance().getBmpByTypeCache(TTvBmpType.ELineDay);
        } else {
            lineBmp = TvIconGetter.getInstance().getBmpByTypeCache(TTvBmpType.ELineNight);
        }
        
        Matrix matrix = new Matrix();  
        
        Bitmap tmpBmp;
		// Any format other than the centigrade constant is treated as Fahrenheit: the value is
		// converted and paired with the F symbol bitmap.
		boolean isFarenheit = !Gl.getSettingInfo().getTempFormat().equals(Consts.KTempFormatCentigrade);
		
		float startX, startY, stopX, stopY;
		
		
		int startIdx;
		
		// At night the day curve starts from column 1, so no dot, line or temperature is drawn for
		// today's day slot; TrendView leaves today's day icon empty in the same case.
		if (!mData.isDay() && isDay) {
			startIdx = 1;
		} else {
			startIdx = 0;
		}
		
		float width, height, halfLineHeight;
		double angle = 0;
		float baseStandard, scale;
		
		for (int i = startIdx; i < TrendView.KFcCount; i++) {
			// 画斜线
			if (tvInfo.hasLine() && i < TrendView.KFcCount - 1) {
				// Segment i joins dot i to dot i + 1, so the last column draws only its dot.
				startX = pts[i].x + halfDotWidth;
				startY = pts[i].y + halfDotHeight;
				stopX = pts[i + 1].x + halfDotWidth;
				stopY = pts[i + 1].y + halfDotHeight;
				
				// 点的小图要跟文字的对齐
				switch (element.getAlign()) {
				// The dot is drawn with the week element's alignment, so both endpoints shift left
				// by none, half or all of the dot width to stay on the dot's centre.
				case LEFT:
					break;
				case CENTER:
					startX -= bmpDot.getWidth() / 2;
					stopX -= bmpDot.getWidth() / 2;
					break;
				case RIGHT:
					startX -= bmpDot.getWidth();
					stopX -= bmpDot.getWidth();
					break;
				}
				
				width = stopX - startX;
				height = stopY - startY;
				// Integer division before widening: a line bitmap 9 px high gives 4, not 4.5.
				halfLineHeight = lineBmp.getHeight() / 2;
				
				
				// For a horizontal segment, the bitmap is stretched to the segment width, keeps its
				// thickness and is centred vertically on startY.
				if (height == 0) {
					matrix.reset();
					scale = width / lineBmp.getWidth();
					matrix.preScale(scale, 1F);
					matrix.postTranslate(startX, startY - halfLineHeight);
					mCanvas.drawBitmap(lineBmp, matrix, null);
				} else {
					matrix.reset();
					
					// 算出放大系数
					float absHeight = Math.abs(height);
					
					// The line bitmap is stretched along x to the segment length, then rotated by
					// the slope angle, which asin keeps within 0 to 90 degrees. Example: width 60
					// and height 80 give length 100 and angle asin(0.8), about 53.13 degrees.
					float newLineWidth = (float) Math.sqrt(width * width + absHeight * absHeight);
					scale = newLineWidth / lineBmp.getWidth();
					
					angle = radiansToDegrees(Math.asin(absHeight / newLineWidth));
					// Fraction of a right angle, 0 when flat and 1 when vertical; it scales a
					// small sideways shift, e.g. 53.13 / 90 is about 0.59, times halfLineHeight 5
					// gives about 2.95 px.
					baseStandard = (float) (angle / KDegree90);
					
					matrix.setScale(scale, 1F);
					// Canvas y grows downward, so a positive rotation tilts the line down toward a
					// lower next dot and a negative one tilts it up; the sideways shift goes right
					// in the first case and left in the second.
					if (height > 0) {
						matrix.postRotate((float) angle);
						matrix.postTranslate((halfLineHeight * baseStandard + startX), startY - halfLineHeight);
					} else {
						matrix.postRotate((float) (- angle));
						matrix.postTranslate((startX - halfLineHeight * baseStandard), startY - halfLineHeight);
					}
					
					mCanvas.drawBitmap(lineBmp, matrix, null);
				}
			}
			
			
			// Dot i is drawn after segment i, and dot i + 1 on the next pass, so both ends of
			// every segment sit under a dot.
			UiUtil.drawBmpByAlignX(mCanvas, bmpDot, pts[i].x, pts[i].y, null, element.getAlign());
			
			// 绘画温度
			if (isDay) {
				temp = fcDatas.get(i).getFcDay().getTemp();
				if (isFarenheit) {
					temp = Util.getFahrenheit(temp);
					tmpBmp = TvIconGetter.getInstance().getTempFcBmpCache(temp, TTvBmpType.ESymbolF);
					
				} else {
					tmpBmp = TvIconGetter.getInstance().getTempFcBmpCache(temp, TTvBmpType.ESymbolC);
				}
				// The label sits at the dot position shifted by the width and height of the day or
				// night offset element.
				UiUtil.drawBmpByAlignX(mCanvas, tmpBmp, pts[i].x + offsetDay.getWidth(), pts[i].y + offsetDay.getHeight(), null, element.getAlign());
			} else {
				temp = fcDatas.get(i).getFcNight().getTemp();
				if (isFarenheit) {
					temp = Util.getFahrenheit(temp) ;
					tmpBmp = TvIconGetter.getInstance().getTempFcBmpCache(temp, TTvBmpType.ESymbolF);
				} else {
					tmpBmp = TvIconGetter.getInstance().getTempFcBmpCache(temp, TTvBmpType.ESymbolC);
				}
				UiUtil.drawBmpByAlignX(mCanvas, tmpBmp, pts[i].x + offsetNight.getWidth(), pts[i].y + offsetNight.getHeight(), null, element.getAlign());
			}
		}
	}
	
	private double radiansToDegrees(double radians) {
		// For example, Math.PI / 2 becomes 90.
		return radians * KDegree180 / Math.PI;
	}

	/**
	 * Returns the bitmap the chart drew into; TrendView puts it in its chart ImageView.
	 */
	public Bitmap getBuffer() {
		return mBuffer;
	}
}
