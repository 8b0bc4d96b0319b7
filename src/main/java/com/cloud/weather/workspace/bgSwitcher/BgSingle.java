/*
 * Pans one wide background bitmap across three workspace pages, with page p resting at x = -p *
 * mSeperateDis. Drags shift it through offset, and startScroll animates it to mNextPage with the
 * workspace interpolator. onAnimationEnd snaps it to the exact rest position and pauses the draw
 * thread. Subclasses draw the moving frames, using drawAnimDynamic when dynamic backgrounds are on
 * and drawAnimScroll for page scrolls. Wrapping between pages 2 and 0 is measured against the
 * screen width instead of the page distance.
 */
package com.cloud.weather.workspace.bgSwitcher;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.cloud.weather.global.Consts;
import com.cloud.weather.global.TenLog;
import com.cloud.weather.util.iconGetter.BgIconGetter;
import com.cloud.weather.util.timer.InterpolatorUtil;
import com.cloud.weather.workspace.WorkspaceAttrs;

public abstract class BgSingle extends BgBase {
	
	private static final String TAG = BgSingle.class.getSimpleName();
	
	protected final int KSeperateBase = 3;
	
	/**
	 * Horizontal shift from one page's rest position to the next.
	 */
	protected int mSeperateDis;
	
	protected int mBgWidth;	
	
	protected Bitmap mBg;

	/**
	 * Total distance of the current scroll; drawing multiplies it by the interpolator value.
	 */
	protected float mTotalMoveDis;
	
	protected InterpolatorUtil mInUtil;
	
	/**
	 * Direction of the current scroll: left subtracts from mDrawPosX, right adds to it.
	 */
	protected WorkspaceAttrs.TMoveDirection mMoveDirection = WorkspaceAttrs.TMoveDirection.EMoveNone;
	
	public BgSingle(BgSurfaceView view) {
		super(view);
	}
	
	@Override
	protected void init() {
		super.init();

		mBg = BgIconGetter.getInstance().getSingleBgBmp();
		mBgWidth = mBg.getWidth();
		// Half the spare width, so page 2 lines up the bitmap's right edge with the screen; e.g. a
		// 720 px screen and a 1440 px bitmap give 360, and page 2 at -720 shows x 720 to 1440.
		mSeperateDis = (int) Math.abs(mWidth / 2.0f - (float) (mBgWidth / 2));

		TenLog.d(TAG, "mSeperateDis = " + mSeperateDis);
		TenLog.d(TAG, "mBgWidth = " + mBgWidth);
		
		mInUtil = new InterpolatorUtil();
		if (mIsBgDynamic) {
			mDrawState = BgSurfaceView.TDrawState.EAnim;
		} else {
			mDrawState = BgSurfaceView.TDrawState.EStatic;
		}
		
	}
	
	@Override
	protected void onDestroy() {
	}
	
	@Override
	protected void drawStatic(Canvas canvas) {
		canvas.drawBitmap(mBg, mDrawPosX, 0, null);
	}
	
	@Override
	protected void onResume() {
		mIsBgDynamic = mSettingInfo.isBgDynamic();
		if (mIsBgDynamic) {
			setDrawState(BgSurfaceView.TDrawState.EAnim);
		} else {
			// When static, glides back to the current page's rest position over 300 ms; e.g.
			// mDrawPosX -300 on page 1 (rest -360) gives dx 60, a 60 px leftward scroll.
			int desPos = - mCurrPage * mSeperateDis;
			int dx = (int)(mDrawPosX - desPos);
			if (dx == 0) {
				mBgSurfaceView.pauseBgThread();
			} else {
				mNextPage = mCurrPage;
				startScroll(dx, 300);
			}
		}
	}
	
	@Override
	protected void onPause() {
	}
	
	@Override
	protected void drawAnim(Canvas canvas) {
		if (mIsBgDynamic) {
			drawAnimDynamic(canvas);
		} else {
			drawAnimScroll(canvas);
		}
	}

	protected abstract void drawAnimDynamic(Canvas canvas);

	protected abstract void drawAnimScroll(Canvas canvas);
	
	@Override
	protected void offset(float delta) {
		if (enable()) {
			// A delta of one full screen width shifts the bitmap by one page distance.
			mDrawPosX -= (delta / mWidth) * mSeperateDis;
		}
	}

	@Override
	protected void setCurrPage(int currPage) {
		mCurrPage = currPage;
		mDrawPosX = - mCurrPage * mSeperateDis;
	}

	@Override
	protected void setNextPage(int nextPage) {
		// Wraps around the three pages: -1 becomes 2, and 3 becomes 0.
		if (nextPage < 0) {
			mNextPage = 2;
		} else if (nextPage > 2) {
			mNextPage = 0;
		} else {
			mNextPage = nextPage;
		}
	}
	
	@Override
	public void onDragStart() {
		if (enable()) {
			setDrawState(BgSurfaceView.TDrawState.EDragging);
		}
	}
	
	@Override
	public void startScroll(int dx, int duration) {
		if (enable()) {
			// The direction comes from the page change, and for a wrap-around from the way its
			// scroll is drawn. When the page stays the same, the sign of dx decides it, and with
			// dx 0 nothing animates.
			if (mCurrPage < mNextPage) {// 下一页
				mMoveDirection = WorkspaceAttrs.TMoveDirection.EMoveLeft;
			} else if (mCurrPage > mNextPage) {// 上一页
				mMoveDirection = WorkspaceAttrs.TMoveDirection.EMoveRight;
			} else {// mCurrPage == mNextPage
				if (dx > 0) {
					mMoveDirection = WorkspaceAttrs.TMoveDirection.EMoveLeft;
				} else if (dx < 0) {
					mMoveDirection = WorkspaceAttrs.TMoveDirection.EMoveRight;
				} else {
					return;
				}
			}

			// 动画总共需要移动的距离
			if (mCurrPage == 0 && mNextPage == 2) {
				mMoveDirection = WorkspaceAttrs.TMoveDirection.EMoveRight;
				mTotalMoveDis = Math.abs(mWidth - Math.abs(mDrawPosX));
			} else if (mCurrPage == 2 && mNextPage == 0) {
				mMoveDirection = WorkspaceAttrs.TMoveDirection.EMoveLeft;
				int desPos = -2 * mSeperateDis;
				float ret = Math.abs(mDrawPosX - desPos);
				mTotalMoveDis = Math.abs(mWidth - ret);
			} else {
				// Otherwise it covers the gap to the target rest position; e.g. from -100 to page
				// 1 at -360 is 260.
				mTotalMoveDis = Math.abs(Math.abs(mDrawPosX) - mNextPage * mSeperateDis);
			}

			setDrawState(BgSurfaceView.TDrawState.EAnim);
			mInUtil.setAttrs(duration, InterpolatorUtil.TInterpolatorType.EWorkspace, 0);
			mInUtil.start();

			onAnimationStart();
		}
	}
	
	protected void stopAnimIfNeed(float ret) {
		if (ret == Consts.KInterpolatorMax) {
			onAnimationEnd();
		}
	}
	
	@Override
	protected void onAnimationStart() {
		super.onAnimationStart();
	}
	
	@Override
	protected void onAnimationEnd() {
		super.onAnimationEnd();
		
		// Snaps to the exact rest position instead of where the interpolated frames left off.
		mCurrPage = mNextPage;
		mDrawPosX = - mCurrPage * mSeperateDis;
		setDrawState(BgSurfaceView.TDrawState.EStatic);

		// 复原Alpha
		mCurrAlpha = 255;
		mPaintAlpha.setAlpha(mCurrAlpha);

		mMoveDirection = WorkspaceAttrs.TMoveDirection.EMoveNone;
		mBgSurfaceView.pauseBgThread();
	}
	
	@Override
	public void abortAnimation() {
		// Freezes the bitmap where the running scroll has reached by folding the interpolated
		// offset into mDrawPosX, then hands control back to dragging.
		if (mIsDoingAnim) {
			mIsDoingAnim = false;
			float ret = mInUtil.getInterpolation();
			float offset = mTotalMoveDis * ret;
			if (mMoveDirection == WorkspaceAttrs.TMoveDirection.EMoveLeft) {
				mDrawPosX -= offset;
			} else {
				mDrawPosX += offset;
			}
			setDrawState(BgSurfaceView.TDrawState.EDragging);
		}
	}

}
