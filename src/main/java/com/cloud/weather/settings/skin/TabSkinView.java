/*
 * Builds the skin tab from two ListViews stacked in a scroll view, each topped by a group title:
 * installed skins, then recommended skins. setValues must run first, because it stores the area
 * size and finds the child views. init then builds the lists once. Clicking a recommended row
 * records its index and opens a confirm dialog. onDialogClickResult later reads that index and
 * starts the download unless SkinDownloadMgr already holds a task for its URL.
 */
package com.cloud.weather.settings.skin;

import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cloud.weather.R;
import com.cloud.weather.global.Consts;
import com.cloud.weather.global.Gl;
import com.cloud.weather.global.TenLog;
import com.cloud.weather.settings.SettingsActivity;
import com.cloud.weather.settings.recommand.RecInfo;
import com.cloud.weather.settings.recommand.RecXmlParser;
import com.cloud.weather.skin.main.SkinXmlParser;
import com.cloud.weather.util.http.skin.SkinDownloadMgr;
import com.cloud.weather.utils.CacheUtil;
import com.cloud.weather.utils.DialogUtil.OnDialogClickListener.TDialogClickType;
import com.cloud.weather.utils.UiUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The skin tab of SettingsActivity: the installed skins (default first) above the recommended
 * skins, which are downloaded after a confirm dialog.
 */
public class TabSkinView implements AdapterView.OnItemClickListener {
	private static final String TAG = TabSkinView.class.getSimpleName();
	// Row heights in base units; each row ends with its divider (installed 180 + 20, recommended
	// 100 + 20, as the adapters place them).
	private static final int KSkinItemHeight = 200;
	private static final int KRecItemHeight = 120;
	/**
	 * Title text size in base units; createGroupTitle scales it by mScale and converts the result
	 * to dp.
	 */
	private static final int KGroupTitleTextSize = 30;

	private SettingsActivity mAct;
	private View mBaseView;
	private View mSv;
	private View mLl;
	private ListView mLvSkin;
	private ListView mLvSkinRec;
	private View mSkinTitle;
	private View mRecTitle;

	/**
	 * Area size and margins come from setValues; init uses them for list widths and for placing
	 * the tab.
	 */
	private int mShowAreaWidth;
	private int mShowAreaHeight;
	private int mMarginLeft;
	private int mMarginTop;
	private float mScale;
	/**
	 * KStartPos entry for the orientation, scaled; the int casts truncate, so an entry of (20, 40)
	 * at scale 1.5 gives (30, 60).
	 */
	private Point mStartPos;

	private SkinListAdapter mSkinAdapter;
	private SkinRecListAdapter mRecAdapter;
	private ArrayList<RecInfo> mRecInfos;
	// The recommended skin whose confirm dialog is open.
	private int mRecClickIdx;

	/**
	 * Makes init run only once; refreshAdapter does nothing until init has run.
	 */
	private boolean mInit = false;

	/**
	 * Only the tab root is found here; its child views are found in setValues.
	 */
	public TabSkinView(SettingsActivity act, View parentView) {
		mAct = act;
		mBaseView = parentView.findViewById(R.id.setting_tab_skin);
	}

	/**
	 * Call before init, show or hide, since those use the views that findViews sets here;
	 * orientation indexes SettingsActivity.KStartPos.
	 */
	public void setValues(int areaWidth, int areaHeight, int marginLeft, int marginTop, int orientation) {
		mShowAreaWidth = areaWidth;
		mShowAreaHeight = areaHeight;
		mMarginLeft = marginLeft;
		mMarginTop = marginTop;
		mScale = Gl.getScale();
		mStartPos = new Point((int) (SettingsActivity.KStartPos[orientation].x * mScale),
				(int) (SettingsActivity.KStartPos[orientation].y * mScale));
		findViews();
	}

	private void findViews() {
		mSv = mBaseView.findViewById(R.id.setting_tab_skin_sv);
		mLl = mBaseView.findViewById(R.id.setting_tab_skin_ll);
		mLvSkin = (ListView) mBaseView.findViewById(R.id.setting_tab_skin_lv_skin);
		mLvSkinRec = (ListView) mBaseView.findViewById(R.id.setting_tab_skin_lv_skin_rec);
	}

	public void init() {
		if (mInit) {
			return;
		}
		// Headers go in before the adapters, as ListView requires.
		mSkinTitle = createGroupTitle(R.string.setting_group_title_local_skin);
		mLvSkin.addHeaderView(mSkinTitle, null, false);
		mRecTitle = createGroupTitle(R.string.setting_group_title_download_skin);
		mLvSkinRec.addHeaderView(mRecTitle, null, false);
		// Each row draws its own divider.
		mLvSkin.setDivider(null);
		mLvSkinRec.setDivider(null);

		mSkinAdapter = new SkinListAdapter(mAct);
		mSkinAdapter.setData(loadSkinList());
		mLvSkin.setAdapter(mSkinAdapter);

		mRecInfos = loadRecList();
		mRecAdapter = new SkinRecListAdapter(mAct);
		mRecAdapter.setData(mRecInfos);
		mLvSkinRec.setAdapter(mRecAdapter);
		mLvSkinRec.setOnItemClickListener(this);

		// The scroll view fills the area, and the inner layout wraps its height so it grows with
		// both lists.
		mSv.setLayoutParams(UiUtil.getLinearParams(mShowAreaWidth, mShowAreaHeight));
		mLl.setLayoutParams(UiUtil.getScrollViewParams(mShowAreaWidth, LayoutParams.WRAP_CONTENT));
		setListHeight(mLvSkin, mSkinTitle, KSkinItemHeight, mSkinAdapter.getCount());
		setListHeight(mLvSkinRec, mRecTitle, KRecItemHeight, mRecAdapter.getCount());
		// Positions the whole tab absolutely at the scaled start position plus the margins.
		mBaseView.setLayoutParams(UiUtil.getAbsParams(mShowAreaWidth, mShowAreaHeight,
				mStartPos.x + mMarginLeft, mStartPos.y + mMarginTop));
		mInit = true;
	}

	/**
	 * show and hide toggle only the scroll view; mSv is null until setValues has run.
	 */
	public void show() {
		if (mSv.getVisibility() != View.VISIBLE) {
			mSv.setVisibility(View.VISIBLE);
		}
	}

	public void hide() {
		if (mSv.getVisibility() != View.GONE) {
			mSv.setVisibility(View.GONE);
		}
	}

	/** Reloads the installed skins, after an install or a delete. */
	public void refreshAdapter() {
		if (!mInit) {
			return;
		}
		// Rescans the install folder on each call; the recommended list is not reloaded.
		mSkinAdapter.setData(loadSkinList());
		mSkinAdapter.notifyDataSetChanged();
		// The installed list's height must follow its new row count, or rows would be cut off or
		// leave a gap.
		setListHeight(mLvSkin, mSkinTitle, KSkinItemHeight, mSkinAdapter.getCount());
	}

	/**
	 * The null checks let this run even when init never ran.
	 */
	public void onDestroy() {
		if (mSkinAdapter != null) {
			mSkinAdapter.onDestroy();
		}
		if (mRecAdapter != null) {
			mRecAdapter.onDestroy();
		}
	}

	public void onDialogClickResult(TDialogClickType type) {
		switch (type) {
		case EDownloadRecConfirm:
			// The download dialog does not close itself.
			mAct.getDialogUtil().cancelCurDialog();
			// mRecClickIdx was set in onItemClick just before the dialog opened.
			RecInfo info = mRecInfos.get(mRecClickIdx);
			// A URL that already has a download task is not started again, so a second confirm for
			// the same skin does nothing.
			if (SkinDownloadMgr.getInstance().getTask(info.getUrl()) == null) {
				mRecAdapter.startDownload(mRecClickIdx);
			}
			break;
		case EDownloadRecCancel:
			mAct.getDialogUtil().cancelCurDialog();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions count the header row; with one header, position 3 is recommended skin 2, and
		// the header itself gives -1 and is ignored.
		int index = position - mLvSkinRec.getHeaderViewsCount();
		if (index < 0 || index >= mRecInfos.size()) {
			return;
		}
		mRecClickIdx = index;
		RecInfo info = mRecInfos.get(index);
		// The dialog gets its own copy of the row's logo, so the row keeps its bounds.
		Drawable logo = ((SkinItemCaches.RecChildItemChche) view.getTag()).getIvLogo().getDrawable();
		// Without a constant state the row's own drawable is passed unchanged.
		if (logo != null && logo.getConstantState() != null) {
			logo = logo.getConstantState().newDrawable();
		}
		mAct.getDialogUtil().showConfirmDownloadDialog(info.getName(), info.getDetail(), logo);
	}

	/** The default skin first, then one entry a readable folder of the install folder. */
	private ArrayList<SkinShortInfo> loadSkinList() {
		// The default skin carries only its path; it is first even when the install folder is
		// missing, since listFiles then returns null.
		ArrayList<SkinShortInfo> list = new ArrayList<SkinShortInfo>();
		SkinShortInfo defaultInfo = new SkinShortInfo();
		defaultInfo.setFullPath(Consts.KDefaultSkinPath);
		list.add(defaultInfo);

		File[] folders = new File(CacheUtil.getSkinInstallFolder()).listFiles();
		if (folders == null) {
			return list;
		}
		// Sorting by path gives a stable order between reloads.
		Arrays.sort(folders);
		SkinXmlParser parser = new SkinXmlParser();
		for (File folder : folders) {
			if (!folder.isDirectory()) {
				continue;
			}
			// The path ends with a separator, and the same string becomes the entry's full path.
			String path = CacheUtil.getSkinInstallFolder() + folder.getName() + File.separator;
			SkinShortInfo info = new SkinShortInfo();
			try {
				parser.loadSkinShortInfo(path, info);
			} catch (Exception e) {
				TenLog.d(TAG, "no skin in " + path, e);
				// A folder the parser cannot read is logged and left out of the list.
				continue;
			}
			info.setFullPath(path);
			list.add(info);
		}
		return list;
	}

	/** The fetched list on the sdcard, else the built-in one. */
	private ArrayList<RecInfo> loadRecList() {
		// Both parsers fill the same list, so the built-in list is read only when the sdcard load
		// added nothing; if it throws, the list stays empty.
		ArrayList<RecInfo> list = new ArrayList<RecInfo>();
		new RecXmlParser(list, RecInfo.TRecType.ESkin).loadSdCardRecSkin();
		if (list.isEmpty()) {
			try {
				new RecXmlParser(list, RecInfo.TRecType.ESkin).loadDefaultRecSkin();
			} catch (Exception e) {
				TenLog.e(TAG, "loadDefaultRecSkin", e);
			}
		}
		return list;
	}

	/**
	 * The title is inflated without a parent, so it can be passed to addHeaderView.
	 */
	private View createGroupTitle(int titleId) {
		View view = mAct.getLayoutInflater().inflate(R.layout.setting_list_groupitem, null);
		TextView tvTitle = new SkinItemCaches.SettingGroupItemCache(view).getTvTitle();
		tvTitle.setText(titleId);
		tvTitle.setTextColor(Gl.getSvSkinInfo().getTitleColor());
		// At scale 1.5 this passes 45 px to pxToDp.
		tvTitle.setTextSize(UiUtil.pxToDp((int) (KGroupTitleTextSize * mScale)));
		return view;
	}

	/** A list inside the scroll view shows all its rows only at its full height. */
	private void setListHeight(ListView lv, View title, int itemHeight, int count) {
		// Measuring with an exact width and an unspecified height yields the title's height before
		// any layout pass.
		title.measure(MeasureSpec.makeMeasureSpec(mShowAreaWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		// At scale 1.5 with 3 installed skins: title height + 3 * 300.
		int height = title.getMeasuredHeight() + count * (int) (itemHeight * mScale);
		lv.setLayoutParams(UiUtil.getLinearParams(mShowAreaWidth, height));
	}
}
