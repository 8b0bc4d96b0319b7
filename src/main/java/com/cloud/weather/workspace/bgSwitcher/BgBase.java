package com.cloud.weather.workspace.bgSwitcher;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.cloud.weather.global.Gl;
import com.cloud.weather.settings.SettingInfo;

/**
 * this class is background base class to be inherited by other specific class
 * to implement the different kind background and its translation animation
 * effect
 */
public abstract class BgBase {
    public enum TBgAnimType {
        EMove,
        EGradientDelay,
        EGradientOntime,
    }
    
    public enum TBgModeType {
        ESingle,
        EMultiOrder,
        EMultiRandom,
    }
    
    /**
     * the bgsurfaceview instance
     */
    protected BgSurfaceView mBgSurfaceView;
    /**
     * this is used for drawing some picture with alpha
     */
    protected Paint mPaintAlpha;
    /**
     * this var is used for record the current page
     */
    protected int mCurrPage;
    /**
     * this var is used for recored the next page when do the animation
     */
    protected int mNextPage;
    /**
     * this var is used for record the alpha when do the alpha animation
     */
    protected int mCurrAlpha;
    protected TBgModeType mBgModeType;
    /**
     * the width of the screen, to calc the translation position
     */
    protected float mWidth;
    /**
     * this is the real x pos to draw the picture
     */
    protected float mDrawPosX;
    /**
     * the height of the screen
     */
    protected float mHeight;
    protected boolean mIsDoingAnim;
    /**
     * this var used for record if the user is dragging
     */
    protected boolean mIsDragging;
    protected SettingInfo mSettingInfo;
    protected boolean mIsBgDynamic = false;
    protected BgSurfaceView.TDrawState mDrawState = BgSurfaceView.TDrawState.EStatic;

    /**
     * init() is overridable and runs here, so subclass overrides run before the subclass's own
     * field initializers.
     */
    public BgBase(BgSurfaceView view) {
        mBgSurfaceView = view;
        init();
    }

    protected void init() {
        // Screen size, settings and skin mode are read once; later changes are not picked up
        // unless init() runs again.
        mWidth = Gl.getScreenParams().mWidth;
        mHeight = Gl.getScreenParams().mHeight;
        mSettingInfo = Gl.getSettingInfo();
        mIsBgDynamic = mSettingInfo.isBgDynamic();
        mBgModeType = Gl.getSkinInfo().getBgModeType();
        mPaintAlpha = new Paint();
        // Every background starts in the static draw state.
        mDrawState = BgSurfaceView.TDrawState.EStatic;
    }

    protected void setDrawState(BgSurfaceView.TDrawState drawState) {
        mDrawState = drawState;
    }
    
    /**
     * True only when the background is not dynamic and no animation is running.
     */
    public boolean enable() {
        return !(mIsBgDynamic || mIsDoingAnim);
    }
    
    /**
     * Subclasses must call this and onAnimationEnd around each animation, or enable() reports the
     * wrong state.
     */
    protected void onAnimationStart() {
        mIsDoingAnim = true;
    }
    
    protected void onAnimationEnd() {
        mIsDoingAnim = false;
    }
    
    /**
     * No-op by default; only subclasses that pick backgrounds at random need it.
     */
    public void resetRandomIdx(boolean isForce) { }
    /**
     * abstract functions:
     */
    protected abstract void setNextPage(int page);
    protected abstract void setCurrPage(int page);
    /**
     * called when the control has one or hundreds pixels' movement, delta is the
     * offset to move
     */
    protected abstract void offset(float delta);
    /**
     * abort the animation and restore
     */
    public abstract void abortAnimation();
    /**
     * start the animation while turning the page
     */
    protected abstract void startAnimation();

    /**
     * client code:
     */
    //for the drawing
    protected abstract void onResume();
    protected abstract void onPause();
    /**
     * Picks the draw routine for mDrawState; any other state draws nothing.
     */
    protected void draw(Canvas canvas) {
        switch (mDrawState) {
            case EStatic:
                drawStatic(canvas);
                break;

            case EDragging:
                drawDragging(canvas);
                break;

            case EAnim:
                drawAnim(canvas);
                break;

            default:
                break;
        }
    }

    protected abstract void drawStatic(Canvas canvas);
    protected abstract void drawDragging(Canvas canvas);
    protected abstract void drawAnim(Canvas canvas);

    // for dragging
    public abstract void onDragStart();
    public abstract void startScroll(int dx, int duration);
    
    protected abstract void onDestroy();
}
