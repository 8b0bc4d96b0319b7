/*
 * Fetches fresh weather for the widget's current city, stores it and asks for a widget redraw.
 * onCreate subscribes to the weather and location publishers, and onDestroy unsubscribes. onStart
 * makes sure Gl holds weather data, then either starts location, with the weather request
 * following in onLocationSucceed, or requests weather directly. Setting Gl's update type to
 * ESingleWidget marks a result as belonging to this service. onWeatherHttpResult then saves the
 * live values into CitiesSP and Gl's city list, triggers a redraw and stops the service.
 */
package com.cloud.weather.widget.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.cloud.weather.data.WeatherData;
import com.cloud.weather.global.Consts;
import com.cloud.weather.global.Gl;
import com.cloud.weather.location.Location;
import com.cloud.weather.location.LocationPublisher;
import com.cloud.weather.skin.main.cityView.CitiesSP;
import com.cloud.weather.skin.main.cityView.CityInfo;
import com.cloud.weather.util.http.HttpDefines;
import com.cloud.weather.util.http.weather.WeatherEngine;
import com.cloud.weather.util.http.weather.WeatherPublisher;
import com.cloud.weather.utils.Util;
import com.cloud.weather.widget.WidgetManager;

import java.util.ArrayList;

public class WidgetUpdateService extends Service implements HttpDefines.OnWeatherHttpListener,
        LocationPublisher.onLocationListener {

    private static final String TAG = WidgetUpdateService.class.getSimpleName();

    private WeatherEngine mWeatherEngine = null;

    @Override
    public void onCreate() {
        super.onCreate();
        mWeatherEngine = WeatherEngine.getInstance();

        // Subscribing here, before onStart issues any request, ensures the weather and location
        // callbacks reach this instance.
        WeatherPublisher.getInstance().subscribe(this);
        LocationPublisher.getInstance().subscribe(this);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        
        WeatherData weatherData = Gl.getWeatherData();
        // With no weather data in memory, it is rebuilt from the stored city at the current index
        // plus its cached data; with no stored city, nothing is requested and the service stops.
        if (weatherData == null) {
            weatherData = new WeatherData();
            CityInfo cityInfo = CitiesSP.getInstance().getCifyInfo(Gl.getCurrCityIdx());
            if (cityInfo == null) {
                this.stopSelf();
                return;
            }
            String cityId = cityInfo.getValue(CityInfo.TCityInfoType.ECityId);
            String cityName = cityInfo.getValue(CityInfo.TCityInfoType.ECityName);
            weatherData.setCityId(cityId);
            weatherData.setCityName(cityName);
            Util.loadCityCacheData(weatherData);
            Gl.setWeatherData(weatherData);
        }
        
        // "-1" marks the city resolved by location
        String cityId = Gl.getWeatherData().getCityId();
        if (cityId.equals(Consts.KLocationCityId)) {
            // No weather request is made yet; it is issued from onLocationSucceed once a location
            // is known.
            Location.getInstance().start();
        } else {
            // Setting the update type before the request is what makes onWeatherHttpResult act on
            // the reply instead of ignoring it.
            Gl.setUpdateType(Gl.TUpdateType.ESingleWidget);
            Gl.setCurrUpdateIdx(Gl.getCurrCityIdx());
            mWeatherEngine.getWeather(cityId);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        WeatherPublisher.getInstance().unSubscribe(this);
        LocationPublisher.getInstance().unSubscribe(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onWeatherHttpResult(HttpDefines.Result result) {
        // Results under any other update type are ignored, and the service keeps running.
        if (Gl.getUpdateType() == Gl.TUpdateType.ESingleWidget) {
            if (result.getHttpResult() == HttpDefines.THttpResult.ESucceed) {
                int index = Gl.getCurrCityIdx();
                // Reloads the cached data into Gl's weather data; the live temperature,
                // description and weather id are then copied from it into the stored city entry.
                Util.loadCurrCityCacheData();

                WeatherData data = Gl.getWeatherData();
                CityInfo info = CitiesSP.getInstance().getCifyInfo(index);
                info.setValue(CityInfo.TCityInfoType.ETemp, String.valueOf(data.getTempLive()));
                info.setValue(CityInfo.TCityInfoType.EWeatherDesp, data.getLiveWeatherDesp());
                info.setValue(CityInfo.TCityInfoType.EWeatherId, String.valueOf(data.getLiveWeatherID()));
                info.calUpdateTime();
                
                //save the city info into SP
                CitiesSP.getInstance().removeCityInfo(index);
                CitiesSP.getInstance().saveCityInfo(info, index);

                //just to call update
                WidgetManager.startService(this, AbstractWidgetService.TWidgetServiceType.ERedraw);
                Gl.getSettingInfo().setNeedRedrawByWidgetUpdate(true);
                
                // Resetting to ENone makes any later result that reaches this listener skip the
                // branch above.
                Gl.setUpdateType(Gl.TUpdateType.ENone);
                
                ArrayList<CityInfo> cityInfos = Gl.getCityInfos();
                // The in-memory list is patched only when it holds entries; remove followed by add
                // at the same index keeps the city in its position.
                if (cityInfos.size() != 0) {
                    cityInfos.remove(index);
                    cityInfos.add(index, info);
                }
                
            }
            // Stops on both success and failure, because one reply ends this update.
            this.stopSelf();
        }
    }

    @Override
    public void onLocationSucceed() {
        // A redraw is requested before the weather request only when the current city index is 0.
        if (Gl.getCurrCityIdx() == 0) {
            WidgetManager.startService(this, AbstractWidgetService.TWidgetServiceType.ERedraw);
        }
        Gl.setUpdateType(Gl.TUpdateType.ESingleWidget);
        Gl.setCurrUpdateIdx(Gl.getCurrCityIdx());
        // Requests weather under the location city id, and sets the update type first so the reply
        // is handled above.
        mWeatherEngine.getWeather(Consts.KLocationCityId);
    }

    @Override
    public void onLocationFailed() {
        // No weather is requested for a failed location, so nothing is left to wait for.
        this.stopSelf();
    }
}
