package com.cloud.weather.utils;

import android.graphics.PointF;

import com.cloud.weather.global.Consts;
import com.cloud.weather.workspace.WorkspaceAttrs.TGestureType;

/**
 * Classifies touch moves.
 */
public class TouchOptUtil {

	/**
	 * A move from down to up that is mostly vertical and at least Consts.KMinSwitchCityDis long
	 * switches the city: EMultipleUp when it goes up, EMultipleDown when it goes down; any other
	 * move gives ENone.
	 */
	public static TGestureType getSwitchCityGesture(PointF down, PointF up) {
		float dx = up.x - down.x;
		float dy = up.y - down.y;
		if (Math.abs(dy) < Consts.KMinSwitchCityDis || Math.abs(dy) <= Math.abs(dx)) {
			return TGestureType.ENone;
		}
		return dy < 0 ? TGestureType.EMultipleUp : TGestureType.EMultipleDown;
	}
}
