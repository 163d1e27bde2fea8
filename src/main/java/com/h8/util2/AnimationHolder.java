/*
 * A lazily created singleton builds every animation once as a field, and each getter hands back
 * that same shared object to every screen that asks. Menu slides come from slide, so they share
 * one 300 ms duration and move by whole multiples of the view's own size. The blink, spin and hand
 * animations repeat without end.
 */
package com.h8.util2;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

/**
 * The screens' animations, made once: the menus slide in and out from the side or edge they sit
 * on (left, right, top, bottom), the record light blinks, the playing music's disc spins and the
 * tips hand swipes.
 */
public class AnimationHolder {
    private static final long SLIDE_MS = 300;
    private static AnimationHolder instance;

    /**
     * From -1 to 0 starts the view one full width to its left and ends at its laid-out place; for
     * a 200 px wide menu that is -200 px to 0. Each Exit runs the other way.
     */
    private final Animation leftEnter = slide(-1f, 0f, 0f, 0f);
    private final Animation leftExit = slide(0f, -1f, 0f, 0f);
    private final Animation rightEnter = slide(1f, 0f, 0f, 0f);
    private final Animation rightExit = slide(0f, 1f, 0f, 0f);
    /**
     * Up-to-down enters from one height above and leaves back upward; down-to-up enters from one
     * height below and leaves downward.
     */
    private final Animation uptodownEnter = slide(0f, 0f, -1f, 0f);
    private final Animation uptodownExit = slide(0f, 0f, 0f, -1f);
    private final Animation downtoupEnter = slide(0f, 0f, 1f, 0f);
    private final Animation downtoupExit = slide(0f, 0f, 0f, 1f);
    private final Animation alpha;
    private final Animation rotate;
    private final Animation tipsHand;

    private AnimationHolder() {
        // Fades from opaque to clear in 500 ms, and REVERSE plays it back, so one off-and-on blink
        // takes 1000 ms.
        alpha = new AlphaAnimation(1f, 0f);
        alpha.setDuration(500);
        alpha.setRepeatMode(Animation.REVERSE);
        alpha.setRepeatCount(Animation.INFINITE);
        // Pivots at half its own width and height, so the view turns about its own centre; the
        // linear interpolator keeps each 2 s turn at even speed with no easing between repeats.
        rotate = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(2000);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setRepeatCount(Animation.INFINITE);
        tipsHand = slide(0f, 1f, 0f, 0f);
        // Replaces the 300 ms from slide; each repeat restarts the one-width move to the right.
        tipsHand.setDuration(1000);
        tipsHand.setRepeatCount(Animation.INFINITE);
    }

    public static synchronized AnimationHolder getInstance(Context context) {
        if (instance == null) {
            instance = new AnimationHolder();
        }
        return instance;
    }

    /** Moves by the given fractions of the view's own size. */
    private static Animation slide(float fromX, float toX, float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(SLIDE_MS);
        return animation;
    }

    public Animation getLeftEnter() {
        return leftEnter;
    }

    public Animation getLeftExit() {
        return leftExit;
    }

    public Animation getRightEnter() {
        return rightEnter;
    }

    public Animation getRightExit() {
        return rightExit;
    }

    public Animation getUptodownEnter() {
        return uptodownEnter;
    }

    public Animation getUptodownExit() {
        return uptodownExit;
    }

    public Animation getDowntoupEnter() {
        return downtoupEnter;
    }

    public Animation getDowntoupExit() {
        return downtoupExit;
    }

    /** The record light's blink. */
    public Animation getAlpha() {
        return alpha;
    }

    /** The spinning disc of the music being played. */
    public Animation getRotate() {
        return rotate;
    }

    public Animation getTipsHandAnimation() {
        return tipsHand;
    }
}
