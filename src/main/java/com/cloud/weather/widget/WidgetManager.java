/*
 * Redraws the home-screen widgets and starts or stops their background services, skipping any
 * style the settings mark as unused. A refresh request goes through a shared Handler that waits
 * briefly, then a worker thread calls updateWidget for each style. For each enabled style,
 * createRemoteViews looks up the style's WidgetDetail from Gl.getWidgetInfo() and has the matching
 * widget class draw into a bitmap of that size. It then saves the bitmap through CacheUtil and
 * points the layout's ImageView at the saved file, and AppWidgetManager pushes the result to the
 * home screen.
 */
package com.cloud.weather.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RemoteViews;

import com.cloud.weather.R;
import com.cloud.weather.global.Gl;
import com.cloud.weather.global.TenLog;
import com.cloud.weather.settings.SettingInfo;
import com.cloud.weather.util.iconGetter.BmpUtil;
import com.cloud.weather.utils.CacheUtil;
import com.cloud.weather.widget.WidgetInfo.TWidgetStyle;
import com.cloud.weather.widget.WidgetInfo.WidgetDetail;
import com.cloud.weather.widget.service.AbstractWidgetService.TWidgetServiceType;
import com.cloud.weather.widget.service.WidgetRefreshService;
import com.cloud.weather.widget.service.WidgetService;
import com.cloud.weather.widget.service.WidgetUpdateService;

public class WidgetManager {
    
    private static final String TAG = WidgetManager.class.getSimpleName();
    private static Handler mRefreshHandler = null;
    
    
    static {
        // The no-argument Handler constructor binds to the Looper of whichever thread triggers
        // this class's static initialization, so that thread needs a Looper or construction
        // throws.
        mRefreshHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Drawing and file writing run on a new thread started for each message, which
                // keeps the Looper's thread free.
                Thread refreshThread = new Thread() {
                    @Override
                    public void run() {
                        // Walks every style ordinal below EEnd, that is EStyle_4x1 and then
                        // EStyle_4x2.
                        for (int i = 0; i < TWidgetStyle.EEnd.ordinal(); ++i) {
                            TWidgetStyle style = TWidgetStyle.values()[i];
                            WidgetManager.updateWidget(Gl.Ct(), style);
                        }
                    }
                };
                refreshThread.start();
            }
        };
    }
    
    private final static int KRefreshDelay = 500;
    
    /**
     * last refresh wait for some time(msg delay)
     */
    public static void updateWidgets() {
        // A message still queued is replaced, so calls within the delay give one refresh.
        mRefreshHandler.removeMessages(0);
        // With the 500 ms delay, three calls 100 ms apart produce one refresh about 500 ms after
        // the last call.
        mRefreshHandler.sendEmptyMessageDelayed(0, KRefreshDelay);
    }
    
    public static void updateWidget(Context context, TWidgetStyle style) {
        // A style disabled in settings is skipped with no update at all.
        if (isWidgetInUse(style)) {
            TenLog.d(TAG, "updateWidget style = " + style);
            Class<?> cls = null;
            
            switch (style) {
            case EStyle_4x1:
                cls = Widget4x1.class;
                break;
            case EStyle_4x2:
                cls = Widget4x2.class;
                break;
            default:
                break;
            }
            
            ComponentName componentName = new ComponentName(context, cls);
            RemoteViews views = createRemoteViews(context, style);
            // Updating by ComponentName replaces the views of every placed instance of that
            // provider class.
            AppWidgetManager.getInstance(context).updateAppWidget(componentName, views);
        }
    }
    
    private static RemoteViews createRemoteViews(Context context, TWidgetStyle style) {
        RemoteViews remoteViews = null;
        Intent intentClick = null;
        int ivId = 0;
        int loadingId = 0;
        AbstractWidget widget = null;
        
        switch (style) {
        case EStyle_4x1:
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout_4x1);
            intentClick = new Intent("com.cloud.weather.widget4x1");
            widget = new Widget4x1();
            ivId = R.id.widget_4x1_iv;
            loadingId = R.id.widget_4x1_tv_loading;
            break;
        case EStyle_4x2:
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout_4x2);
            intentClick = new Intent("com.cloud.weather.widget4x2");
            widget = new Widget4x2();
            ivId = R.id.widget_4x2_iv;
            loadingId = R.id.widget_4x2_tv_loading;
            break;
        default:
            break;
        }

        // A tap sends a broadcast carrying the style's action string, using request code 0 and no
        // flags.
        PendingIntent pendingIntent =
                PendingIntent.getBroadcast(context, 0, intentClick, 0);
        remoteViews.setOnClickPendingIntent(ivId, pendingIntent);
        
        // Indexes the detail list by style ordinal, which relies on WidgetInfo adding 4x1 before
        // 4x2 in enum order.
        final WidgetDetail detail = Gl.getWidgetInfo().getWidgetDetails().get(style.ordinal());

        // CreateBitMap
        Bitmap bmp = Bitmap.createBitmap((int) detail.mWidgetSize.mWidth,
                (int) detail.mWidgetSize.mHeight, Bitmap.Config.ARGB_8888);

        final Canvas canvas = BmpUtil.createCanvas(bmp);
        // The bitmap above was sized from the float dimensions cast to int, which truncates any
        // fraction, while the widget receives the uncast floats.
        widget.setInfos(detail.mWidgetSize.mWidth, detail.mWidgetSize.mHeight);
        widget.drawBuffer(canvas);
        
        // A save failure is only logged; the views below still point at the same file path.
        try {
            CacheUtil.saveWidgetShootFile(bmp, detail.mStyle);
        } catch (Exception e) {
            TenLog.e(TAG, "Exception = ", e);
        }
        
        remoteViews.setViewVisibility(loadingId, View.GONE);
        // Clearing the image first resets the ImageView's stored URI. ImageView skips reloading
        // when given the URI it already holds, so without this step an unchanged path would keep
        // showing the old snapshot.
        remoteViews.setImageViewResource(ivId, 0);
        remoteViews.setImageViewUri(ivId, Uri.parse(CacheUtil.getWidgetShootFilaPath(detail.mStyle)));
        return remoteViews;
    }
    
    /**
     * Starts the service class matching the type, but only when at least one widget style is
     * enabled in settings.
     */
    public static void startService(Context context, TWidgetServiceType type) {
        if (isWidgetsInUse()) {
            Class<?> cls = null;
            switch (type) {
            case EManager:
                cls = WidgetService.class;
                break;
            case EWeatherUpdate:
                cls = WidgetUpdateService.class;
                break;
            case ERedraw:
                cls = WidgetRefreshService.class;
                break;
            default:
                break;
            }
            
            Intent intent = new Intent(context, cls);
            context.startService(intent);
        }
    }
    
    /**
     * Unlike startService, this stops the service regardless of settings.
     */
    public static void stopService(Context context, TWidgetServiceType type) {
        Class<?> cls = null;
        switch (type) {
        case EManager:
            cls = WidgetService.class;
            break;
        case EWeatherUpdate:
            cls = WidgetUpdateService.class;
            break;
        case ERedraw:
            cls = WidgetRefreshService.class;
            break;
        default:
            break;
        }
        
        Intent intent = new Intent(context, cls);
        context.stopService(intent);
    }
    
    /**
     * Returns true at the first enabled style below EEnd, and false when no style is enabled.
     */
    public static boolean isWidgetsInUse() {
        boolean inUse = false;
        SettingInfo sInfo = Gl.getSettingInfo();
        for (int i = 0; i < TWidgetStyle.EEnd.ordinal(); ++i) {
            TWidgetStyle style = TWidgetStyle.values()[i];
            if(sInfo.isWidgetInUse(style)) {
                inUse = true;
                break;
            }
        }
        
        return inUse;
    }
    
    public static boolean isWidgetInUse(TWidgetStyle style) {
        return Gl.getSettingInfo().isWidgetInUse(style);
    }
}
