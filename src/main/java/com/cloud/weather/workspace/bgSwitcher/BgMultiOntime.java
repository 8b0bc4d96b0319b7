/*
 * Draws the multi background centred by mMatrix, and during a switch fades by painting mBgNext
 * opaque with mBgCurr over it at falling alpha.
 */
package com.cloud.weather.workspace.bgSwitcher;

import android.graphics.Canvas;

import com.cloud.weather.utils.UiUtil;

public class BgMultiOntime extends BgMulti {

	public BgMultiOntime(BgSurfaceView view) {
		super(view);
	}

	@Override
	protected void drawStatic(Canvas canvas) {
		canvas.drawBitmap(mBgCurr, mMatrix, null);
	}

	@Override
	protected void drawAnim(Canvas canvas) {
		float ret = mInUtil.getInterpolation();
		// startAnimation set mCurrAlpha to 0, so alpha is 255 * (1 - ret); at ret 0.25 that is
		// 191.25 before UiUtil.limiteAlpha.
		float offset = (255 - mCurrAlpha) * ret;
		int newAlpha = UiUtil.limiteAlpha(255 - mCurrAlpha - offset);
		canvas.drawBitmap(mBgNext, mMatrix,  null);
		mPaintAlpha.setAlpha(newAlpha);
		canvas.drawBitmap(mBgCurr, mMatrix,  mPaintAlpha);
		stopAnimIfNeed(ret);
	}
	

}
