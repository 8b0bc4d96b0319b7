/*
 * Computes the base drawing-area size as a SizeF for the current orientation and screen type, and
 * caches it. getSize returns the cached mBaseSizeF and calls computeSize only while it is null. A
 * change of orientation or screen therefore keeps the old size until computeSize is called again.
 * computeSize gives each listed screen type a fixed width and height, with the two values swapped
 * in landscape. For any other type it scales the 690x1150 maximum drawable by how the real screen
 * compares to an 800x1280 reference.
 */
package com.cloud.weather.utils;

import com.cloud.weather.customtype.SizeF;
import com.cloud.weather.global.Gl;

/**
 * 基准大小计算类
 *
 */
public class BaseDrawableUtil {

    /**
     * Reference screen in portrait. In the default branches the larger screen side is divided by
     * KMaxScreenHeight and the smaller by KMaxScreenWidth, whatever the orientation setting says.
     */
    public static final float KMaxScreenWidth = 800;
    public static final float KMaxScreenHeight = 1280;
    /**
     * Drawable size at scale 1. It equals the fixed size given to the 720- and 800-wide screen
     * types, and the default branches scale it down or up.
     */
    public static final float KMaxDrawableWidth = 690;
    public static final float KMaxDrawableHeight = 1150;

    /**
     * Shared cache. It stays null until the first getSize or computeSize call, and each
     * computeSize call replaces it with a new object.
     */
    public static SizeF mBaseSizeF = null;

    public static SizeF getSize() {
        if (mBaseSizeF == null) {
            computeSize();
        }
        return mBaseSizeF;
    }

    /**
     * A new SizeF is assigned before anything is read. A caller still holding the object an
     * earlier getSize returned keeps the old values.
     */
    public static void computeSize() {
        mBaseSizeF = new SizeF();

        // Both scales start at 1 and change only in the default branches. The listed cases set the
        // size directly.
        float scaleWidth = 1f;
        float scaleHeight = 1f;

        // Portrait pairs have the width smaller than the height. The landscape branch below uses
        // the same pairs swapped, e.g. 450x750 becomes 750x450.
        if (Gl.getSettingInfo().isPortrait()) {
            switch (Gl.getScreenType()) {
                case EScreen_320x480: {
                    mBaseSizeF.mWidth = 270f;
                    mBaseSizeF.mHeight = 450f;
                    break;
                }

                case EScreen_480x800: {
                    mBaseSizeF.mWidth = 450f;
                    mBaseSizeF.mHeight = 750f;
                    break;
                }
                // Same size as 480x800, so the extra height does not enlarge the area.
                case EScreen_480x854: {
                    mBaseSizeF.mWidth = 450f;
                    mBaseSizeF.mHeight = 750f;
                    break;
                }
                case EScreen_540x960: {
                    mBaseSizeF.mWidth = 510f;
                    mBaseSizeF.mHeight = 850f;
                    break;
                }
                case EScreen_600x1024: {
                    mBaseSizeF.mWidth = 558f;
                    mBaseSizeF.mHeight = 930f;
                    break;
                }
                case EScreen_640x960: {
                    mBaseSizeF.mWidth = 558f;
                    mBaseSizeF.mHeight = 930f;
                    break;
                }
                case EScreen_720x1184: {
                    mBaseSizeF.mWidth = 690f;
                    mBaseSizeF.mHeight = 1150f;
                    break;
                }
                case EScreen_720x1280: {
                    mBaseSizeF.mWidth = 690f;
                    mBaseSizeF.mHeight = 1150f;
                    break;
                }
                case EScreen_800x1232: {
                    mBaseSizeF.mWidth = 690f;
                    mBaseSizeF.mHeight = 1150f;
                    break;
                }
                case EScreen_800x1205: {
                    mBaseSizeF.mWidth = 690f;
                    mBaseSizeF.mHeight = 1150f;
                    break;
                }
                case EScreen_800x1280: {
                    mBaseSizeF.mWidth = 690f;
                    mBaseSizeF.mHeight = 1150f;
                    break;
                }

                // Unlisted types in portrait land here, including the two 240-wide types that have
                // cases only in landscape.
                default: {
                    // Example: a 1080x1920 screen gives 1080/800 = 1.35 and 1920/1280 = 1.5. The
                    // smaller, 1.35, is used for both axes, so the area is 931.5x1552.5.
                    if (Gl.getScreenParams().mWidth > Gl.getScreenParams().mHeight) {
                        scaleWidth = Gl.getScreenParams().mWidth
                                / KMaxScreenHeight;
                        scaleHeight = Gl.getScreenParams().mHeight
                                / KMaxScreenWidth;
                    } else {
                        scaleWidth = Gl.getScreenParams().mWidth
                                / KMaxScreenWidth;
                        scaleHeight = Gl.getScreenParams().mHeight
                                / KMaxScreenHeight;
                    }
                    // Using the smaller scale on both axes keeps the area at the 690:1150 aspect.
                    scaleWidth = scaleWidth < scaleHeight ?
                            scaleWidth : scaleHeight;
                    scaleHeight = scaleWidth;

                    mBaseSizeF.mWidth = KMaxDrawableWidth * scaleWidth;
                    mBaseSizeF.mHeight = KMaxDrawableHeight * scaleHeight;
                    return;
                }
            }
        } else {
            switch (Gl.getScreenType()) {
                case EScreen_240x320: {
                    mBaseSizeF.mWidth = 320f;
                    mBaseSizeF.mHeight = 240f;
                    break;
                }

                case EScreen_240x400: {
                    mBaseSizeF.mWidth = 400f;
                    mBaseSizeF.mHeight = 240f;
                    break;
                }

                case EScreen_320x480: {
                    mBaseSizeF.mWidth = 450f;
                    mBaseSizeF.mHeight = 270f;
                    break;
                }

                case EScreen_480x800: {
                    mBaseSizeF.mWidth = 750f;
                    mBaseSizeF.mHeight = 450f;
                    break;
                }
                case EScreen_480x854: {
                    mBaseSizeF.mWidth = 750f;
                    mBaseSizeF.mHeight = 450f;
                    break;
                }

                case EScreen_540x960: {
                    mBaseSizeF.mWidth = 850f;
                    mBaseSizeF.mHeight = 510f;
                    break;
                }

                case EScreen_600x1024: {
                    mBaseSizeF.mWidth = 930f;
                    mBaseSizeF.mHeight = 558f;
                    break;
                }
                case EScreen_640x960: {
                    mBaseSizeF.mWidth = 930f;
                    mBaseSizeF.mHeight = 558f;
                    break;
                }
                case EScreen_720x1184: {
                    mBaseSizeF.mWidth = 1150f;
                    mBaseSizeF.mHeight = 690f;
                    break;
                }
                case EScreen_720x1280: {
                    mBaseSizeF.mWidth = 1150f;
                    mBaseSizeF.mHeight = 690f;
                    break;
                }
                case EScreen_800x1232: {
                    mBaseSizeF.mWidth = 1150f;
                    mBaseSizeF.mHeight = 690f;
                    break;
                }
                case EScreen_800x1205: {
                    mBaseSizeF.mWidth = 1150f;
                    mBaseSizeF.mHeight = 690f;
                    break;
                }
                case EScreen_800x1280: {
                    mBaseSizeF.mWidth = 1150f;
                    mBaseSizeF.mHeight = 690f;
                    break;
                }

                // Same scale rule as the portrait default, but the drawable's larger side goes to
                // the width. A 1920x1080 screen gives 1920/1280 = 1.5 and 1080/800 = 1.35, so the
                // area is 1150*1.35 = 1552.5 wide and 690*1.35 = 931.5 high.
                default: {
                    if (Gl.getScreenParams().mWidth > Gl.getScreenParams().mHeight) {
                        scaleWidth = Gl.getScreenParams().mWidth
                                / KMaxScreenHeight;
                        scaleHeight = Gl.getScreenParams().mHeight
                                / KMaxScreenWidth;
                    } else {
                        scaleWidth = Gl.getScreenParams().mWidth
                                / KMaxScreenWidth;
                        scaleHeight = Gl.getScreenParams().mHeight
                                / KMaxScreenHeight;
                    }
                    scaleWidth = scaleWidth < scaleHeight ?
                            scaleWidth : scaleHeight;
                    scaleHeight = scaleWidth;

                    mBaseSizeF.mWidth = KMaxDrawableHeight * scaleWidth;
                    mBaseSizeF.mHeight = KMaxDrawableWidth * scaleHeight;
                    return;
                }
            }
        }
    }
}
