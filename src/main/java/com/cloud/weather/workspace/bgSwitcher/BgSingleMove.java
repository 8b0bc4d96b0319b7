/*
 * Draws the single panned background, with a fade for drags and scrolls that wrap between the
 * first and last page and a slow back-and-forth pan when dynamic backgrounds are on.
 */
package com.cloud.weather.workspace.bgSwitcher;

import android.graphics.Canvas;

import com.cloud.weather.utils.UiUtil;
import com.cloud.weather.workspace.WorkspaceAttrs;

public class BgSingleMove extends BgSingle {

	private static final String TAG = BgSingleMove.class.getSimpleName();
	
	private WorkspaceAttrs.TMoveDirection mBgDirection = WorkspaceAttrs.TMoveDirection.EMoveRight;

	public BgSingleMove(BgSurfaceView view) {
		super(view);
	}

	@Override
	protected void drawStatic(Canvas canvas) {
		super.drawStatic(canvas);
	}
	
	@Override
	protected void drawDragging(Canvas canvas) {
		// Dragging right past page 0 fades page 0's view out over page 2's view, both held in
		// place; e.g. mDrawPosX 180 on a 720 px screen gives alpha 63, so page 0 is drawn at 192.
		if (mCurrPage == 0 && mDrawPosX > 0) {

			mCurrAlpha = (int) ((mDrawPosX / mWidth) * 255);
			mCurrAlpha = UiUtil.limiteAlpha(mCurrAlpha);

			mPaintAlpha.setAlpha(255);
			canvas.drawBitmap(mBg, -2 * mSeperateDis, 0, mPaintAlpha);
			mPaintAlpha.setAlpha(255 - mCurrAlpha);
			canvas.drawBitmap(mBg, 0, 0, mPaintAlpha);

		} else if (mCurrPage == 2 && mDrawPosX < -2 * mSeperateDis) {

			// Mirror case: dragging left past page 2 fades its view over page 0's.
			int desPos = -2 * mSeperateDis;
			float ret = Math.abs(mDrawPosX - desPos);
			mCurrAlpha = (int) ((ret / mWidth) * 255);
			mCurrAlpha = UiUtil.limiteAlpha(mCurrAlpha);

			mPaintAlpha.setAlpha(255);
			canvas.drawBitmap(mBg, 0, 0, mPaintAlpha);
			mPaintAlpha.setAlpha(255 - mCurrAlpha);
			canvas.drawBitmap(mBg, desPos, 0, mPaintAlpha);

		} else {
			canvas.drawBitmap(mBg, mDrawPosX, 0, null);
		}
	}

	@Override
	protected void drawAnimDynamic(Canvas canvas) {
		// Moves 1 px per frame, turning back at x 0 and at mWidth - mBgWidth, where the bitmap's
		// right edge meets the screen's.
		if (mBgDirection == WorkspaceAttrs.TMoveDirection.EMoveRight) {
			mDrawPosX += 1f;
			if (mDrawPosX >= 0) {
				mBgDirection = WorkspaceAttrs.TMoveDirection.EMoveLeft;
				mDrawPosX = 0;
			}
		} else if (mBgDirection == WorkspaceAttrs.TMoveDirection.EMoveLeft) {
			mDrawPosX -= 1f;
			if (mDrawPosX <= -mBgWidth + mWidth) {
				mBgDirection = WorkspaceAttrs.TMoveDirection.EMoveRight;
			}
		}
		canvas.drawBitmap(mBg, mDrawPosX, 0, null);
	}

	@Override
	protected void drawAnimScroll(Canvas canvas) {
		// Uses the same three cases as drawDragging, but the position is mDrawPosX plus or minus
		// the interpolated share of mTotalMoveDis; mDrawPosX itself changes only when the scroll
		// ends or is aborted.
		float ret = mInUtil.getInterpolation();

		float offset = mTotalMoveDis * ret;
		float posX = 0;

		if (mCurrPage == 0 && mDrawPosX > 0) {

			if (mNextPage == 2) {
				posX = mDrawPosX + offset;
			} else {
				posX = mDrawPosX - offset;
			}
			mCurrAlpha = (int) ((posX / mWidth) * 255);
			mCurrAlpha = UiUtil.limiteAlpha(mCurrAlpha);

			mPaintAlpha.setAlpha(255);
			canvas.drawBitmap(mBg, -2 * mSeperateDis, 0, mPaintAlpha);
			mPaintAlpha.setAlpha(255 - mCurrAlpha);
			canvas.drawBitmap(mBg, 0, 0, mPaintAlpha);

		} else if (mCurrPage == 2 && mDrawPosX < -2 * mSeperateDis) {

			int desPos = -2 * mSeperateDis;
			float ret2 = 0;

			if (mNextPage == 0) {
				posX = mDrawPosX - offset;
				float abs = Math.abs(mBgWidth + posX);
				mCurrAlpha = (int) ((abs / mWidth) * 255);
			} else {
				posX = mDrawPosX + offset;
				ret2 = Math.abs(posX - desPos);
				mCurrAlpha = (int) (255 - (ret2 / mWidth) * 255);
			}
			mCurrAlpha = UiUtil.limiteAlpha(mCurrAlpha);

			mPaintAlpha.setAlpha(255);
			canvas.drawBitmap(mBg, 0, 0, mPaintAlpha);
			mPaintAlpha.setAlpha(mCurrAlpha);
			canvas.drawBitmap(mBg, desPos, 0, mPaintAlpha);

		} else {
			if (mMoveDirection == WorkspaceAttrs.TMoveDirection.EMoveLeft) {
				posX = mDrawPosX - offset;
			} else {
				posX = mDrawPosX + offset;
			}
			canvas.drawBitmap(mBg, posX, 0, null);
		}
		stopAnimIfNeed(ret);
	}
	
	@Override
	protected void startAnimation() {
	}
	

}
