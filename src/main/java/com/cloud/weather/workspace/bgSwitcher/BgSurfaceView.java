/*
 * Hosts a transparent surface whose background is drawn by a strategy object chosen from the
 * global skin info when the view is built: single mode gets BgSingleMove, and other modes with
 * on-time gradient animation get BgMultiOntime. Once the surface exists, a BgThread repeatedly
 * calls back into draw, which forwards to that strategy. Static backgrounds instead pause the
 * thread and are drawn once on demand. Pause, resume and teardown share the holder as the monitor
 * the thread waits on, so resuming or destroying must notify it.
 */
package com.cloud.weather.workspace.bgSwitcher;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.cloud.weather.global.Gl;
import com.cloud.weather.global.TenLog;
import com.cloud.weather.skin.main.SkinInfo;
import com.cloud.weather.utils.UiUtil;

public class BgSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = BgSurfaceView.class.getSimpleName();
    private BgThread mBgThread;
    private SurfaceHolder mHolder;
    private boolean mIsBgPaused = false;
    private BgBase mBgBase;
    private BgBase.TBgAnimType mBgAnimType;
    private BgBase.TBgModeType mBgModeType;
    private SkinInfo mSkinInfo = null;

    public BgSurfaceView (Context context) {
        super(context);
        init();
    }

    private void init() {
        mHolder = getHolder();
        // A transparent pixel format lets whatever lies behind the surface show through where the
        // background paints nothing.
        mHolder.setFormat(PixelFormat.TRANSPARENT);
        mHolder.addCallback(this);

        // The skin is read only here, so the chosen strategy stays fixed for the life of this
        // view.
        mSkinInfo = Gl.getSkinInfo();
        mBgAnimType = mSkinInfo.getBgAnimType();
        mBgModeType = mSkinInfo.getBgModeType();
        if (mBgModeType == BgBase.TBgModeType.ESingle) {
            mBgBase = new BgSingleMove(this);
        }
        else {
            if (mBgAnimType == BgBase.TBgAnimType.EGradientOntime) {
                mBgBase = new BgMultiOntime(this);
            }
        }
    }

    public void setCurrPage(int currPageNo) { mBgBase.setCurrPage(currPageNo); }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        TenLog.d(TAG, "surfaceCreated");
        // A new thread is built on every surface creation because a Java Thread cannot be started
        // twice, and surfaceDestroyed drops the old one.
        mBgThread = new BgThread(mHolder, this);
        mBgThread.start();
        // A static background needs no redraw every frame, so the thread is sent into its waiting
        // branch and a single frame is drawn here.
        if (!(mBgBase.mIsBgDynamic)) {
            pauseBgThread();
            drawBySelf();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        TenLog.d(TAG, "surfaceDestroyed");

        if (mBgThread != null) {
            mBgThread.setRunState(false);
            // wake the thread if it is waiting while paused, so it can exit
            synchronized (mHolder) { mHolder.notifyAll(); }
            mBgThread = null;
        }

        // Clearing the flag lets the next pauseBgThread take effect after the surface is created
        // again.
        mIsBgPaused = false;
        mBgBase.onDestroy();
    }

    public void resumeBgThread() {
        // The guard means only a real paused-to-running change clears the thread's flag and wakes
        // it. notifyAll needs the holder monitor, which the thread keeps through each frame and
        // its sleep, so this can block for about one frame.
        if (mIsBgPaused) {
            mIsBgPaused = false;
            if (mBgThread != null) { mBgThread.setPauseState(false); }
            try {
                synchronized (mHolder) { mHolder.notifyAll(); }
            } catch (Exception e) { }
        }
    }

    public void pauseBgThread() {
        if (!mIsBgPaused) {
            mIsBgPaused = true;
            if (mBgThread != null) { mBgThread.setPauseState(true); }
        }
    }

    public void onResume() {
        resumeBgThread();
        mBgBase.onResume();
    }

    /**
     * The strategy is paused before the thread, and onResume does the same steps in reverse order.
     */
    public void onPause() {
        mBgBase.onPause();
        pauseBgThread();
    }

    /**
     * Lets the owner run the same teardown as the system's surface callback.
     */
    public void onDestory() {
        surfaceDestroyed(mHolder);
    }

    public void startAnimation() {
        if (mBgBase.enable()) {  mBgBase.startAnimation();  }
    }

    public BgBase getBgBase() { return mBgBase; }

    @Override
    public void draw(Canvas canvas) {
        mBgBase.draw(canvas);
    }

    public void offset(float offset) {
        mBgBase.offset(offset);
    }

    public void setNextPage(int nextPageNo) { mBgBase.setNextPage(nextPageNo); }

    public void startScroll(int dx, int duration) {
        mBgBase.startScroll(dx, duration);
    }

    public void abortAnimation() { mBgBase.abortAnimation(); }

    public static enum TDrawState {
        EStatic,
        EDragging,
        EAnim
    }

    public void drawOnlySingleDrag() {
        /**
         * just used for drawing bg at a proper timing.
         */
        if (mBgModeType == BgBase.TBgModeType.ESingle && !mBgBase.mIsBgDynamic) { drawBySelf(); }
    }

    /**
     * Locks the holder so this frame cannot interleave with the thread's own lock, draw and post
     * sequence.
     */
    private void drawBySelf() {
        Canvas canvas = null;
        try {
            synchronized (mHolder) {
                canvas = mHolder.lockCanvas();
                UiUtil.setCanvasAntialias(canvas);
                draw(canvas);
            }
        } catch (Exception ee) {
            TenLog.d(TAG, "Exception", ee);
        } finally {
            if (canvas != null) { mHolder.unlockCanvasAndPost(canvas); }
        }
    }
}
