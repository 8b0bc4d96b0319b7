/*
 * Runs the app's main weather screen. On start it restores the saved city list into global state
 * and subscribes to the weather and other HTTP publishers. It then builds a workspace view and a
 * background surface for the current skin, or first asks for the orientation the skin needs and
 * builds them once the configuration change arrives. A Handler chains delayed messages to tear
 * down and reload a skin, falling back to the default skin if loading fails. Key, touch, dialog
 * and activity-result callbacks drive page navigation, the two-press exit, adding cities and
 * retrying the recommended-skin request against a backup host.
 */
package com.cloud.weather.container;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.cloud.weather.R;
import com.cloud.weather.data.WeatherData;
import com.cloud.weather.global.Consts;
import com.cloud.weather.global.Gl;
import com.cloud.weather.global.Gl.TUpdateType;
import com.cloud.weather.global.TenLog;
import com.cloud.weather.location.Location;
import com.cloud.weather.settings.SettingInfo;
import com.cloud.weather.settings.SettingsActivity;
import com.cloud.weather.skin.main.SkinLoader;
import com.cloud.weather.skin.main.cityView.CitiesSP;
import com.cloud.weather.skin.main.cityView.CityInfo;
import com.cloud.weather.skin.main.cityView.CityInfo.TCityInfoType;
import com.cloud.weather.skin.main.cityView.CityMgrView;
import com.cloud.weather.skin.main.cityView.CitySqlite;
import com.cloud.weather.stats.Stats;
import com.cloud.weather.util.http.HttpDefines;
import com.cloud.weather.util.http.HttpDefines.OnOtherHttpListener;
import com.cloud.weather.util.http.HttpDefines.OnWeatherHttpListener;
import com.cloud.weather.util.http.HttpDefines.Result;
import com.cloud.weather.util.http.HttpDefines.THttpConnType;
import com.cloud.weather.util.http.HttpDefines.THttpResult;
import com.cloud.weather.util.http.other.OtherHttpEngine;
import com.cloud.weather.util.http.other.OtherPublisher;
import com.cloud.weather.util.http.skin.SkinDownloadMgr;
import com.cloud.weather.util.http.weather.WeatherEngine;
import com.cloud.weather.util.http.weather.WeatherPublisher;
import com.cloud.weather.util.iconGetter.IconGetter;
import com.cloud.weather.utils.CrashHandler;
import com.cloud.weather.utils.DialogUtil;
import com.cloud.weather.utils.DialogUtil.OnDialogClickListener;
import com.cloud.weather.utils.DialogUtil.OnDialogClickListener.TDialogClickType;
import com.cloud.weather.utils.ResUtil;
import com.cloud.weather.utils.ToastUtil;
import com.cloud.weather.utils.ToastUtil.TToastType;
import com.cloud.weather.utils.UiUtil;
import com.cloud.weather.utils.Util;
import com.cloud.weather.widget.WidgetManager;
import com.cloud.weather.widget.service.AbstractWidgetService.TWidgetServiceType;
import com.cloud.weather.workspace.WorkspaceLoop;
import com.cloud.weather.workspace.bgSwitcher.BgSurfaceView;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;

/**
 * Acts as the listener for the weather and other HTTP publishers, which it joins in init and
 * leaves in onDestroy, and as the dialog and click listener for its own views.
 */
public class MainActivity extends Activity implements OnClickListener, OnWeatherHttpListener, OnDialogClickListener, OnOtherHttpListener
{
	private static final String TAG = MainActivity.class.getSimpleName();
	
	private WeatherEngine mWeatherEngine;
	private OtherHttpEngine mOtherHttpEngine;
	
	private LinearLayout mLayoutMain;
	private LinearLayout mLayoutBg;
	private WorkspaceLoop mWorkspace;
	private BgSurfaceView mBgSwitcher;
	
	private DialogUtil mDialogUtil;
	
	private View mLayoutSetting;
	
	private Handler mHandler;
	
	/**
	 * A skin reload waits KWaitToReloadSkinDelay, then KReloadSkinDelay more, so reloadSkin runs
	 * about 3000 ms after the first message is posted; the finish message comes another 2000 ms
	 * after the layout is built.
	 */
	private final int KReloadSkinDelay = 2000;
	private final int KWaitToReloadSkinDelay = 1000;
	private final int KMsgWaitToReloadSkin = 0;
	private final int KMsgReloadSkin = 1;
	private final int KMsgReloadSkinFinish = 2;
	
	/**
	 * 24 * 60 * 60 * 1000 ms; recommended skins are fetched again once the last fetch is at least
	 * KRecExpiredInterval whole days old.
	 */
	private final long KPerDayMillis = 86400000;	
	private final int KRecExpiredInterval = 2;
	/**
	 * The first 3 failed retries use the main host; retries 4 to 6 use the backup host.
	 */
	private final int KNetRetryDotComMaxCount = 3;
	private final int KNetRetryDotNetMaxCount = KNetRetryDotComMaxCount * 2;

	/**
	 * Number of retries of the recommended-skin request made so far, compared against the two
	 * limits above in onOtherHttpResult.
	 */
	private int mNetReloadCount;
	
	private boolean mInitCompleted;
	private boolean mEnterSettingView = false;
	/**
	 * Set in onPause and cleared in init and reloadSkin, so only an orientation change requested
	 * by this activity rebuilds the layout.
	 */
	private boolean mChangedOriention;	// 为true时onConfigurationChanged不重新加载界面
	/**
	 * Set when a reload starts from onResume; if the reload needs an orientation change,
	 * onConfigurationChanged clears it and posts the finish message itself.
	 */
	private boolean mReloadingSkin;
	/**
	 * Tells the finish message whether the fallback to the default skin happened; mErrSkinName
	 * keeps the failed skin's name for its toast.
	 */
	private boolean mNewSkinHasErr = false;
	/**
	 * First back press on the weather page sets this and shows a hint, and the second press
	 * finishes; any touch or other key clears it.
	 */
	private boolean mPrepareExit;
	
	private String mErrSkinName = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// requestFeature has to come before setContentView, or the framework throws.
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
							 WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.main);
		init();
	}
	
	private void init() {
		initCityInfos();
		
		mWeatherEngine = WeatherEngine.getInstance();
		mOtherHttpEngine = OtherHttpEngine.getInstance();
		WeatherPublisher.getInstance().subscribe(this);
		OtherPublisher.getInstance().subscribe(this);
		
		mLayoutMain = (LinearLayout) findViewById(R.id.layout_view);
		mLayoutBg = (LinearLayout) findViewById(R.id.layout_bgView);
		mLayoutSetting    = findViewById(R.id.layout_setting_icon);
		mLayoutSetting.setOnClickListener(this);
		
		mChangedOriention = false;
		mInitCompleted = false;
		
		mDialogUtil = new DialogUtil(this, this);
		
		// Runs reloads on the UI thread as a chain: wait message, then reload, then finish, which
		// closes the dialog and reports the result.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
				switch (msg.what) {
				case KMsgWaitToReloadSkin:
					mHandler.sendEmptyMessageDelayed(KMsgReloadSkin, KReloadSkinDelay);
					break;
				case KMsgReloadSkin:
					// If the new skin fails, the settings switch to the default skin and the chain
					// starts over, so the default skin is loaded about 3000 ms later.
					try {
						reloadSkin();
						mWorkspace.showIndicator();
					} catch (Exception e) {
						TenLog.d(TAG, "Exception", e);
						ToastUtil.makeToast(TToastType.ESkinError);
						mNewSkinHasErr = true;
						
						SettingInfo sInfo = Gl.getSettingInfo();
						mErrSkinName = sInfo.getSkinName();
						sInfo.setSkinPath(Consts.KDefaultSkinPath);
						sInfo.setSkinName(Consts.KDefaultSkinName);
						Gl.setUseDefaultSkinState(true);
						
						releaseCurSkin();
						mBgSwitcher.onDestory();
						mHandler.sendEmptyMessageDelayed(KMsgWaitToReloadSkin, KWaitToReloadSkinDelay);	
					}
					break;
				case KMsgReloadSkinFinish:
					mDialogUtil.cancelCurDialog();
					if (mNewSkinHasErr) {
						ToastUtil.makeToast(ResUtil.getStringById(R.string.skin_switch_failed_part1) + 
											mErrSkinName + ResUtil.getStringById(R.string.skin_switch_failed_part2));
					} else {
						ToastUtil.makeToast(TToastType.ESkinSwitchSucceed);
					}
					break;
				default:
					break;
				}
			}
		};
		
		Gl.getHolidayService();
		Gl.getFestivalService();
		// Error stats, update checks and the crash handler are set up only outside develop mode.
		if (!TenLog.isDevelopMode()) {
			Stats.onError(this);
			initUmeng();
			CrashHandler crash = CrashHandler.getInstance();
		    crash.init(Gl.Ct());
		}
		
		// The skin's orientation is compared with the current configuration; values 0 and 2 are
		// also treated as a match in either order, so skin 0 with configuration 2 loads at once,
		// while skin 0 with configuration 1 requests 0 and waits for onConfigurationChanged to
		// build the layout.
		int orientation = Gl.getSkinLoader().getSkinOrientation();
		Configuration config = getResources().getConfiguration();
		// 皮肤要求的方向与当前方向不一致时先切换方向，切换后再加载界面
		if (!(config.orientation == orientation) 
				&& !(orientation == 0 && config.orientation == 2)
				&& !(orientation == 2 && config.orientation == 0))
		{
			setRequestedOrientation(orientation);
		} else {
			loadLayout();
			getRecSkinFromNet();
			mInitCompleted = true;
		}
	}
	
	/**
	 * Fills the global city list; on later runs it reads every slot up to KCityMaxCount and skips
	 * empty ones, so the list must hold an entry at the current city index or get() throws.
	 */
	private void initCityInfos() {
		SettingInfo settingInfo = Gl.getSettingInfo();
		WeatherData data = new WeatherData();
		boolean firstRun = settingInfo.isFirstRun();
		ArrayList<CityInfo> cityInfos = Gl.getCityInfos();
		
		if (!firstRun) {
			// 非首次启动，取已保存的城市
			for (int i = 0; i < Consts.KCityMaxCount; i++) {
				CityInfo info = CitiesSP.getInstance().getCifyInfo(i);
				if (info != null) {
					cityInfos.add(info);
				}
			}
			
			CityInfo currInfo = cityInfos.get(Gl.getCurrCityIdx());
			settingInfo.setCurrCityId(currInfo.getValue(TCityInfoType.ECityId));
			settingInfo.setCurrCityName(currInfo.getValue(TCityInfoType.ECityName));
		} else {
			// 首次启动，取默认城市
			CityInfo info = new CityInfo();
			info.setValue(TCityInfoType.ECityId, Consts.KLocationCityId);
			info.setValue(TCityInfoType.ECityName, Consts.KLocationCityName);
			cityInfos.add(info);
			settingInfo.setCurrCityId(Consts.KLocationCityId);
			settingInfo.setCurrCityName(Consts.KLocationCityName);
			
			CitiesSP.getInstance().saveCityInfo(info, 0);
		}
		
		// The global weather data starts with only the current city's id and name; cached or
		// fetched weather fills it later.
		data.setCityId(settingInfo.getCurrCityId());
		data.setCityName(settingInfo.getCurrCityName());
		Gl.setWeatherData(data);
	}
	
	/**
	 * The placeholder location id starts a location lookup instead of a request; any other id
	 * starts a single update for the current city index.
	 */
	public void getWeatherFromNet() {
		String cityId = Gl.getWeatherData().getCityId();
		if (cityId.equals(Consts.KLocationCityId)) {
			Location.getInstance().start();
		} else {
			Gl.setUpdateType(TUpdateType.ESingle);
			Gl.setCurrUpdateIdx(Gl.getCurrCityIdx());
			mWeatherEngine.getWeather(cityId);
		}
	}
	
	private void initUmeng() {
		UmengUpdateAgent.update(this);
		// Update checks download only over Wi-Fi.
		UmengUpdateAgent.setUpdateOnlyWifi(true); 
	}
	
	/**
	 * After init has completed, a skin init failure is rethrown so the handler's catch switches to
	 * the default skin; before that, it shows the reload dialog and schedules a new attempt.
	 */
	private void initSkinLoader() {
		SkinLoader skinLoader = Gl.getSkinLoader();
		try {
			skinLoader.init();
		} catch (Exception e) {
			// A reload from the handler (init completed) passes the failure on to its fallback.
			if (mInitCompleted) {
				throw new RuntimeException(e);
			}
			mDialogUtil.showReloadSkinDialog();
			// The first load has no skin to release yet.
			if (mWorkspace != null) {
				releaseCurSkin();
				mBgSwitcher.onDestory();
			}
			
			mHandler.sendEmptyMessageDelayed(KMsgWaitToReloadSkin, KWaitToReloadSkinDelay);
		}		
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		
		TenLog.d(TAG, "onLowMemory");
		IconGetter.getInstance().recycleCaches();
	}
	
	/**
	 * 加载界面,在以下几处调用
	 * <p>init()
	 * <p>reloadSkin()
	 * <p>onConfigurationChanged(Configuration newConfig)
	 */
	private void loadLayout() {
		// Cached data for the current city is loaded before the skin; the result decides at the
		// end whether the workspace shows data or hides it.
		boolean loadCacheState = Util.loadCurrCityCacheData();
		initSkinLoader();
		
		mWorkspace = new WorkspaceLoop(this);
		mLayoutMain.removeAllViews();
		mLayoutMain.addView(mWorkspace, UiUtil.getLinearParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		mBgSwitcher = new BgSurfaceView(this);
		Gl.setBgSwitcher(null);
		Gl.setBgSwitcher(mBgSwitcher);
		mLayoutBg.removeAllViews();
		mLayoutBg.addView(mBgSwitcher);
		mWorkspace.setBgSwitcher(mBgSwitcher);	// 用到了他，需要在mBgSwitcher赋值后调用此函数
		
		View indicatorView = findViewById(R.id.main_indicator);
		mWorkspace.setIndicatorView(indicatorView);  // 用到了他，需要在上面调用了此函数后调用
		
		if (!loadCacheState) {
			mWorkspace.hideData();
		} else {
			mWorkspace.setData();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		TenLog.d(TAG, "onDestroy");
		// Stats are written before teardown and read the current city through its index, so the
		// city list must not be empty here.
		Stats.updateStats("SkinName", Gl.getSettingInfo().getSkinName());
		Stats.updateStats("CityCount", Gl.getCityInfos().size());
		Stats.updateStats("CurrCityName", Gl.getCityInfos().get(Gl.getCurrCityIdx()).getValue(TCityInfoType.ECityName));
		
		Location.getInstance().onDestroy();
		
		Gl.setUpdateType(TUpdateType.ENone);
		IconGetter.getInstance().recycleCaches();
		Gl.setBgSwitcher(null);
		
		SkinDownloadMgr.getInstance().onDestroy();
		mWorkspace.onDestroy();
		WeatherPublisher.getInstance().unSubscribe(this);
		OtherPublisher.getInstance().unSubscribe(this);	
		// The widget manager service takes over if widgets are in use, before the process is
		// killed.
		if (WidgetManager.isWidgetsInUse()) {
			WidgetManager.startService(this, TWidgetServiceType.EManager);
		}
		Util.killSelf();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Does nothing until init has completed.
		if (mInitCompleted) {
			if (mEnterSettingView) {
				mEnterSettingView = false;
				mBgSwitcher.onResume();
			}
			
			// A skin change flagged while the user was in settings tears down the current skin and
			// starts the reload chain; the error flag is cleared for this new attempt.
			if (!Gl.needReloadSkin()) {
				mWorkspace.onResume();
				
				if (Gl.getSettingInfo().needRedrawByWidgetUpdate()) {	// 在微件更新后更新
					mWorkspace.forceRedrawAll();
					Gl.getSettingInfo().setNeedRedrawByWidgetUpdate(false);
				}
			} else {
				mReloadingSkin = true;
				mDialogUtil.showReloadSkinDialog();
				releaseCurSkin();
				mBgSwitcher.onDestory();
				
				mHandler.sendEmptyMessageDelayed(KMsgWaitToReloadSkin, KWaitToReloadSkinDelay);
				mNewSkinHasErr = false;
			}
		}
	}
	
	private void releaseCurSkin() {
		mWorkspace.onDestroy();
		IconGetter.getInstance().recycleCaches();
	}
	
	/**
	 * Clears the reload flag and mChangedOriention first, so that an orientation request here lets
	 * onConfigurationChanged build the layout and post the finish message instead of this method.
	 */
	private void reloadSkin() throws Exception {
		Gl.setReloadSkinState(false);
		
		mChangedOriention = false;
		Gl.resetScreenParams();		
		int orientation = Gl.getSkinLoader().getSkinOrientation();
		Configuration config = getResources().getConfiguration(); 
		// 皮肤要求的方向与当前方向不一致时先切换方向，切换后再加载界面
		if (!(config.orientation == orientation) 
				&& !(orientation == 0 && config.orientation == 2)
				&& !(orientation == 2 && config.orientation == 0))
		{
			setRequestedOrientation(orientation);
		} else {
			loadLayout();
			mHandler.sendEmptyMessageDelayed(KMsgReloadSkinFinish, KReloadSkinDelay);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// The background surface is paused only when leaving for settings; onResume resumes it
		// under the same flag.
		if (mEnterSettingView) {
			mBgSwitcher.onPause();
		}
		// Configuration changes that arrive while paused then skip the layout rebuild.
		mChangedOriention = true;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		mWorkspace.onStop();
	}
	
	/**
	 * 处理返回键和菜单键,其他按键交给父类处理
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// While the workspace is still scrolling, key-down events are consumed and return false.
		boolean needHandle = false;
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (!mWorkspace.isScrollFinished()) {
				return false;
			}
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				// Back on the city page cancels a running update, then a pending city deletion,
				// and otherwise returns to the weather page.
				needHandle = true;
				int currScreen = mWorkspace.getCurrScreen();
				switch (currScreen) {
				case Consts.KPageCity:
					if (Gl.getUpdateType() != TUpdateType.ENone) {
						mWorkspace.cancelUpdate(Gl.getCurrUpdateIdx());
						break;
					}
					CityMgrView cv = (CityMgrView)mWorkspace.getView(Consts.KPageCity);
					if(cv.isPreparingDelCity()) {
						cv.cancelDelCity();
						cv.hideUpdateAllIcon();
						break;
					}
					mWorkspace.snapToScreen(Consts.KPageWeather, 400, true);
					break;
				case Consts.KPageWeather:
					if (Gl.getUpdateType() != TUpdateType.ENone) {
						mWorkspace.cancelUpdate(Gl.getCurrUpdateIdx());
						break;
					}
					// With skin downloads pending, the first press shows a confirmation dialog;
					// confirming sets mPrepareExit through onDialogClickResult, so the next back
					// press finishes.
					if (!mPrepareExit && SkinDownloadMgr.getInstance().hasTask()) {
						mDialogUtil.showQuitWhenHasTaskDialog();
						break;
					}
					if (!mPrepareExit) {
						mPrepareExit = true;
						ToastUtil.makeToast(TToastType.EExitTips);
					} else {
						finish();
					}
					break;
				case Consts.KPageTrend:
					mWorkspace.snapToScreen(Consts.KPageWeather, 400, true);
					break;
				}
				break;
				case KeyEvent.KEYCODE_MENU:	
					if (mPrepareExit) {
						mPrepareExit = false;
					}
					
					needHandle = true;
					CityMgrView cityMgrView = (CityMgrView)mWorkspace.getView(Consts.KPageCity);
					// Menu is ignored while a city deletion is pending or an update is running.
					if(cityMgrView.isPreparingDelCity() || Gl.getUpdateType() != TUpdateType.ENone) {
						break;
					}
					startSettingAct();
					break;
				default:
					if (mPrepareExit) {
						mPrepareExit = false;
					}
					break;
			}
		}
		
		boolean flag = false;
		// Back and menu key-downs return false without reaching super; their key-up events and all
		// other keys go to super.
		if (!needHandle) {
			flag = super.dispatchKeyEvent(event);
		} else {
			flag = false;
		}
		return flag;
	}
	
	/**
	 * 获得点击事件, 传递给workspace
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mPrepareExit) {
			mPrepareExit = false;
		}
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_setting_icon:
			startSettingAct();
			break;
			
			default:
				break;
		}
	}
	
	/**
	 * Clears the workspace before launching settings; onResume later checks whether the skin
	 * changed.
	 */
	public void startSettingAct() {
		if (!mEnterSettingView) {	// 防止重复进入设置界面
			mEnterSettingView = true;
			mWorkspace.clearAllWhenEnterSettingAct();
			startActivity(new Intent(MainActivity.this, SettingsActivity.class));
			Stats.updateStats("EnterLifeView");
		}
	}
	
	public void clearView() {
		mWorkspace.clearAllWhenEnterSettingAct();
	}
	
	/**
	 * 屏幕朝向改变，更新Workspace和BgSwitcher
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (mChangedOriention) {
			return;
		}
		mInitCompleted = false;
		TenLog.d(TAG, "onConfigurationChanged");
		Gl.setBgSwitcher(null);
		Gl.resetScreenParams();
		loadLayout();
		if (mReloadingSkin) {
			mReloadingSkin = false;
			mHandler.sendEmptyMessageDelayed(KMsgReloadSkinFinish, KReloadSkinDelay);
		}
		mInitCompleted = true;
	}
	
	/**
	 * Http返回结果
	 */
	@Override
	public void onWeatherHttpResult(Result result) {
		TenLog.d(TAG, "Result = " + result.toString());
		if (Gl.getUpdateType() == TUpdateType.ESingle  
				&& result.getHttpResult() == THttpResult.ESucceed) {
			if (Gl.getCurrCityIdx() != Gl.getCurrUpdateIdx()) {
				mBgSwitcher.startAnimation();
			} else {
				// For the city on screen the fresh cache is shown with a new random background,
				// and widgets are asked to redraw either way.
				boolean showData = Util.loadCurrCityCacheData(); // 显示缓存
				
				if (showData) {
					mWorkspace.setData();
					mBgSwitcher.getBgBase().resetRandomIdx(false);
					mBgSwitcher.startAnimation();
				} else {
					mWorkspace.hideData();
				}
				
				WidgetManager.startService(this, TWidgetServiceType.ERedraw);
			}
		}
	}
	
	/**
	 * 回调Dialog点击
	 */
	@Override
	public void onDialogClickResult(TDialogClickType type) {
		// Confirming the quit dialog arms the two-press exit just as a first back press does.
		switch (type) {
		case EQuitConfirm:
			mPrepareExit = true;
			ToastUtil.makeToast(TToastType.EExitTips);
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// An added city becomes current and is appended and saved at the last index; with two
		// cities it is saved to slot 2, then the workspace gets the same result.
		if (requestCode == Consts.KRequestCodeAddCity && resultCode == RESULT_OK) {
			WeatherData weatherData = new WeatherData();
			String cityId = data.getExtras().getString(Consts.KExtraCityId);
			String cityName = data.getExtras().getString(Consts.KExtraCityName);
			
			weatherData.setCityId(cityId);
			weatherData.setCityName(cityName);
			Gl.setWeatherData(weatherData);
			
			SettingInfo settingInfo = Gl.getSettingInfo();
			settingInfo.setCurrCityId(cityId);
			settingInfo.setCurrCityName(cityName);
			
			CityInfo newInfo = new CityInfo();
			newInfo.setValue(TCityInfoType.ECityId, cityId);
			newInfo.setValue(TCityInfoType.ECityName, cityName);
			Gl.getCityInfos().add(newInfo);
			CitiesSP.getInstance().saveCityInfo(newInfo, Gl.getCityInfos().size() - 1);
			
			mWorkspace.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * In develop mode it always fetches; a stored time of 0 means no successful fetch yet.
	 * Example: 47 hours since the last fetch gives 1 day, which is skipped, while 3 days fetches
	 * again.
	 */
	private void getRecSkinFromNet() {
		if (TenLog.isDevelopMode()) {
			mOtherHttpEngine.doGetRecSkin();
		} else {
			long lastUpdateTime = Gl.getSettingInfo().getRecommandUpdateTime();
			if (lastUpdateTime == 0) {
				mOtherHttpEngine.doGetRecSkin();
			} else {
				long curTime = System.currentTimeMillis();
				long days = (curTime - lastUpdateTime) / KPerDayMillis;
				TenLog.d(TAG, "days = " + days);
				if (days >= KRecExpiredInterval) {
					mOtherHttpEngine.doGetRecSkin();
				}
			}
		}
	}
				
	
	/**
	 * Looks up location city info for three fixed names and logs the first two array entries; a
	 * shorter array would throw.
	 */
	private void test() {
		CitySqlite sql = new CitySqlite(Gl.Ct());
		String[] cityInfo = sql.getLocationCityInfo("襄城", "襄樊", "湖北");
		TenLog.d(TAG, "cityInfo 0 = " + cityInfo[0]);
		TenLog.d(TAG, "cityInfo 1 = " + cityInfo[1]);
	}

	@Override
	public void onOtherHttpResult(com.cloud.weather.util.http.HttpDefines.Result result) {	
		THttpConnType connType = result.getHttpConnType();
		
		switch (connType) {
		case EGetRecSkin:
			THttpResult httpResult = result.getHttpResult();
			switch (httpResult) {
			case ESucceed:
				// A successful fetch records the update time that getRecSkinFromNet checks.
				Gl.getSettingInfo().setRecommandUpdateTime();
				break;
				
			case EFailed:
				// The retry count is checked before it is incremented: counts 0 to 2 retry on the
				// main host, 3 to 5 switch to the backup host, and at 6 the main host is restored
				// and no request is sent.
				if (mNetReloadCount >= KNetRetryDotNetMaxCount) {// 主次服务器都连不上，放弃，重置hostname
					Gl.setHostName(HttpDefines.KHostName);
					return;
				}
				
				if (mNetReloadCount >= KNetRetryDotComMaxCount) { // 尝试换备用服务器
					Gl.setHostName(HttpDefines.KHostNameBackup);
				}
				
				mOtherHttpEngine.doGetRecSkin();
				mNetReloadCount++;
				
				TenLog.d(TAG, "mNetReloadCount = " + mNetReloadCount);
				break;

			default:
				break;
			}
			break;

		default:
			break;
		}
	}

}
