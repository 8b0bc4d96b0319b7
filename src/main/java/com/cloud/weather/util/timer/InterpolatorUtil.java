package com.cloud.weather.util.timer;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.cloud.weather.global.Consts;
import com.cloud.weather.workspace.WorkspaceInterpolator;

/**
 * Time-based progress from 0 to 1: 0 while the delay runs, then the chosen curve over the
 * duration, and exactly 1.0f from the end on.
 */
public class InterpolatorUtil {

	public enum TInterpolatorType {
		ETypeDecelerate,
		EWorkspace
	}

	private long mDuration = 0;
	private long mDelay = 0;
	private long mStartTime = 0;
	private Interpolator mInterpolator = new DecelerateInterpolator();

	public InterpolatorUtil() {
	}

	public void setAttrs(long durationMs, TInterpolatorType type, long delayMs) {
		mDuration = durationMs;
		mDelay = delayMs;
		if (type == TInterpolatorType.EWorkspace) {
			mInterpolator = new WorkspaceInterpolator();
		} else {
			mInterpolator = new DecelerateInterpolator();
		}
	}

	/** Starts the delay, and after it the duration, from now. */
	public void start() {
		mStartTime = System.currentTimeMillis();
	}

	public float getInterpolation() {
		long elapsed = System.currentTimeMillis() - mStartTime - mDelay;
		if (elapsed <= 0) {
			return 0f;
		}
		if (elapsed >= mDuration) {
			return Consts.KInterpolatorMax;
		}
		return mInterpolator.getInterpolation((float) elapsed / mDuration);
	}
}
