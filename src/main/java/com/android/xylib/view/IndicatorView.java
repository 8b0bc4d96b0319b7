/*
 * Draws a horizontal row of count bitmaps, using the selected image at selectedIndex and the
 * normal image in every other slot. setBitmaps supplies the images and layout but does not
 * invalidate. setSelectedIndex stores the index and invalidates, which triggers a repaint.
 */
package com.android.xylib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.android.xylib.util.CanvasUtil;

public class IndicatorView extends View
{
    
    private Bitmap selectedBitmap = null;
    private Bitmap normalBitmap = null;
    private int spacing;
    private int count;
    private int selectedIndex = 0;

    public IndicatorView(Context context)
    {
        super(context);
    }

    public IndicatorView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    public void setSelectedIndex(int selectedIndex)
    {
        this.selectedIndex = selectedIndex;
        invalidate();
    }
    
    public void setBitmaps(Bitmap normalBitmap, Bitmap selectedBitmap, int count, int spacing)
    {
        this.normalBitmap = normalBitmap;
        this.selectedBitmap = selectedBitmap;
        this.count = count;
        this.spacing = spacing;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // Nothing is drawn until setBitmaps has supplied both images.
        if (selectedBitmap==null || normalBitmap==null)
            return;

        CanvasUtil.prepare(canvas);
        
        for (int i = 0; i <  count; i++)
        {
            // An index outside 0..count-1 leaves every slot with the normal image.
            if (i == selectedIndex)
            {
                // Every slot is spaced by the normal bitmap's width. For example, width 20 and
                // spacing 5 put slot 2 at x = 2*20 + 2*5 = 50, and y is always 0.
                canvas.drawBitmap(selectedBitmap, i * normalBitmap.getWidth() + i * spacing, 0, null);
            }
            else
            {
                canvas.drawBitmap(normalBitmap, i * normalBitmap.getWidth() + i * spacing, 0, null);
            }
        }
    }
}
