/*
 * Base home-screen widget provider that reacts to system broadcasts and renders the widget image.
 * onReceive starts the manager service and asks WidgetManager to redraw on update or clock
 * changes, and opens the main screen on two custom actions. onEnabled and onDisabled keep a
 * per-style in-use flag in the global settings, and the last removal of any widget stops the
 * service and ends the process. For drawing, drawBuffer loads the weather data and splits the
 * current time into digit fields; the subclass then composes mDrawBmp through mCanvas and hands it
 * to drawScale, which fits it to mWidth and mHeight from setInfos.
 */
package com.cloud.weather.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;

import com.cloud.weather.data.WeatherData;
import com.cloud.weather.global.Gl;
import com.cloud.weather.global.TenLog;
import com.cloud.weather.skin.main.cityView.CitiesSP;
import com.cloud.weather.skin.main.cityView.CityInfo;
import com.cloud.weather.stats.Stats;
import com.cloud.weather.util.iconGetter.BmpUtil;
import com.cloud.weather.utils.UiUtil;
import com.cloud.weather.utils.Util;
import com.cloud.weather.widget.service.AbstractWidgetService;

import java.util.Date;

public abstract class AbstractWidget extends AppWidgetProvider 
{
	protected static final String KLowest = "最低";
	private final String TAG = AbstractWidget.class.getSimpleName();
	protected static final String KTempSymbolDot = "\u00B0";
	
	protected static final int KNumThousandsDivider = 1000;
    protected static final int KNumHundredsDivider = 100;
    protected static final int KNumTensDivider = 10;
    
    /**
     * Data being shown, reassigned by initData on every drawBuffer call; when taken from Gl it is
     * the same object the rest of the app holds.
     */
    protected WeatherData mData;
    protected Bitmap mDrawBmp = null;
    protected Canvas mCanvas = null;
    /**
     * Hour and minute digits filled by drawBuffer, each 0-9; for example 14:07 gives 1, 4, 0, 7.
     */
    protected int mHourTens = 0;
    protected int mHourUnits = 0;
    protected int mMinuteTens = 0;
    protected int mMinuteUnits = 0;
    protected int mYearThousands = 0;
    protected int mYearHundreds = 0;
    protected int mYearTens = 0;
    protected int mYearUnits = 0;
    /**
     * Taken straight from Date, so the month is zero-based (January is 0) and the weekday runs
     * from 0 for Sunday.
     */
    protected int mMonth = 0;
    protected int mDateTens = 0;
    protected int mDateUnits = 0;
    protected int mWeekDay = 0;
    
    /**
     * Destination size set by setInfos and used only by drawScale; it stays 0 until setInfos is
     * called.
     */
    protected float mWidth;
    protected float mHeight;
    
    protected Matrix mMatrix = new Matrix();

    public AbstractWidget() {
    }
    
    /**
     * Leaves mData non-null on every path, so the null checks in the subclasses are not reached
     * after this runs.
     */
    protected void initData()
    {
    	// Reuses the globally cached data when present; otherwise builds a new object for the
    	// current city, fills it through Util.loadCityCacheData and publishes it so later calls
    	// skip this work.
    	mData = Gl.getWeatherData();
    	
    	if(mData == null)
    	{
    		mData = new WeatherData();
            
    		CityInfo info = CitiesSP.getInstance().getCifyInfo(Gl.getCurrCityIdx());
            // Without a city at the current index, the empty object is used for this draw only and
            // is not stored in Gl, so the next call looks up the city again.
            if (info != null)
            {
                String cityId = info.getValue(CityInfo.TCityInfoType.ECityId);
                String cityName = info.getValue(CityInfo.TCityInfoType.ECityName);
                mData.setCityId(cityId);
                mData.setCityName(cityName);
                Util.loadCityCacheData(mData);
                Gl.setWeatherData(mData);
            }
    	}
    }
    
    public abstract void setInfos(float width, float height);
    /**
     * Style used as the key for the in-use flag, the statistics entries and WidgetManager redraw
     * requests.
     */
    protected abstract WidgetInfo.TWidgetStyle getWidgetStyle();
    
    
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
    	super.onUpdate(context, appWidgetManager, appWidgetIds);
    	TenLog.d(TAG, "onUpdate");
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds)
    {
    	super.onDeleted(context, appWidgetIds);
    	TenLog.d(TAG, "onDeleted");
    }
    
    @Override
    public void onDisabled(Context context) {
    	super.onDisabled(context);
    	TenLog.d(TAG, "onDisabled = " + getWidgetStyle().toString());
    	
    	// The platform calls onDisabled when the last instance of this provider is removed; this
    	// style is marked unused before the in-use check below, so it is already cleared when that
    	// check runs.
    	Gl.getSettingInfo().setWidgetInUse(getWidgetStyle(), false);
    	Stats.updateStats("WidgetRemove", getWidgetStyle().toString());
    	
    	//没有桌面插件在用时停止服务并退出进程
    	if(!WidgetManager.isWidgetsInUse())
    	{
    		TenLog.d(TAG, "没有桌面存在");
    		WidgetManager.stopService(context, AbstractWidgetService.TWidgetServiceType.EManager);
    		Util.killSelf();
    	}
    }

    @Override
    public void onEnabled(Context context)
    {
    	super.onEnabled(context);
    	TenLog.d(TAG, "onEnabled = " + getWidgetStyle());
    	
    	Stats.updateStats("WidgetName", getWidgetStyle().toString());
    	
    	// onEnabled runs when the first instance of this provider is added, so together with
    	// onDisabled this flag tracks whether any instance of the style exists.
    	Gl.getSettingInfo().setWidgetInUse(getWidgetStyle(), true);
    }
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
    	// A null intent is ignored entirely, including the base dispatch at the end.
    	if(intent != null)
    	{
    		String action = intent.getAction();
    		TenLog.d(TAG, "onReceive action = " + action);
    		TenLog.d(TAG, "onReceive getWidgetStyle() = " + getWidgetStyle());
    		
    		// Update broadcast: makes sure the manager service is running, then redraws this
    		// style.
    		if(action.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE))
    		{
    			WidgetManager.startService(context, AbstractWidgetService.TWidgetServiceType.EManager);
    			WidgetManager.updateWidget(context, getWidgetStyle());
    		}
    		else if(action.equals(Intent.ACTION_TIME_CHANGED) || 
    				action.equals(Intent.ACTION_DATE_CHANGED) || 
    				action.equals(Intent.ACTION_TIMEZONE_CHANGED))
    		{
    			// Clock, date or time zone changes redraw at once so the drawn digits and date
    			// match the new time.
    			WidgetManager.updateWidget(context, getWidgetStyle());
    		}
    		else if(action.equals(Intent.ACTION_USER_PRESENT))
    		{
    			//User解锁屏
    		}
    		else if(action.equals("com.cloud.weather.widget4x1") || 
    				action.equals("com.cloud.weather.widget4x2"))
    		{
    			// Custom actions named after the two widget sizes both open the main screen,
    			// whichever subclass receives them.
    			launchMain(context);
    		}

    		// The base AppWidgetProvider dispatch runs after the custom handling, so for an update
    		// broadcast the service start and redraw happen before onUpdate is called.
    		super.onReceive(context, intent);
    	}
    }
    
    //跳转到主界面

	private void launchMain(Context context)
	{
		Intent intentMainEnter = new Intent(context, Gl.getMainEnterActClass());
		// NEW_TASK is required because a receiver's context is not an Activity.
		intentMainEnter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intentMainEnter);
	}
	
	//创建画布
	protected Canvas createCanvas(final Bitmap bmp)
	{
		return BmpUtil.createCanvas(bmp);
	}

    public void drawBuffer(final Canvas canvas)
    {
        // Loads mData first so subclasses can read it right after calling super.
        initData();
        
        Date date = new Date();
        int hour = date.getHours();
        // Splits each value into tens and units digits; hour 14 gives 1 and 4, hour 7 gives 0 and
        // 7. Date.getHours is 0-23, so these are 24-hour digits.
        if (hour > 9)
        {
            mHourTens = hour / 10;
            mHourUnits = hour % 10;
        }
        else
        {
            mHourTens = 0;
            mHourUnits = hour;
        }

        int minute = date.getMinutes();
        if (minute > 9)
        {
            mMinuteTens = minute / 10;
            mMinuteUnits = minute % 10;
        }
        else
        {
            mMinuteTens = 0;
            mMinuteUnits = minute;
        }

        // Day of month 1-31 is split the same way, e.g. 25 gives 2 and 5.
        int day = date.getDate();
        if (day > 9)
        {
        	mDateTens = day / 10;
        	mDateUnits = day % 10;
        }
        else
        {
        	mDateTens = 0;
        	mDateUnits = day;
        }
        
        mMonth = date.getMonth();
        mWeekDay = date.getDay();
    }
    
    //缩放后画到目标画布
    protected void drawScale(final Canvas c)
    {
    	WidgetUtil.drawScale(c, mWidth, mHeight, mDrawBmp, mMatrix);
    }
    
    protected void drawTextByAlign(final Canvas c, String txt, Point point, final Paint paint, final Paint.Align align)
    {
    	UiUtil.drawTextByAlignX(c, txt, point.x, point.y, paint, align);
    }
}
