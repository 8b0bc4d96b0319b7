/*
 * Composes the 4x1 widget image. After the base class has filled the time digits and city data, it
 * creates a fresh ARGB bitmap of the layout size and paints the icon-set background, clock digits,
 * colon and AM/PM marker. It then adds one line of city and temperature text and a weather icon.
 * Every exit draws the composed bitmap onto the caller's canvas through drawBackground and then
 * recycles it.
 */
package com.cloud.weather.widget.each;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.android.xylib.util.CanvasUtil;
import com.cloud.weather.data.DailyForecast;
import com.cloud.weather.data.Temperature;
import com.cloud.weather.resource.image.WeatherIconProvider;
import com.cloud.weather.resource.image.widget.WidgetIconSet;
import com.cloud.weather.skin.layout.Widget4x1Layout;
import com.cloud.weather.widget.WidgetProvider;
import com.cloud.weather.widget.WidgetStyle;

import java.util.Calendar;

public class Widget4x1 extends WidgetProvider
{

    @Override
    protected WidgetStyle getWidgetStyle()
    {
        return WidgetStyle.EStyle_4x1;
    }

    public Widget4x1()
    {
        matrix = new Matrix();
    }

    @Override
    public void updateTime(Canvas canvas)
    {
        super.updateTime(canvas);

        bitmap = Bitmap.createBitmap(Widget4x1Layout.size.width, Widget4x1Layout.size.height, Bitmap.Config.ARGB_8888);
        // This becomes the canvas field, which is the one drawDigit paints on.
        this.canvas = createCanvas(bitmap);

        this.canvas.drawBitmap(WidgetIconSet.getInstance().getBackground(), 0, 0, null);
        drawDigit(hourTens, Widget4x1Layout.hourTensPosition);
        drawDigit(hourOnes, Widget4x1Layout.hourOnesPosition);
        drawDigit(minuteTens, Widget4x1Layout.minuteTensPosition);
        drawDigit(minuteOnes, Widget4x1Layout.minuteOnesPosition);

        Bitmap bitmap = WidgetIconSet.getInstance().getColon();
        drawBitmapAt(this.canvas, bitmap, Widget4x1Layout.colonPosition);
        bitmap.recycle();
        // Morning or afternoon is read from Calendar, separately from the Date used for the
        // digits.
        if (Calendar.getInstance().get(Calendar.AM_PM) == Calendar.AM)
        {
            bitmap = WidgetIconSet.getInstance().getAm();
        }
        else
        {
            bitmap = WidgetIconSet.getInstance().getPm();
        }

        drawBitmapAt(this.canvas, bitmap, Widget4x1Layout.ampmPosition);
        bitmap.recycle();

        if (cityData == null)
        {
            // This passes the method's canvas parameter, not this.canvas, so the composed image
            // lands on the caller's canvas.
            drawBackground(canvas);
            this.bitmap.recycle();
            return;
        }

        Paint paint = new Paint();
        paint.setColor(lightColor);
        paint.setTextSize(36);

        String cityWeatherInfo = cityData.getCityName();

        // Without forecasts, only the city name is written.
        if (cityData.getForecasts() == null || cityData.getForecasts().isEmpty())
        {
            drawText(this.canvas, cityWeatherInfo, Widget4x1Layout.textPosition, paint, Paint.Align.LEFT);
            drawBackground(canvas);
            this.bitmap.recycle();
            return;
        }

        cityWeatherInfo = cityWeatherInfo + " ";
        DailyForecast df = (DailyForecast) cityData.getForecasts().get(0);// 取出当天天气
        Temperature highTemperature = df.getHigh();
        // A high of 999 is replaced by 最低. For city X, low 3 and description D, this gives "X
        // 最低/3° D"; with a high of 12 it gives "X 12°/3° D".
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
        // The description shown comes from the low-temperature object.
        cityWeatherInfo = cityWeatherInfo + " " + lowTemperature.getDescription();
        drawText(this.canvas, cityWeatherInfo, Widget4x1Layout.textPosition, paint, Paint.Align.LEFT);

        // An 88-pixel icon is chosen from the current weather code and update time, and recycled
        // once drawn.
        bitmap = WeatherIconProvider.getInstance().getWeatherIcon(cityData.getWeatherCode(), cityData.getUpdateTime(), 88);
        CanvasUtil.drawBitmap(this.canvas, bitmap, Widget4x1Layout.iconPosition.x, Widget4x1Layout.iconPosition.y, null, Paint.Align.LEFT);
        bitmap.recycle();

        drawBackground(canvas);
        // Recycled only after drawBackground has copied the image onto the caller's canvas.
        this.bitmap.recycle();
    }

    @Override
    public void setOffset(float x, float y)
    {
        this.offsetX = x;
        this.offsetY = y;
    }
}
