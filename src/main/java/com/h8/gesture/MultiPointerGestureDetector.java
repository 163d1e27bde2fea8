/*
 * Extends the base detector to follow one pointer by id during multi-touch. Before each event
 * reaches the base class, it updates the active pointer id and finds that pointer's current index,
 * which getActiveX and getActiveY read. If the active pointer lifts while another stays down,
 * tracking moves to the other pointer. The reference point is reset to that pointer so the next
 * drag delta doesn't jump.
 */
package com.h8.gesture;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.MotionEvent;

@TargetApi(5)
public class MultiPointerGestureDetector extends BaseGestureDetector {

    private static final int INVALID_POINTER_ID = -1;

    private int activePointerId = INVALID_POINTER_ID;
    private int activePointerIndex = 0;

    public MultiPointerGestureDetector(Context context) {
        super(context);
    }

    @Override
    float getActiveX(MotionEvent ev) {
        // An invalid index, such as -1, throws, and the first pointer's coordinates are used
        // instead.
        try {
            return ev.getX(activePointerIndex);
        } catch (Exception e) {
            return ev.getX();
        }
    }

    @Override
    float getActiveY(MotionEvent ev) {
        try {
            return ev.getY(activePointerIndex);
        } catch (Exception e) {
            return ev.getY();
        }
    }



    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        // Masking drops the pointer index bits, so ACTION_POINTER_UP matches for any pointer.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = event.getPointerId(0);
                break;
            case MotionEvent.ACTION_CANCEL:
                activePointerId = INVALID_POINTER_ID;
                break;
            case MotionEvent.ACTION_UP:
                activePointerId = INVALID_POINTER_ID;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                final int pointerIndex = uk.co.senab.photoview.Compat.getPointerIndex(event.getAction());
                final int pointerId = event.getPointerId(pointerIndex);
                if (pointerId == activePointerId) {
                    // The active pointer went up; continue with the other one
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    // With pointers at indexes 0 and 1, lifting index 0 moves tracking to index 1,
                    // and the reverse.
                    activePointerId = event.getPointerId(newPointerIndex);
                    lastX = event.getX(newPointerIndex);
                    lastY = event.getY(newPointerIndex);
                }
                break;
        }

        // With no active pointer, id 0 is looked up instead.
        activePointerIndex = event.findPointerIndex(activePointerId != INVALID_POINTER_ID ? activePointerId : 0);
        return super.onTouchEvent(event);
    }
}
