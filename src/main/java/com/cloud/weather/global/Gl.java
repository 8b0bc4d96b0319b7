/*
 * Application subclass that keeps process-wide static state. It captures the application context
 * in onCreate and lazily creates shared objects: screen parameters, skin info and loader,
 * settings, holiday service and widget info. Location id and name, current city index and the
 * default-skin flag are cached copies of values in SettingInfo. Their getters load from
 * SettingInfo on first use, and their setters write both the cache and SettingInfo. Lazy getters
 * that reach Ct() need init to have run first, and only getSettingInfo is synchronized.
 */
package com.cloud.weather.global;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.Display;
import android.view.WindowManager;

import com.cloud.weather.container.MainActivity;
import com.cloud.weather.customtype.Screen;
import com.cloud.weather.data.WeatherData;
import com.cloud.weather.settings.SettingInfo;
import com.cloud.weather.skin.main.SkinInfo;
import com.cloud.weather.skin.main.SkinLoader;
import com.cloud.weather.skin.main.cityView.CityInfo;
import com.cloud.weather.skin.main.cityView.CvSkinInfo;
import com.cloud.weather.skin.main.settingView.SvSkinInfo;
import com.cloud.weather.skin.main.trendView.TvSkinInfo;
import com.cloud.weather.skin.main.weatherView.WvSkinInfo;
import com.cloud.weather.startup.SplashScreen;
import com.cloud.weather.util.festival.FestivalService;
import com.cloud.weather.util.holiday.HolidayService;
import com.cloud.weather.util.http.HttpDefines;
import com.cloud.weather.utils.ScreenTypeUtil;
import com.cloud.weather.widget.WidgetInfo;
import com.cloud.weather.workspace.bgSwitcher.BgSurfaceView;

import java.util.ArrayList;

public class Gl extends Application {
	
	private static final String TAG = Gl.class.getSimpleName();
	
	private static Screen mScreenParam = null;
	private static ScreenTypeUtil.TScreenType mScreenType = ScreenTypeUtil.TScreenType.EScreenTypeNone;
	private static Context sContext;
	private static SkinInfo mCurSkinInfo = null;

	private static FestivalService sFestivalService = null;
	private static HolidayService sHolidayService = null;
	private static boolean mNeedRedrawAllBuffer = false;
	private static boolean sNeedReloadSkin = false;
	private static SettingInfo mSettingInfo = null;
	private static BgSurfaceView mBgSwitcher;
	
	private static String KUmengChannel 				= "UMENG_CHANNEL";
	private static String KChannelDefault 				= "ours";
	private static String sChannel						= null;
	private static SkinLoader sSkinLoader				= null;
	private static Boolean sIsUsingDefaultSkin			= null;
	private static String sHostName						= null;
	private static WeatherData sWeatherData				= null;
	private static String sLocationId					= null;
	private static String sLocationName					= null;
	private static TUpdateType sUpdateType				= TUpdateType.ENone;
	private static boolean sIsCityChanged				= false;
	/**
	 * -1 means not loaded yet, and getCurrCityIdx then reads the index from settings.
	 */
	private static int sCurrCityIdx						= Consts.KErrNotFound;
	private static int sCurrUpdateIdx					= Consts.KErrNotFound;
	/**
	 * 0 means not computed, and getBgScale computes it on first read.
	 */
	private static float sBgScale						= 0;
	private static ArrayList<CityInfo> sCityInfos		= null;
	private static WidgetInfo mWidgetInfo				= null;
	
	public enum TUpdateType {
		ENone,
		ESingle,
		EAll,
		ESingleWidget,
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Stores the application context rather than an Activity, so the static reference does not
		// depend on any Activity's lifetime.
		init(getApplicationContext());
	}
	
	/**
	 * Must run before any getter that calls Ct(). onCreate calls it when the process starts.
	 */
	public static void init(Context ctx) {
		sContext = ctx;
	}
	
	public static ArrayList<CityInfo> getCityInfos() {
		if (sCityInfos == null) {
			sCityInfos = new ArrayList<CityInfo>();
		}
		return sCityInfos;
	}
	
	/**
	 * 获取当前城市数据
	 */
	public static CityInfo getCurrCityInfo() {
		// The list must already hold the current index. On an empty list, ArrayList.get throws
		// IndexOutOfBoundsException.
		return getCityInfos().get(getCurrCityIdx());
	}
	
	public static Context Ct() {
		return sContext;
	}
	
	public static void setCityChangedState(boolean isChagned) {
		sIsCityChanged = isChagned;
	}
	
	public static boolean isCityChanged() {
		return sIsCityChanged;
	}
	
	public static Screen getScreenParams() {
		if (mScreenParam == null) {
			mScreenParam = new Screen();
		}
		return mScreenParam;
	}

	public static void resetScreenParams() {
		// Creates the shared Screen if needed, then calls getDefaultScreenInfos on it and discards
		// the result.
		Gl.getScreenParams().getDefaultScreenInfos();
	}
	
	public static Class<?> getMainActClass() {
		return MainActivity.class;
	}
	
	public static Class<?> getMainEnterActClass() {
		return SplashScreen.class;
	}
	
	public static ScreenTypeUtil.TScreenType getScreenType() {
		// EScreenTypeNone marks "not computed". If ScreenTypeUtil returns it again, the lookup
		// repeats on every call.
		if (mScreenType == ScreenTypeUtil.TScreenType.EScreenTypeNone) {
			Gl.setScreenTypeAndString();
		}
		return mScreenType;
	}
	
	private static void setScreenTypeAndString() {
		// Reads the default display's current size, so the cached type reflects the orientation at
		// the first call.
		Display display = ((WindowManager)Ct().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		TenLog.d(TAG, "width = " + width);
		TenLog.d(TAG, "height = " + height);
		mScreenType = ScreenTypeUtil.getScreeType(width, height);
	}
	
	public static SkinInfo getSkinInfo() {
		if (mCurSkinInfo == null) {
			mCurSkinInfo = new SkinInfo();
		}
		return mCurSkinInfo;
	}
	
	public static TvSkinInfo getTvSkinInfo() {
		return getSkinInfo().getTvSkinInfo();
	}
	
	public static WvSkinInfo getWvSkinInfo() {
		return getSkinInfo().getWvSkinInfo();
	}
	
	public static CvSkinInfo getCvSkinInfo() {
		return getSkinInfo().getCvSkinInfo();
	}
	
	public static SvSkinInfo getSvSkinInfo() {
		return getSkinInfo().getSvSkinInfo();
	}

	public static float getScale() {
		return getSkinInfo().getScale();
	}
	
	public static FestivalService getFestivalService() {
		return sFestivalService;
	}
	
	public static HolidayService getHolidayService() {
		if (sHolidayService == null) {
			sHolidayService = new HolidayService();
		}
		return sHolidayService;
	}
	
	public static void setRedrawAllBufferState(boolean IsNeedRedrawAllBuffer) {
		mNeedRedrawAllBuffer = IsNeedRedrawAllBuffer;
	}
	
	public static boolean needRedrawAllBuffer() {
		return mNeedRedrawAllBuffer;
	}
	
	public static void setReloadSkinState(boolean IsNeedReloadSkin) {
		sNeedReloadSkin = IsNeedReloadSkin;
	}
	
	public static boolean needReloadSkin() {
		return sNeedReloadSkin;
	}
	
	public synchronized static SettingInfo getSettingInfo() {
		if (mSettingInfo == null) {
			// Synchronized so that concurrent first calls create only one SettingInfo, bound to
			// the application context.
			mSettingInfo = new SettingInfo(Gl.Ct());
		}
		return mSettingInfo;
	}
	
	public static void setBgSwitcher(BgSurfaceView bgSwitcher) {
		mBgSwitcher = bgSwitcher;
	}
	
	public static BgSurfaceView getBgSwitcher() {
		return mBgSwitcher;
	}
	
	public static String getChannel() {
		// The channel is looked up once and cached. If the package lookup fails, the default
		// channel is used. A missing meta-data key gives null, so the lookup repeats on the next
		// call.
		if (sChannel == null) {
			ApplicationInfo appInfo;
			try {
				appInfo = Ct().getPackageManager().getApplicationInfo(Ct().getPackageName(), PackageManager.GET_META_DATA);
				sChannel = appInfo.metaData.getString(KUmengChannel);
			} catch (PackageManager.NameNotFoundException e) {
				sChannel = KChannelDefault;
			}
		}
		
		return sChannel;
	}
	
	public static SkinLoader getSkinLoader() {
		if (sSkinLoader == null) {
			sSkinLoader = new SkinLoader();
		}
		
		return sSkinLoader;
	}
	
	public static void setUseDefaultSkinState(boolean IsNsUsingDefaultSkin) {
		// Writes the persisted setting first, then the cache, so isUsingDefaultSkin returns the
		// new value without reading settings again.
		getSettingInfo().setUseDefaultSkinState(IsNsUsingDefaultSkin);
		if (sIsUsingDefaultSkin == null) {
			sIsUsingDefaultSkin = IsNsUsingDefaultSkin;
		}else {
			sIsUsingDefaultSkin = IsNsUsingDefaultSkin;
		}
	}
	
	public static boolean isUsingDefaultSkin() {
		if (sIsUsingDefaultSkin == null) {
			// Null means not loaded. Later reads use the cache and ignore changes made to settings
			// elsewhere.
			sIsUsingDefaultSkin = getSettingInfo().isUsingDefaultSkin();
		}
		return sIsUsingDefaultSkin;
	}
	
	public static void setHostName(String hostName) {
		sHostName = hostName;
	}
	
	public static String getHostName() {
		if (sHostName == null) {
			// Uses HttpDefines.KHostName unless setHostName supplied a value. Setting null
			// restores that default on the next read.
			sHostName = HttpDefines.KHostName;
		}
		return sHostName;
	}
	
	public static boolean isPortrait() {
		return getSettingInfo().isPortrait();
	}
	
	public static void setWeatherData(WeatherData weatherData) {
		// The previous WeatherData gets onDestroy before it is dropped, so passing null both
		// destroys and clears the current one.
		if (sWeatherData != null) {
			sWeatherData.onDestroy();
			sWeatherData = null;
		}
		sWeatherData = weatherData;
	}
	
	public static WeatherData getWeatherData() {
		return sWeatherData;
	}
	
	public static void setLocationId(String id) {
		sLocationId = id;
		getSettingInfo().setLocationCityId(id);
	}
	
	public static String getLocationId() {
		if (sLocationId == null) {
			sLocationId = getSettingInfo().getLocationCityId();
		}
		return sLocationId;
	}
	
	public static void setLocationName(String name) {
		sLocationName = name;
		getSettingInfo().setLocationName(name);
	}
	
	public static String getLocationName() {
		if (sLocationName == null) {
			sLocationName = getSettingInfo().getLocationName();
		}
		return sLocationName;
	}
	
	public static TUpdateType getUpdateType() {
		return sUpdateType;
	}
	
	public static void setUpdateType(TUpdateType updateType) {
		sUpdateType = updateType;
	}
	
	public static int getCurrCityIdx() {
		// Calling setCurrCityIdx(-1) makes the next read reload the index from settings.
		if (sCurrCityIdx == Consts.KErrNotFound) {
			sCurrCityIdx = getSettingInfo().getCurrCityIdx();
		}
		return sCurrCityIdx;
	}
	
	public static void setCurrCityIdx(int idx) {
		sCurrCityIdx = idx;
		getSettingInfo().setCurrCityIdx(idx);
	}
	
	public static void setCurrUpdateIdx(int idx) {
		// Held only in memory, unlike setCurrCityIdx, which also persists its value.
		sCurrUpdateIdx = idx;
	}
	
	public static int getCurrUpdateIdx() {
		return sCurrUpdateIdx;
	}
	
	/**
	 * 获取背景缩放系数
	 */
	public static float getBgScale() {
		// If the computed scale is itself 0, for example with a zero screen dimension, it is
		// recomputed on every call.
		if (sBgScale == 0) {
			setBgScale();
		}
		return sBgScale;
	}
	
	public static void setBgScale() {
		//背景原图大小800*800
		if (isPortrait()) {
			// For example, a portrait width of 480 gives 0.6, and a landscape height of 1080 gives
			// 1.35. The cast keeps the division in float.
			sBgScale = (float)getScreenParams().mWidth / 800.0f;
		} else {
			sBgScale = (float)getScreenParams().mHeight / 800.0f;
		}
	}
	
	public static WidgetInfo getWidgetInfo() {
		// Created on first request and then shared by every caller.
		if (mWidgetInfo == null) {
			mWidgetInfo = new WidgetInfo();
		}
		return mWidgetInfo;
	}
}
