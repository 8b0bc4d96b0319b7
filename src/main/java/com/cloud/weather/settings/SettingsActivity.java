/*
 * Builds the settings screen and switches between two content views: a tabbed base view with
 * settings, weather encyclopedia and skin tabs, and an About view. init reads the scale and
 * orientation, inflates the portrait or landscape layout, and places the background strips and tab
 * icons at scaled absolute positions. It then hands the same width, height, margins and
 * orientation to the three tab views. onClick is the single hub: tab icons swap focus bitmaps and
 * hide or show tab views, settings rows flip shared SettingInfo flags, and the update row starts a
 * Umeng update check behind a checking dialog. mInit and mIsDoingAnim block touch dispatch, and
 * onTouch only shifts a pressed control while leaving the click to onClick.
 */
package com.cloud.weather.settings;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsoluteLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloud.weather.R;
import com.cloud.weather.customtype.SizeF;
import com.cloud.weather.global.Consts;
import com.cloud.weather.global.Gl;
import com.cloud.weather.global.TenLog;
import com.cloud.weather.settings.life.TabLifeView;
import com.cloud.weather.settings.set.TabSetView;
import com.cloud.weather.settings.skin.TabSkinView;
import com.cloud.weather.stats.Stats;
import com.cloud.weather.util.iconGetter.SvIconGetter;
import com.cloud.weather.util.iconGetter.SvIconGetter.TSettingBmpType;
import com.cloud.weather.utils.ActAnimUtil;
import com.cloud.weather.utils.ActAnimUtil.TActAnimType;
import com.cloud.weather.utils.BaseDrawableUtil;
import com.cloud.weather.utils.DialogUtil;
import com.cloud.weather.utils.DialogUtil.OnDialogClickListener;
import com.cloud.weather.utils.DialogUtil.OnDialogClickListener.TDialogClickType;
import com.cloud.weather.utils.ResUtil;
import com.cloud.weather.utils.ToastUtil;
import com.cloud.weather.utils.UiUtil;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

/**
 * @Description 设置界面，分页签实现
 * 
 */
public class SettingsActivity extends Activity implements OnClickListener, OnDialogClickListener, OnTouchListener {
    private static final String TAG = SettingsActivity.class.getSimpleName();
    // 文本符号
    public static final String KTextApostrophe = "…";
    /* 竖屏 */
    public final static int KPortrait = 0;
    /* 横屏 */
    public final static int KLandscape = 1;
    /* 竖屏、横屏时主区域宽度和拉伸后高度 */
    private final int[] KShowAreaWidth = new int[] {690, 690};
    /**
     * Both size arrays are indexed by mOrientation (0 portrait, 1 landscape) and multiplied by
     * mScale in init; with scale 0.5 the portrait area becomes 345 wide and 424 tall.
     */
    private final int[] KShowAreaStretchHeight = new int[] {848, 638};
    /* 主界面区域左上角的起点坐标 竖屏、横屏 */
    public final static Point[] KStartPos = new Point[] {new Point(0, 188), new Point(268, 23)};
    /* 关于TextView的文本大小 */
    private final int KAboutTextSize = 28;
    /* 升级检查发现有新版本 */
    private final int KUmengHasUpdate = 0;
    /* 升级检查发现无新版本 */
    private final int KUmengNoUpdate = 1;
    /* 升级检查超时 */
    private final int KUmengTimeOut = 3;
    // 在SettingView中的显示界面
    private final int KSettingIdx = 0;
    /**
     * KSettingIdx and KAboutIdx fill mSettingViews, while switchStyle reads it by TSettingType
     * ordinal, so these two indexes must stay equal to the ordinals of ESetting and EAbout.
     */
    private final int KAboutIdx = 1;
    // SettingView的两种界面
    protected enum TSettingType { ESetting, EAbout, EEnd }
    /**
     * Records which of the two content views is showing; the back key reads it to decide whether
     * to return from About.
     */
    private TSettingType mSettingType = TSettingType.ESetting;
    // 三个Tab：设置、气象百科、皮肤
    private ImageView mIvTabSet;
    private ImageView mIvTabLife;
    private ImageView mIvTabSkin;
    // 分割线
    private ImageView mIvSplitLine;
    // 跳转至关于页面
    private TextView mTvEntryAbout;
    // 回到首页
    private ImageView mIvHome;
    // 三块背景区域：上中下
    private ImageView mIvBgUp;
    private ImageView mIvBgDown;
    private ImageView mIvBgMid;
    // 三块区域的尺寸（竖屏为高度，横屏为宽度）
    private int mBgUpValue;
    private int mBgDownValue;
    private int mBgMidOrgValue;
    private int mBgMidStretchValue;
    // 页签基类型
    private enum TSetBaseType { ESet, ELife, ESkin, EEnd }
    /**
     * Starts as ESet, but setViewsValue overwrites it with ELife; onClick compares against it to
     * skip re-selecting the current tab and to know which icon to reset to normal.
     */
    private TSetBaseType mSetBaseType = TSetBaseType.ESet;
    // 基类view
    private View mViewBase;
    /**
     * Sized by the EEnd ordinal, so it holds exactly the two views ESetting and EAbout.
     */
    private View[] mSettingViews = new View[TSettingType.EEnd.ordinal()];
    // 缩放比
    private float mScale;
    // 页签区域的宽度
    private int mShowAreaWidth;
    // 页签区域的拉伸后高度
    private int mShowAreaHeightStretch;
    // 横竖屏
    private int mOrientation;
    // 是否初始化中
    private boolean mInit;
    // 升级是否被取消了
    private boolean mUpdateCanceled;
    // 是否正在做进入与退出的动画
    private boolean mIsDoingAnim = false;
    // 当前屏幕宽高
    private int mWidth;
    private int mHeight;
    // mViewBase区域的左边距与上边距
    private int mMarginLeft;
    /**
     * The margins centre the base drawable on the screen; a 720-wide screen with a 690-wide
     * drawable gives mMarginLeft 15.
     */
    private int mMarginTop;
    // 天气设置、气象百科、皮肤
    private TabSetView mTabSetView;
    private TabLifeView mTabLifeView;
    private TabSkinView mTabSkinView;
    // 对话框控制器
    private DialogUtil mDialogUtil; 

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before any content is set, and init sets content
        // through switchStyle, so this line has to stay ahead of init.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFormat(PixelFormat.TRANSPARENT);
        // mInit stays true for the whole setup so that dispatchTouchEvent drops touches until the
        // views are built.
        mInit = true;
        init();
        UiUtil.setSettingActWindowAttr(this);
        Stats.updateStats("EnterSettingView");
        mInit = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The transition runs on every start, including a return from the background, not only on
        // first creation.
        startActAnim();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs the same settings transition after finishing, just as onStart does on entry.
        startActAnim();
    }

    /** 初始化 */
    private void init() {
        // Scale and orientation are read first because every size, margin, the layout choice in
        // findViews and the tab setValues calls depend on them.
        mScale = Gl.getScale();
        if (Gl.getSettingInfo().isPortrait()) {
            mOrientation = KPortrait;
        } else {
            mOrientation = KLandscape;
        }
        mShowAreaWidth = (int) (KShowAreaWidth[mOrientation] * mScale);
        mShowAreaHeightStretch = (int) (KShowAreaStretchHeight[mOrientation] * mScale);
        mWidth = Gl.getScreenParams().mWidth;
        mHeight = Gl.getScreenParams().mHeight;
        SizeF fgSize = BaseDrawableUtil.getSize();
        // Halving the leftover space centres the base drawable; for example, a screen height of
        // 1280 and a drawable height of 1000 give mMarginTop 140.
        mMarginLeft = (int) ((mWidth - fgSize.mWidth) / 2.0f);
        mMarginTop = (int) ((mHeight - fgSize.mHeight) / 2.0f);
        // findViews must run before the tab views are built, since each tab view receives
        // mViewBase.
        findViews();
        mTabSetView = new TabSetView(this, mViewBase);
        mTabLifeView = new TabLifeView(this, mViewBase);
        mTabSkinView = new TabSkinView(this, mViewBase);
        mTabSetView.setValues(mShowAreaWidth, mShowAreaHeightStretch, mMarginLeft, mMarginTop, mOrientation);
        mTabLifeView.setValues(mShowAreaWidth, mShowAreaHeightStretch, mMarginLeft, mMarginTop, mOrientation);
        mTabSkinView.setValues(mShowAreaWidth, mShowAreaHeightStretch, mMarginLeft, mMarginTop, mOrientation);
        // setViewsValue calls hide, show and init on the tab views, so it has to follow their
        // construction and setValues.
        setViewsValue();
        // Both slots must be filled before switchStyle, which sets one of them as content.
        mSettingViews[KSettingIdx] = mViewBase;
        mSettingViews[KAboutIdx] = new AboutView(this);
        switchStyle(TSettingType.ESetting);
        // The dialog controller uses this activity as its click listener; it is created last, so
        // getDialogUtil returns null until init finishes.
        mDialogUtil = new DialogUtil(this, this);
    }

    /** 寻找控件 */
    private void findViews() {
        // The orientation picks the layout, and the same index selects every position table used
        // later.
        if (mOrientation == KPortrait) {
            mViewBase = getLayoutInflater().inflate(R.layout.setting_base, null);
        } else {
            mViewBase = getLayoutInflater().inflate(R.layout.setting_base_landscape, null);
        }
        
        mIvBgUp = (ImageView) mViewBase.findViewById(R.id.setting_iv_bg_up);
        mIvBgDown = (ImageView) mViewBase.findViewById(R.id.setting_iv_bg_down);
        mIvBgMid = (ImageView) mViewBase.findViewById(R.id.setting_iv_bg_mid);
        mIvTabSkin = (ImageView) mViewBase.findViewById(R.id.setting_iv_tab_skin);
        // Each control gets both listeners; onTouch returns false, so onClick still fires after
        // the press offset.
        mIvTabSkin.setOnClickListener(this);
        mIvTabSkin.setOnTouchListener(this);
        mIvTabSet = (ImageView) mViewBase.findViewById(R.id.setting_iv_tab_setting);
        mIvTabSet.setOnClickListener(this);
        mIvTabSet.setOnTouchListener(this);
        mIvTabLife = (ImageView) mViewBase.findViewById(R.id.setting_iv_tab_life);
        mIvTabLife.setOnClickListener(this);
        mIvTabLife.setOnTouchListener(this);
        mIvSplitLine = (ImageView) mViewBase.findViewById(R.id.setting_iv_split_line_up);
        mTvEntryAbout = (TextView) mViewBase.findViewById(R.id.setting_tv_entry_about);
        // The About entry takes its text colour from the current skin instead of the layout.
        mTvEntryAbout.setTextColor(Gl.getSvSkinInfo().getTitleColor());
        mTvEntryAbout.setOnClickListener(this);
        mTvEntryAbout.setOnTouchListener(this);
        mIvHome = (ImageView) mViewBase.findViewById(R.id.setting_iv_home);
        mIvHome.setOnClickListener(this);
        mIvHome.setOnTouchListener(this);
    }

    /**
     * Positions are in unscaled base units, index 0 portrait and 1 landscape; getAbsParams scales
     * them and adds the centring margin on the matching axis.
     */
    private static class SetBaseDefine {
        /* 竖屏、横屏时皮肤标签的位置 */
        public static Point[] KTabSkinPos = new Point[] {new Point(452, 13), new Point(68, 435)};
        /* 竖屏、横屏时设置标签的位置 */
        public static Point[] KTabSetPos = new Point[] {new Point(43, 13), new Point(68, 75)};
        /* 竖屏、横屏时气象百科标签的位置 */
        public static Point[] KTabLifePos = new Point[] {new Point(247, 13), new Point(68, 255)};
        /* 竖屏、横屏时分割线的位置 */
        public static Point[] KTabSplitLinePos = new Point[] {new Point(0, 220), new Point(248, 0)};
        /* 竖屏、横屏时关于TextView的位置 */
        public static Point[] KAboutPos = new Point[] {new Point(253, 259), new Point(230, 248)};
        /* 竖屏、横屏时回到首页Icon的位置 */
        public static Point[] KHomeIconPos = new Point[] {new Point(556, 224), new Point(160, 508)};
    }

    /** 设置Views内容 */
    private void setViewsValue() {
        // The flag is read before any layout work and cleared at the end of this method once the
        // screen has been built.
        boolean hasNewRecommand = Gl.getSettingInfo().hasNewRecommand();
        Bitmap bgUp = SvIconGetter.getInstance().getSvBgUp();
        mIvBgUp.setImageBitmap(bgUp);
        Bitmap bgDown = SvIconGetter.getInstance().getSvBgDown();
        mIvBgDown.setImageBitmap(bgDown);
        Bitmap bgMid = SvIconGetter.getInstance().getSvBgMid();
        mIvBgMid.setImageBitmap(bgMid);
        // In portrait the three background strips stack vertically, so their heights are measured;
        // the middle strip then grows to fill the rest of the base drawable's height.
        if (mOrientation == KPortrait) {
            mBgUpValue = bgUp.getHeight();
            mBgDownValue = bgDown.getHeight();
            mBgMidOrgValue = bgMid.getHeight();
            // Example: drawable height 1000 with up 100, down 100 and mid 50 gives a stretch of
            // 750, so the middle view is 800 tall and the three strips total 1000.
            mBgMidStretchValue = (int) (BaseDrawableUtil.getSize().mHeight - mBgUpValue - mBgDownValue - mBgMidOrgValue);
            mIvBgUp.setLayoutParams(UiUtil.getAbsParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, mMarginLeft, 0)); 
            mIvBgDown.setLayoutParams(UiUtil.getAbsParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, mMarginLeft, 0)); 
            mIvBgMid.setLayoutParams(UiUtil.getAbsParams(mShowAreaWidth, mBgMidOrgValue + mBgMidStretchValue, mMarginLeft, 0));
        } else {
            // In landscape the strips run horizontally, so widths take the place of heights and
            // the middle strip is stretched in width.
            mBgUpValue = bgUp.getWidth();
            mBgDownValue = bgDown.getWidth();
            mBgMidOrgValue = bgMid.getWidth();
            mBgMidStretchValue = (int) (BaseDrawableUtil.getSize().mWidth - mBgUpValue - mBgDownValue - mBgMidOrgValue);
            mIvBgUp.setLayoutParams(UiUtil.getAbsParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, mMarginTop)); 
            mIvBgDown.setLayoutParams(UiUtil.getAbsParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, mMarginTop)); 
            mIvBgMid.setLayoutParams(UiUtil.getAbsParams(mBgMidStretchValue + mBgMidOrgValue, LayoutParams.WRAP_CONTENT, 0, mMarginTop));
        }
        
        // tab 设置位置
        mIvTabSet.setLayoutParams(getAbsParams(SetBaseDefine.KTabSetPos[mOrientation].x, SetBaseDefine.KTabSetPos[mOrientation].y)); 
        mIvTabLife.setLayoutParams(getAbsParams(SetBaseDefine.KTabLifePos[mOrientation].x, SetBaseDefine.KTabLifePos[mOrientation].y)); 
        mIvTabSkin.setLayoutParams(getAbsParams(SetBaseDefine.KTabSkinPos[mOrientation].x, SetBaseDefine.KTabSkinPos[mOrientation].y)); 
        // tab 设置图标
        mIvTabSet.setImageBitmap(SvIconGetter.getInstance().getBmpByType(TSettingBmpType.ETabSetNormal));
        // Only the life tab gets a focus bitmap here, which matches the life tab being the one
        // shown at start.
        mIvTabLife.setImageBitmap(SvIconGetter.getInstance().getBmpByType(TSettingBmpType.ETabLifeFocus));
        mIvTabSkin.setImageBitmap(SvIconGetter.getInstance().getBmpByType(TSettingBmpType.ETabSkinNormal));
        // 隐藏其余tab引入的视图
        hideTabSet();
        hideTabSkin();
        // 初始显示气象百科的界面
        mTabLifeView.init();
        showTabLife();
        // This must agree with the tab shown above, or the next tab click would reset the wrong
        // icon.
        mSetBaseType = TSetBaseType.ELife;

        Bitmap splitLine = SvIconGetter.getInstance().getBmpByType(TSettingBmpType.ESplitLine);
        mIvSplitLine.setImageBitmap(splitLine);
        mIvSplitLine.setLayoutParams(getAbsParams(SetBaseDefine.KTabSplitLinePos[mOrientation].x, SetBaseDefine.KTabSplitLinePos[mOrientation].y)); 
        
        // The base size is scaled like the positions; pxToDp converts the scaled pixel value,
        // since setTextSize with one argument takes sp rather than px.
        int textSize = (int) (KAboutTextSize * mScale); 
        mTvEntryAbout.setTextSize(UiUtil.pxToDp(textSize));
        if (mOrientation == KLandscape) {
            // 横屏需要强制换行
            mTvEntryAbout.setWidth(textSize);
        }
        mTvEntryAbout.setLayoutParams(getAbsParams(SetBaseDefine.KAboutPos[mOrientation].x, SetBaseDefine.KAboutPos[mOrientation].y)); 
        
        mIvHome.setImageBitmap(SvIconGetter.getInstance().getBmpByType(TSettingBmpType.EHome));
        mIvHome.setLayoutParams(getAbsParams(SetBaseDefine.KHomeIconPos[mOrientation].x, SetBaseDefine.KHomeIconPos[mOrientation].y)); 
        
        if (hasNewRecommand) {
            // 展示了new图标后，就清空状态
            Gl.getSettingInfo().setNewRecommandState(false);
        }
    }

    /** 根据不同方向，返回相应 params */
    private LayoutParams getAbsParams(int x, int y) {
        // Portrait centres on the x axis, so the margin is added to x; landscape centres on y.
        // Example: x 43, scale 1.5, margin 15 gives a left position of 79.
        if (mOrientation == KPortrait) {
            return UiUtil.getAbsParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, (int) (x * mScale) + mMarginLeft, (int) (y * mScale));
        } else {
            return UiUtil.getAbsParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, (int) (x * mScale), (int) (y * mScale) + mMarginTop);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true consumes the event without passing it to any view, so nothing can be
        // clicked while setup or an enter/exit animation is running.
        if (mInit || mIsDoingAnim) {
            return true;
        } else  {
            return super.dispatchTouchEvent(ev);
        }
    }
    
    /** 切换页签 */
    protected void switchStyle(TSettingType type) {
        // Replaces the whole content view; the type's ordinal indexes mSettingViews, so passing
        // EEnd would go past the array's end.
        mSettingType = type;
        ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        setContentView(mSettingViews[type.ordinal()], p);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean needHandle = false;
        // Only key-down is handled. Back in ESetting is left unhandled and reaches super, where
        // the default back behaviour closes the activity. Back in About returns to the tab view,
        // and Menu always closes.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch(event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                switch (mSettingType) {
                case ESetting:
                    break;
                case EAbout:
                    switchStyle(TSettingType.ESetting);
                    needHandle = true;
                    break;
                }
                break;
            case KeyEvent.KEYCODE_MENU:
                finish();
                needHandle = true;
                break;
            }
        }
        // Consumed keys return true; every other key goes to the default dispatch.
        return needHandle ? needHandle : super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Skin tab resources and the shared icon getter are released here, after super.onDestroy.
        mTabSkinView.onDestroy();
        SvIconGetter.getInstance().onDestroy();
        System.gc();
        // 统计动态背景的使用状态
        Stats.updateStats("UsingDynamicBg", String.valueOf(Gl.getSettingInfo().isBgDynamic()));
    }

    private void startActAnim() {
        ActAnimUtil.startActAnim(this, TActAnimType.ESettingView);
    }

    /** 显示皮肤页签 */
    private void showTabSkin() {
        mTabSkinView.show();
    }

    /** 隐藏皮肤页签 */
    private void hideTabSkin() {
        mTabSkinView.hide();
    }

    /** 显示设置页签 */
    private void showTabSet() {
        mTabSetView.show();
    }

    /** 隐藏设置页签 */
    private void hideTabSet() {
        mTabSetView.hide();
    }

    /** 显示气象百科页签 */
    private void showTabLife() {
        mTabLifeView.show();
    }

    /** 隐藏气象百科页签 */
    private void hideTabLife() {
        mTabLifeView.hide();
    }

    @Override
    public void onClick(View v) {
        // Each tab branch does nothing if its tab is already selected. Otherwise it resets
        // whichever other tab mSetBaseType names, focuses its own icon, hides the other two views
        // and shows its own.
        switch(v.getId()) {
        case R.id.setting_iv_tab_setting: // 设置
            if (mSetBaseType != TSetBaseType.ESet) {
                // 由后面的view点到前面的view
                if (mSetBaseType == TSetBaseType.ESkin) {
                    mIvTabSkin.setImageBitmap(SvIconGetter.getInstance().getBmpByType(TSettingBmpType.ETabSkinNormal));
                } else {
                    mIvTabLife.setImageBitmap(SvIconGetter.getInstance().getBmpByType(TSettingBmpType.ETabLifeNormal));
                }
                mIvTabSet.setImageBitmap(SvIconGetter.getInstance().getBmpByType(TSettingBmpType.ETabSetFocus));
                hideTabSkin();
                hideTabLife();
                showTabSet();
                mSetBaseType = TSetBaseType.ESet;
                Stats.updateStats("EnterSettingView");
            }
            break;
        case R.id.setting_iv_tab_life: // 天气百科
            if (mSetBaseType != TSetBaseType.ELife) {
                if (mSetBaseType == TSetBaseType.ESkin) {
                    mIvTabSkin.setImageBitmap(SvIconGetter.getInstance().getBmpByType(TSettingBmpType.ETabSkinNormal));
                } else {
                    mIvTabSet.setImageBitmap(SvIconGetter.getInstance().getBmpByType(TSettingBmpType.ETabSetNormal));
                }
                mIvTabLife.setImageBitmap(SvIconGetter.getInstance().getBmpByType(TSettingBmpType.ETabLifeFocus));
                hideTabSkin();
                hideTabSet();
                // The life and skin views are re-initialised on every switch to them, while the
                // settings view is only shown.
                mTabLifeView.init();
                showTabLife();
                mSetBaseType = TSetBaseType.ELife;
                Stats.updateStats("EnterLifeView");
            }
            break;
        case R.id.setting_iv_tab_skin: // 皮肤
            if (mSetBaseType != TSetBaseType.ESkin) {
                // 由前面的view点到后面的view
                if (mSetBaseType == TSetBaseType.ESet) {
                    mIvTabSet.setImageBitmap(SvIconGetter.getInstance().getBmpByType(TSettingBmpType.ETabSetNormal));
                } else {
                    mIvTabLife.setImageBitmap(SvIconGetter.getInstance().getBmpByType(TSettingBmpType.ETabLifeNormal));
                }
                mIvTabSkin.setImageBitmap(SvIconGetter.getInstance().getBmpByType(TSettingBmpType.ETabSkinFocus));
                hideTabSet();
                hideTabLife();
                mTabSkinView.init();
                showTabSkin();
                mSetBaseType = TSetBaseType.ESkin;
                Stats.updateStats("EnterSkinView");
            }
            break;
        case R.id.setting_tv_entry_about: // 关于
            switchStyle(TSettingType.EAbout);
            break;
        case R.id.setting_iv_home: // 回到首页
            finish();
            break;
        // 天气设置： 自动更新
        case R.id.setting_tab_set_ll_weather_update:
            // 点击则在原有的基础上取反
            SettingInfo sInfo = Gl.getSettingInfo();
            // Flips the stored flag, then asks the settings tab to redraw its switch from the new
            // value.
            sInfo.setAutoUpdateWeatherState(!sInfo.isAutoUpdateWeather());
            mTabSetView.refreshAutoUpdateState();
            break;
        // 天气设置： 摄氏度/华氏度
        case R.id.setting_tab_set_ll_temp_format_detail:
            // 点击则在原有的基础上切换
            sInfo = Gl.getSettingInfo();
            // Anything other than the centigrade constant is switched to centigrade, so the value
            // always ends up as one of the two formats.
            if (sInfo.getTempFormat().equals(Consts.KTempFormatCentigrade)) {
                sInfo.setTempFormat(Consts.KTempFormatFahrenheit);
            } else {
                sInfo.setTempFormat(Consts.KTempFormatCentigrade);
            }
            mTabSetView.refreshTempFormatState();
            // 状态更改，需要重绘
            Gl.setRedrawAllBufferState(true);
            // The temperature format change also sets the global redraw flag so cached drawings
            // are rebuilt with the new unit.
            break;
        // 设置：检查更新
        case R.id.setting_tab_set_tv_point_to_check:
            // Resets any earlier cancel so it cannot silence this new check.
            mUpdateCanceled = false;
            UmengUpdateAgent.update(this);
            UmengUpdateAgent.setUpdateAutoPopup(false);
            UmengUpdateAgent.setUpdateOnlyWifi(false);
            UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
                @Override
                public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                    TenLog.d(TAG, "updateStatus = " + updateStatus);
                    // The checking dialog is dismissed on every result, even a cancelled one;
                    // status values other than the three constants only log and close the dialog.
                    mDialogUtil.cancelCurDialog();
                    if (mUpdateCanceled) {
                        // 如果cancel了，就不做回调操作
                        return ;
                    }
                    switch (updateStatus) {
                    case KUmengHasUpdate:
                        // With auto popup turned off above, a new version is shown only through
                        // this explicit dialog call.
                        UmengUpdateAgent.showUpdateDialog(SettingsActivity.this, updateInfo);
                        break;
                    case KUmengNoUpdate:
                        ToastUtil.makeToast(ResUtil.getStringById(R.string.umeng_update_none));
                        break;
                    case KUmengTimeOut:
                        ToastUtil.makeToast(ResUtil.getStringById(R.string.umeng_update_timeout));
                        break;
                    }
                }
            });
            // The checking dialog's cancel button comes back through onDialogClickResult as
            // ECancelCheckUpdate and sets mUpdateCanceled, which the listener checks.
            mDialogUtil.showCheckingUpdateDialog();
            break;
        // 设置：动态背景
        case R.id.setting_tab_set_ll_switcher:
            // 点击则在原有的基础上取反
            sInfo = Gl.getSettingInfo();
            sInfo.setDynamicBgState(!sInfo.isBgDynamic());
            // Same toggle-then-refresh pattern as auto update.
            mTabSetView.refreshDynamicBgState();
            break;
        }
    }

    public void refreshSkinList() {
        // Gives other code a way to make the skin tab rebuild its list adapter while this screen
        // is open.
        mTabSkinView.refreshAdapter();
    }

    @Override
    public void onDialogClickResult(TDialogClickType type) {
        // 对话框点击回调
        switch (type) {
        // 点击checkingUpdateDialog取消按钮
        case ECancelCheckUpdate:
            mUpdateCanceled = true;
            break;
        // 点击DownloadDialog确认与取消按钮
        case EDownloadRecConfirm:
        case EDownloadRecCancel:
            mTabSkinView.onDialogClickResult(type);
            break;
        }
    }

    /** 获取全局检查更新对话框控制器 */
    public DialogUtil getDialogUtil() {
        // Gives access to the single DialogUtil built in init, whose click results come back to
        // this activity.
        return mDialogUtil;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A press offsets the touched control and an up or cancel restores it; moves and other
        // actions are ignored. Views without a case here get no offset.
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                switch(v.getId()) {
                    case R.id.setting_iv_tab_setting: // 设置
                        UiUtil.absLayoutPressOffset(true, mIvTabSet);
                        break;
                    case R.id.setting_iv_tab_life: // 天气百科
                        UiUtil.absLayoutPressOffset(true, mIvTabLife);
                        break;
                    case R.id.setting_iv_tab_skin: // 皮肤
                        UiUtil.absLayoutPressOffset(true, mIvTabSkin);
                        break;
                    case R.id.setting_tv_entry_about: // 关于
                        UiUtil.absLayoutPressOffset(true, mTvEntryAbout);
                        break;
                    case R.id.setting_iv_home: // 回到首页
                        UiUtil.absLayoutPressOffset(true, mIvHome);
                        break;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                switch(v.getId()) {
                    case R.id.setting_iv_tab_setting: // 设置
                        UiUtil.absLayoutPressOffset(false, mIvTabSet);
                        break;
                    case R.id.setting_iv_tab_life: // 天气百科
                        UiUtil.absLayoutPressOffset(false, mIvTabLife);
                        break;
                    case R.id.setting_iv_tab_skin: // 皮肤
                        UiUtil.absLayoutPressOffset(false, mIvTabSkin);
                        break;
                    case R.id.setting_tv_entry_about: // 关于
                        UiUtil.absLayoutPressOffset(false, mTvEntryAbout);
                        break;
                    case R.id.setting_iv_home: // 回到首页
                        UiUtil.absLayoutPressOffset(false, mIvHome);
                        break;
                }
                break;
        }
        // 不消费事件，点击继续由onClick处理
        return false;
    }
}
