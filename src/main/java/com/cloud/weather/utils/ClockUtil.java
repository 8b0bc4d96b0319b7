/*
 * Converts a time into clock-hand angles in degrees: 6 per minute for the minute hand, and 30 per
 * hour plus 0.5 per minute for the hour hand.
 */
package com.cloud.weather.utils;

import android.provider.Settings;

import com.cloud.weather.global.Gl;

/**
 * 时钟类
 *
 */
public class ClockUtil {
    private static final int KHourCount12 = 12;
    private static final String KStrHour24 = "24";
    public static final int KPerHourDegree = 30;
    public static final float KExactHourDegreeByMinute = 0.5f;
    public static final int KPerMinuteDegree = 6;
    public static final int KDegreeMin = 0;
    public static final int KDegreeMax = 360;
    /**
     * 354 and 359.5: the angle of each hand's last step before a full turn.
     */
    public static final float KLastMinuteDegree = KDegreeMax
            - KPerMinuteDegree;
    public static final float KLastHourDegree = KDegreeMax
            - KExactHourDegreeByMinute;

    public static int getMinuteDegree(int minute) {
        return minute * KPerMinuteDegree;
    }

    public static float getHourDegree(int hour, int minute) {

        float ret = 0;

        // Reads the system 12/24-hour setting. When it is "24", hours after 12 are moved back by
        // 12, so 15:30 gives 3*30 + 30*0.5 = 105. Otherwise, or when the setting is unset, the
        // hour is used as given.
        String strTimeFormat = Settings.System.getString(Gl.Ct().getContentResolver(),
                Settings.System.TIME_12_24);

        if (strTimeFormat != null && strTimeFormat.equals(KStrHour24)) {
            if (hour > KHourCount12) {
                ret = (hour - KHourCount12) * KPerHourDegree
                        + minute * KExactHourDegreeByMinute;
            } else {
                ret = hour * KPerHourDegree
                        + minute * KExactHourDegreeByMinute;
            }
        } else {
            ret = hour * KPerHourDegree
                    + minute * KExactHourDegreeByMinute;
        }

        return ret;

    }
}
