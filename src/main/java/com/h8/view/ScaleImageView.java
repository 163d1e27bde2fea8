/*
 * An image view that, on its first global layout pass, scales its drawable to 80% and centers it
 * through an image matrix. This happens only when the display width read at construction is one of
 * three listed pixel widths. It adds itself as a global-layout listener when attached and removes
 * itself when detached, and each layout callback runs scaleToFit while autoFit is still set. The
 * matrix shown is baseMatrix followed by suppMatrix, and suppMatrix is reset to identity on every
 * apply.
 */
package com.h8.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class ScaleImageView extends AppCompatImageView implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * baseMatrix holds the scale-and-center transform built by scaleToFit. Because suppMatrix is
     * cleared before each apply, the displayed matrix currently equals baseMatrix.
     */
    private final Matrix baseMatrix = new Matrix();
    private final Matrix displayMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private int screenWidth;
    private boolean autoFit = true;

    public ScaleImageView(Context context) {
        super(context);
        initScreenWidth(context);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScreenWidth(context);
    }

    public ScaleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScreenWidth(context);
    }

    /**
     * The context must be an Activity, since any other Context fails this cast with a
     * ClassCastException; the width is read once, at construction.
     */
    private void initScreenWidth(Context context) {
        screenWidth = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth();
    }


    public void scaleToFit() {
        // Cleared before any early return, so the fit is tried only on the first layout callback.
        // It also stops the setLayoutParams call below, which triggers another layout, from
        // running the fit again.
        autoFit = false;
        super.setScaleType(ImageView.ScaleType.MATRIX);

        // only shrink on low-resolution screens
        if (screenWidth != 480 && screenWidth != 320 && screenWidth != 240) {
            return;
        }

        /* base matrix */
        Drawable d = this.getDrawable();
        if (null == d) {
            return;
        }

        float vWidth = this.getWidth();
        float vHeight = this.getHeight();

        // shrink the view itself to 80%
        if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
            vWidth = (int) (vWidth * 0.8f);
            vHeight = (int) (vHeight * 0.8f);
            relativeLayoutParams.width = (int) vWidth;
            relativeLayoutParams.height = (int) vHeight;
            setLayoutParams(relativeLayoutParams);
        } else if (getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) getLayoutParams();
            vWidth = (int) (vWidth * 0.8f);
            vHeight = (int) (vHeight * 0.8f);
            linearLayoutParams.width = (int) vWidth;
            linearLayoutParams.height = (int) vHeight;
            setLayoutParams(linearLayoutParams);
        }

        int dWidth = d.getIntrinsicWidth();
        int dHeight = d.getIntrinsicHeight();

        // Example: a 400x300 view under RelativeLayout params becomes 320x240. A 200x100 drawable
        // scaled to 160x80 is shifted by ((320-160)/2, (240-80)/2) = (80, 80), so it sits
        // centered.
        baseMatrix.reset();
        baseMatrix.postScale(0.8f, 0.8f);
        baseMatrix.postTranslate((vWidth - dWidth * 0.8f) / 2f, (vHeight - dHeight * 0.8f) / 2f);

        /* apply */
        applyMatrix();
    }

    private void applyMatrix() {
        if (suppMatrix == null) {
            return;
        }

        suppMatrix.reset();
        setImageMatrix(getDisplayMatrix());
    }

    protected Matrix getDisplayMatrix() {
        // Reuses one displayMatrix instance, so each call overwrites the matrix returned by the
        // previous call.
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(suppMatrix);
        return displayMatrix;
    }

    @Override
    public void onGlobalLayout() {
        if (autoFit) scaleToFit();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
