/*
 * Builds and runs the city management page: a fixed row of Consts.KCityMaxCount item slots, where
 * slot 0 shows the located city and slots 1 onward show added cities from Gl.getCityInfos(). Taps
 * are matched to a slot by comparing the tapped view with each slot's cached views. A background
 * tap selects a city, or opens AddCityActivity for an empty slot. A delete icon removes a city
 * while delete mode is on, and an update icon refreshes one city. Refresh state is shared through
 * Gl (update type and current update index) and mIsUpdating. startRotateAnim sends a request, and
 * onWeatherHttpResult or the location callbacks finish it. In EAll mode each finished index starts
 * the next one until the list ends. Every position comes from a CvSkinInfo element, shifted by the
 * slot's offset from the page margins.
 */
package com.cloud.weather.skin.main.cityView;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloud.weather.R;
import com.cloud.weather.container.MainActivity;
import com.cloud.weather.data.WeatherData;
import com.cloud.weather.data.WeatherDataParser;
import com.cloud.weather.global.Consts;
import com.cloud.weather.global.Gl;
import com.cloud.weather.global.Gl.TUpdateType;
import com.cloud.weather.global.TenLog;
import com.cloud.weather.location.Location;
import com.cloud.weather.location.LocationPublisher;
import com.cloud.weather.settings.SettingInfo;
import com.cloud.weather.skin.Element;
import com.cloud.weather.skin.main.BaseView;
import com.cloud.weather.skin.main.SkinInfo;
import com.cloud.weather.skin.main.cityView.CvSkinInfo.TCvElementType;
import com.cloud.weather.stats.Stats;
import com.cloud.weather.util.http.HttpDefines;
import com.cloud.weather.util.iconGetter.CvIconGetter;
import com.cloud.weather.util.iconGetter.WeatherIconGetter;
import com.cloud.weather.utils.CacheUtil;
import com.cloud.weather.utils.ImageViewUtil;
import com.cloud.weather.utils.ResUtil;
import com.cloud.weather.utils.TimeUtil;
import com.cloud.weather.utils.ToastUtil;
import com.cloud.weather.utils.UiUtil;
import com.cloud.weather.utils.Util;
import com.cloud.weather.utils.ViewAnimUtil;
import com.cloud.weather.utils.ViewAnimUtil.TViewAnimType;
import com.cloud.weather.utils.ViewController;
import com.cloud.weather.widget.WidgetManager;
import com.cloud.weather.widget.service.AbstractWidgetService.TWidgetServiceType;
import com.cloud.weather.workspace.WorkspaceLoop;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * 城市管理界面
 *
 */
public class CityMgrView extends BaseView implements LocationPublisher.onLocationListener {
	private static final String TAG = CityMgrView.class.getSimpleName();
	private final String KSymbolDotStr = "°";
	/**
	 * Joined with a slot number from 1 up to KCityMaxCount - 1 to find each item layout's id by
	 * resource name, e.g. citymgr_layout_item_3.
	 */
	private final String KCityItemPrefix = "citymgr_layout_item_";
	private final String KEmptyStr = "";
	/**
	 * One cache per slot. Index 0 is the location item. The array is filled by setCityItemCache
	 * during findViews, so nothing may read it before findViews has run.
	 */
	private CityItemCache[] mCityItemCaches = new CityItemCache[Consts.KCityMaxCount];
	/**
	 * True while the page is in delete mode. onClick then sends taps to the delete handler instead
	 * of selecting a city.
	 */
	private boolean mPrepareDelCity = false;
	private int mCurrIndex; 	/** 当前城市的Index */// 删除城市时, 需要更新
	private CvSkinInfo mCvInfo;
	private ImageView mIvFg, mIvMgr, mIvUpdateAll;
	
	/**
	 * Constructor of CityMgrView. 
	 */
	public CityMgrView(Activity act, WorkspaceLoop parent) {
		super(act, parent);
		// The layout must be inflated before init, because findViews looks up every child view
		// inside mViewMain.
		mViewMain = LayoutInflater.from(act).inflate(R.layout.citymgr_main, null);
		init();
	}
	
	/**
	 * The order matters. Skin info is read first, findViews builds the item caches and listeners,
	 * bitmaps and positions are applied next, and setViewsValue fills in city data last.
	 * mCurrIndex is copied from Gl at the end.
	 */
	@Override
	protected void init() {
		super.init();
		
		mCvInfo = Gl.getCvSkinInfo();
		
		findViews();
		
		// 设置mIvFg的参数
		if (mCvInfo.hasFg()) {
			Bitmap fg = CvIconGetter.getInstance().getBmpeByTypeCache(CvIconGetter.TCvBmpType.EFg);
			mIvFg.setImageBitmap(fg);
			mIvFg.setLayoutParams(UiUtil.getAbsParams(mMarginLeft, mMarginTop));
		} else {
			mIvFg.setVisibility(View.GONE);
		}
		
		// 设置mIvMgr的参数
		Bitmap mgr = CvIconGetter.getInstance().getBmpeByTypeCache(CvIconGetter.TCvBmpType.EMgr);
		mIvMgr.setImageBitmap(mgr);
		Element element = Gl.getCvSkinInfo().getValue(CvSkinInfo.TCvElementType.EBmpCityMgr);
		// The manager icon is placed at the element's raw coordinates, without the element offsets
		// that setImageViewParams adds.
		mIvMgr.setLayoutParams(UiUtil.getAbsParams(element.getX(), element.getY()));
		
		// 设置 mIvUpdateAll 参数
		Bitmap bmpUpdateAll = CvIconGetter.getInstance().getBmpeByTypeCache(CvIconGetter.TCvBmpType.EUpdateAll);
		mIvUpdateAll.setImageBitmap(bmpUpdateAll);
		// Zero slot offset, so only the element's own coordinates and offsets place the icon.
		setImageViewParams(mIvUpdateAll, mCvInfo, TCvElementType.EBmpUpdateAll, bmpUpdateAll, 0, 0);
		
		initOtherItem();
		initLocateItem();
		setViewsValue();
		
		mCurrIndex = Gl.getCurrCityIdx();
	}

	/**
	 * 初始化除了定位项以外的其他项
	 */
	private void initOtherItem() {
		// Starts at 1 because slot 0 is set up by initLocateItem with its own element types.
		for (int i = 1; i < Consts.KCityMaxCount; i++) {
			CityItemCache item = mCityItemCaches[i];
			// The enum constant at ordinal i gives the background element for slot i, so this
			// relies on the declaration order of TCvElementType.
			TCvElementType type = TCvElementType.values()[i];
			Element element = mCvInfo.getValue(type);
			// The slot's offset from the page margins. Icon elements are shifted by it, so their
			// skin coordinates are relative to the slot. E.g. a slot element at (120, 300) with
			// margins (20, 40) gives an offset of (100, 260).
			int x = (int)(element.getX() - mMarginLeft);
			int y = (int)(element.getY() - mMarginTop);
			
			// update 的背景图
			Bitmap updateBmp = CvIconGetter.getInstance().getBmpeByTypeCache(CvIconGetter.TCvBmpType.EItemUpdateNormal);
			item.getIvUpdate().setImageBitmap(updateBmp);
			setImageViewParams(item.getIvUpdate(), mCvInfo, TCvElementType.EBmpUpdateIcon, updateBmp, x, y);
			
			// delCity 的背景图
			Bitmap delBmp = CvIconGetter.getInstance().getBmpeByTypeCache(CvIconGetter.TCvBmpType.EItemDel);
			item.getIvDel().setImageBitmap(delBmp);
			setImageViewParams(item.getIvDel(), mCvInfo, TCvElementType.EBmpDelIcon, delBmp, x, y);
			
			// Add 图标的图片参数
			Bitmap addBmp = CvIconGetter.getInstance().getBmpeByTypeCache(CvIconGetter.TCvBmpType.EItemAdd);
			item.getIvAdd().setImageBitmap(addBmp);
			// The add icon takes its position from the EBmpLocateDelIcon element.
			setImageViewParams(item.getIvAdd(), mCvInfo, TCvElementType.EBmpLocateDelIcon, addBmp, x, y);
			
			// city item bg 的参数
			Bitmap bmp = CvIconGetter.getInstance().getCityBgBmp(i);
			mCityItemCaches[i].getIvBg().setImageBitmap(bmp);
			// The background element already holds the slot's page position, so no slot offset is
			// added.
			setImageViewParams(mCityItemCaches[i].getIvBg(), mCvInfo, type, bmp, 0, 0);
		}
	}
	
	/**
	 * 初始化定位项
	 */
	private void initLocateItem() {
		Element element = mCvInfo.getValue(TCvElementType.EBmpCityLocate);
		int x = (int)(element.getX() - mMarginLeft);
		int y = (int)(element.getY() - mMarginTop);
		
		// Slot 0 gets the locate-style update icon and a location marker instead of the add icon.
		CityItemCache itemLocate = mCityItemCaches[0];
		Bitmap bmp = CvIconGetter.getInstance().getCityBgBmp(0);
		itemLocate.getIvBg().setImageBitmap(bmp);
		setImageViewParams(itemLocate.getIvBg(), mCvInfo, TCvElementType.EBmpCityLocate, bmp, 0, 0);
		
		Bitmap updateBmp = CvIconGetter.getInstance().getBmpeByTypeCache(CvIconGetter.TCvBmpType.EItemUpdateLocate);
		itemLocate.getIvUpdate().setImageBitmap(updateBmp);
		setImageViewParams(itemLocate.getIvUpdate(), mCvInfo, TCvElementType.EBmpLocateUpdateIcon, updateBmp, x, y);
		
		Bitmap locationBmp = CvIconGetter.getInstance().getBmpeByTypeCache(CvIconGetter.TCvBmpType.EItemLocation);
		itemLocate.getIvLocation().setImageBitmap(locationBmp);
		setImageViewParams(itemLocate.getIvLocation(), mCvInfo, TCvElementType.EBmpLocateLocationIcon, locationBmp, x, y);
		itemLocate.getIvLocation().setVisibility(View.VISIBLE);
	}
	
	/**
	 *  设置city items
	 */
	private void setCityItemCache() {
		// A single listener is shared by every update icon; it finds the slot by comparing the
		// tapped view with each cache.
		OnUpdateClickListener updateClickListener = new OnUpdateClickListener();
		View locateView = mViewMain.findViewById(R.id.citymgr_layout_item_location);
		mCityItemCaches[0] = new CityItemCache(locateView);
		// Background and delete icons go to this view's onClick, which finds the slot in the same
		// way.
		mCityItemCaches[0].getIvBg().setOnClickListener(this);
		mCityItemCaches[0].getIvDel().setOnClickListener(this);
		mCityItemCaches[0].getIvUpdate().setOnClickListener(updateClickListener);
		
		for (int i = 1; i < Consts.KCityMaxCount; i++) {
			View item = mViewMain.findViewById(ResUtil.getResIdentifier(KCityItemPrefix + i, Consts.KTypeDefId));
			mCityItemCaches[i] = new CityItemCache(item);
			mCityItemCaches[i].getIvBg().setOnClickListener(this);
			mCityItemCaches[i].getIvDel().setOnClickListener(this);
			mCityItemCaches[i].getIvUpdate().setOnClickListener(updateClickListener);
		}
	}
	
	/**
	 * 城市控件点击操作
	 */
	@Override
	public void onClick(View v) {
		TenLog.d(TAG, "click default mIsUpdating = " + mIsUpdating);
		// Taps are ignored while a refresh runs. The loop tries each slot until one handler
		// matches the tapped view, and the delete-mode flag decides which handler is used.
		if (!mIsUpdating) {
			for (int i = 0; i < Consts.KCityMaxCount; i++) {
				if (mPrepareDelCity) {
					// 删除动作
					if (handleDelCity(v, i)) {
						break;
					}
				} else {
					// 选择当前城市
					if (handleSelectCity(v, i)) {
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Runs after AddCityActivity returns and treats the last entry in Gl.getCityInfos() as the new
	 * city; e.g. with 3 cities, index 2 is refreshed and made current. If updating is allowed, it
	 * starts a single refresh for that city and asks the widgets to redraw.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 更新Gl.getCityInfos().size() - 1
		int newCityIndex = Gl.getCityInfos().size() - 1;
		refreshItem(newCityIndex);
		mCurrIndex = newCityIndex;
		Gl.setCurrCityIdx(newCityIndex);
        if (Util.canUpdate()) {
        	Gl.setUpdateType(TUpdateType.ESingle);  // 开始刷新
        	startRotateAnim(newCityIndex);
        	WidgetManager.startService(mContext, TWidgetServiceType.ERedraw);
        }
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Only the foreground bitmap and slot 0's weather icon are recycled. Slot 0 builds its own
		// icon bitmap, while the other slots get theirs from getCvLiveBmpByIdCache.
		ImageViewUtil.recycle(mIvFg);
		mIvFg = null;
		CityItemCache item = mCityItemCaches[0];
		ImageViewUtil.recycle(item.getIvWeatherIcon());
		// After this the slot array is null, so no method that touches slots may run once the view
		// is destroyed.
		mCityItemCaches = null;
	}
    
	@Override
    public void onWeatherHttpResult(HttpDefines.Result result) {
		TenLog.d(TAG, "onHttpResult = " + result);
		TenLog.d(TAG, "refresh type = " + Gl.getUpdateType());
		// ESingle and EAll handle success and failure separately. For any other type, such as
		// ENone after a cancel, only a failure is acted on, by stopping the spinner at the current
		// update index.
		switch (Gl.getUpdateType()) {
		case ESingle :
			if (result.getHttpResult() == HttpDefines.THttpResult.ESucceed) {
				// 更新Item数据, 替换天气图标, 更改updateTime
				handleUpdateSucceedSingle(result);
			} else {
				handleUpdateFailedSingle(result);
			}
			break;
		case EAll :
			if (result.getHttpResult() == HttpDefines.THttpResult.ESucceed) {
				handleUpdateSucceedAll(result);
			} else {
				handleUpdateFailedAll(result);
			}
			break;
		default :
			// 更新失败时停止当前Item刷新动画
			if (result.getHttpResult() != HttpDefines.THttpResult.ESucceed) {
				stopRotateAnim(Gl.getCurrUpdateIdx());
			}
			break;
		}
	}
	
	/**
	 * 更新所有项天气成功
	 */
	private void handleUpdateSucceedAll(HttpDefines.Result result) {
		// The index comes back from Gl, where startRotateAnim stored it. The parsed data is stored
		// and shown, then the next city is started. E.g. with 3 cities, after index 2 the next
		// index is 3, which is not < 3, so the run ends.
		int index = Gl.getCurrUpdateIdx();
		setSingleCityInfo(index);
		refreshItem(index);
		stopRotateAnim(index);
		
        index++;
        if (index < Gl.getCityInfos().size()) {
        	startRotateAnim(index);
        } else {
        	// 通知用户刷新成功
        	Gl.setUpdateType(TUpdateType.ENone);  // 刷新结束
        	// startRotateAnim was not called on this path and stopRotateAnim cleared mIsUpdating,
        	// so the plain update-all bitmap is chosen.
        	setIvUpdateAllBmpByState();
        	mIvUpdateAll.setVisibility(View.GONE);
        	ToastUtil.makeToast(ToastUtil.TToastType.EWeatherUpdateSucceed);
        }
	}
	
	/**
	 * 更新所有项天气失败
	 */
	private void handleUpdateFailedAll(HttpDefines.Result result) {
		int index = Gl.getCurrUpdateIdx();
		stopRotateAnim(index);
		
		// A cancel ends the whole run with no toast. Any other failure skips to the next city, and
		// the end of the run shows the success toast.
		if (result.getHttpResult() == HttpDefines.THttpResult.ECancel) {
			// 用户取消更新
			Gl.setUpdateType(TUpdateType.ENone);
    		mIvUpdateAll.setVisibility(View.GONE);
		} else {
	        index++;
	        if (index < Gl.getCityInfos().size()) {
	        	startRotateAnim(index);
	        } else {
	        	// 通知用户刷新成功
	        	Gl.setUpdateType(TUpdateType.ENone);  // 刷新结束
	    		mIvUpdateAll.setVisibility(View.GONE);
	        	ToastUtil.makeToast(ToastUtil.TToastType.EWeatherUpdateSucceed);
	        }
		}
	}
	
	/**
	 * 更新单个城市天气成功
	 */
	private void handleUpdateSucceedSingle(HttpDefines.Result result) {
		int currUpdateIdx = Gl.getCurrUpdateIdx();
		// Parse and store first, so refreshItem shows the new values.
		setSingleCityInfo(currUpdateIdx);
		refreshItem(currUpdateIdx);
		stopRotateAnim(currUpdateIdx);
		
    	// 通知用户刷新成功
    	Gl.setUpdateType(TUpdateType.ENone);  // 刷新结束
    	ToastUtil.makeToast(ToastUtil.TToastType.EWeatherUpdateSucceed);
	}
	
	/**
	 * 设置ivUpdateAll的背景图标
	 */
	private void setIvUpdateAllBmpByState() {
		Bitmap bmpUpdateAll;
		// The bitmap follows mIsUpdating, so this must be called after that flag changes.
		if (mIsUpdating) {
			bmpUpdateAll = CvIconGetter.getInstance().getBmpeByTypeCache(CvIconGetter.TCvBmpType.ECancelUpdateAll);
		} else {
			bmpUpdateAll = CvIconGetter.getInstance().getBmpeByTypeCache(CvIconGetter.TCvBmpType.EUpdateAll);
		}
		mIvUpdateAll.setImageBitmap(bmpUpdateAll);
		setImageViewParams(mIvUpdateAll, mCvInfo, TCvElementType.EBmpUpdateAll, bmpUpdateAll, 0, 0);
	}
	
	/**
	 * Parses the short info for the city's id into a new WeatherData, then copies the live
	 * temperature, description and weather id into the CityInfo and recomputes its update time. On
	 * JSONException the CityInfo and the saved entry are left unchanged.
	 */
	private void setSingleCityInfo(int index) {
		WeatherData data = new WeatherData();
        WeatherDataParser parser = new WeatherDataParser(Gl.getCityInfos().get(index).getValue(CityInfo.TCityInfoType.ECityId), data);
        try {
			parser.parseCityShortInfo();
		} catch (JSONException e) {
			return;
		}
        
        CityInfo info = Gl.getCityInfos().get(index);
        // CityInfo holds strings, so numbers are joined with "" here. refreshItem later reads
        // ETemp and EWeatherId back with Integer.valueOf.
        info.setValue(CityInfo.TCityInfoType.ETemp, data.getTempLive() + "");
        info.setValue(CityInfo.TCityInfoType.EWeatherDesp, data.getLiveWeatherDesp());
        info.setValue(CityInfo.TCityInfoType.EWeatherId, data.getLiveWeatherID() + "");
        info.calUpdateTime();
        
        // 更新保存的城市信息
        CitiesSP.getInstance().removeCityInfo(index);
        CitiesSP.getInstance().saveCityInfo(info, index);
	}

	/**
	 * 更新单个城市天气失败
	 */
	private void handleUpdateFailedSingle(HttpDefines.Result result) {
		// 停止当前Item刷新动画
		stopRotateAnim(Gl.getCurrUpdateIdx());
    	Gl.setUpdateType(TUpdateType.ENone);  // 刷新结束
    	ToastUtil.makeToast(ToastUtil.TToastType.EWeatherUpdateFailed);
	}
	
	@Override
	protected void findViews() {
		mIvFg = (ImageView)mViewMain.findViewById(R.id.citymgr_iv_fg);
		
		mIvMgr = (ImageView)mViewMain.findViewById(R.id.citymgr_iv_mgr);
		// The touch listener only applies a press offset; it returns false, so the click still
		// fires.
		mIvMgr.setOnClickListener(new OnCityMgrClickListener());
		mIvMgr.setOnTouchListener(this);
		
		mIvUpdateAll = (ImageView)mViewMain.findViewById(R.id.citymgr_iv_update_all);
		mIvUpdateAll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// During a refresh, a tap cancels it and enters delete mode. Otherwise it leaves
				// delete mode, sets EAll and starts at slot 0. The bitmap is switched after
				// startRotateAnim has set mIsUpdating, so the cancel bitmap shows.
				if (Util.canUpdate()) {
					if (mIsUpdating) {
						cancelUpdate(Gl.getCurrUpdateIdx());
						prepareDelCity();
					} else {
						cancelDelCity();
						Gl.setUpdateType(TUpdateType.EAll);
						startRotateAnim(0);
						setIvUpdateAllBmpByState(); // 更改ivUpdateAll背景 
					}
				}
			}
		});
		mIvUpdateAll.setOnTouchListener(this);
		
		// Slot caches are built last; init uses them as soon as findViews returns.
		setCityItemCache();
	}

	/**
	 * 设置城市管理页各项数据
	 */
	@Override
	protected void setViewsValue() {
		// Every slot is refreshed, including empty slots past the city count, so those show the
		// add icon.
		for (int i = 0; i < Consts.KCityMaxCount; i++) {
			refreshItem(i);
		}
	}

	/**
	 * Three cases. A slot past the city count is cleared and shows the add icon; a null entry
	 * hides both the data and the add icon; otherwise the slot's texts and icon are filled. index
	 * must be below KCityMaxCount.
	 */
	public void refreshItem(int index) {
		if (index >= Gl.getCityInfos().size()) {
			CityItemCache item = mCityItemCaches[index];
			item.getIvWeatherIcon().setImageBitmap(null);
			item.getTvTemp().setText(KEmptyStr);
			item.getTvWeatherDesp().setText(KEmptyStr);
			item.getTvUpdateTime().setText(KEmptyStr);
			item.getViewAllData().setVisibility(View.GONE);
			item.getIvAdd().setVisibility(View.VISIBLE);
		} else {
			CityInfo info = Gl.getCityInfos().get(index);
			if (info == null) {
				mCityItemCaches[index].getViewAllData().setVisibility(View.GONE);
				mCityItemCaches[index].getIvAdd().setVisibility(View.GONE);
			} else {
				mCityItemCaches[index].getViewAllData().setVisibility(View.VISIBLE);
				mCityItemCaches[index].getIvAdd().setVisibility(View.GONE);
				
				CvSkinInfo cvInfo = Gl.getCvSkinInfo();
				CityItemCache item = mCityItemCaches[index];
				// Slot 0 uses the locate element types and a different icon size from the other
				// slots.
				if (index == 0) {
					Element element = cvInfo.getValue(TCvElementType.EBmpCityLocate);
					int x = (int)(element.getX() - mMarginLeft);
					int y = (int)(element.getY() - mMarginTop);
					
					String locationName = Gl.getLocationName();
					// If the location name is empty, the stored city name is shown instead.
					item.getTvCityName().setText(locationName.length() == 0 ? info.getValue(CityInfo.TCityInfoType.ECityName) : locationName);
					setCityNameTvParams(item.getTvCityName(), TCvElementType.ETextLocateCityName, x, y);
					
					// 当前温度
					if (!TextUtils.isEmpty(info.getValue(CityInfo.TCityInfoType.ETemp))) {
						// The temperature is shown with a degree sign, e.g. "25" becomes "25°" in
						// centigrade. Otherwise it is converted by Util.getFahrenheit, which
						// requires ETemp to parse as an integer. An empty ETemp leaves the
						// previous text.
						boolean useCentigrade = Gl.getSettingInfo().getTempFormat().equals(Consts.KTempFormatCentigrade);
						if (useCentigrade) {
							item.getTvTemp().setText(info.getValue(CityInfo.TCityInfoType.ETemp) + KSymbolDotStr);
						} else {
							int temp = Integer.valueOf(info.getValue(CityInfo.TCityInfoType.ETemp));
							int tempF = Util.getFahrenheit(temp);
							item.getTvTemp().setText(tempF + KSymbolDotStr);
						}
						setTextViewParams(item.getTvTemp(), cvInfo, TCvElementType.ETextLocateTemp, x, y);
					}
					
					// 天气描述
					item.getTvWeatherDesp().setText(info.getValue(CityInfo.TCityInfoType.EWeatherDesp));
					setTextViewParams(item.getTvWeatherDesp(), cvInfo, TCvElementType.ETextLocateWeatherDesp, x, y);
					
					// 更新时间
					if (!TextUtils.isEmpty(info.getValue(CityInfo.TCityInfoType.EUpdateTime))) {
						// Slot 0 formats the update time with KTimeFormat3.
						item.getTvUpdateTime().setText(TimeUtil.getRealShowTimeStr(info.getValue(CityInfo.TCityInfoType.EUpdateTime), TimeUtil.KTimeFormat3));
						setTextViewParams(item.getTvUpdateTime(), cvInfo, TCvElementType.ETextLocateUpdateTime, x, y);
					} else {
						item.getTvUpdateTime().setText(KEmptyStr);
					}
					
					// 天气图标
					if (!info.getValue(CityInfo.TCityInfoType.EWeatherId).equals(Consts.KNaStr)) {
						int weatherId = Integer.valueOf(info.getValue(CityInfo.TCityInfoType.EWeatherId));
						float sizeF = cvInfo.getWeatherIconSizeLocate();
						Bitmap weatherBmp = WeatherIconGetter.getInstance().getCvLiveBmpById(weatherId, Gl.getWeatherData().isDay(), sizeF);
						// A new bitmap is made at the locate size, and the old one is recycled
						// before it is replaced.
						ImageViewUtil.recycle(item.getIvWeatherIcon());
						item.getIvWeatherIcon().setImageBitmap(weatherBmp);
						setImageViewParams(item.getIvWeatherIcon(), cvInfo, TCvElementType.EBmpLocateWeatherIcon, weatherBmp, x, y);
					}
				} else {
					// The same ordinal-to-slot mapping as in initOtherItem.
					TCvElementType type = TCvElementType.values()[index];
					Element element = cvInfo.getValue(type);
					int x = (int)(element.getX() - mMarginLeft);
					int y = (int)(element.getY() - mMarginTop);
					
					// 城市名称
					item.getTvCityName().setText(info.getValue(CityInfo.TCityInfoType.ECityName));
					setCityNameTvParams(item.getTvCityName(), TCvElementType.ETextCityName, x, y);
					
					// 当前温度
					if (!TextUtils.isEmpty(info.getValue(CityInfo.TCityInfoType.ETemp))) {
						boolean useCentigrade = Gl.getSettingInfo().getTempFormat().equals(Consts.KTempFormatCentigrade);
						if (useCentigrade) {
							item.getTvTemp().setText(info.getValue(CityInfo.TCityInfoType.ETemp) + KSymbolDotStr);
						} else {
							int temp = Integer.valueOf(info.getValue(CityInfo.TCityInfoType.ETemp));
							int tempF = Util.getFahrenheit(temp);
							item.getTvTemp().setText(tempF + KSymbolDotStr);
						}
						setTextViewParams(item.getTvTemp(), cvInfo, TCvElementType.ETextTemp, x, y);
					}
					
					// 天气描述
					item.getTvWeatherDesp().setText(info.getValue(CityInfo.TCityInfoType.EWeatherDesp));
					setTextViewParams(item.getTvWeatherDesp(), cvInfo, TCvElementType.ETextWeatherDesp, x, y);
					
					// 更新时间
					if (!TextUtils.isEmpty(info.getValue(CityInfo.TCityInfoType.EUpdateTime))) {
						// The other slots format the update time with this fixed pattern, which
						// uses the 12-hour hh field.
						item.getTvUpdateTime().setText(TimeUtil.getRealShowTimeStr(info.getValue(CityInfo.TCityInfoType.EUpdateTime), "yyyy年MM月dd日 hh:mm"));
						setTextViewParams(item.getTvUpdateTime(), cvInfo, TCvElementType.ETextUpdateTime, x, y);
					} else {
						item.getTvUpdateTime().setText(KEmptyStr);
					}
		    
					if (!info.getValue(CityInfo.TCityInfoType.EWeatherId).equals(Consts.KNaStr)) {
						int weatherId = Integer.valueOf(info.getValue(CityInfo.TCityInfoType.EWeatherId));
						float sizeF = cvInfo.getWeatherIconSize();
						// Icons for the other slots come from the cached getter and are not
						// recycled here.
						Bitmap weatherBmp = WeatherIconGetter.getInstance().getCvLiveBmpByIdCache(weatherId, Gl.getWeatherData().isDay(), sizeF);
						item.getIvWeatherIcon().setImageBitmap(weatherBmp);
						setImageViewParams(item.getIvWeatherIcon(), cvInfo, TCvElementType.EBmpWeatherIcon, weatherBmp, x, y);
					}
				}
			}
		}
	}
	
	/**
	 * Final position = element base + element offset + slot offset. E.g. base 10, offset 2 and
	 * slot offset 100 give x = 112.
	 */
	private void setTextViewParams(TextView tv, CvSkinInfo cvInfo, TCvElementType type, int offsetX, int offsetY) {
		Element element = cvInfo.getValue(type);
		int x = element.getX() + element.getOffsetX() + offsetX;
		int y = element.getY() + element.getOffsetY() + offsetY;
		ViewController.setTextViewParams(tv, x, y, element.getAlign(), element.getTextSize());
	}
	
	private void setImageViewParams(ImageView iv, CvSkinInfo cvInfo, TCvElementType type, Bitmap bmp, int offsetX, int offsetY) {
		Element element = cvInfo.getValue(type);
		int x = element.getX() + element.getOffsetX() + offsetX;
		int y = element.getY() + element.getOffsetY() + offsetY;
		ViewController.setImageViewParams(iv, x, y, element.getAlign(), bmp);
	}
	
	/**
	 * KErrNotFound is ignored. The flag and Gl's update index are set before the request, because
	 * the result handlers read that index back. The location city starts Location, and its outcome
	 * arrives in onLocationSucceed or onLocationFailed. Other cities ask the weather engine, whose
	 * result arrives in onWeatherHttpResult.
	 */
	public void startRotateAnim(int index) {
		if (index != Consts.KErrNotFound) {
			mIsUpdating = true;
			Gl.setCurrUpdateIdx(index);
			mCityItemCaches[index].getIvUpdate().startAnimation(ViewAnimUtil.getAnim(TViewAnimType.ERotateInfinite, null));
			
			if (Gl.getCityInfos().get(index).getValue(CityInfo.TCityInfoType.ECityId).equals(Consts.KLocationCityId)) {
				Location.getInstance().start();
			} else {
				mWeatherEngine.getWeather(Gl.getCityInfos().get(index).getValue(CityInfo.TCityInfoType.ECityId));
			}
		}
	}
	
	/**
	 * Clears the flag and the spinner only. Resetting Gl's update type is left to the caller.
	 */
	public void stopRotateAnim(int index) {
		TenLog.d(TAG, "stop update index = " + index);
		if (index != Consts.KErrNotFound) {
			mIsUpdating = false;
			
			// 停止更新动画
			mCityItemCaches[index].getIvUpdate().clearAnimation();
		
		}
	}

	@Override
	public void onTempFormatChanged() {
		// Redraws every slot so the temperatures follow the new unit.
		setViewsValue();
	}
	
	public boolean isPreparingDelCity() {
		return mPrepareDelCity;
	}
	
	public void prepareDelCity() {
		changeDelCityState(true);
	}
	
	public void cancelDelCity() {
		changeDelCityState(false);
	}
	
	/**
	 * Delete mode shows the delete icon on every slot, including empty ones, and hides the add
	 * icons on empty slots; leaving delete mode reverses both.
	 */
	private void changeDelCityState(boolean state) {
		mPrepareDelCity = state;
		setAllDelIconShowState(mPrepareDelCity ? View.VISIBLE : View.GONE);
		changeAddCityState(state);
	}
	
	private void changeAddCityState(boolean state) {
		int visible;
		if (state) {
			visible = View.GONE;
		} else {
			visible = View.VISIBLE;
		}
		
		// Only slots past the city count are touched; e.g. with 3 cities, slots 3 up to
		// KCityMaxCount - 1.
		for (int i = Gl.getCityInfos().size(); i < Consts.KCityMaxCount; i++) {
			mCityItemCaches[i].getIvAdd().setVisibility(visible);
		}
	}
	
	@Override
	public void cancelUpdate(int index) {
		mWeatherEngine.cancel();
		stopRotateAnim(index);
		
		if (Gl.getUpdateType() == TUpdateType.EAll) {
    		mIvUpdateAll.setVisibility(View.VISIBLE);
    		prepareDelCity();
			setIvUpdateAllBmpByState();
		} else {
    		mIvUpdateAll.setVisibility(View.GONE);
		}
		Gl.setUpdateType(TUpdateType.ENone);
	}
	
	public void hideUpdateAllIcon() {
		if (mIvUpdateAll.getVisibility() != View.GONE) {
			mIvUpdateAll.setVisibility(View.GONE);
		}
	}
	
	public void showUpdateAllIcon() {
		if (mIvUpdateAll.getVisibility() != View.VISIBLE) {
			mIvUpdateAll.setVisibility(View.VISIBLE);
		}
		// The bitmap is set again even when the icon was already visible, so it matches the
		// current refresh state.
		setIvUpdateAllBmpByState();
	}
	
	private void setAllDelIconShowState(int visibility) {
		for (int i = 0; i < Consts.KCityMaxCount; i++) {
			mCityItemCaches[i].getIvDel().setVisibility(visibility);
		}
	}
	
	/**
	 * The text size is converted from px to dp for setTextSize. Placement waits for a pre-draw
	 * pass, because the view's width is known only after layout. E.g. CENTER with x 200 and width
	 * 80 moves the view to x 160. The text is captured at call time, and empty text skips the
	 * shift.
	 */
	public void setCityNameTvParams(final TextView tv, TCvElementType type, int offsetX, int offsetY) {
		final Element element = mCvInfo.getValue(type);
		final int x = element.getX() + element.getOffsetX() + offsetX;
		final int y = element.getY() + element.getOffsetY() + offsetY;
		int convertSize = UiUtil.pxToDp(element.getTextSize());
		tv.setTextSize(convertSize);
		final String text = tv.getText().toString();
		if (tv.getViewTreeObserver().isAlive()) {
			// 绘制前按文字宽度和对齐方式调整位置, 只执行一次
			tv.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					int textLen = tv.getWidth();
					int newX = x;
					if (text.length() != 0) {
						switch (element.getAlign()) {
						case CENTER :
							newX -= textLen / 2;
							break;
						case RIGHT :
							newX -= textLen;
							break;
						default :
							break;
						}
					}
					
					// The colour and shadow come from the global skin, not from the city-view
					// element.
					SkinInfo sInfo = Gl.getSkinInfo();
					tv.setTextColor(sInfo.getTextColor());
					if (sInfo.isTextUseShadow()) {
						tv.setShadowLayer(1.0F, sInfo.getTextShadowOffsetX(), sInfo.getTextShadowOffsetY(), sInfo.getShadowColor());
					}
					
					if (mCvInfo.isCityNameVertical()) {
						// For vertical names the width is fixed to the text size, so each
						// character wraps to its own line.
						tv.setLayoutParams(UiUtil.getAbsParams(element.getTextSize(), ViewGroup.LayoutParams.WRAP_CONTENT, newX, y));
					} else {
						tv.setLayoutParams(UiUtil.getAbsParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, newX, y));
					}
					// The listener removes itself and returns false, which cancels this draw pass
					// so the next one uses the new layout.
					tv.getViewTreeObserver().removeOnPreDrawListener(this);
					return false;
				}
			});
		}
	}

    @Override
    public void onResume() {
        super.onResume();
        
        // Page start and end are recorded under TAG to pair with onPause.
        Stats.onPageStart(TAG);
        Stats.onResume(mContext);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        
        Stats.onPageEnd(TAG);
        Stats.onPause(mContext);
    }

	/**
	 * Toggles delete mode only when no refresh is running and more than one city exists. The
	 * update-all icon is shown in delete mode and hidden when leaving it.
	 */
	private class OnCityMgrClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			TenLog.d(TAG, "click 城市管理 mIsUpdating = " + mIsUpdating);
			if (!mIsUpdating  && (Gl.getCityInfos().size() > 1)) {
				// 进入删除城市的准备状态
				if (mPrepareDelCity) {
					cancelDelCity();
					mIvUpdateAll.setVisibility(View.GONE);
				} else {
					prepareDelCity();
					mIvUpdateAll.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	/**
	 * In ENone, a tap starts a single refresh for the tapped slot. During a refresh, only the slot
	 * now updating can be tapped to cancel; taps on other slots are ignored.
	 */
	private class OnUpdateClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			if (Util.canUpdate()) {
				for (int i = 0; i < Consts.KCityMaxCount; i++) {
					ImageView ivUpdate = mCityItemCaches[i].getIvUpdate();
					if (v.equals(ivUpdate)) {
						switch (Gl.getUpdateType()) {
						case ENone :
							Gl.setUpdateType(TUpdateType.ESingle);
							startRotateAnim(i);
							break;
						case ESingle :
						case EAll :
							if (Gl.getCurrUpdateIdx() == i) {
								cancelUpdate(i);
							}
							break;
						default :
							break;
						}
						break;
					}
				}
			}
		}
	}
	
	@Override
	public void onLocationSucceed() {
		refreshItem(0);
		if (mIsAlive) {
			mWeatherEngine.getWeather(Consts.KLocationCityId);
		}
	}

	@Override
	public void onLocationFailed() {
		if (mIsAlive) {
			if (Gl.getLocationId().length() != 0) {
				mWeatherEngine.getWeather(Consts.KLocationCityId);
			} else {
				int index = Gl.getCurrUpdateIdx();
				stopRotateAnim(index);
				
				if (Gl.getUpdateType() == TUpdateType.ESingle) {
					Gl.setUpdateType(TUpdateType.ENone);  // 刷新结束
					ToastUtil.makeToast(ToastUtil.TToastType.ELocateFailed);
				} else {
			        index++;
			        if (index < Gl.getCityInfos().size()) {
			        	startRotateAnim(index);
			        } else {
			        	// 通知用户刷新成功
			        	Gl.setUpdateType(TUpdateType.ENone);  // 刷新结束
			    		mIvUpdateAll.setVisibility(View.GONE);
			        	ToastUtil.makeToast(ToastUtil.TToastType.EWeatherUpdateSucceed);
			        }
				}
			}
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Press offsets are applied only to the manager and update-all icons. Returning false lets
		// the click listeners still receive the event.
		switch (event.getAction()) {  
	    case MotionEvent.ACTION_DOWN:   
	    	switch (v.getId()) {
	    	case R.id.citymgr_iv_mgr :
	    		UiUtil.absLayoutPressOffset(true, mIvMgr);
	    		break;
	    	case R.id.citymgr_iv_update_all :
	    		UiUtil.absLayoutPressOffset(true, mIvUpdateAll);
	    		break;
	    	}
	    	break;
	    case MotionEvent.ACTION_CANCEL:   
	    case MotionEvent.ACTION_UP: 
	    	switch (v.getId()) {
	    	case R.id.citymgr_iv_mgr :
	    		UiUtil.absLayoutPressOffset(false, mIvMgr);
	    		break;
	    	case R.id.citymgr_iv_update_all :
	    		UiUtil.absLayoutPressOffset(false, mIvUpdateAll);
	    		break;
	    	}
	    	break;
	    }
		return false;
	}
	
	/**
	 * Acts only on an occupied slot whose delete icon was tapped. The city's cached weather folder
	 * is deleted and its entry is removed from the shared list.
	 */
	private boolean handleDelCity(View v, int index) {
		if (v.equals(mCityItemCaches[index].getIvDel())) {
			ArrayList<CityInfo> cityInfos = Gl.getCityInfos();
			final int cityCount = cityInfos.size();
			if (index < cityCount) {
				// 删除文件缓存
				CacheUtil.delFolder(CacheUtil.getWeatherDataFolder(cityInfos.get(index).getValue(CityInfo.TCityInfoType.ECityId)));
				
				cityInfos.remove(index);
				// The current city index shifts back by one when a city at or before it is
				// removed. Example: current 3, delete 1, current becomes 2. Deleting the current
				// city itself selects the one before it, or the new first city for slot 0.
				if (mCurrIndex >= index) {
					int useIndex = Math.max(mCurrIndex - 1, 0);
					Gl.setCurrCityIdx(useIndex);
					mCurrIndex = useIndex;
					
					// The new current city's id and name seed a new WeatherData and the settings,
					// so the weather page loads that city's cached data.
					String cityId = Gl.getCityInfos().get(useIndex).getValue(CityInfo.TCityInfoType.ECityId);
					String cityName = Gl.getCityInfos().get(useIndex).getValue(CityInfo.TCityInfoType.ECityName);
					
					WeatherData data = new WeatherData();
					data.setCityId(cityId);
					data.setCityName(cityName);
					Gl.setWeatherData(data);
					
					SettingInfo settingInfo = Gl.getSettingInfo();
					settingInfo.setCurrCityId(cityId);
					settingInfo.setCurrCityName(cityName);
					
					boolean showData = Util.loadCurrCityCacheData();
					if (showData) {
						mParent.setData();
					} else {
						mParent.hideData();
					}
					Gl.getBgSwitcher().getBgBase().resetRandomIdx(false);
					Gl.getBgSwitcher().startAnimation();
				}
				
				// Redraws from the deleted slot through one past the new end; e.g. deleting index
				// 1 of 4 cities refreshes slots 1 to 3, and slot 3 becomes empty. The stored
				// entries for those slots are removed here.
				for (int j = index; j < Consts.KCityMaxCount && j <= cityInfos.size(); j++) {
					refreshItem(j);
					CitiesSP.getInstance().removeCityInfo(j);  // 从配置文件中删除信息
				}
				
				// Every remaining city is saved again from index 0, so stored indices match the
				// shifted list.
				for (int k = 0; k < cityInfos.size(); k++) {
					CitiesSP.getInstance().saveCityInfo(cityInfos.get(k), k);
				}
				
				// With one city left, delete mode ends. Otherwise the page stays in delete mode,
				// so the add icon on the newly emptied slot is hidden.
				if (cityInfos.size() == 1) {
					changeDelCityState(false);
					mIvUpdateAll.setVisibility(View.GONE);
				} else {
					mCityItemCaches[cityCount - 1].getIvAdd().setVisibility(View.GONE);	
				}
				return true;
			}
		}
		return false;
 	}
	
    /**
     * An empty slot opens AddCityActivity, and the result comes back through onActivityResult. An
     * occupied slot becomes current: a new WeatherData is seeded, cached data is shown or hidden,
     * the background animates, the page snaps to the weather screen and the widgets are asked to
     * redraw.
     */
    private boolean handleSelectCity(View v, int index) {
    	if (v.equals(mCityItemCaches[index].getIvBg())) {
        	ArrayList<CityInfo> cityInfos = Gl.getCityInfos();
    		TenLog.d(TAG, "click i = " + index);
    		
        	if (index >= cityInfos.size()) {
        		Intent intent = new Intent(mContext, AddCityActivity.class);
        		((MainActivity)mContext).clearView();
                mContext.startActivityForResult(intent, Consts.KRequestCodeAddCity);
        	} else {
        		mCurrIndex = index;
        		Util.setCurrCityInfo(index);
        		
        		CityInfo cityInfo = Gl.getCityInfos().get(index);
        		String cityId = cityInfo.getValue(CityInfo.TCityInfoType.ECityId);
        		String cityName = cityInfo.getValue(CityInfo.TCityInfoType.ECityName);
        		
        		WeatherData data = new WeatherData();
        		data.setCityId(cityId);
        		data.setCityName(cityName);
        		Gl.setWeatherData(data);
        		
        		// 更新数据页中视图数据
        		boolean showData = Util.loadCurrCityCacheData();
        		if (!showData) {
        			mParent.hideData();
        		} else {
        			mParent.setData();
        		}
        		Gl.getBgSwitcher().getBgBase().resetRandomIdx(false);
    			Gl.getBgSwitcher().startAnimation();
        		
        		mParent.snapToScreen(Consts.KPageWeather, Consts.KSnapSpeed, true);
        		WidgetManager.startService(mContext, TWidgetServiceType.ERedraw);
        	}
        	return true;
    	}
		return false;
    }
}
