/*
 * Holds pixel sizes for the two widget layouts, one row per screen type, and resolves one size per
 * layout for the current screen type. The constructor fills both size tables, then builds a
 * WidgetDetail for each style using the type from Gl.getScreenType(). Each detail copies its width
 * and height out of the matching table.
 */
package com.cloud.weather.widget;

import com.cloud.weather.customtype.SizeF;
import com.cloud.weather.global.Gl;
import com.cloud.weather.utils.ScreenTypeUtil;

import java.util.ArrayList;

public class WidgetInfo {
    
    /**
     * EEnd marks the end of the real styles, and loops elsewhere run over ordinals below it, so a
     * new style must be declared before EEnd.
     */
    public enum TWidgetStyle {
        EStyle_4x1, // 4*1
        EStyle_4x2, // 4*2
        EEnd
    }
    
    /**
     * This is an inner (non-static) class, so each detail reads the size tables of the WidgetInfo
     * that created it.
     */
    public class WidgetDetail {
        public TWidgetStyle mStyle;
        public ScreenTypeUtil.TScreenType mType;
        public SizeF mWidgetSize = new SizeF();
        
        public WidgetDetail() {}
        
        public WidgetDetail(ScreenTypeUtil.TScreenType type, TWidgetStyle style) {
            mType = type;
            mStyle = style;
            calWidgetRealSize(style);
        }
        
        /**
         * Copies width and height from the table row at the screen type's ordinal into this
         * detail's own SizeF. For example, screen-type ordinal 4 with EStyle_4x2 gives 320 by 194.
         * Any other style leaves the size untouched, and an ordinal past the table's end throws
         * IndexOutOfBoundsException.
         */
        public void calWidgetRealSize(TWidgetStyle style) {
            switch (style) {
            case EStyle_4x1:
                mWidgetSize.mWidth = mWidget4x1Sizes.get(mType.ordinal()).mWidth;
                mWidgetSize.mHeight = mWidget4x1Sizes.get(mType.ordinal()).mHeight;
                break;
            case EStyle_4x2:
                mWidgetSize.mWidth = mWidget4x2Sizes.get(mType.ordinal()).mWidth;
                mWidgetSize.mHeight = mWidget4x2Sizes.get(mType.ordinal()).mHeight;
                break;
            default:
                break;
            }
        }
    }
    
    public WidgetInfo() {
        // Widget pixel sizes, indexed by screen type ordinal
        mWidget4x2Sizes.add(new SizeF(1.0F, 1.0F));
        mWidget4x2Sizes.add(new SizeF(700.0F, 400.0F));
        mWidget4x2Sizes.add(new SizeF(240.0F, 125.0F));
        mWidget4x2Sizes.add(new SizeF(240.0F, 160.0F));
        mWidget4x2Sizes.add(new SizeF(320.0F, 194.0F));
        mWidget4x2Sizes.add(new SizeF(480.0F, 321.0F));
        mWidget4x2Sizes.add(new SizeF(480.0F, 342.0F));
        mWidget4x2Sizes.add(new SizeF(540.0F, 337.0F));
        mWidget4x2Sizes.add(new SizeF(600.0F, 320.0F));
        mWidget4x2Sizes.add(new SizeF(640.0F, 350.0F));
        mWidget4x2Sizes.add(new SizeF(700.0F, 400.0F));
        mWidget4x2Sizes.add(new SizeF(700.0F, 400.0F));
        mWidget4x2Sizes.add(new SizeF(800.0F, 420.0F));
        mWidget4x2Sizes.add(new SizeF(800.0F, 400.0F));
        mWidget4x2Sizes.add(new SizeF(800.0F, 420.0F));
        
        // Both tables must be complete before addWidgetDetail runs, because each detail reads its
        // table when it is constructed; the 4x2 list already exists from its field initializer.
        mWidget4x1Sizes = new ArrayList<SizeF>();
        mWidget4x1Sizes.add(new SizeF(1.0F, 1.0F));
        mWidget4x1Sizes.add(new SizeF(700.0F, 200.0F));
        mWidget4x1Sizes.add(new SizeF(240.0F, 60.0F));
        mWidget4x1Sizes.add(new SizeF(240.0F, 75.0F));
        mWidget4x1Sizes.add(new SizeF(320.0F, 98.0F));
        mWidget4x1Sizes.add(new SizeF(480.0F, 150.0F));
        mWidget4x1Sizes.add(new SizeF(480.0F, 150.0F));
        mWidget4x1Sizes.add(new SizeF(540.0F, 150.0F));
        mWidget4x1Sizes.add(new SizeF(600.0F, 150.0F));
        mWidget4x1Sizes.add(new SizeF(640.0F, 170.0F));
        mWidget4x1Sizes.add(new SizeF(700.0F, 200.0F));
        mWidget4x1Sizes.add(new SizeF(700.0F, 200.0F));
        mWidget4x1Sizes.add(new SizeF(800.0F, 192.0F));
        mWidget4x1Sizes.add(new SizeF(800.0F, 188.0F));
        mWidget4x1Sizes.add(new SizeF(800.0F, 200.0F));
        
        mWidgetDetails = new ArrayList<WidgetDetail>();
        // Only the current screen type gets details, so the list always holds exactly two entries.
        addWidgetDetail(Gl.getScreenType());
    }
    
    public ArrayList<WidgetDetail> getWidgetDetails() {
        return mWidgetDetails;
    }
    
    /**
     * Adds 4x1 before 4x2 so that list positions match TWidgetStyle ordinals, because
     * WidgetManager fetches details by style ordinal.
     */
    private void addWidgetDetail(ScreenTypeUtil.TScreenType type) {
        WidgetDetail newDetail4x1 = new WidgetDetail(type, TWidgetStyle.EStyle_4x1);
        mWidgetDetails.add(newDetail4x1);
        
        WidgetDetail newDetail4x2 = new WidgetDetail(type, TWidgetStyle.EStyle_4x2);
        mWidgetDetails.add(newDetail4x2);
    }

    private ArrayList<WidgetDetail> mWidgetDetails;
    private ArrayList<SizeF> mWidget4x1Sizes;
    private ArrayList<SizeF> mWidget4x2Sizes = new ArrayList<SizeF>();
}
