/*
 * Shows full-screen weather backgrounds from a set of bitmaps. When dynamic backgrounds are on, it
 * switches to another one every 13 s, with the first switch after 4 s, using a 2 s fade. A Handler
 * message chain drives the switches. Each message picks the next image (the next page in order
 * mode, or the next entry of a shuffled day or night list in random mode), starts the interpolator
 * and wakes the surface view's drawing thread. onAnimationEnd promotes mBgNext to mBgCurr and
 * pauses the thread again, while subclasses draw the frames with mMatrix, mBgCurr, mBgNext and
 * mInUtil.
 */
package com.cloud.weather.workspace.bgSwitcher;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;

import com.cloud.weather.global.Consts;
import com.cloud.weather.global.Gl;
import com.cloud.weather.global.TenLog;
import com.cloud.weather.util.iconGetter.BgIconGetter;
import com.cloud.weather.util.timer.InterpolatorUtil;
import com.cloud.weather.utils.Util;

import java.util.ArrayList;

public abstract class BgMulti extends BgBase {

	private static final String TAG = BgMulti.class.getSimpleName();

	/**
	 * Size of a multi background in portrait, used for centring; landscape swaps the two values.
	 */
	public static final int KMultiBgMaxWidth = 800;
	public static final int KMultiBgMaxHeight = 1424;
	
	/**
	 * Delay in ms between automatic switches once the chain is running.
	 */
	protected final int KMultiAutoInterval = 13000;

	/**
	 * Shorter delay in ms before the first switch after init or resume.
	 */
	protected final int KMultiAutoIntervalFirst = 4000;

	protected final int KMsgWhatMulti = 0;
	
	// 可区分的动态背景的个数
	protected final int KSeperateBaseMulti = 6;
	
	/**
	 * Image shown at rest; during a fade it is the one fading out.
	 */
	protected Bitmap mBgCurr;
	
	protected Matrix mMatrix;
	
	/**
	 * Image being faded in; getNextBg sets it and onAnimationEnd clears it once it becomes
	 * mBgCurr.
	 */
	protected Bitmap mBgNext;
	
	protected InterpolatorUtil mInUtil;
	
	/**
	 * Fade length in ms handed to the interpolator.
	 */
	private final float KSpeedAlphaAuto = 2000;
	
	/**
	 * Shuffled order of six background indices, 0 to 5 by day and 6 to 11 by night; allocated only
	 * in random mode.
	 */
	protected int[] mRandomBgIdx;
	
	protected int mCurrRandomIdx = 0;
	
	/**
	 * Day or night state that the current shuffle was built for.
	 */
	protected boolean mIsDay;
	
	private boolean mPause;
	
	private Handler mHandler;
	
	public BgMulti(BgSurfaceView view) {
		super(view);
	}
	
	@Override
	protected void init() {
		super.init();
		// Shuffle before initBgBmps, which reads mRandomBgIdx in random mode.
		if (mBgModeType == TBgModeType.EMultiRandom)
			initRandomIdx();
		initMatrix();
		initHandle();
		initBgBmps();
		mInUtil = new InterpolatorUtil();
		// Starts the timer chain; each tick posts the next one itself.
		if (mIsBgDynamic) {
			mHandler.sendEmptyMessageDelayed(KMsgWhatMulti,
					KMultiAutoIntervalFirst);
		}
	}

	@Override
	protected void onResume() {
		// Picks up a setting change made while paused: turning dynamic off cancels the pending
		// tick and stops the draw thread, while turning it on or keeping it on restarts the chain
		// with the shorter first delay.
		boolean isDynamic = mSettingInfo.isBgDynamic();
		// Builds a handler only if onDestroy has cleared the old one.
		initHandle();
		if (mIsBgDynamic != isDynamic) {
			if (isDynamic) {
				mHandler.sendEmptyMessageDelayed(KMsgWhatMulti,
						KMultiAutoIntervalFirst);
			} else {
				mHandler.removeMessages(KMsgWhatMulti);
				mBgSurfaceView.pauseBgThread();
			}
			mIsBgDynamic = isDynamic;
		} else {
			if (isDynamic) {
				mHandler.sendEmptyMessageDelayed(KMsgWhatMulti,
						KMultiAutoIntervalFirst);
			} else {
				mBgSurfaceView.pauseBgThread();
			}
		}
		mIsDoingAnim = false;
	}
	
	@Override
	protected void onPause() {
		// Stops the tick chain; onResume posts a fresh first tick.
		if (mHandler != null)
			mHandler.removeMessages(KMsgWhatMulti);
	}

	// 初始化激活为随机模式时的数组下标
	private void initRandomIdx() {
		// Draws the six indices without replacement to get a random permutation; e.g. by day,
		// Math.random() 0.5 picks position 3 of [0..5] and leaves five to choose from.
		mRandomBgIdx = new int[KSeperateBaseMulti];
		mCurrRandomIdx = 0;
		mIsDay = Util.isDay();
		// 置乱
		ArrayList<Integer> seed = new ArrayList<Integer>();
		if (mIsDay) {
			for (int i = 0; i < KSeperateBaseMulti; ++i)
				seed.add(i);
		} else {
			for (int i = KSeperateBaseMulti; i < 2 * KSeperateBaseMulti; ++i)
				seed.add(i);
		}

		int num = 0;
		int index = 0;
		for (int i = 0; i < KSeperateBaseMulti; ++i) {
			num = seed.size();
			index = (int) (Math.random() * num);
			mRandomBgIdx[i] = seed.get(index);
			seed.remove(index);
		}
	}

	@Override
	public void resetRandomIdx(boolean isForce) {
		// A forced reshuffle keeps the stored day/night flag; otherwise the list is rebuilt only
		// when day/night has flipped since the last shuffle.
		if (isForce) {
			resetRandomIdx();
		} else {
			boolean isDay = Util.isDay();
			if (isDay != mIsDay) {
				mIsDay = isDay;
				resetRandomIdx();
			}
		}
	}
	
	// 与初始化时的置乱算法相同
	protected void resetRandomIdx() {
		// Reuses the array from initRandomIdx, so it must already exist.
		mCurrRandomIdx = 0;
		// 置乱
		ArrayList<Integer> seed = new ArrayList<Integer>();
		if (mIsDay) {
			for (int i = 0; i < KSeperateBaseMulti; ++i)
				seed.add(i);
		} else {
			for (int i = KSeperateBaseMulti; i < 2 * KSeperateBaseMulti; ++i)
				seed.add(i);
		}

		int num = 0;
		int index = 0;
		for (int i = 0; i < KSeperateBaseMulti; ++i) {
			num = seed.size();
			index = (int) (Math.random() * num);
			mRandomBgIdx[i] = seed.get(index);
			seed.remove(index);
		}
	}
	
	// 静态居中和动态切换的平移矩阵
	private void initMatrix() {
		// Built only once, so later calls keep the first translation; e.g. portrait 720x1280 with
		// scale 0.9 gives transX (720 - 720)/2 = 0 and transY (1280 - 1281.6)/2 = -0.8.
		if (mMatrix == null) {
			mMatrix = new Matrix();
			// 居中绘制
			float scale = Gl.getBgScale();
			float transX = 0;
			float transY = 0;
			if (Gl.isPortrait()) {
				transX = (mWidth - scale * KMultiBgMaxWidth) / 2;
				transY = (mHeight - scale * KMultiBgMaxHeight) / 2;
			} else {
				transX = (mWidth - scale * KMultiBgMaxHeight) / 2;
				transY = (mHeight - scale * KMultiBgMaxWidth) / 2;
			}
			mMatrix.setTranslate(transX, transY);
		}
	}
	
	protected void initHandle() {
		if (mHandler == null) {
			// Handler() binds to the Looper of the thread calling initHandle; every path ends by
			// posting the next tick, so the chain runs until removeMessages in onPause, onResume
			// or onDestroy.
			mHandler = new Handler() {
				public void handleMessage(Message msg) {
					if (mPause) {
						sendEmptyMessageDelayed(KMsgWhatMulti, KMultiAutoInterval);
						return;
					}
					if (!mIsBgDynamic) {
						sendEmptyMessageDelayed(KMsgWhatMulti, KMultiAutoInterval);
						return;
					}
					switch (mBgModeType) {
					case EMultiOrder: {
						// Cycles 0, 1, 2, then back to 0.
						mNextPage = mNextPage + 1;
						if (mNextPage > 2)
							mNextPage = 0;
						startAnimation();
					}
						break;
					case EMultiRandom: {
						startAnimation();
					}
						break;
					default:
						break;
					}
					sendEmptyMessageDelayed(KMsgWhatMulti, KMultiAutoInterval);
				};
			};
		}
	}
	
	protected void initBgBmps() {
		if (mBgModeType == TBgModeType.EMultiOrder) {
			mBgCurr = BgIconGetter.getInstance().getMultiBgBmp(mCurrPage);
		} else {
			// Loads the first shuffled entry and moves mCurrRandomIdx past it.
			mBgCurr = BgIconGetter.getInstance().getMultiBgBmp(
					mRandomBgIdx[mCurrRandomIdx]);
			mCurrRandomIdx++;
			TenLog.d(TAG, "index1 = " + mCurrRandomIdx);
		}
	}

	@Override
	protected void onDestroy() {
		if (mHandler != null) {
			mHandler.removeMessages(KMsgWhatMulti);
			// Nulling lets a later initHandle build a new handler.
			mHandler = null;
		}
	}

	@Override
	protected void startAnimation() {
		mCurrAlpha = 0;
		
		// mBgNext must be loaded before the state turns to EAnim, because frames draw it; resuming
		// the thread starts those frames, and onAnimationEnd pauses it again.
		getNextBg();
		
		setDrawState(BgSurfaceView.TDrawState.EAnim);
		mInUtil.setAttrs((long) KSpeedAlphaAuto,
				InterpolatorUtil.TInterpolatorType.ETypeDecelerate, 0);
		mInUtil.start();

		mBgSurfaceView.resumeBgThread();

		onAnimationStart();
	}
	
	@Override
	protected void onAnimationEnd() {
		super.onAnimationEnd();
		
		switch (mBgModeType) {
		case EMultiOrder:{
		    // In order mode the page is only committed here when dynamic is off; while dynamic,
		    // the timer keeps advancing mNextPage on its own.
		    if (!mIsBgDynamic)
                mCurrPage = mNextPage;
	        if (mBgNext != null) {
	            mBgCurr = mBgNext;
	            mBgNext = null;
	        }
		}
			break;
		case EMultiRandom:{
		    mCurrPage = mNextPage;
			if (mBgNext != null) {
				mBgCurr = mBgNext;
				mBgNext = null;
			}
		}
			break;
		default:
			break;
		}
		setDrawState(BgSurfaceView.TDrawState.EStatic);

		// 复原Alpha
		mCurrAlpha = 255;
		mPaintAlpha.setAlpha(mCurrAlpha);

		mBgSurfaceView.pauseBgThread();

	}
	
	// 动态切换时，获取下一张背景
	protected void getNextBg() {
		if (mBgModeType == TBgModeType.EMultiOrder) {
			mBgNext = BgIconGetter.getInstance().getMultiBgBmp(mNextPage);
		} else {
			// Advances before reading; past the sixth entry the list is reshuffled and the index
			// reset to 0, so the new list's first entry is used.
			mCurrRandomIdx++;
			if (mCurrRandomIdx > KSeperateBaseMulti - 1) {
				resetRandomIdx(true);
			}
			mBgNext = BgIconGetter.getInstance().getMultiBgBmp(
					mRandomBgIdx[mCurrRandomIdx]);
		}
	}
	
	protected void stopAnimIfNeed(float ret) {
		// Ends the fade only when the interpolator reports exactly its maximum.
		if (ret == Consts.KInterpolatorMax) {
			onAnimationEnd();
		}
	}
	
	@Override
	protected void setCurrPage(int currPage) {
		// Setting both pages equal leaves no switch pending; only order mode reloads the image,
		// and random mode keeps the one on screen.
		mCurrPage = currPage;
		mNextPage = mCurrPage;
		switch (mBgModeType) {
		case EMultiOrder:
			mBgCurr = BgIconGetter.getInstance().getMultiBgBmp(mCurrPage);
			break;

		default:
			break;
		}
	}

	@Override
	protected void setNextPage(int nextPage) {
		// 不需要
	}
	
	@Override
	public void onDragStart() {
		// 不需要
	}
	
	/**
	 * Drag offsets are ignored, so swiping pages does not move this background.
	 */
	@Override
	protected void offset(float delta) {
		// 不需要
	}

	@Override
	public void startScroll(int dx, int duration) {
		// 不需要
	}

	@Override
	public void abortAnimation() {
		// 不需要
	}
	
	@Override
	protected void drawDragging(Canvas canvas) {
		// 不需要
	}

}
