package com.h8.gesture;

/**
 * Callbacks from a GestureDetector2. The detectors shown here call only onDrag and onFling.
 * onFling gets velocities in pixels per second with their signs flipped.
 */
public interface OnGestureListener {
    /**
     * 拖动
     *
     * @param dx          水平x轴移动的距离
     * @param dy          竖直y轴移动的距离
     */
    void onDrag(float dx, float dy);

    /**
     * 缩放
     *
     * @param scaleFactor 缩放的因子
     * @param focusX      x轴的触摸点
     * @param focusY      y轴的触摸点
     */
    void onScale(float scaleFactor, float focusX, float focusY);

    /**
     * 惯性滑动
     *
     * @param startX    X
     * @param startY    Y
     * @param velocityX velocityX
     * @param velocityY velocityY
     */
    void onFling(float startX, float startY, float velocityX, float velocityY);
}
