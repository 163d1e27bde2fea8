/*
 * Stand-in for the listener of the Jay-Goo RangeSeekBar library (com.jaygoo.widget), which no
 * registry that the build reaches serves. It has the callbacks the app implements.
 */
package com.jaygoo.widget;

public interface OnRangeChangedListener {
    void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser);

    void onStartTrackingTouch(RangeSeekBar view, boolean isLeft);

    void onStopTrackingTouch(RangeSeekBar view, boolean isLeft);
}
