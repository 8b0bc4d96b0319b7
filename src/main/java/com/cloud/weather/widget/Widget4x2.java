/*
 * Draws the 4x2 widget image in the same order as the 4x1 layout: time digits and AM/PM marker,
 * then today's low and high on one line, a centered live weather icon, the MM/dd date, the lunar
 * date and the live weather description, each at a WidgetSkin4x2 point. No city name or release
 * time is drawn. It composes on a fixed-size off-screen bitmap, scales it to the setInfos size
 * with drawScale and recycles it; with no forecast entries only the time parts appear.
 */
package com.cloud.weather.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;

import com.cloud.weather.data.WeatherFcData;
import com.cloud.weather.global.Consts;
import com.cloud.weather.skin.widget.WidgetSkin4x2;
import com.cloud.weather.util.iconGetter.WeatherIconGetter;
import com.cloud.weather.util.iconGetter.widget.WidgetIconGetter4x2;
import com.cloud.weather.utils.LunarUtil;
import com.cloud.weather.utils.TimeUtil;
import com.cloud.weather.utils.UiUtil;

import java.util.Calendar;
import java.util.List;

public class Widget4x2 extends AbstractWidget
{
	private static final String TAG = Widget4x2.class.getSimpleName();
	
	public Widget4x2()
    {
        mMatrix = new Matrix();
    }

    public void setInfos(float w, float h)
    {
    	mWidth = w;
    	mHeight = h;
    }

    @Override
    public void drawBuffer(final Canvas canvas)
    {
    	// Fills mData and the digit fields before anything is drawn.
    	super.drawBuffer(canvas);
    	
    	//创建画布
    	mDrawBmp = Bitmap.createBitmap(WidgetSkin4x2.KCanvasMaxSize.mWidth, 
    			WidgetSkin4x2.KCanvasMaxSize.mHeight, Bitmap.Config.ARGB_8888); 
    	// Every skin point refers to this fixed-size canvas; scaling to the real widget size
    	// happens only at the end.
    	mCanvas = createCanvas(mDrawBmp);
    	
    	//画桌面底图
    	Bitmap bmp = WidgetIconGetter4x2.getInstance().getBg();
    	mCanvas.drawBitmap(bmp, 0, 0, null);
    	
    	//画时间
    	drawSingleTime(mHourTens, WidgetSkin4x2.KTimeHourTensPoint);
    	drawSingleTime(mHourUnits, WidgetSkin4x2.KTimeHourUnitsPoint);
    	drawSingleTime(mMinuteTens, WidgetSkin4x2.KTimeMinuteTensPoint);
    	drawSingleTime(mMinuteUnits, WidgetSkin4x2.KTimeMinuteUnitsPoint);

        Calendar calendar = Calendar.getInstance();
        int amPm = calendar.get(Calendar.AM_PM);
        // The marker comes from Calendar while the digits are 24-hour values from Date.
        if(amPm == Calendar.AM)
        {
            bmp = WidgetIconGetter4x2.getInstance().getAm();

        }
        else{
            bmp = WidgetIconGetter4x2.getInstance().getPm();
        }
        mCanvas.drawBitmap(bmp, WidgetSkin4x2.KAmPmPoint.x, WidgetSkin4x2.KAmPmPoint.y, null);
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
    	// Unlike the 4x1 layout, no text is drawn before the forecast check, so an empty list
    	// leaves only the time.
    	paint.setColor(Color.WHITE);
    	
    	List<WeatherFcData> l = mData.getFcDatas();
        if(l == null || l.isEmpty())
        {
        	drawScale(canvas);
            mDrawBmp.recycle();
            return;
        }
        
        // The first forecast entry is treated as today.
        WeatherFcData todayData = l.get(0);
        paint.setTextSize(30);
        //画最高最低气温
        WeatherFcData.WeatherFcStruck fcH = todayData.getFcDay();
        WeatherFcData.WeatherFcStruck fcL = todayData.getFcNight();
        // With a valid day value the line reads low then high, e.g. night 3 and day 12 give "3°
        // 12°"; otherwise it is KLowest followed by the low value.
        if(fcH.getTemp() != Consts.KTempInvalid)
        {
        	drawTextByAlign(mCanvas, (fcL.getTemp() + KTempSymbolDot + " " + fcH.getTemp() + KTempSymbolDot), 
        			WidgetSkin4x2.KTempRangePoint, paint, Paint.Align.LEFT);
        }
        else
        {
        	drawTextByAlign(mCanvas, (KLowest + fcL.getTemp() + KTempSymbolDot), 
        			WidgetSkin4x2.KTempRangePoint, paint, Paint.Align.LEFT);
        }
        
        //画实况天气图片
        Bitmap liveBmp = WeatherIconGetter.getInstance().getWidgetLiveBmpById(mData.getLiveWeatherID(), mData.isDay(), 
        		88.0F);
        // Centered on the icon point's x, unlike the left-aligned icon of the 4x1 layout; 88 is
        // the getter's size argument.
        UiUtil.drawBmpByAlignX(mCanvas, liveBmp, WidgetSkin4x2.KIconLivePoint.x, WidgetSkin4x2.KIconLivePoint.y, 
        		null, Paint.Align.CENTER);//居中对齐
        liveBmp.recycle();
        
        //画日期
        String date = TimeUtil.getConvertStr(mData.getDate(), 
        		"yyyy年MM月dd日", "MM/dd");
        // Only month and day are shown, reformatted from the stored yyyy年MM月dd日 pattern; no
        // weekday is added here.
        drawTextByAlign(mCanvas, date, WidgetSkin4x2.KDatePoint, paint, Paint.Align.LEFT);//左对齐
        
        //画农历日期
        LunarUtil lunar = new LunarUtil(todayData.getCalendar());
        // Lunar month and day come from today's forecast calendar.
        String cDate = lunar.getLunarMonthStr() + lunar.getLunarDayStr();
        drawTextByAlign(mCanvas, cDate, WidgetSkin4x2.KDateLunarPoint, paint, Paint.Align.LEFT);

        //画天气描述
        drawTextByAlign(mCanvas, mData.getLiveWeatherDesp(), WidgetSkin4x2.KTempDespPoint, paint, Paint.Align.LEFT);
        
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
    	Bitmap bmp = WidgetIconGetter4x2.getInstance().getSingleTimeBmp(time);
    	mCanvas.drawBitmap(bmp, point.x, point.y, null);
    	bmp.recycle();
    }

	@Override
	protected WidgetInfo.TWidgetStyle getWidgetStyle() 
	{
		return WidgetInfo.TWidgetStyle.EStyle_4x2;
	}
}
