/*
 * A ConstraintLayout that takes touches away from its children whenever a flag, set from outside,
 * is on.
 */
package com.h8.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HomeLayout extends ConstraintLayout {

    private boolean intercept = false;

    public HomeLayout(Context context) {
        super(context);
    }

    public HomeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When true, each touch stream is taken from the children at its first event and sent to
        // this layout's own onTouchEvent; false, the default, lets the children receive it.
        return this.intercept;
    }


    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }
}
