/*
 * An AppCompatImageView that holds a listener of an empty interface and a touch flag set from
 * outside, and claims every touch event it receives.
 */
package com.h8.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CameraVideoImageView extends android.support.v7.widget.AppCompatImageView {

    public interface CameraVideoListener {
    }

    private CameraVideoListener cameraVideoInterface;
    private boolean touchEnable = false;
    private int touchCount = 0;


    public CameraVideoImageView(Context context) {
        super(context);
    }

    public CameraVideoImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchEnable(boolean touchEnable) {
        this.touchEnable = touchEnable;
    }

    public void setCameraVideoInterface(CameraVideoListener cameraVideoInterface) {
        this.cameraVideoInterface = cameraVideoInterface;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every event, whatever touchEnable holds, makes this view take each
        // gesture, so events do not pass on to views beneath it.
        return true;
    }


}
