/*
 * Composes the 4x2 widget image along the same path as the 4x1 widget, but with the alternate icon
 * set and a 128-pixel weather icon. It also adds a second, right-aligned line giving the weekday
 * and dates. When no forecasts exist, only the clock is composed, and the bitmap field is both
 * recycled and set to null.
 */
package com.cloud.weather.widget.each;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.android.xylib.util.CanvasUtil;
import com.android.xylib.util.DateInfo;
import com.android.xylib.util.DateUtil;
import com.cloud.weather.data.DailyForecast;
import com.cloud.weather.data.Temperature;
import com.cloud.weather.resource.image.WeatherIconProvider;
import com.cloud.weather.resource.image.widget.WidgetIconSetAlt;
import com.cloud.weather.skin.layout.Widget4x2Layout;
import com.cloud.weather.util.ResourceUtil;
import com.cloud.weather.widget.WidgetProvider;
import com.cloud.weather.widget.WidgetStyle;

import java.util.Calendar;

public class Widget4x2 extends WidgetProvider
{
    
    private static final String TAG2 = Widget4x2.class.getSimpleName();
    
    @Override
    protected WidgetStyle getWidgetStyle()
    {
        return WidgetStyle.EStyle_4x2;
    }
    
    public Widget4x2()
    {
        matrix = new Matrix();
    }



    @Override
    public void setOffset(float x, float y)
    {
        this.offsetX = x;
        this.offsetY = y;
    }



    @Override
    public void updateTime(Canvas canvas)
    {
        super.updateTime(canvas);
        
        bitmap = Bitmap.createBitmap(Widget4x2Layout.size.width, Widget4x2Layout.size.height, Bitmap.Config.ARGB_8888);
        this.canvas = createCanvas(bitmap);
        // The background and all glyphs below come from WidgetIconSetAlt rather than the 4x1 icon
        // set.
        this.canvas.drawBitmap(WidgetIconSetAlt.getInstance().getBackground(), 0, 0, null);
        drawDigit(hourTens, Widget4x2Layout.hourTensPosition);
        drawDigit(hourOnes, Widget4x2Layout.hourOnesPosition);
        drawDigit(minuteTens, Widget4x2Layout.minuteTensPosition);
        drawDigit(minuteOnes, Widget4x2Layout.minuteOnesPosition);
        
        Bitmap bitmap = WidgetIconSetAlt.getInstance().getColon();
        drawBitmapAt(this.canvas, bitmap, Widget4x2Layout.colonPosition);
        bitmap.recycle();
        if (Calendar.getInstance().get(Calendar.AM_PM) == Calendar.AM)
        {
            bitmap = WidgetIconSetAlt.getInstance().getAm();
        }
        else
        {
            bitmap = WidgetIconSetAlt.getInstance().getPm();
        }
        
        // The AM/PM glyph is drawn straight onto the canvas rather than through drawBitmapAt.
        this.canvas.drawBitmap(bitmap, Widget4x2Layout.ampmPosition.x, Widget4x2Layout.ampmPosition.y, null);
        bitmap.recycle();
        
        if (cityData == null)
        {
            // This passes the method's canvas parameter, so the clock-only image still reaches the
            // caller's canvas.
            drawBackground(canvas);
            this.bitmap.recycle();
            this.bitmap = null;
            return;
        }
        
        // Unlike the 4x1 widget, missing forecasts leave out the city name as well, so only the
        // clock is shown.
        if (cityData.getForecasts() == null || cityData.getForecasts().isEmpty())
        {
            drawBackground(canvas);
            this.bitmap.recycle();
            this.bitmap = null;
            return;
        }
        
        Paint paint = new Paint();
        paint.setColor(lightColor);
        paint.setTextSize(36);
        
        String cityWeatherInfo = cityData.getCityName();
        
        if (cityData.getForecasts() == null || cityData.getForecasts().isEmpty())
        {
            drawText(this.canvas, cityWeatherInfo, Widget4x2Layout.textPosition, paint, Paint.Align.LEFT);
            drawBackground(canvas);
            this.bitmap.recycle();
            return;
        }
        cityWeatherInfo = cityWeatherInfo + " ";
        // 取出当天天气
        DailyForecast df = (DailyForecast) cityData.getForecasts().get(0);
        
        Temperature highTemperature = df.getHigh();
        // A high of 999 is shown as 最低. For example, city X with low 3 and description D gives "X
        // 最低/3° D".
        if (highTemperature.getValue() != 999)
        {
            cityWeatherInfo = cityWeatherInfo + highTemperature.getValue() + "°";
        }
        else
        {
            cityWeatherInfo = cityWeatherInfo + "最低";
        }
        cityWeatherInfo = cityWeatherInfo + "/";
        Temperature lowTemperature = df.getLow();
        cityWeatherInfo = cityWeatherInfo + lowTemperature.getValue() + "°";
        cityWeatherInfo = cityWeatherInfo + " " + lowTemperature.getDescription();
        drawText(this.canvas, cityWeatherInfo, Widget4x2Layout.textPosition, paint, Paint.Align.LEFT);
        
        // The same first forecast is read again to supply the weekday and date for the second
        // line.
        DailyForecast dailyForecast = (DailyForecast) cityData.getForecasts().get(0);
        // A 128-pixel icon is chosen from the current weather code and update time, and recycled
        // after drawing.
        bitmap = WeatherIconProvider.getInstance().getWeatherIcon(cityData.getWeatherCode(), cityData.getUpdateTime(), 128);
        CanvasUtil.drawBitmap(this.canvas, bitmap, Widget4x2Layout.iconPosition.x, Widget4x2Layout.iconPosition.y, null,
                Paint.Align.LEFT);
        bitmap.recycle();
        
        // The weekday name is looked up as the string resource "week_desp" followed by the
        // forecast's weekday number (weekday 5 reads week_desp5), and prefixed with 周.
        cityWeatherInfo = "周" + ResourceUtil.getString(ResourceUtil.getIdentifier("week_desp" + dailyForecast.getWeekday(), "string")) + "  ";
        cityWeatherInfo += DateUtil.convertFormat(cityData.getDate(), "yyyy年MM月dd日", "MM/dd");// "周五 12/06"
        DateInfo tempDate = new DateInfo(dailyForecast.getDate());
        // Month and day are joined as text with no separator between them.
        String forecastDate = String.valueOf(tempDate.getMonth()) + tempDate.getDay();// 日期
        cityWeatherInfo += "  " + forecastDate;
        // Drawn right-aligned at dateTextPosition with the same paint as the first line, so it
        // gets the same shadow.
        drawText(this.canvas, cityWeatherInfo, Widget4x2Layout.dateTextPosition, paint, Paint.Align.RIGHT);
        
        drawBackground(canvas);
        // Unlike the early exits, the bitmap field is left pointing at the recycled bitmap.
        this.bitmap.recycle();
    }
}
