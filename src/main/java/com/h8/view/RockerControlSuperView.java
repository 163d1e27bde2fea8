/*
 * A FrameLayout touch area that moves its joystick child to where a gesture starts, fades it in,
 * and fades it out on release. The joystick is the first child, bound when the size changes, or it
 * can be set directly. Every touch event is shifted into the joystick's coordinates and handed to
 * its onTouchEvent, so the joystick reacts as if it had been touched itself.
 */
package com.h8.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

public class RockerControlSuperView extends FrameLayout {



    public RockerControlSuperView(Context context) {
        this(context, null);
    }

    public RockerControlSuperView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }



    private float downOffsetX;
    private float downOffsetY;
    private RockerControlView joystick;
    private boolean keepInside = true;
    /**
     * The fade-in and fade-out each last 200 ms; the durations are set in the constructor.
     */
    private Animation showAnimation = new AlphaAnimation(0, 1);
    private Animation hideAnimation;
    public RockerControlSuperView(Context context, AttributeSet attrs,
                                  int defStyle) {
        super(context, attrs, defStyle);
        showAnimation.setDuration(200);
        hideAnimation = new AlphaAnimation(1, 0);
        hideAnimation.setDuration(200);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Size changes can happen more than once, but bindJoystick keeps a joystick that is
        // already set.
        bindJoystick();
    }

    private void bindJoystick() {
        if (getChildCount() <= 0) {
            Log.e("RockerControlSuperView", "getChildCount() <= 0");
            return;
        }
        if (!(getChildAt(0) instanceof RockerControlView)) {
            Log.e("RockerControlSuperView", "getChildAt(0) != JoystickControlView");
            return;
        }
        if (joystick == null) {
            joystick = (RockerControlView) getChildAt(0);
        }
        Log.e("RockerControlSuperView", "joyView =" + joystick);
    }

    public void setJoystickControlView(RockerControlView joystick) {
        this.joystick = joystick;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (joystick == null) {
            // With no joystick the event is not consumed, so no later events of that gesture
            // arrive here.
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The joystick's top-left corner is placed at the touch point minus the joystick's
                // getCenterX and getCenterY.
                downOffsetX = event.getX() - joystick.getCenterX();
                downOffsetY = event.getY() - joystick.getCenterY();
                // keepInside clamps that position so the joystick lies fully inside this view; for
                // example, in a 1000 px wide view, a 300 px joystick placed at x = 800 is moved to
                // 700.
                if (keepInside) {
                    if (downOffsetX < 0) {
                        downOffsetX = 0;
                    }
                    if (downOffsetY < 0) {
                        downOffsetY = 0;
                    }
                    if (downOffsetX + joystick.getWidth() > getWidth()) {
                        downOffsetX = getWidth() - joystick.getWidth();
                    }
                    if (downOffsetY + joystick.getHeight() > getHeight()) {
                        downOffsetY = getHeight() - joystick.getHeight();
                    }
                }
                joystick.setX(downOffsetX);
                joystick.setY(downOffsetY);
                joystick.clearAnimation();
                // Clearing first stops any running fade, so the new one starts from its beginning.
                joystick.startAnimation(showAnimation);
                joystick.setVisibility(VISIBLE);
                break;
            case MotionEvent.ACTION_UP:
                joystick.clearAnimation();
                joystick.startAnimation(hideAnimation);
                joystick.setVisibility(INVISIBLE);
                break;
            default:
                break;
        }
        float offsetX = joystick.getX();
        float offsetY = joystick.getY();
        // setLocation changes this same event object, shifting it by the joystick's position so
        // the joystick sees coordinates relative to its own top-left corner.
        event.setLocation(event.getX() - offsetX, event.getY() - offsetY);
        joystick.onTouchEvent(event);
        return true;
    }
}
