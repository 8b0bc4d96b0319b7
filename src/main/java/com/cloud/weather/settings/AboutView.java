/*
 * Draws the settings "about" screen and handles taps on it. init() loads the background, the
 * colors and the margins that center the skin layout on the screen. onDraw() places each text and
 * the home logo at the skin's element positions plus those margins. The first draw records the tap
 * rectangles for the underlined link and the home logo. onTouchEvent() then opens a browser or
 * finishes the activity when a press and its release fall in the same rectangle.
 */
package com.cloud.weather.settings;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.cloud.weather.R;
import com.cloud.weather.customtype.SizeF;
import com.cloud.weather.global.Consts;
import com.cloud.weather.global.Gl;
import com.cloud.weather.skin.Element;
import com.cloud.weather.skin.main.settingView.SvSkinInfo;
import com.cloud.weather.util.iconGetter.SvIconGetter;
import com.cloud.weather.utils.BaseDrawableUtil;
import com.cloud.weather.utils.ResUtil;
import com.cloud.weather.utils.UiUtil;

public class AboutView extends View {
    private Activity mCt = null;
    private Bitmap mBg = null;
    private float mMarginLeft = 0;
    private float mMarginTop = 0;
    private Paint mPaint = null;
    /**
     * Tap rectangles built on the first onDraw() and then reused; until then they are null and
     * taps match nothing.
     */
    private RectF mRectHome = null;
    private RectF mRectFocus = null;
    private SvSkinInfo mSvInfo = null;
    private int mNormalColor;
    private int mHighlightColor;
    /**
     * The region under the last ACTION_DOWN, compared again on ACTION_UP.
     */
    private TTouchRegion mTouchRegion = TTouchRegion.ENone;
    
    private enum TTouchRegion {
        ENone, EFocus, EHome,
    }
    
    public AboutView(Activity ct) {
        super(ct);
        mCt = ct;
        
        init();
    }

    private void init() {
        mBg = SvIconGetter.getInstance().getSvBgCompound();

        SizeF fgSize = BaseDrawableUtil.getSize();
        // The margins center the foreground size on the screen. For example, a 720 px wide screen
        // with a 480 px foreground gives mMarginLeft = 120.
        mMarginLeft = (Gl.getScreenParams().mWidth - fgSize.mWidth) / 2;
        mMarginTop = (Gl.getScreenParams().mHeight - fgSize.mHeight) / 2;
        
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        
        mSvInfo = Gl.getSvSkinInfo();
        mNormalColor = mSvInfo.getTitleColor();
        mHighlightColor = mSvInfo.getHighlightColor();
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        UiUtil.setCanvasAntialias(canvas);
        // The background is drawn unscaled with its center at the screen's center.
        UiUtil.drawBmpScaleInCenter(canvas, mBg, Gl.getScreenParams().mWidth / 2, Gl.getScreenParams().mHeight / 2, null, Consts.KNotScale, Consts.KNotScale);
        
        drawText(canvas, SvSkinInfo.TSvAboutElementType.EAboutTitle, mNormalColor, ResUtil.getStringById(R.string.setting_about_title));
        drawText(canvas, SvSkinInfo.TSvAboutElementType.EDesp, mNormalColor, ResUtil.getStringById(R.string.setting_about_desp));
        
        drawText(canvas, SvSkinInfo.TSvAboutElementType.EOurTitle, mNormalColor, ResUtil.getStringById(R.string.setting_about_our_title));
        drawText(canvas, SvSkinInfo.TSvAboutElementType.EOurContent, mNormalColor, ResUtil.getStringById(R.string.setting_about_our_content));
        
        drawText(canvas, SvSkinInfo.TSvAboutElementType.EProductTitle, mNormalColor, ResUtil.getStringById(R.string.setting_about_product_title));
        drawText(canvas, SvSkinInfo.TSvAboutElementType.EProductContent, mNormalColor, ResUtil.getStringById(R.string.setting_about_product_content));

        // The link text is drawn by hand, not through drawText(), because it needs underlining and
        // its bounds.
        String strFocus = ResUtil.getStringById(R.string.setting_about_focus);
        Element element = mSvInfo.getValue(SvSkinInfo.TSvAboutElementType.EFocus);
        float x = element.getX() + mMarginLeft;
        float y = element.getY() + mMarginTop;
        mPaint.setTextAlign(element.getAlign());
        mPaint.setTextSize(element.getTextSize());
        mPaint.setColor(mNormalColor);
        mPaint.setUnderlineText(true);
        canvas.drawText(strFocus, x, y, mPaint);
        // mPaint is shared by every draw call, so the underline is switched off again before the
        // next text.
        mPaint.setUnderlineText(false);
        
        if (mRectFocus == null) {
            float focusTextLen = mPaint.measureText(strFocus);
            // The rectangle spans half the measured width on each side of x and reaches from one
            // text size above the baseline down to the baseline. For a 100 px wide text at x = 300
            // and y = 500 with size 30, it is (250, 470, 350, 500).
            mRectFocus = new RectF(x - focusTextLen / 2, y - element.getTextSize(), x + focusTextLen / 2, y);
        }
        
        drawText(canvas, SvSkinInfo.TSvAboutElementType.EVersion, mNormalColor, ResUtil.getStringById(R.string.setting_about_version));
        drawText(canvas, SvSkinInfo.TSvAboutElementType.EReleaseDate, mNormalColor, ResUtil.getStringById(R.string.setting_about_program_release_date));
        
        Bitmap bmp;
        element = mSvInfo.getValue(SvSkinInfo.TSvAboutElementType.EHomeLogo);
        bmp = SvIconGetter.getInstance().getBmpByType(SvIconGetter.TSettingBmpType.EHome);
        x = element.getX() + mMarginLeft;
        y = element.getY() + mMarginTop;
        canvas.drawBitmap(bmp, x, y, null);
        
        if (mRectHome == null) {
            // The bitmap is drawn with its top-left corner at (x, y), so the rectangle is the
            // bitmap's own size from there.
            mRectHome = new RectF(x, y, x + + bmp.getWidth(), y + bmp.getHeight());
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int actionId = event.getAction();
        switch (actionId) {
        case MotionEvent.ACTION_DOWN:
            calTouchRegion(event);
            break;
        
        case MotionEvent.ACTION_UP:
            // Acts only if the release lands in the same region as the press; sliding from one
            // region to another does nothing.
            TTouchRegion orcRegion = mTouchRegion;
            calTouchRegion(event);
            if (orcRegion != mTouchRegion) {
                return true;
            }
            
            switch (mTouchRegion) {
            case EFocus:
                startOutsideWebBrowser("http://weibo.com/sampleweather");
                break;
            
            case EHome:
                mCt.finish();
                break;
                
            default:
                break;
            }
            
            break;
           
        default:
            break;
        }
        
        // Every event is consumed, so ACTION_UP keeps coming after ACTION_DOWN.
        return true;
    }

    private void calTouchRegion(MotionEvent event) {
        // Home is tested before the link, so a point inside both counts as home.
        if (mRectHome != null && mRectHome.contains(event.getX(), event.getY())) {
            mTouchRegion = TTouchRegion.EHome;
        } else if (mRectFocus != null && mRectFocus.contains(event.getX(), event.getY())) {
            mTouchRegion = TTouchRegion.EFocus;
        } else {
            mTouchRegion = TTouchRegion.ENone;
        }
    }
    
    /**
     * An empty url does nothing. Errors from parsing or starting the activity, such as no app to
     * handle the view intent, are ignored.
     */
    public void startOutsideWebBrowser(String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                mCt.startActivity(intent);
            } catch (Exception e) {
                //nothing to do
            }
        }
    }
    
    /**
     * Looks up the element's position, alignment and text size, offsets it by the margins, and
     * sets every paint property it relies on, since mPaint is shared.
     */
    private void drawText(Canvas canvas, SvSkinInfo.TSvAboutElementType type, int textColor, String str) {
        Element element = mSvInfo.getValue(type);
        float x = element.getX() + mMarginLeft;
        float y = element.getY() + mMarginTop;
        mPaint.setTextAlign(element.getAlign());
        mPaint.setTextSize(element.getTextSize());
        mPaint.setColor(textColor);
        canvas.drawText(str, x, y, mPaint);
    }
}
