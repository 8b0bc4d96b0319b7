/*
 * Backs the installed-skin list on the settings screen, where each row shows a skin's preview,
 * name, version and author, an icon to apply the skin and an icon to delete it. The constructor
 * multiplies fixed reference sizes and offsets by a global scale once; getView applies them only
 * when a row is first inflated, and rebinding a recycled row changes only its content. Row 0 is
 * always drawn as the built-in default skin. Applying a skin writes it into the global setting
 * info and finishes the activity. Deleting goes through a confirm dialog, onDialogClickResult and
 * a delayed handler message that removes the folder and the list entry and asks the activity to
 * refresh.
 */
package com.cloud.weather.settings.skin;

import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cloud.weather.R;
import com.cloud.weather.customtype.Size;
import com.cloud.weather.customtype.SizeF;
import com.cloud.weather.global.Consts;
import com.cloud.weather.global.Gl;
import com.cloud.weather.global.TenLog;
import com.cloud.weather.settings.SettingInfo;
import com.cloud.weather.settings.SettingsActivity;
import com.cloud.weather.skin.main.settingView.SvSkinInfo;
import com.cloud.weather.util.iconGetter.SvIconGetter;
import com.cloud.weather.util.iconGetter.SvIconGetter.TSettingItemBmpType;
import com.cloud.weather.utils.CacheUtil;
import com.cloud.weather.utils.DialogUtil;
import com.cloud.weather.utils.ResUtil;
import com.cloud.weather.utils.StringUtil;
import com.cloud.weather.utils.ToastUtil;
import com.cloud.weather.utils.ToastUtil.TToastType;
import com.cloud.weather.utils.UiUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class SkinListAdapter extends BaseAdapter implements DialogUtil.OnDialogClickListener {
	private final String TAG = SkinListAdapter.class.getSimpleName();
	private final String KPreviewBmpName = "preview.png";
	
	/**
	 * Sizes, offsets and text sizes below are in reference pixels; the constructor turns each one
	 * into a scaled m-prefixed field.
	 */
	private final SizeF KSizePreview = new SizeF(158, 158);
	private final SizeF KSizePreviewBg = new SizeF(180, 180);
	private final Point KPreviewPos = new Point(60, 0);
	
	private final Point KSkinNamePos = new Point(260, 21);
	private final Point KVersionPos = new Point(260, 83);
	private final Point KAuthorPos = new Point(260, 130);
	
	private final Point KSelectIconPos = new Point(480, 0);
	private final Point KDelIconPos = new Point(480, 110);
	
	private final Point KDividerPos = new Point(0, 180);
	private final int KDividerHeight = 20;
	
	private final int KTextSizeName = 30;
	private final int KTextSizeVersion = 26;
	
	/**
	 * Message code that onDialogClickResult sends and mOptHandler switches on to run a deletion.
	 */
	private final int KOptDelSkin = 10;
	
	/**
	 * Width limit for the skin name, scaled and passed to StringUtil.cutString together with the
	 * name's scaled text size.
	 */
	private final int KSkinNameLenLimite = 190;
	/**
	 * One listener per row position, keyed by the position as a string, so rebinding a position
	 * reuses its listener instead of allocating a new one.
	 */
	protected HashMap<String, SkinClickListener> mBtnListeners = new HashMap<String, SkinClickListener>();
	
	private SettingsActivity mAct = null;
	private DialogUtil mDialogUtil = null;
	
	private Size mSizePreview;
	private Size mSizePreviewBg;
	private Point mPreviewPos;
	private Point mSkinNamePos;
	private Point mVersionPos;
	private Point mAuthorPos;
	private Point mSelectIconPos;
	private Point mDelIconPos;
	private Point mDividerPos;
	private int mDividerHeight;
	private int mTextSizeName;
	private int mTextSizeVersion;
	private int mSkinNameLimite;
	
	/**
	 * Index into mSkinList of the skin currently applied. It picks the in-use icon in getView and
	 * makes a tap on the already applied skin do nothing.
	 */
	private int mUsingSkinIdx;
	private ArrayList<SkinShortInfo> mSkinList;	
	/**
	 * Row chosen for deletion. The delete click writes it and the handler reads it later, so only
	 * one pending deletion is tracked at a time.
	 */
	private int mDelIndex;
	
	private Handler mOptHandler = null;
	
	public SkinListAdapter(SettingsActivity act) {
		mAct = act;
		float scale = Gl.getScale();
		// Float-to-int casts truncate. With a scale of 1.5, the 158x158 preview becomes 237x237
		// and the name position (260, 21) becomes (390, 31).
		mSizePreview = new Size((int)(KSizePreview.mWidth * scale), (int)(KSizePreview.mHeight * scale));
		mSizePreviewBg = new Size((int)(KSizePreviewBg.mWidth * scale), (int)(KSizePreviewBg.mHeight * scale));
		mPreviewPos = new Point((int)(KPreviewPos.x * scale), (int)(KPreviewPos.y * scale));
		mSkinNamePos = new Point((int)(KSkinNamePos.x * scale), (int)(KSkinNamePos.y * scale));
		mVersionPos = new Point((int)(KVersionPos.x * scale), (int)(KVersionPos.y * scale));
		mAuthorPos = new Point((int)(KAuthorPos.x * scale), (int)(KAuthorPos.y * scale));	
		mSelectIconPos = new Point((int)(KSelectIconPos.x * scale), (int)(KSelectIconPos.y * scale));
		mDelIconPos = new Point((int)(KDelIconPos.x * scale), (int)(KDelIconPos.y * scale));
		mDividerPos = new Point((int)(KDividerPos.x * scale), (int)(KDividerPos.y * scale));
		mDividerHeight = (int)(KDividerHeight * scale);
		mTextSizeName = (int)(KTextSizeName * scale);
		mTextSizeVersion = (int)(KTextSizeVersion * scale);
		mSkinNameLimite = (int)(KSkinNameLenLimite * scale);
		
		mDialogUtil = new DialogUtil(mAct, this);
		// The no-argument Handler binds to the looper of the thread running this constructor, so
		// handleMessage and the folder deletion run on that thread.
		mOptHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what) {
				case KOptDelSkin:
					// Uses mDelIndex saved by the delete click. The folder is deleted before the
					// entry leaves the list, because info is read from the list first.
					SkinShortInfo info = mSkinList.get(mDelIndex);
					CacheUtil.delFolder(info.getFullPath());
					mSkinList.remove(mDelIndex);
					
					mDialogUtil.cancelCurDialog();
					ToastUtil.makeToast(TToastType.ESkinDelSucceed);
					
					// The activity rebuilds the list after the local entry has been removed.
					mAct.refreshSkinList();
					break;
				}
			}
		};
	}
	
	/**
	 * Must be called before the list asks for a count or a row, because mSkinList starts null.
	 */
	public void setData(ArrayList<SkinShortInfo> array) {
		mSkinList = array;

		String skinPath = Gl.getSettingInfo().getSkinPath();
		for(int i=0; i < mSkinList.size(); i++) {
			SkinShortInfo curInfo = mSkinList.get(i);
			// The first entry whose full path equals the saved skin path becomes the in-use row.
			// If none matches, mUsingSkinIdx keeps its previous value, which is 0 on a new
			// adapter, the default-skin row.
			if(skinPath.equals(curInfo.getFullPath())) {
				mUsingSkinIdx = i;
				break;
			}
		}
	}
	
	@Override
	public boolean hasStableIds() {
		return true;
	}

	public void onDestroy() {
		mBtnListeners.clear();
	}

	@Override
	public void onDialogClickResult(TDialogClickType result) {
		switch(result) {
		case EDelSkinConfirm:
			mDialogUtil.showDeletingSkinDialog();
			// The deletion runs in handleMessage at least 200 ms later, after the deleting dialog
			// has been requested.
			mOptHandler.sendEmptyMessageDelayed(KOptDelSkin, 200);
			break;
		default:
			break;
			
		}
	}
	
	@Override
	public int getCount() {
		return mSkinList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed as an Integer, not the SkinShortInfo at that
		// position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final int pos = position; 
		View rowView = convertView;
		SkinShortInfo info = mSkinList.get(position);
		SkinItemCaches.SkinChildItemCache itemCache = null;
		SvSkinInfo svInfo = Gl.getSvSkinInfo();
		// Styling, sizes, positions and fixed bitmaps are set only here, on first inflate;
		// recycled rows keep them and reach their views through the tag.
		if (rowView == null) {  
			rowView = mAct.getLayoutInflater().inflate(R.layout.skin_childitem_installed, null);
			
			itemCache = new SkinItemCaches.SkinChildItemCache(rowView);
			
			itemCache.getIvDel().setImageBitmap(SvIconGetter.getInstance().getSettingItemBmp(TSettingItemBmpType.EDel));
			itemCache.getIvDel().setLayoutParams(UiUtil.getAbsParams(mDelIconPos.x, mDelIconPos.y));
			//预览图界面
			itemCache.getIvPreview().setLayoutParams(UiUtil.getAbsParams(mSizePreviewBg.mWidth, mSizePreviewBg.mHeight, mPreviewPos.x, mPreviewPos.y));
			itemCache.getIvPreview().setBackgroundDrawable(new BitmapDrawable(SvIconGetter.getInstance().getSettingItemBmp(TSettingItemBmpType.EBgPreview)));
			// Centers the preview inside its background. At scale 1, (180 - 158) / 2 = 11 px on
			// each side; at scale 1.5, (270 - 237) / 2 = 16 with integer division.
			int padding = (mSizePreviewBg.mWidth - mSizePreview.mWidth)/2;
			itemCache.getIvPreview().setPadding(padding, padding, padding, padding);
			
			//皮肤名称
			itemCache.getTvName().setTextSize(UiUtil.pxToDp(mTextSizeName));
			itemCache.getTvName().setTextColor(svInfo.getTitleColor());
			itemCache.getTvName().setLayoutParams(UiUtil.getAbsParams(mSkinNamePos.x, mSkinNamePos.y));
			//皮肤版本
			itemCache.getTvVersion().setTextSize(UiUtil.pxToDp(mTextSizeVersion));
			itemCache.getTvVersion().setTextColor(svInfo.getDetailColor());
			itemCache.getTvVersion().setLayoutParams(UiUtil.getAbsParams(mVersionPos.x, mVersionPos.y));
			//作者
			itemCache.getTvAuthor().setTextSize(UiUtil.pxToDp(mTextSizeVersion));
			itemCache.getTvAuthor().setTextColor(svInfo.getDetailColor());
			itemCache.getTvAuthor().setLayoutParams(UiUtil.getAbsParams(mAuthorPos.x, mAuthorPos.y));
			
			itemCache.getIvDivider().setImageBitmap(SvIconGetter.getInstance().getSettingItemBmp(TSettingItemBmpType.EDivider));
			itemCache.getIvDivider().setLayoutParams(UiUtil.getAbsParams(ViewGroup.LayoutParams.MATCH_PARENT, mDividerHeight, mDividerPos.x, mDividerPos.y));

			rowView.setTag(itemCache);
		} else {
			itemCache = (SkinItemCaches.SkinChildItemCache)rowView.getTag();
		}
		
		// Author and version are cleared because a recycled row may still show text from a custom
		// skin. mSkinList must still hold an entry at 0, since info is read for every position.
		if(0 == position) {
			//默认皮肤不能删除
			itemCache.getTvName().setText(ResUtil.getStringById(R.string.skin_name));
			itemCache.getIvDel().setVisibility(View.INVISIBLE);
			itemCache.getIvPreview().setImageResource(R.drawable.skin_item_default_preview);
			itemCache.getTvAuthor().setText("");
			itemCache.getTvVersion().setText("");
		} else {
			//用户自定义皮肤
			//名字过长，由...表示
			itemCache.getTvName().setText(StringUtil.cutString(info.getName(), mTextSizeName, mSkinNameLimite, SettingsActivity.KTextApostrophe));
			// The URI is the full path with preview.png appended and no separator added, so the
			// full path must already end with a separator.
			itemCache.getIvPreview().setImageURI(Uri.parse(info.getFullPath() + KPreviewBmpName));
			// Set back to visible because a recycled row may have been row 0 with its delete icon
			// hidden.
			itemCache.getIvDel().setVisibility(View.VISIBLE);
			itemCache.getTvAuthor().setText(info.getAuthor());
			itemCache.getTvVersion().setText(info.getVersion());
			TenLog.d(TAG, "info.getAuthor() = " + info.getAuthor());
		}
		
		//是否正在使用的皮肤
		if(mUsingSkinIdx == position) {
			//正在使用的皮肤
			itemCache.getIvUse().setImageBitmap(SvIconGetter.getInstance().getSettingItemBmp(TSettingItemBmpType.EUsing));
		} else {
			//未使用
			itemCache.getIvUse().setImageBitmap(SvIconGetter.getInstance().getSettingItemBmp(TSettingItemBmpType.ESelect));
		}
		itemCache.getIvUse().setLayoutParams(UiUtil.getAbsParams(mSelectIconPos.x, mSelectIconPos.y));

		//每个位置重用同一个listener
		String key = String.valueOf(pos);
		SkinClickListener clickListener = null;
        if(null == mBtnListeners.get(key)) {
            clickListener = new SkinClickListener();
            mBtnListeners.put(key, clickListener);
        } else {
            clickListener = mBtnListeners.get(key);
        }
        // The position equals the key, so this only refreshes the stored position.
        clickListener.setViews(pos);
        
        // Both icons share one listener, and onClick tells them apart by view id.
        itemCache.getIvDel().setOnClickListener(clickListener);
		itemCache.getIvUse().setOnClickListener(clickListener);
		return rowView;
	}
	
	private class SkinClickListener implements View.OnClickListener {
        private int mPosition;
        public void setViews(int position) {
            mPosition = position;
        }
		@Override
		public void onClick(View view) {
			switch(view.getId()) {
			case R.id.skin_item_iv_select:
				//应用皮肤
				SettingInfo sInfo = Gl.getSettingInfo();
				SkinShortInfo info;
				// Returning early on a low engine version leaves the reload flag unset and the
				// activity open.
				if(mPosition != mUsingSkinIdx) {	//已在使用的皮肤不重复设置
					if(0 == mPosition) { 
						//使用默认皮肤
						sInfo.setSkinPath(Consts.KDefaultSkinPath);
						sInfo.setSkinName(Consts.KDefaultSkinName);
						Gl.setUseDefaultSkinState(true);
					} else {
						info = mSkinList.get(mPosition);
						if (info.getEngineVersion() >= 1) {
							sInfo.setSkinPath(info.getFullPath());
							sInfo.setSkinName(info.getName());
							Gl.setUseDefaultSkinState(false);
						} else {
							// Shows a fixed message that the skin version is too low to apply.
							ToastUtil.makeToast("当前皮肤版本较低，无法应用！");
							return;
						}
					}
					// Reached for both the default skin and an accepted custom skin: the skin is
					// marked for reload and the settings activity closes.
					Gl.setReloadSkinState(true);
					//返回主界面
					mAct.finish();
				}
				break;
			case R.id.skin_item_iv_del:
				//删除皮肤
				sInfo = Gl.getSettingInfo();
				info = mSkinList.get(mPosition);
				// Compares the saved skin path rather than mUsingSkinIdx. Row 0 never reaches this
				// case because its delete icon is hidden.
				if(sInfo.getSkinPath().equals(info.getFullPath())) {
					//正在使用的皮肤，不能删除
					ToastUtil.makeToast(TToastType.ESkinUsing);
					return;
				}
				
				// Stored before the confirm dialog opens, because the confirm callback and the
				// handler read it afterwards.
				mDelIndex = mPosition;
				mDialogUtil.showDelSkinConfirmDialog(info.getName());
				break;
			}
		}
	}
}
