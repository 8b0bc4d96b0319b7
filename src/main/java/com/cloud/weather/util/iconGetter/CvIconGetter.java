/*
 * Supplies scaled bitmaps for the city management and add-city screens, mapping each enum value to
 * a name and caching results by that name in one string-keyed cache. City management images come
 * from packaged drawables under the default skin, or otherwise from PNG files in the skin's city
 * folder. Add-city images always come from drawables by name. The foreground and the add-city
 * title background are decoded afresh on each call instead of being cached, and onDestroy empties
 * the cache.
 */
package com.cloud.weather.util.iconGetter;

import android.graphics.Bitmap;

import com.cloud.weather.global.Gl;
import com.cloud.weather.skin.main.SkinFileUtil;
import com.cloud.weather.util.iconGetter.caches.BmpCacheByString;

/*****************************************************************
 * 描述: 城市管理相关文件获取
 *****************************************************************/
public class CvIconGetter {
	/**
	 * Created lazily on the first getInstance call.
	 */
	private static CvIconGetter mSelf = null;	
	private BmpCacheByString mBmpCache;
	
	/**
	 * Base names of city management pictures; each also serves as the key for that picture in
	 * mBmpCache.
	 */
	private class CvBmpName {
		private static final String KFg = "citymgr_fg";
		
		private static final String KMgr = "citymgr_mgr";
		
		private static final String KUpdateAll = "citymgr_update_all";
		
		private static final String KCancelUpdateAll = "citymgr_cancel_update_all";
		
		private static final String KItemDel = "citymgr_item_del";
		
		private static final String KItemAdd = "citymgr_item_add";
		
		private static final String KItemLocation = "citymgr_item_location";
		private static final String KItemBg = "citymgr_item_back";
		private static final String KItemBgLocate = "citymgr_item_back_location";
		
		private static final String KItemRefreshLocate = "citymgr_item_refresh_locate";
		private static final String KItemRefresh = "citymgr_item_refresh";
	}
	
	/**
	 * Base names of add-city pictures; they share mBmpCache with the CvBmpName keys, so the names
	 * must not collide.
	 */
	private class AcBmpName {
		private static final String KTitleBg = "addcity_title_bg";
		
		private static final String KHotBg1 = "addcity_hot_bg1";
		
		private static final String KHotBg2 = "addcity_hot_bg2";
		
		private static final String KSearchBg1 = "addcity_search_bg1";
		
		private static final String KSearchBg2 = "addcity_search_bg2";
	}
	
	public static CvIconGetter getInstance(){
		if (mSelf == null){
			mSelf = new CvIconGetter();
		}
		return mSelf;
	}
	
	private CvIconGetter(){
		// One cache serves every picture this getter returns, keyed by base name.
		mBmpCache = new BmpCacheByString();
	}
	
	/*-----------------------------------------------------------------------*/
	/**
	 * @描述: 获得背景图片
	 */
	/*-----------------------------------------------------------------------*/
	public enum TCvBmpType{
		EFg, //前景背景
		EMgr, // 城市管理背景		
		EUpdateAll, // 更新所有城市
		ECancelUpdateAll, // 取消更新功能
		EItemDel, // 删除该项城市
		EItemAdd, // 添加城市
		EItemLocation, // 城市列表最上方定位图标	
		EItemUpdateLocate, // 更新中定位图标
		EItemUpdateNormal, // 更新中普通城市图标
	}
	
	/**
	 * Maps the type to a name, returns the cached bitmap when there is one, and otherwise loads
	 * the picture for the current skin and scales it with IconGetterUtil.getScaleBmp.
	 */
	public Bitmap getBmpeByTypeCache(TCvBmpType type) {		
		String bmpName = null;
		switch(type) {
		case EFg:
			bmpName = CvBmpName.KFg;
			break;
			
		case EMgr:
			bmpName = CvBmpName.KMgr;
			break;
			
		case EUpdateAll:
			bmpName = CvBmpName.KUpdateAll;
			break;
			
		case ECancelUpdateAll:
			bmpName = CvBmpName.KCancelUpdateAll;
			break;
			
		case EItemDel:
			bmpName = CvBmpName.KItemDel;
			break;
			
		case EItemAdd:
			bmpName = CvBmpName.KItemAdd;
			break;

		case EItemLocation:
			bmpName = CvBmpName.KItemLocation;
			break;

		case EItemUpdateLocate:
			bmpName = CvBmpName.KItemRefreshLocate;
			break;

		case EItemUpdateNormal:
			bmpName = CvBmpName.KItemRefresh;
			break;

		default:
			break;
		}
		Bitmap retBmp = mBmpCache.get(bmpName);
		if (retBmp == null) {
			Bitmap tmpBmp;
			if (Gl.isUsingDefaultSkin()) {
				tmpBmp = BmpUtil.getBitmapByName(bmpName);
			} else {
				tmpBmp = BmpUtil.getPngByPath(SkinFileUtil.getCvFolder() + bmpName);
			}
			retBmp = IconGetterUtil.getScaleBmp(tmpBmp);
			// The foreground is returned without caching, so each call produces a new scaled
			// bitmap that stays with the caller.
			if (type != TCvBmpType.EFg) {
				mBmpCache.add(retBmp, bmpName);
			}
		}
		return retBmp;
	}
	
	/**
	 * 获得城市列表项背景
	 */
	public Bitmap getCityBgBmp(int index) {
		String bmpName;
		// Index 0 uses the location background; every other index uses one shared name, so all
		// those rows share one cached bitmap.
		if (index == 0) {
			bmpName = CvBmpName.KItemBgLocate;
		} else {
			bmpName = CvBmpName.KItemBg;
		}

		Bitmap retBmp = mBmpCache.get(bmpName);
		if (retBmp == null) {
			Bitmap tmpBmp;
			if (Gl.isUsingDefaultSkin()) {
				tmpBmp = BmpUtil.getBitmapByName(bmpName);
			} else {
				tmpBmp = BmpUtil.getPngByPath(SkinFileUtil.getCvFolder() + bmpName);
			}
			retBmp = IconGetterUtil.getScaleBmp(tmpBmp);
			mBmpCache.add(retBmp, bmpName);
		}
		return retBmp;
	}
	
	/*-----------------------------------------------------------------------*/
	/**
	 * @描述: 获得添加城市页面的图片
	 */
	/*-----------------------------------------------------------------------*/
	public enum TAcBmpType {
		ETitleBg, //标题
		EHotBg1, // 热门城市奇数项
		EHotBg2, // 热门城市偶数项
		ESearchBg1, // 搜索结果奇数项
		ESearchBg2, // 搜索结果偶数项
	}
	
	public Bitmap getAcBmpByType(TAcBmpType type) {
		Bitmap retBmp;
		String bmpName = null;		
		switch (type) {
		case ETitleBg:
			bmpName = AcBmpName.KTitleBg;
			break;

		case EHotBg1:
			bmpName = AcBmpName.KHotBg1;
			break;

		case EHotBg2:
			bmpName = AcBmpName.KHotBg2;
			break;
			
		case ESearchBg1:
			bmpName = AcBmpName.KSearchBg1;
			break;
			
		case ESearchBg2:
			bmpName = AcBmpName.KSearchBg2;
			break;
			
		default:
			break;
		}
		
		retBmp = mBmpCache.get(bmpName);
		if (retBmp == null) {
			// Loaded from packaged drawables whatever the skin, unlike the city management images.
			Bitmap tmpBmp = BmpUtil.getBitmapByName(bmpName);
			retBmp = IconGetterUtil.getScaleBmp(tmpBmp);
			// The title background is not cached; the four list backgrounds are.
			if (type != TAcBmpType.ETitleBg) {
				mBmpCache.add(retBmp, bmpName);
			}
		}
		return retBmp;
	}
	
	public void onDestroy() {
		mBmpCache.clearCache();
	}
}
