/*
 * Stores the app's settings as typed getters and setters over the private SharedPreferences file
 * "settings". Each setter writes one key and commits at once, so the value is on disk when the
 * call returns. Each getter supplies its own default for a key that was never written, e.g. first
 * run and auto update default to true, city ids and names to "", and the orientation to portrait.
 * Widget in-use flags use a separate key for each widget style.
 */
package com.cloud.weather.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;

import com.cloud.weather.global.Consts;
import com.cloud.weather.skin.SkinDefines;
import com.cloud.weather.widget.WidgetInfo;

public class SettingInfo {
    /**
     * Prefix only: the widget style's toString() is appended to form one key for each style.
     */
    private final String KSpKeyWidgetInUse = "WidgetInUse_";
    private final String KSpKeyOriention = "screen_oriention";
    private final String KSpKeySkinName = "skin_name";
    private final String KSpKeySkinFullPath = "skin_path";
    private final String KSpKeyIsUseDefaultSkin = "skin_use_default";
    private final String KSpKeyAlreadyShowTip = "already_show_tip";
    private final String KSpKeyHelpCount = "help_count";
    private final String KSpKeyHasNewRecommandAdvt = "recommand_advt_new";
    private final String KSpKeyRecUpdateTime = "recommand_update_time";
    private final String KSpKeyDynamicBgSwitcher = "dynamic_bg_switcher";
    private final String KSpKeyWeatherUpdateSwitcher = "auto_update_weather";
    private final String KSpKeyTempFormat = "temp_format";
    private final String KSpKeyCurrCityId = "curr_city_id";
    private final String KSpKeyCurrCityName = "curr_city_name";
    private final String KSpKeyLocationId = "location_id";
    private final String KSpKeyLocationName = "location_name";
    private final String KSpKeyFirstRun = "first_run";
    private final String KSpKeyCurrCityIdx = "curr_city_index";
    private final String KSpKeyNeedReDrawByWidgetUpdate = "need_redraw_by_widget_update";
    
    /**
     * An int that is widened to long when used as the recommendation time default, so a never-set
     * or reset time reads as 0.
     */
    public final int KRecUpdateTimeDefault = 0;
    private SharedPreferences mSp;
    
    public SettingInfo(Context ct) {
        // MODE_PRIVATE keeps the file to this app. Each SettingInfo opens the same named file, so
        // instances share the values.
        mSp = ct.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }
    
    public void setFirstRunState(boolean firstRun) {
        mSp.edit().putBoolean(KSpKeyFirstRun, firstRun).commit();
    }
    
    public boolean isFirstRun() {
        // Defaults to true, so the first run is reported until setFirstRunState(false) is stored.
        return mSp.getBoolean(KSpKeyFirstRun, true);
    }

    public void setScreenOriention(int oriention) {
        mSp.edit().putInt(KSpKeyOriention, oriention).commit();
    }
    
    public int getScreenOrientation() {
        // With no stored value the screen counts as portrait, so isPortrait() returns true on a
        // fresh install.
        return mSp.getInt(KSpKeyOriention, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    
    public boolean isPortrait() {
        return (getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    
    public void setSkinName(String skinName) {
        mSp.edit().putString(KSpKeySkinName, skinName).commit();
    }

    public String getSkinName() {
        return mSp.getString(KSpKeySkinName, SkinDefines.KSkinNamePortarit);
    }
    
    public void setSkinPath(String skinPath) {
        mSp.edit().putString(KSpKeySkinFullPath, skinPath).commit();
    }

    public String getSkinPath() {
        return mSp.getString(KSpKeySkinFullPath, Consts.KDefaultSkinPath);
    }
    
    public void setUseDefaultSkinState(Boolean isUse) {
        Editor editor = mSp.edit();
        editor.putBoolean(KSpKeyIsUseDefaultSkin, isUse).commit();
    }

    public Boolean isUsingDefaultSkin() {
        // Defaults to true: the default skin is assumed until a skin choice is stored.
        return mSp.getBoolean(KSpKeyIsUseDefaultSkin, true);
    }
    
    public void setShowTipState(boolean state) {
        mSp.edit().putBoolean(KSpKeyAlreadyShowTip, state).commit();
    }
    
    public boolean isTipShown() {
        return mSp.getBoolean(KSpKeyAlreadyShowTip, false);
    }
    
    /**
     * Reads, increments and writes back: a missing count becomes 1, and a stored 2 becomes 3.
     */
    public void upgradeHelpCount() {
        int count = getHelpCount();
        Editor editor = mSp.edit();
        count++;
        editor.putInt(KSpKeyHelpCount, count).commit();
    }
    
    public void resetHelpCount() {
        mSp.edit().putInt(KSpKeyHelpCount, 0).commit();
    }
    
    public int getHelpCount() {
        return mSp.getInt(KSpKeyHelpCount, 0);
    }
    
    public void setNewRecommandState(boolean isNew) {
        mSp.edit().putBoolean(KSpKeyHasNewRecommandAdvt, isNew).commit();
    }
    
    public boolean hasNewRecommand() {
        return mSp.getBoolean(KSpKeyHasNewRecommandAdvt, false);
    }
    
    public void setRecommandUpdateTime() {
        Editor editor = mSp.edit();
        // Stores the current wall-clock time in milliseconds; resetRecUpdateTime() puts it back to
        // 0.
        editor.putLong(KSpKeyRecUpdateTime, System.currentTimeMillis()).commit();
    }
    
    public Long getRecommandUpdateTime() {
        // Returns a boxed Long; the int default is widened to 0L.
        return mSp.getLong(KSpKeyRecUpdateTime, KRecUpdateTimeDefault);
    }
    
    public void resetRecUpdateTime() {
        mSp.edit().putLong(KSpKeyRecUpdateTime, KRecUpdateTimeDefault).commit();
    }
    
    public void setDynamicBgState(boolean isDynamic) {
        mSp.edit().putBoolean(KSpKeyDynamicBgSwitcher, isDynamic).commit();
    }
    
    public boolean isBgDynamic() {
        return mSp.getBoolean(KSpKeyDynamicBgSwitcher, false);
    }
    
    public void setCurrCityId(String currCityId) {
        putString(KSpKeyCurrCityId, currCityId);
    }

    public String getCurrCityId() {
        // An empty string means no current city has been stored.
        return mSp.getString(KSpKeyCurrCityId, "");
    }

    
    public void setCurrCityName(String currCityName) {
        putString(KSpKeyCurrCityName, currCityName);
    }

    public String getCurrCityName() {
        return mSp.getString(KSpKeyCurrCityName, "");
    }
    
    public void setLocationCityId(String locationId) {
        putString(KSpKeyLocationId, locationId);
    }

    public String getLocationCityId() {
        return mSp.getString(KSpKeyLocationId, "");
    }


    public void setLocationName(String locationName) {
        putString(KSpKeyLocationName, locationName);
    }

    public String getLocationName() {
        return mSp.getString(KSpKeyLocationName, "");
    }
    
    public void setCurrCityIdx(int currCityIdx) {
        putInt(KSpKeyCurrCityIdx, currCityIdx);
    }

    public int getCurrCityIdx() {
        // Defaults to index 0 when nothing is stored.
        return mSp.getInt(KSpKeyCurrCityIdx, 0);
    }
    
    public void setAutoUpdateWeatherState(boolean enabled) {
        mSp.edit().putBoolean(KSpKeyWeatherUpdateSwitcher, enabled).commit();
    }

    public boolean isAutoUpdateWeather() {
        // Defaults to true, so automatic weather updates are on until turned off.
        return mSp.getBoolean(KSpKeyWeatherUpdateSwitcher, true);
    }
    
    public void setTempFormat(String tempFormat) {
        putString(KSpKeyTempFormat, tempFormat);
    }

    public String getTempFormat() {
        // Defaults to the centigrade format.
        return mSp.getString(KSpKeyTempFormat, Consts.KTempFormatCentigrade);
    }
    
    public void setWidgetInUse(WidgetInfo.TWidgetStyle style, boolean isUse) {
        // The key is the prefix plus the style name, e.g. "WidgetInUse_" followed by the style's
        // toString() value.
        putBoolean(KSpKeyWidgetInUse + style.toString(), isUse);
    }
    
    public boolean isWidgetInUse(WidgetInfo.TWidgetStyle style) {
        // Defaults to true, so every style counts as in use until it is marked otherwise.
        return mSp.getBoolean(KSpKeyWidgetInUse + style.toString(), true);
    }
    
    public void setNeedRedrawByWidgetUpdate(boolean redraw) {
        putBoolean(KSpKeyNeedReDrawByWidgetUpdate, redraw);
    }
    
    public boolean needRedrawByWidgetUpdate() {
        // Defaults to false, so a redraw is needed only after it has been stored as true.
        return mSp.getBoolean(KSpKeyNeedReDrawByWidgetUpdate, false);
    }
    
    /**
     * Helpers for the setters above: each opens a new editor and commits a single key.
     */
    private void putBoolean(String key, boolean value) {
        Editor editor = mSp.edit();
        editor.putBoolean(key, value).commit();
    }
    
    private void putString(String key, String value) {
        Editor editor = mSp.edit();
        editor.putString(key, value).commit();
    }
    
    private void putInt(String key, int value) {
        Editor editor = mSp.edit();
        editor.putInt(key, value).commit();
    }
}
