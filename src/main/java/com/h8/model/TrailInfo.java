/*
 * Mutable record of one trail measurement: setters store horizontal and vertical offsets, a
 * direction, a tangent and a distance. toString reports the tangent, direction, angle and distance
 * but not the offsets.
 */
package com.h8.model;

public class TrailInfo {
    private float horizontalOffset;
    private float verticalOffset;
    private Direction direction;
    private double angle;
    /**
     * Starts as NaN, so toString shows NaN until setTan is called.
     */
    private float tan = Float.NaN;
    private double distance = 0;

    public void setHorizontalOffset(float horizontalOffset) {
        this.horizontalOffset = horizontalOffset;
    }

    public void setVerticalOffset(float verticalOffset) {
        this.verticalOffset = verticalOffset;
    }

    public void setTan(float tan) {
        this.tan = tan;
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }

    public enum Direction {
        LEFT, MIDDLE, RIGHT, UP, DOWN
    }

    @Override
    public String toString() {
        return "TrailInfo{" +
                "tan=" + tan +
                ", direction=" + direction +
                ", angle=" + angle +
                ", distance=" + distance +
                '}';
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }
}
