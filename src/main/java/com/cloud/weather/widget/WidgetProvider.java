/*
 * Base home-screen widget receiver shared by the widget styles. onReceive routes broadcasts: a
 * widget update starts the manager service and refreshes this style, time, date and timezone
 * changes only refresh it, and the two custom actions open the main activity. The enable and
 * disable callbacks record this style's state in Gl and report usage; once no widget is active,
 * the service stops and stored weather is cleared. Subclasses render by calling updateTime, which
 * loads cityData and splits the current time into digit fields, and then draw into the shared
 * bitmap and canvas fields with the helpers here.
 */
package com.cloud.weather.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;

import com.android.xylib.base.Log;
import com.android.xylib.drawing.BitmapDrawer;
import com.android.xylib.graphics.CanvasFactory;
import com.android.xylib.util.CanvasUtil;
import com.cloud.weather.data.CityWeather;
import com.cloud.weather.global.Gl;
import com.cloud.weather.resource.image.widget.WidgetIconSet;
import com.cloud.weather.skin.main.cityView.CityInfo;
import com.cloud.weather.skin.main.cityView.CityInfoKey;
import com.cloud.weather.skin.main.cityView.CityRepository;
import com.cloud.weather.stats.UsageTracker;
import com.cloud.weather.util.WeatherStore;
import com.cloud.weather.widget.service.ServiceType;

import java.util.Date;

public abstract class WidgetProvider extends AppWidgetProvider
{

    private final String TAG = WidgetProvider.class.getSimpleName();
    protected Bitmap bitmap = null;
    protected Canvas canvas = null;
    /**
     * These fields are filled by updateTime. For 14:07 on the 3rd they hold hourTens 1, hourOnes
     * 4, minuteTens 0, minuteOnes 7, dateTens 0 and dateOnes 3.
     */
    protected int hourTens = 0, hourOnes = 0, minuteTens = 0, minuteOnes = 0, spareOne = 0, spareTwo = 0, spareThree = 0, spareFour = 0, month = 0, dateTens = 0, dateOnes = 0, weekday = 0;
    /**
     * darkColor is the text-shadow colour; lightColor is used by subclasses as the main text
     * colour.
     */
    protected static final int darkColor = Color.parseColor("#2f2f2f");
    protected static final int lightColor = Color.parseColor("#e6e6e6");

    protected abstract WidgetStyle getWidgetStyle();

    protected CityWeather cityData;

    /**
     * drawBackground uses these as the target position; subclasses set them through setOffset.
     */
    protected float offsetX, offsetY;
    protected Matrix matrix = new Matrix();

    public abstract void setOffset(float x, float y);

    /**
     * 获取当前城市数据，没有则按当前城市新建
     */
    protected void loadCityData()
    {
        // The weather already cached in Gl is preferred. Otherwise a new object is filled for the
        // current city and cached, but only when that city is found. If it is not found, cityData
        // is an empty CityWeather, Gl is left untouched, and the lookup repeats on the next call.
        cityData = Gl.getCityWeather();
        if (cityData == null)
        {
            cityData = new CityWeather();
            CityInfo city = CityRepository.getInstance().getCity(Gl.getCurrentCityKey());
            if (city != null)
            {
                String cityID = city.get(CityInfoKey.ECityId);
                String cityName = city.get(CityInfoKey.ECityName);
                cityData.setCityId(cityID);
                cityData.setCityName(cityName);
                // Stored data is loaded before caching, so later calls reuse the filled object.
                WeatherStore.load(cityData);
                Gl.setCityWeather(cityData);
            }
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
    {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        Log.debug(TAG, "onUpdate");
    }

    @Override
    public void onEnabled(Context context)
    {
        super.onEnabled(context);
        Log.debug(TAG, "onEnabled = " + getWidgetStyle());
        UsageTracker.onEvent("WidgetName", getWidgetStyle().toString());
        // Marks this style as enabled in the shared widget states.
        Gl.getWidgetStates().setEnabled(getWidgetStyle(), true);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds)
    {
        super.onDeleted(context, appWidgetIds);
        Log.debug(TAG, "onDeleted");
    }

    @Override
    public void onDisabled(Context context)
    {
        super.onDisabled(context);
        Log.debug(TAG, "onDisabled = " + getWidgetStyle().toString());
        Gl.getWidgetStates().setEnabled(getWidgetStyle(), false);
        UsageTracker.onEvent("WidgetRemove", getWidgetStyle().toString());
        // When no widget remains active, the manager service is stopped and stored weather is
        // cleared.
        if (!WidgetUpdater.hasActiveWidget())
        {
            Log.debug(TAG, "没有桌面存在");
            WidgetUpdater.stopService(context, ServiceType.EManager);
            WeatherStore.clear();
        }
    }

    protected Canvas createCanvas(Bitmap bitmap)
    {
        return CanvasFactory.create(bitmap);
    }

    protected void drawText(Canvas canvas, String text, Point position, Paint paint, Paint.Align alignment)
    {
        drawTextWithShadow(canvas, text, position, paint, alignment);
    }

    /**
     * Draws the bitmap field (the composed widget image) onto the given canvas at offsetX/offsetY
     * through matrix.
     */
    protected void drawBackground(Canvas canvas)
    {
        BitmapDrawer.draw(canvas, offsetX, offsetY, bitmap, matrix);
    }

    protected void drawBitmapAt(Canvas canvas, Bitmap src, Point position)
    {
        // Null or already-recycled bitmaps are skipped, so callers need no check of their own.
        if (src == null || src.isRecycled())
        {
            return;
        }
        canvas.drawBitmap(src, position.x, position.y, null);
    }

    protected void drawDigit(int digit, Point position)
    {
        // Draws onto the canvas field rather than a parameter, so this.canvas must already be
        // created. The digit bitmap is recycled once drawn.
        Bitmap bitmap = WidgetIconSet.getInstance().getDigit(digit);
        drawBitmapAt(canvas, bitmap, position);
        bitmap.recycle();
    }

    protected void drawTextWithShadow(Canvas canvas, String text, Point position, Paint paint, Paint.Align alignment)
    {
        // The shadow keeps the caller's text size but uses darkColor, offset one pixel right and
        // down. It is drawn first so the real text lies on top.
        Paint shadowPaint = new Paint();
        shadowPaint.setColor(darkColor);
        shadowPaint.setTextSize(paint.getTextSize());
        CanvasUtil.drawText(canvas, text, position.x + 1, position.y + 1, shadowPaint, alignment);
        CanvasUtil.drawText(canvas, text, position.x, position.y, paint, alignment);
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // A null intent is ignored entirely, including the superclass dispatch.
        if (intent == null)
        {
            return;
        }
        String action = intent.getAction();
        Log.debug(TAG, "onReceive action = " + action);
        Log.debug(TAG, "onReceive getWidgetStyle() = " + getWidgetStyle());
        if (action.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE))
        {
            WidgetUpdater.startService(context, ServiceType.EManager);
            WidgetUpdater.updateWidget(context, getWidgetStyle());
        }
        else if (action.equals(Intent.ACTION_TIME_CHANGED) || action.equals(Intent.ACTION_DATE_CHANGED) || action.equals(Intent.ACTION_TIMEZONE_CHANGED))
        {
            WidgetUpdater.updateWidget(context, getWidgetStyle());
        }
        else if (action.equals(Intent.ACTION_USER_PRESENT))
        {
            // 解锁屏幕时不做处理
        }
        else if (action.equals("com.cloud.weather.widget4x1") || action.equals("com.cloud.weather.widget4x2"))
        {
            launchApp(context);
        }
        // Runs for every non-null intent after the custom handling, so AppWidgetProvider still
        // dispatches onUpdate, onEnabled, onDisabled and onDeleted.
        super.onReceive(context, intent);
    }

    private void launchApp(Context context)
    {
        Intent i = new Intent(context, Gl.getMainActivityClass());
        // Required because the context here belongs to a broadcast receiver, not an activity.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    public void updateTime(Canvas canvas)
    {
        // Loaded first so subclasses can read cityData right after calling this method.
        loadCityData();
        Date date = new Date();
        // Date.getHours gives 0 to 23 in the local time zone, so these digits are in 24-hour form.
        // For 23, the split gives 2 and 3.
        int hour = date.getHours();
        if (hour > 9)
        {
            hourTens = hour / 10;
            hourOnes = hour % 10;
        }
        else
        {
            // This gives the same result as the division branch, since for 7, 7/10 = 0 and 7%10 =
            // 7.
            hourTens = 0;
            hourOnes = hour;
        }
        int minute = date.getMinutes();
        if (minute > 9)
        {
            minuteTens = minute / 10;
            minuteOnes = minute % 10;
        }
        else
        {
            minuteTens = 0;
            minuteOnes = minute;
        }
        int day = date.getDate();

        if (day > 9)
        {
            dateTens = day / 10;
            dateOnes = day % 10;
        }
        else
        {
            dateTens = 0;
            dateOnes = day;
        }
        // Date.getMonth is zero-based (January is 0), and getDay gives 0 for Sunday.
        month = date.getMonth();
        weekday = date.getDay();
    }
}
