/*
 * Runs the background's render loop. On each pass that is not paused, it locks the holder's
 * canvas, has the view draw into it, sleeps 25 ms and posts the frame, so frames come at least 25
 * ms apart, which is at most 40 per second. The view steers the loop through the run and pause
 * flags. While paused, the loop waits on the holder's monitor until the view notifies it, and
 * clearing the run flag ends the loop so the thread exits.
 */
package com.cloud.weather.workspace.bgSwitcher;

import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.cloud.weather.global.TenLog;
import com.cloud.weather.utils.UiUtil;

public class BgThread extends Thread {
    private static final String TAG = BgThread.class.getSimpleName();
    private final int KSleepInterval = 25;
    private  boolean mIsRun = true;
    private SurfaceHolder mHolder;
    private SurfaceView mBgSwitcher;
    private boolean mPause;

    public BgThread(SurfaceHolder holder, SurfaceView bgSwitcher) {
        this.mHolder = holder;
        this.mBgSwitcher = bgSwitcher;
        mPause = false;
    }

    public void setRunState(boolean isRun) { mIsRun = isRun; }

    public void setPauseState(boolean pause) { mPause = pause; }

    @Override
    public void run() {
        while (mIsRun) {
            if (!mPause) {
                Canvas canvas = null;
                try {
                    synchronized (mHolder) {
                        canvas = mHolder.lockCanvas(null);
                        UiUtil.setCanvasAntialias(canvas);
                        mBgSwitcher.draw(canvas);
                        // Sleeping inside the synchronized block keeps the holder locked for the
                        // whole frame, so drawBySelf and the view's notify calls wait until the
                        // frame ends.
                        sleep(KSleepInterval);
                    }
                } catch (Exception e) {
                    // A failed frame is logged and the loop carries on, and the finally block
                    // still posts any canvas that was locked.
                    TenLog.d(TAG, "Exception", e);
                } finally {
                    if (canvas != null) { mHolder.unlockCanvasAndPost(canvas); }
                }
            }
            else {
                synchronized (mHolder) {
                    // While still paused and running, blocks until the view calls notifyAll on
                    // the holder during resume or destroy, then both flags are checked again.
                    try { if (mPause && mIsRun) { mHolder.wait(); } }
                    catch (InterruptedException ie) {
                        TenLog.d(TAG, "InterruptedException", ie);
                    }
                }
            }
        }
    }
}
