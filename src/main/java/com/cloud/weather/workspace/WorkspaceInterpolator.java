package com.cloud.weather.workspace;

import android.view.animation.Interpolator;

/**
 * Decelerating interpolator for workspace scrolling
 */
public class WorkspaceInterpolator implements Interpolator {
    /**
     * the default tension
     */
    private final float KDefaultTension = 1.3f;

    /**
     * the current tension
     */
    private float mTension = KDefaultTension;

    /**
     * Sets the distance that the interpolator will take to transition from the
     * start value to the end value.
     * 
     * @param distance The total distance to interpolate over.
     */
    public void setDistance(int distance) {
        // Tension shrinks as distance grows; distance 13 gives 0.1. Zero or negative keeps the
        // default 1.3.
        mTension = distance > 0 ? (KDefaultTension / distance) : KDefaultTension;
    }

    /**
     * Disables tension for this interpolator.
     */
    public void disableSettle() {
        // With tension 0 the exponent is 0, so getInterpolation returns 0 for every t.
        mTension = 0.f;
    }

    @Override
    public float getInterpolation(float t) {
        // Same curve as the general form with exponent 2; for example, t 0.5 gives 0.75.
        if (mTension == 1.0f) {
            return 1.0f - (1.0f - t) * (1.0f - t);
        } else {
            return (float) (1.0f - Math.pow(1.0f - t, 2 * mTension));
        }
    }
}
