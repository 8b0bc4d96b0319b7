/*
 * Runs a single shared location client and turns each position fix into a city from the local city
 * database. start() asks the client for a position, and the inner listener gets the result. The
 * listener accepts only network fixes, strips the administrative suffixes from the province, city
 * and district names, and looks the three up with CitySqlite. On a match it stores the city id and
 * name in Gl. Either way it reports success or failure through LocationPublisher and then stops
 * the client, so each start() gives one result.
 */
package com.cloud.weather.location;

import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.cloud.weather.global.Gl;
import com.cloud.weather.global.TenLog;
import com.cloud.weather.skin.main.cityView.CitySqlite;
import com.cloud.weather.stats.Stats;

public class Location {
    private final static String TAG = Location.class.getSimpleName();
    /**
     * Trailing suffixes for province, city, district, county and special administrative region,
     * removed from the client's names so they match the database names.
     */
    private final static String KProvince = "省";
    private final static String KCity = "市";
    private final static String KDistrict = "区";
    private final static String KCounty = "县";
    private final static String KSAR = "特别行政区";
    private final static String BaiDuProdName = "XyWeather";
    
    /**
     * Guards start() and stop() so the client is only started or stopped when its state actually
     * changes.
     */
    private boolean mIsStarted = false;
    private LocationClient mBaiduClient;
    private MyLocationListenner mListener = null;
    private final static String BaiduCoorType = "bd09ll"; 
    private static Location mSelf = null;

    /**
     * Private constructor, used only by getInstance(); it registers the listener and sets the
     * options before start() can run.
     */
    private Location () {
        mBaiduClient = new LocationClient(Gl.Ct());
        
        mListener = new MyLocationListenner();
        mBaiduClient.registerLocationListener(mListener);
        
        setLocationOption(100);
    }

    /**
     * Lazily creates the one instance on first call; later calls return the same object.
     */
    public static Location getInstance() {
        if (mSelf == null) {
            mSelf = new Location();
        }

        return mSelf;
    }

    public void start() {
        if (!mIsStarted) {
            mIsStarted = true;
            mBaiduClient.start();
            TenLog.d(TAG, "start=======");
        }
    }

    public void stop() {
        if (mIsStarted) {
            mIsStarted = false;
            mBaiduClient.stop();
            TenLog.d(TAG, "stop=======");
        }

    }

    /**
     * Network positioning only (GPS off), cache disabled, and the full address requested ("all")
     * so province, city and district are filled in for the listener.
     */
    private void setLocationOption(int scanSpan) {
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(false);
        option.setCoorType(BaiduCoorType);
        option.setPriority(2);
        option.setProdName(BaiDuProdName);
        option.disableCache(true);
        option.setScanSpan(scanSpan);
        option.setAddrType("all");
        option.setPoiExtraInfo(false);
        mBaiduClient.setLocOption(option);
    }

    /**
     * Stops first so no request is in flight, then detaches the listener so no further results
     * reach it.
     */
    public void onDestroy() {
        stop();
        mBaiduClient.unRegisterLocationListener(mListener);
    }

    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            TenLog.d(TAG, "onReceiveLocation");
                        
            // The do/while(false) lets each failure break out to the shared stop() call below
            // instead of returning early.
            do {
                // Any other location type, including a null location, counts as a failure and is
                // recorded in stats with the type, or "null".
                if (location == null || location.getLocType() != BDLocation.TypeNetWorkLocation) {
                    LocationPublisher.getInstance().publishFailed();
                    Stats.updateStats("LocationFailed", "location.getLocType() = " + (location == null ? "null" : String.valueOf(location.getLocType())));
                    break;
                }
                
                CitySqlite citySqlite = new CitySqlite(Gl.Ct());
                
                String provinceName = location.getProvince();
                String cityName = location.getCity();
                String districkName = location.getDistrict();
                String[] locationInfo;
                
                // All three names are needed for the database lookup, so a missing one is a
                // failure. From here on every exit closes citySqlite.
                if (TextUtils.isEmpty(provinceName) || TextUtils.isEmpty(districkName) || TextUtils.isEmpty(cityName)) { 
                    Stats.updateStats("LocationFailed", "provinceName = " + provinceName + " cityName = " + cityName + " districkName = " + districkName);
                    LocationPublisher.getInstance().publishFailed();
                    citySqlite.close();
                    break;
                }
                
                // Drops one trailing province or city character, e.g. "X省" becomes "X". A
                // special-region name ends in the region suffix instead, and the next check
                // handles it.
                if (provinceName.endsWith(KProvince) || provinceName.endsWith(KCity)) {
                    provinceName = provinceName.substring(0, provinceName.length() - 1);
                }
                
                if (provinceName.endsWith(KSAR)) {              //特别行政区
                    // Cuts at the first occurrence of the suffix, so "X特别行政区" becomes "X".
                    int pos = provinceName.indexOf(KSAR);
                    provinceName = provinceName.substring(0, pos);
                }
                
                // The city character is stripped before the special-region check, so a name ending
                // in either form ends up bare.
                if (cityName.endsWith(KCity)) {
                    cityName = cityName.substring(0, cityName.length() - 1);
                }
                                
                if (cityName.endsWith(KSAR)) {           //特别行政区
                    int pos = cityName.indexOf(KSAR);
                    cityName = cityName.substring(0, pos);
                }
                
                // One trailing county, district or city character is removed, e.g. "Y区" becomes
                // "Y". Special-region names are not handled here.
                if (districkName.endsWith(KCounty) || districkName.endsWith(KDistrict) || districkName.endsWith(KCity)) {
                    districkName = districkName.substring(0, districkName.length() - 1);
                }
                
                // The lookup runs from the most specific name to the least; index 0 holds the city
                // id and index 1 its display name.
                locationInfo = citySqlite.getLocationCityInfo(districkName, cityName, provinceName);
                
                // An empty id means no row matched the cleaned names.
                if (TextUtils.isEmpty(locationInfo[0])) {
                    Stats.updateStats("LocationFailed", "数据库找不到 =  provinceName = " + provinceName + " cityName = " + cityName + " districkName = " + districkName);
                    LocationPublisher.getInstance().publishFailed();
                    citySqlite.close();
                    break;
                }
                
                // The global location id and name are set before publishSucceed(), so subscribers
                // read the new values.
                Gl.setLocationId(locationInfo[0]);
                Gl.setLocationName(locationInfo[1]);
                
                citySqlite.close();
                
                LocationPublisher.getInstance().publishSucceed();
                
                Stats.updateStats("LocationSucceed", (provinceName + cityName + districkName));
            } while (false);
            
            // Runs after success and failure alike, so the client stops after every callback and a
            // new start() is needed for the next fix.
            Location.this.stop();
        }
        
        @Override
        public void onReceivePoi(BDLocation location) {
            return ;
        }
    }
}
