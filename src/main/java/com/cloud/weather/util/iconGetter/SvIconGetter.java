/*
 * Supplies the shared and settings-page images: it maps enum values to resource names and loads
 * them from the skin's sv folder, or from built-in resources under the default skin. When the skin
 * lookup returns null it reloads the built-in image, and it then resizes the result by
 * Gl.getScale(). The background exists as up, mid and down pieces, which are either joined into
 * one image by screen orientation or returned separately. Setting-item images are kept per type in
 * SvSettingItemIconCache, so repeated requests return the same bitmap until onDestroy clears the
 * cache.
 */
package com.cloud.weather.util.iconGetter;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.cloud.weather.global.Gl;
import com.cloud.weather.skin.main.SkinFileUtil;
import com.cloud.weather.util.iconGetter.caches.SvSettingItemIconCache;

/**
 * 公共和设置页的一些icon
 *
 */
public class SvIconGetter {
	
	/**
	 * These names serve both as built-in resource names and as file names appended to the skin's
	 * sv folder path.
	 */
	private class SvBmpName {
		public static final String KHome = "sv_home";
		public static final String KTabSkinNormal = "sv_tab_skin_normal";
		public static final String KTabSkinFocus = "sv_tab_skin_focus";
		public static final String KTabSetNormal = "sv_tab_set_normal";
		public static final String KTabSetFocus = "sv_tab_set_focus";
		public static final String KTabLifeNormal = "sv_tab_life_normal";
		public static final String KTabLifeFocus = "sv_tab_life_focus";
		public static final String KSplitLine = "sv_split_line";
		public static final String KBgUp = "sv_bg_up";
		public static final String KBgDown = "sv_bg_down";
		public static final String KBgMid = "sv_bg_mid";
	}
	
	/** 设置item bg的复用名字 */
	public class SettingItemBmpName {
		/** 套装的选择按钮 */
		public static final String KSelect = "skin_item_select";
		/** 正在使用 */
		public static final String KUsing = "skin_item_using";
		/** 删除 */
		public static final String KDel = "skin_item_del";
		/** 预览背景 */
		public static final String KBgPreview = "skin_item_preview_bg";
		/** 套装打包的背景 */
		public static final String KBgPackage = "skin_item_package_bg";
		/** 推荐 */
		public static final String KBgRecLogo = "recommand_logo_bg";
		/** 安装 */
		public static final String KInstall = "skin_item_install";
		/** 底部divider */
		public static final String KDivider = "skin_list_child_divider";
		/** life header info */
		public static final String KHeaderInfo = "sv_life_header_info";
	}
	
	/**
	 * Created on the first getInstance call and kept for the process; onDestroy clears only the
	 * cache, not this instance.
	 */
	private static SvIconGetter mSelf = null;
	/** 设置item的bg bitmap */
	private SvSettingItemIconCache mSvSettingItemIconCache = new SvSettingItemIconCache();
	
	private SvIconGetter() {
		
	}
	
	public static SvIconGetter getInstance() {
		if (mSelf == null) {
			mSelf = new SvIconGetter();
		}
		return mSelf;
	}
	
	/**
	 * Each value has a case in getBmpByType that selects an SvBmpName constant.
	 */
	public enum TSettingBmpType {
		/** 主页 */
		EHome,
		/** tab */
		ETabSkinNormal,
		ETabSkinFocus,
		ETabSetNormal,
		ETabSetFocus,
		ETabLifeNormal,
		ETabLifeFocus,
		
		/** 分割线 */
		ESplitLine,
	}
	
	/**
	 * EUnKnow and EEnd have no case in getSettingItemBmp, so resName stays null for them there.
	 */
	public enum TSettingItemBmpType {
		/** 未知类型 */
		EUnKnow,
		/** 设置item所使用的icon */
		ESelect,
		EUsing,
		EDel,
		EBgPreview,
		EBgPackage,
		EBgRecLogo,
		EInstall,
		EDivider,
		EHeaderViewInfo,
		EEnd
	}
	
	/**
	 * 获得缩放后的公共bitmap
	 */
	public Bitmap getBmpByType(TSettingBmpType type) {
		String resName = null;
		switch (type) {
		case EHome:
			resName = SvBmpName.KHome;
			break;
		case ETabSkinNormal:
			resName = SvBmpName.KTabSkinNormal;
			break;
		case ETabSkinFocus:
			resName = SvBmpName.KTabSkinFocus;
			break;
		case ETabSetNormal:
			resName = SvBmpName.KTabSetNormal;
			break;
		case ETabSetFocus:
			resName = SvBmpName.KTabSetFocus;
			break;
		case ETabLifeNormal:
			resName = SvBmpName.KTabLifeNormal;
			break;
		case ETabLifeFocus:
			resName = SvBmpName.KTabLifeFocus;
			break;
		case ESplitLine:
			resName = SvBmpName.KSplitLine;
			break;

		default:
			break;
		}
		Bitmap tmpBmp = null;
		if (Gl.isUsingDefaultSkin()) {
			tmpBmp = BmpUtil.getBitmapByName(resName);
		} else {
			tmpBmp = BmpUtil.getPngByPath(SkinFileUtil.getSvFolder() + resName);
		}
		//如果skin中没有，那么就用本地
		if (tmpBmp == null) {
			tmpBmp = BmpUtil.getBitmapByName(resName);
		}
		// The scaled copy is returned and the loaded source is recycled, so each call builds a new
		// bitmap.
		final float scaleH = Gl.getScale();
		Bitmap retBmp = BmpUtil.resizeBmpMutable(tmpBmp, scaleH);
		tmpBmp.recycle();
		return retBmp;
	}

	/**
	 * 把up、mid、down三段背景拼成一张并缩放
	 */
	public Bitmap getSvBgCompound() {
		Bitmap bmpUp = null;
		Bitmap bmpMid = null;
		Bitmap bmpDown = null;
		// Like the single-image getters, a part the skin lacks comes from the built-in images.
		if (Gl.isUsingDefaultSkin()) {
			bmpUp = BmpUtil.getBitmapByName(SvBmpName.KBgUp);
			bmpMid = BmpUtil.getBitmapByName(SvBmpName.KBgMid);
			bmpDown = BmpUtil.getBitmapByName(SvBmpName.KBgDown);
		} else {
			bmpUp = BmpUtil.getPngByPath(SkinFileUtil.getSvFolder() + SvBmpName.KBgUp);
			bmpMid = BmpUtil.getPngByPath(SkinFileUtil.getSvFolder() + SvBmpName.KBgMid);
			bmpDown = BmpUtil.getPngByPath(SkinFileUtil.getSvFolder() + SvBmpName.KBgDown);
		}
		if (bmpUp == null) {
			bmpUp = BmpUtil.getBitmapByName(SvBmpName.KBgUp);
		}
		if (bmpMid == null) {
			bmpMid = BmpUtil.getBitmapByName(SvBmpName.KBgMid);
		}
		if (bmpDown == null) {
			bmpDown = BmpUtil.getBitmapByName(SvBmpName.KBgDown);
		}
		int newWidth = 0;
		int newHeight = 0;
		Bitmap tmpBmp = null;
		// Portrait stacks the pieces vertically at bmpUp's width: 480x40, 480x20 and 480x40 give
		// 480x100. Landscape places them side by side at bmpUp's height.
		if (Gl.isPortrait()) {
			//竖屏幕时才会用到这样横向的图
			newWidth = bmpUp.getWidth();//bmpDown的宽高应该是和bmpUp等宽高的
			newHeight = bmpUp.getHeight() + bmpDown.getHeight() + bmpMid.getHeight();
			// The composite uses bmpUp's bitmap config, so all three pieces are drawn into that
			// format.
			tmpBmp = Bitmap.createBitmap(newWidth, newHeight, BmpUtil.getBmpConfig(bmpUp));
			Canvas c = BmpUtil.createCanvas(tmpBmp);
			c.drawBitmap(bmpUp, 0, 0, null);
			c.drawBitmap(bmpMid, 0,	bmpUp.getHeight(), null);
			c.drawBitmap(bmpDown, 0, bmpUp.getHeight() + bmpMid.getHeight(), null);
		} else {
			newWidth = bmpUp.getWidth() + bmpMid.getWidth() + bmpDown.getWidth();
			newHeight = bmpUp.getHeight();//mid bottom的高度是一样的
			tmpBmp = Bitmap.createBitmap(newWidth, newHeight, BmpUtil.getBmpConfig(bmpUp));
			Canvas c = BmpUtil.createCanvas(tmpBmp);
			c.drawBitmap(bmpUp, 0, 0, null);
			c.drawBitmap(bmpMid, bmpUp.getWidth(), 0, null);
			c.drawBitmap(bmpDown, bmpUp.getWidth() + bmpMid.getWidth(), 0, null);
		}
		// Scaling happens once, after composing, and then the unscaled composite and all three
		// pieces are recycled.
		Bitmap retBmp = BmpUtil.resizeBmpMutable(tmpBmp, Gl.getScale());
		BmpUtil.recycleBmp(tmpBmp);
		BmpUtil.recycleBmp(bmpUp);
		BmpUtil.recycleBmp(bmpMid);
		BmpUtil.recycleBmp(bmpDown);
		return retBmp;
	}
	
	/**
	 * 生成bg拷贝
	 * @param resName
	 * @return 缩放后的bitmap
	 */
	private Bitmap getSvBgSeperate(String resName) {
		Bitmap srcBmp = null;
		if (Gl.isUsingDefaultSkin()) {
			srcBmp = BmpUtil.getBitmapByName(resName);
		} else {
			srcBmp = BmpUtil.getPngByPath(SkinFileUtil.getSvFolder() + resName);
		}
		if (srcBmp == null) {
			//如果skin没有的话，会返回null，这时候就使用内置包
			srcBmp = BmpUtil.getBitmapByName(resName);
		}
		final int destWidth = srcBmp.getWidth();
		final int destHeight = srcBmp.getHeight();
		Bitmap tmpBmp = Bitmap.createBitmap(destWidth, destHeight, BmpUtil.getBmpConfig(srcBmp));
		Canvas c = BmpUtil.createCanvas(tmpBmp);
		c.drawBitmap(srcBmp, 0, 0, null);
		Bitmap retBmp = BmpUtil.resizeBmpMutable(tmpBmp, Gl.getScale());
		BmpUtil.recycleBmp(tmpBmp);
		BmpUtil.recycleBmp(srcBmp);
		return retBmp;
	}
	
	/**
	 * getSvBgUp, getSvBgDown and getSvBgMid each load, copy and scale one piece through
	 * getSvBgSeperate.
	 */
	public Bitmap getSvBgUp() {
		return getSvBgSeperate(SvBmpName.KBgUp);
	}
	
	public Bitmap getSvBgDown() {
		return getSvBgSeperate(SvBmpName.KBgDown);
	}
	
	public Bitmap getSvBgMid() {
		return getSvBgSeperate(SvBmpName.KBgMid);
	}
	
	/**
	 * 获取设置item的bitmap，优先从缓存中取
	 * @param settingItemBmpType
	 */
	public Bitmap getSettingItemBmp(TSettingItemBmpType settingItemBmpType) {
		// On a cache hit no loading or scaling is done, and every caller receives the same bitmap
		// object that the cache holds.
		Bitmap retBmp = mSvSettingItemIconCache.get(settingItemBmpType);
		if (retBmp == null) {
			String resName = null;
			switch (settingItemBmpType) {
			case ESelect:
				resName = SettingItemBmpName.KSelect;
				break;
			case EUsing:
				resName = SettingItemBmpName.KUsing;
				break;
			case EDel:
				resName = SettingItemBmpName.KDel;
				break;
			case EBgPreview:
				resName = SettingItemBmpName.KBgPreview;
				break;
			case EBgPackage:
				resName = SettingItemBmpName.KBgPackage;
				break;
			case EBgRecLogo:
				resName = SettingItemBmpName.KBgRecLogo;
				break;
			case EInstall:
				resName = SettingItemBmpName.KInstall;
				break;
			case EDivider:
				resName = SettingItemBmpName.KDivider;
				break;
			case EHeaderViewInfo:
				resName = SettingItemBmpName.KHeaderInfo;
				break;
			default:
				break;
			}
			
			Bitmap tmpBmp = null;
			if (Gl.isUsingDefaultSkin()) {
				tmpBmp = BmpUtil.getBitmapByName(resName);
			} else {
				tmpBmp = BmpUtil.getPngByPath(SkinFileUtil.getSvFolder() + resName);
			}
			if (tmpBmp == null) {
				//如果skin中没有这个图片，那么就使用本地的
				tmpBmp = BmpUtil.getBitmapByName(resName);
			}
			retBmp = BmpUtil.resizeBmpMutable(tmpBmp, Gl.getScale());
			tmpBmp.recycle();
			// Only the scaled bitmap is stored, under the requested type; the unscaled source was
			// recycled just above.
			mSvSettingItemIconCache.add(retBmp, settingItemBmpType);
		}
		return retBmp;
	}
	
	public void onDestroy() {
		// Empties the item cache, so the next getSettingItemBmp call for each type loads and
		// scales again.
		mSvSettingItemIconCache.clearCache();
	}
}
