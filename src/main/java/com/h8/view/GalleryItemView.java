/*
 * Draws the image, then overlays gradient-shaded lines on it: one near the left edge, and a few
 * just right of and below the canvas clip bounds. The paint and gradient colours are set at
 * construction, while the clip rectangle and the gradient are built at the first onDraw and then
 * reused.
 */
package com.h8.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class GalleryItemView extends AppCompatImageView {
    private Rect clipRect;
    private Paint borderPaint;
    private LinearGradient gradient;
    /**
     * Colours and stops for a vertical two-stop gradient, running from the top (position 0) to the
     * bottom (position 1).
     */
    private int[] gradientColors = new int[2];
    private int[] spareColors = new int[2];
    private float[] gradientPositions = new float[2];
    private int viewWidth;
    private int viewHeight;

    public GalleryItemView(Context context) {
        super(context);
        initPaint();
    }

    public GalleryItemView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initPaint();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The height is needed before the first draw, because the gradient spans from 0 to
        // viewHeight.
        viewWidth = getWidth();
        viewHeight = getHeight();
    }

    private void initPaint() {
        borderPaint = new Paint();
        borderPaint.setColor(Color.GRAY);
        borderPaint.setStyle(Paint.Style.STROKE);

        gradientColors[0] = 0xff0c5b94;
        gradientPositions[0] = 0;
        gradientColors[1] = 0xff0e95d5;
        gradientPositions[1] = 1f;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both caches are filled only once; a later size change does not rebuild them, so they
        // keep the bounds and height from the first draw.
        if(clipRect == null) {

            clipRect = getClipBounds(canvas);
        }
        if(gradient == null) {
            // MIRROR tiling reflects the gradient past viewHeight instead of repeating it.
            gradient = new LinearGradient(0, 0, 0, viewHeight,
                    gradientColors, gradientPositions, Shader.TileMode.MIRROR);
            borderPaint.setShader(gradient);
        }

        canvas.drawLine(0, 0, 2, viewHeight, borderPaint);
        canvas.drawLine(clipRect.left + 2, clipRect.bottom + 1, clipRect.right + 2, clipRect.bottom + 1, borderPaint);
        canvas.drawLine(clipRect.right + 2, clipRect.top+3, clipRect.right + 2, clipRect.bottom +3, borderPaint);
        canvas.drawLine(clipRect.left + 3, clipRect.bottom + 2, clipRect.right + 3, clipRect.bottom + 2, borderPaint);
    }

    Rect getClipBounds(Canvas canvas) {
        return canvas.getClipBounds();
    }

}
