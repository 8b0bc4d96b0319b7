package com.cloud.weather.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

public class WidgetUtil {
    
    /**
     * Draws the bitmap scaled to fit inside the given width and height,
     * keeping its aspect ratio and centering it.
     */
    public static void drawScale(Canvas canvas, float width, float height, Bitmap drawBmp, Matrix matrix) {
        // Fits the bitmap inside the target, keeps its aspect ratio and centres it. Example:
        // target 700x400, bitmap 350x100 gives scale 2, drawn 700x200, left 0, top 100.
        float scaleW = width / drawBmp.getWidth();
        float scaleH = height / drawBmp.getHeight();
        
        // The smaller factor wins; on a tie both are equal.
        if (!(scaleW < scaleH)) {
            scaleW = scaleH;
        }
        
        float preTranLeft = (width - drawBmp.getWidth() * scaleW) / 2;
        float preTranTop = (height - drawBmp.getHeight() * scaleW) / 2;
        
        // The matrix belongs to the caller, so its previous state is cleared. The scale applies
        // before the translate, so offsets are in target pixels.
        matrix.reset();
        matrix.preScale(scaleW, scaleW);
        matrix.postTranslate(preTranLeft, preTranTop);
        canvas.drawBitmap(drawBmp, matrix, null);
    }
}
