/*
 * Finds views by resource name and places TextViews and ImageViews at absolute positions, taken
 * from skin Elements or from explicit coordinates. Alignment moves x left from the anchor by half
 * or all of the content width; y is never changed. Images use the bitmap width, known up front.
 * Text uses the view's measured width, known only after layout, so text placement waits for a
 * one-shot pre-draw listener, which also applies the skin's text colour and shadow from Gl.
 */
package com.cloud.weather.utils;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloud.weather.global.Consts;
import com.cloud.weather.global.Gl;
import com.cloud.weather.skin.Element;
import com.cloud.weather.skin.main.SkinInfo;

/**
 * 视图控制相关
 */
public class ViewController {

    public static ImageView findIvByName(View parent, String strViewName) {
        final int id = ResUtil.getResIdentifier(strViewName, Consts.KTypeDefId);
        // The name is resolved to an id through ResUtil with Consts.KTypeDefId; a view of another
        // class under that id makes the cast throw ClassCastException.
        final ImageView iv = (ImageView) parent.findViewById(id);
        return iv;
    }
    
    public static TextView findTvByName(View parent, String strViewName) {
        final int id = ResUtil.getResIdentifier(strViewName, Consts.KTypeDefId);
        final TextView tv = (TextView) parent.findViewById(id);
        return tv;
    }
    
    /**
     * 设置TextView的属性
     */
    public static void setTextViewParams(TextView tv, final Element element){
        // Unlike the Element overload of setImageViewParams, the Element's offsets are not added
        // here.
        setTextViewParams(tv, element.getX(), element.getY(), element.getAlign(), element.getTextSize());
    }
    
    /**
     * 设置TextView的属性
     */
    public static void setTextViewParams(TextView tv, int x, int y,
            Paint.Align align, int textSize) {
        
        final TextView    text  = tv;
        final int           fx       = x;
        final int           fy       = y;
        final Paint.Align fAlgin = align;
        
        // The size passes through UiUtil.pxToDp first, because setTextSize(int) reads its argument
        // as scaled pixels.
        int theTextSize = UiUtil.pxToDp(textSize);
        
        text.setTextSize(theTextSize);
        // The text is captured now, so the empty-text test in the listener ignores any setText
        // made before the draw.
        final String textStr = text.getText().toString();
        
        // If the observer is no longer alive, no listener is added, and neither position, colour
        // nor shadow is applied.
        if(text.getViewTreeObserver().isAlive()){
            text.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // With anchor x 200 and measured width 80, CENTER gives 160 and RIGHT gives
                    // 120; empty text keeps 200.
                    int textLen = text.getWidth();
                    int fNewx = fx;
                    if(textStr.length() != 0){
                        switch (fAlgin) {
                            case CENTER:
                                fNewx = fx - textLen / 2;
                                break;
                            case RIGHT:
                                fNewx = fx - textLen;
                                break;
                            default:
                                break;
                        }
                    }
                    final SkinInfo sInfo = Gl.getSkinInfo();
                    text.setTextColor((sInfo.getTextColor()));
                    if (sInfo.isTextUseShadow()) {
                        text.setShadowLayer(1.0f,
                                sInfo.getTextShadowOffsetX(),
                                sInfo.getTextShadowOffsetY(),
                                sInfo.getShadowColor());
                    }
                    text.setLayoutParams(UiUtil.getAbsParams(LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT, fNewx, fy));
                    // The listener removes itself so it runs once; returning false cancels this
                    // frame, and the view draws on the next pass with its new layout params.
                    text.getViewTreeObserver().removeOnPreDrawListener(this);
                    return false;
                }
            });
        }
    }
    
    /**
     * 设置ImageView的属性
     */
    public static void setImageViewParams(ImageView iv, final Element e, final Bitmap bmp){
        // Offsets are added before alignment: x 100, offset 10 and bitmap width 40 give 110 - 20 =
        // 90 for CENTER.
        int x = e.getX() + e.getOffsetX();
        int y = e.getY() + e.getOffsetY();
        
        // Without a bitmap there is no width to align by, so the point is used as the top-left
        // corner.
        if(bmp == null){
            iv.setLayoutParams(UiUtil.getAbsParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT, x, y));
        }
        else{
            switch (e.getAlign()) {
                case CENTER:
                    x -= bmp.getWidth() / 2;
                    break;
                case RIGHT:
                    x -= bmp.getWidth();
                    break;
                default:
                    break;
            }
            iv.setLayoutParams(UiUtil.getAbsParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT, x, y));
        }
    }
    
    /**
     * 设置ImageView的属性
     */
    public static void setImageViewParams(ImageView iv, int x, int y,
            final Paint.Align align, final Bitmap bmp){
        
        //如果使用top-left 定位，不需要align
        
        if(bmp == null){
            iv.setLayoutParams(UiUtil.getAbsParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT, x, y));
        }
        else{
            // Same shift as the Element overload, but the caller supplies the coordinates, with no
            // offsets.
            switch (align) {
                case CENTER:
                    x -= bmp.getWidth() / 2;
                    break;
                case RIGHT:
                    x -= bmp.getWidth();
                    break;
                default:
                    break;
            }
            iv.setLayoutParams(UiUtil.getAbsParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT, x, y));
        }
    }
    
    /**
     * 设置ImageView的属性2
     */
    public static void setImageViewParams(ImageView iv, float x, float y,
            final Paint.Align align, final Bitmap bmp){
        
        //如果使用top-left 定位，不需要align
        
        if(bmp == null){
            // WRAP_CONTENT is cast to float to select the float overload of getAbsParams.
            iv.setLayoutParams(UiUtil.getAbsParams(
                    (float) LayoutParams.WRAP_CONTENT,
                    (float) LayoutParams.WRAP_CONTENT, x, y));
        }
        else{
            switch (align) {
                case CENTER:
                    // bmp.getWidth() / 2 is integer division done before subtracting from the
                    // float, so width 41 shifts x by 20, not 20.5.
                    x -= bmp.getWidth() / 2;
                    break;
                case RIGHT:
                    x -= bmp.getWidth();
                    break;
                default:
                    break;
            }
            iv.setLayoutParams(UiUtil.getAbsParams(
                    (float) LayoutParams.WRAP_CONTENT,
                    (float) LayoutParams.WRAP_CONTENT, x, y));
        }
    }
}
