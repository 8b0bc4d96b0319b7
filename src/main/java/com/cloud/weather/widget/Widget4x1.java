/*
 * Draws the 4x1 widget image: time digits and AM/PM marker, then city name, today's high, low and
 * live temperature, the live weather icon, date with weekday, lunar date and release time, each at
 * a fixed WidgetSkin4x1 point. drawBuffer composes everything on a fixed-size off-screen bitmap,
 * then drawScale fits it to the size given by setInfos and the bitmap is recycled; each temporary
 * bitmap is recycled as soon as it has been drawn. If the forecast list is null or empty, drawing
 * stops after the city name, so only the time and city appear.
 */
package com.cloud.weather.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;

import com.cloud.weather.R;
import com.cloud.weather.data.WeatherFcData;
import com.cloud.weather.global.Consts;
import com.cloud.weather.skin.widget.WidgetSkin4x1;
import com.cloud.weather.util.iconGetter.WeatherIconGetter;
import com.cloud.weather.util.iconGetter.widget.WidgetIconGetter4x1;
import com.cloud.weather.utils.LunarUtil;
import com.cloud.weather.utils.ResUtil;
import com.cloud.weather.utils.TimeUtil;
import com.cloud.weather.utils.UiUtil;

import java.util.Calendar;
import java.util.List;

public class Widget4x1 extends AbstractWidget
{
	public Widget4x1()
    {
        mMatrix = new Matrix();
    }

    /**
     * Only stores the destination size for drawScale; all skin points stay in the fixed canvas
     * space.
     */
    public void setInfos(float w, float h)
    {
    	mWidth = w;
    	mHeight = h;
    }

    @Override
    public void drawBuffer(final Canvas canvas)
    {
    	// Fills mData and the hour and minute digit fields used below.
    	super.drawBuffer(canvas);
    	
    	//创建画布
    	mDrawBmp = Bitmap.createBitmap(WidgetSkin4x1.KCanvasMaxSize.mWidth, 
    			WidgetSkin4x1.KCanvasMaxSize.mHeight, Bitmap.Config.ARGB_8888); 
    	// Every skin point refers to this fixed-size canvas; scaling to the real widget size
    	// happens only at the end.
    	mCanvas = createCanvas(mDrawBmp);
    	
    	//画桌面底图

    	Bitmap bmp = WidgetIconGetter4x1.getInstance().getBg();
    	// Background goes first because everything after it is drawn on top.
    	mCanvas.drawBitmap(bmp, 0, 0, null);
    	
    	//画时间
    	drawSingleTime(mHourTens, WidgetSkin4x1.KTimeHourTensPoint);
    	drawSingleTime(mHourUnits, WidgetSkin4x1.KTimeHourUnitsPoint);
    	drawSingleTime(mMinuteTens, WidgetSkin4x1.KTimeMinuteTensPoint);
    	drawSingleTime(mMinuteUnits, WidgetSkin4x1.KTimeMinuteUnitsPoint);

        Calendar calendar = Calendar.getInstance();
        int amPm = calendar.get(Calendar.AM_PM);
        // AM/PM comes from Calendar while the digits use the 24-hour Date.getHours, so 14:07 shows
        // the digits 1407 together with the PM marker.
        if(amPm == Calendar.AM)
        {
            bmp = WidgetIconGetter4x1.getInstance().getAm();

        }
        else{
            bmp = WidgetIconGetter4x1.getInstance().getPm();
        }
        mCanvas.drawBitmap(bmp, WidgetSkin4x1.KAmPmPoint.x, WidgetSkin4x1.KAmPmPoint.y, null);
    	// Its pixels are already copied into mCanvas, so the source bitmap can be released.
    	bmp.recycle();
    	
        if(mData == null)
        {
        	drawScale(canvas);
            mDrawBmp.recycle();
            return;
        }
        
        //加载数据完毕
        //画文字
        Paint paint = new Paint();
    	paint.setColor(Color.WHITE);
    	paint.setTextSize(36);
    	// The city name is drawn before the forecast check, so it still shows when no forecast
    	// exists.
    	drawTextByAlign(mCanvas, mData.getCityName(), WidgetSkin4x1.KCityNamePoint, paint, Paint.Align.RIGHT);//右对齐
    	
    	List<WeatherFcData> l = mData.getFcDatas();
        // Each exit path runs drawScale before recycling mDrawBmp, because the scaled copy is read
        // from it.
        if(l == null || l.isEmpty())
        {
        	drawScale(canvas);
            mDrawBmp.recycle();
            return;
        }
        
        // The first forecast entry is treated as today.
        WeatherFcData todayData = l.get(0);
        paint.setTextSize(30);
        //画最高气温
        WeatherFcData.WeatherFcStruck fcH = todayData.getFcDay();
        // Without a valid day value the label KLowest replaces the number at the high position;
        // the night value below is drawn without such a check.
        if(fcH.getTemp() != Consts.KTempInvalid)
        {
        	drawTextByAlign(mCanvas, (fcH.getTemp() + KTempSymbolDot), WidgetSkin4x1.KTempHiPoint, paint, Paint.Align.LEFT);//左对齐
        }
        else
        {
        	drawTextByAlign(mCanvas, KLowest, WidgetSkin4x1.KTempHiPoint, paint, Paint.Align.LEFT);
        }
        
        //画最低气温
        WeatherFcData.WeatherFcStruck fcL = todayData.getFcNight();
        drawTextByAlign(mCanvas, (fcL.getTemp() + KTempSymbolDot), WidgetSkin4x1.KTempLowPoint, paint, Paint.Align.LEFT);
        
        //画实况气温
        paint.setTextSize(50);
        drawTextByAlign(mCanvas, mData.getTempLive()+ KTempSymbolDot, WidgetSkin4x1.KTempLivePoint, paint, Paint.Align.LEFT);
        
        //画实况图片
        Bitmap liveWeatherBmp = WeatherIconGetter.getInstance().getWidgetLiveBmpById(mData.getLiveWeatherID(), mData.isDay(), 
        		96.0F);
        // Left-aligned at the icon point; 96 is the size argument passed to the icon getter.
        UiUtil.drawBmpByAlignX(mCanvas, liveWeatherBmp, WidgetSkin4x1.KIconLivePoint.x, WidgetSkin4x1.KIconLivePoint.y, null, Paint.Align.LEFT);
        liveWeatherBmp.recycle();
        
        paint.setTextSize(26);
        //时间 周
        int resId = ResUtil.getResIdentifier(Consts.KWeekPrefix + todayData.getDayOfWeek(), Consts.KTypeDefString);
        
        // Reformats the stored date from the yyyy年MM月dd日 pattern to MM/dd and appends the weekday
        // after a space.
        String dateAndDay = TimeUtil.getConvertStr(mData.getDate(), "yyyy年MM月dd日", "MM/dd") + " " + ResUtil.getStringById(resId);
        drawTextByAlign(mCanvas, dateAndDay, WidgetSkin4x1.KDatePoint, paint, Paint.Align.LEFT);
        
        //农历
        LunarUtil lunar = new LunarUtil(todayData.getCalendar());
    	String lunarDate = lunar.getLunarMonthStr() + lunar.getLunarDayStr();
        drawTextByAlign(mCanvas, lunarDate, WidgetSkin4x1.KDateLunarPoint, paint, Paint.Align.LEFT);
   
        paint.setTextSize(19);
        //更新时间
        String tempDate = TimeUtil.getRealShowTimeStr(mData.getDate(), "yyyy年MM月dd日");
        String releaseTime = "";
        // When getRealShowTimeStr returns the stored date unchanged, the data's own release time
        // is shown; otherwise the returned string is shown, and both get the release suffix.
        if (tempDate.equals(mData.getDate()))
        {
            releaseTime = mData.getReleaseTime() + ResUtil.getStringById(R.string.release);
        }
        else
        {
            releaseTime = tempDate + ResUtil.getStringById(R.string.release);
        }
        drawTextByAlign(mCanvas, releaseTime, WidgetSkin4x1.KReleaseTimePoint, paint, Paint.Align.RIGHT);
        
        //缩放后画到目标画布
        drawScale(canvas);
        // Recycled only after drawScale has drawn it onto the target canvas.
        mDrawBmp.recycle();
    }
    
    /**
     * Draws one digit bitmap at its skin point and recycles it right away; time is one of the 0-9
     * digit fields.
     */
    private void drawSingleTime(int time, Point point)
    {
    	Bitmap bmp = WidgetIconGetter4x1.getInstance().getSingleTimeBmp(time);
    	mCanvas.drawBitmap(bmp, point.x, point.y, null);
    	bmp.recycle();
    }

	@Override
	protected WidgetInfo.TWidgetStyle getWidgetStyle() 
	{
		return WidgetInfo.TWidgetStyle.EStyle_4x1;
	}
}
