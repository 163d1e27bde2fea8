/*
 * Turns horizontal drags inside this LinearLayout into yaw values for an OnClassicMoveListener.
 * onMeasure stores the width and derives from it the move threshold (30/256 of the width), and
 * notifyMove uses that width to scale pixel distances so that the full width equals 128. Touches
 * are ignored unless setTouchEnable(true) was called, and drag values are produced only while
 * setYawEnable(true) is also set. Each finger lift ends any started move and then calls onEnd.
 */
package com.h8.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.h8.c.OnClassicMoveListener;

public class YawLinearLayout extends LinearLayout {
    // Move types passed to the listener
    private static final int MOVE_TYPE_END = 1;
    private static final int MOVE_TYPE_VALUE = 2;

    public YawLinearLayout(Context context) {
        super(context);
        init(context);
    }

    public YawLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Unlike the other two constructors, this one does not call init; because init is empty, the
     * result is the same.
     */
    public YawLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void init(Context theContext) {

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        // For example, a 512-pixel width gives a threshold of 60 pixels.
        moveThreshold = viewWidth * 30.0f / 256.0f;
        sectionHeight = MeasureSpec.getSize(heightMeasureSpec) / 3;
    }

    public void setOnClassicMoveListener(OnClassicMoveListener moveListener) {
        this.moveListener = moveListener;
    }


    private float downX;
    private float downY;
    private float lastX;

    private OnClassicMoveListener moveListener;
    private boolean moveStarted;
    private boolean movingForward;
    private float viewWidth = 0;
    private float moveThreshold = 0;
    private float sectionHeight = 0;

    private boolean yawEnabled = false;
    private boolean touchEnabled = false;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while touch is disabled leaves the event unconsumed, so parent views can
        // handle it.
        if (!touchEnabled) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The down point is the origin for the threshold check and for the reported
                // distances.
                downX = event.getX();
                downY = event.getY();
                break;

            case MotionEvent.ACTION_UP:
                // A started drag first gets MOVE_TYPE_END with a value of 0, and the flag is
                // cleared so the next gesture has to pass the threshold again.
                if (moveStarted) {
                    notifyMove(MOVE_TYPE_END, 0);
                    moveStarted = false;
                }
                notifyEnd();
                break;

            case MotionEvent.ACTION_MOVE:
                if (yawEnabled) {
                    // Moves outside the view's bounds are dropped entirely, which leaves lastX and
                    // the direction untouched.
                    if (event.getX() > 0 && event.getX() < getWidth() && event.getY() > 0 && event.getY() < getHeight()) {
                        float moveDistance = event.getX() - downX;
                        // Nothing is reported until the finger is at least the threshold away from
                        // downX; the first move that gets that far fixes lastX and the direction
                        // at that point.
                        if (Math.abs(moveDistance) >= moveThreshold) {
                            if (!moveStarted) {
                                moveStarted = true;
                                lastX = event.getX();
                                movingForward = moveDistance > 0;
                            }
                            // On the first crossing this step is 0, so that event reports nothing.
                            // For example, with down at 100 and a threshold of 60, a move to 170
                            // starts the drag, and a later move to 200 reports 100.
                            moveDistance = event.getX() - lastX;
                            // When moving forward, any rightward step reports the total distance
                            // from downX. A leftward step bigger than the threshold reverses the
                            // direction and reports only that step. Smaller backward steps are
                            // ignored.
                            if (movingForward) {
                                if (moveDistance > 0) {
                                    moveDistance = event.getX() - downX;
                                    lastX = event.getX();
                                    notifyMove(MOVE_TYPE_VALUE, moveDistance);
                                } else if (moveDistance < -moveThreshold) {
                                    movingForward = false;
                                    // downX is rebased to the last reported x, so later totals
                                    // count from the turning point.
                                    downX = lastX;
                                    lastX = event.getX();
                                    notifyMove(MOVE_TYPE_VALUE, moveDistance);
                                }
                            } else {
                                if (moveDistance > moveThreshold) {
                                    movingForward = true;
                                    downX = lastX;
                                    lastX = event.getX();
                                    notifyMove(MOVE_TYPE_VALUE, moveDistance);
                                } else if (moveDistance < 0) {
                                    // Continuing leftward reports the total distance from downX,
                                    // which is negative.
                                    moveDistance = event.getX() - downX;
                                    lastX = event.getX();
                                    notifyMove(MOVE_TYPE_VALUE, moveDistance);
                                }
                            }
                        }
                    }
                }
                break;

            default:
                break;
        }
        // Every event is consumed while touch is enabled, including events that report nothing.
        return true;
    }

    public void setYawEnable(boolean enable) {
        this.yawEnabled = enable;
    }

    public void setTouchEnable(boolean enable) {
        this.touchEnabled = enable;
    }

    private void notifyMove(int type, float value) {
        if (moveListener != null) {
            // Scales pixels so the full measured width maps to 128; for example, 100 pixels on a
            // 512-wide view gives 25. This relies on onMeasure having set viewWidth.
            moveListener.onMove(type, value * 128.0f / viewWidth);
        }
    }

    private void notifyEnd() {
        if (moveListener != null) {
            moveListener.onEnd();
        }
    }
}
