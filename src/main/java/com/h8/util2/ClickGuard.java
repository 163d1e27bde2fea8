/*
 * Debounces taps with one shared timestamp: a call within 300 ms of the last accepted call returns
 * true and isn't recorded, so the window runs from the accepted tap.
 */
package com.h8.util2;

public class ClickGuard {
    // 防抖动最大间隔（毫秒）
    private final static long TIME_THRESHOLD = 300;
    private static long lastClickTime;

    /**
     * 判断两次点击的间隔，如果小于某值，则认为是快速点击。
     *
     * @return 是否在阈值时间内快速点击
     */
    public static boolean isRapidClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < TIME_THRESHOLD) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
