package com.cloud.weather.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cloud.weather.customtype.Screen;
import com.cloud.weather.global.Gl;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Layout params, drawing and view helpers.
 */
@SuppressWarnings("deprecation")
public class UiUtil {
	/** How far (px) a pressed child of an AbsoluteLayout moves right and down. */
	private static final int KPressOffset = 2;
	private static final int KAlphaMin = 0;
	private static final int KAlphaMax = 255;

	private static final PaintFlagsDrawFilter sAntialiasFilter = new PaintFlagsDrawFilter(0,
			Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	/** Views now shifted by absLayoutPressOffset, so a press or release is applied only once. */
	private static final Map<View, Boolean> sPressedViews = new WeakHashMap<View, Boolean>();

	//-----------------------------------------------------------//
	//			 		Layout params 							//
	//-----------------------------------------------------------//
	public static LinearLayout.LayoutParams getLinearParams(int w, int h) {
		return new LinearLayout.LayoutParams(w, h);
	}

	public static RelativeLayout.LayoutParams getRelativeParams(int w, int h) {
		return new RelativeLayout.LayoutParams(w, h);
	}

	public static AbsListView.LayoutParams getAbsListParams(int w, int h) {
		return new AbsListView.LayoutParams(w, h);
	}

	/** Params for the child of a ScrollView (a FrameLayout). */
	public static FrameLayout.LayoutParams getScrollViewParams(int w, int h) {
		return new FrameLayout.LayoutParams(w, h);
	}

	public static ViewGroup.LayoutParams getViewGroupParams(int w, int h) {
		return new ViewGroup.LayoutParams(w, h);
	}

	/** WRAP_CONTENT at (x, y). */
	public static AbsoluteLayout.LayoutParams getAbsParams(int x, int y) {
		return getAbsParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, x, y);
	}

	/** WRAP_CONTENT at (x, y); the position is cut to whole pixels. */
	public static AbsoluteLayout.LayoutParams getAbsParams(float x, float y) {
		return getAbsParams((int) x, (int) y);
	}

	public static AbsoluteLayout.LayoutParams getAbsParams(int w, int h, int x, int y) {
		return new AbsoluteLayout.LayoutParams(w, h, x, y);
	}

	public static AbsoluteLayout.LayoutParams getAbsParams(float w, float h, float x, float y) {
		return getAbsParams((int) w, (int) h, (int) x, (int) y);
	}

	//-----------------------------------------------------------//
	//			 		Units 									//
	//-----------------------------------------------------------//
	/** Pixels to dp, e.g. for setTextSize. */
	public static int pxToDp(int px) {
		return (int) (px / getDensity() + 0.5f);
	}

	public static int dpToPx(float dp) {
		return (int) (dp * getDensity() + 0.5f);
	}

	private static float getDensity() {
		return Gl.Ct().getResources().getDisplayMetrics().density;
	}

	/** Clamps to the alpha range 0..255. */
	public static int limiteAlpha(float alpha) {
		if (alpha < KAlphaMin) {
			return KAlphaMin;
		}
		if (alpha > KAlphaMax) {
			return KAlphaMax;
		}
		return (int) alpha;
	}

	//-----------------------------------------------------------//
	//			 		Drawing 								//
	//-----------------------------------------------------------//
	public static void setCanvasAntialias(Canvas canvas) {
		canvas.setDrawFilter(sAntialiasFilter);
	}

	/**
	 * Draws bmp with its top at y; x is its left edge, centre or right edge as align says.
	 */
	public static void drawBmpByAlignX(Canvas canvas, Bitmap bmp, float x, float y, Paint paint, Paint.Align align) {
		float left = x;
		if (align == Paint.Align.CENTER) {
			left = x - bmp.getWidth() / 2f;
		} else if (align == Paint.Align.RIGHT) {
			left = x - bmp.getWidth();
		}
		canvas.drawBitmap(bmp, left, y, paint);
	}

	/**
	 * Draws text with its top at y (not its baseline); x is aligned as align says.
	 */
	public static void drawTextByAlignX(Canvas canvas, String text, float x, float y, Paint paint, Paint.Align align) {
		paint.setTextAlign(align);
		canvas.drawText(text, x, y - paint.ascent(), paint);
	}

	/**
	 * Draws bmp scaled by (scaleX, scaleY) with its centre at (centerX, centerY).
	 */
	public static void drawBmpScaleInCenter(Canvas canvas, Bitmap bmp, int centerX, int centerY, Paint paint,
			float scaleX, float scaleY) {
		Matrix matrix = new Matrix();
		matrix.postScale(scaleX, scaleY);
		matrix.postTranslate(centerX - bmp.getWidth() * scaleX / 2, centerY - bmp.getHeight() * scaleY / 2);
		canvas.drawBitmap(bmp, matrix, paint);
	}

	//-----------------------------------------------------------//
	//			 		Views and windows 						//
	//-----------------------------------------------------------//
	public static void showView(View v) {
		v.setVisibility(View.VISIBLE);
	}

	public static void hideView(View v) {
		v.setVisibility(View.GONE);
	}

	/**
	 * Shifts a child of an AbsoluteLayout by KPressOffset while pressed and puts it back on release.
	 */
	public static void absLayoutPressOffset(boolean pressed, View v) {
		if (!(v.getLayoutParams() instanceof AbsoluteLayout.LayoutParams)) {
			return;
		}
		boolean shifted = sPressedViews.containsKey(v);
		if (pressed == shifted) {
			return;
		}
		int offset = pressed ? KPressOffset : -KPressOffset;
		if (pressed) {
			sPressedViews.put(v, Boolean.TRUE);
		} else {
			sPressedViews.remove(v);
		}
		AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) v.getLayoutParams();
		params.x += offset;
		params.y += offset;
		v.setLayoutParams(params);
	}

	/** Sets the window size of act. */
	public static void setWindowAttr(Activity act, int w, int h) {
		WindowManager.LayoutParams params = act.getWindow().getAttributes();
		params.width = w;
		params.height = h;
		act.getWindow().setAttributes(params);
	}

	/** The settings window covers the whole screen. */
	public static void setSettingActWindowAttr(Activity act) {
		Screen screen = Gl.getScreenParams();
		setWindowAttr(act, screen.mWidth, screen.mHeight);
	}
}
