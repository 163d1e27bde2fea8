/*
 * Holds twelve integer status fields and a hex string, each with a plain getter and setter.
 * Equality and hashing both come from one array of the twelve integers, so two infos that differ
 * only in hexString are equal and hash alike, while any differing status value makes them unequal.
 */
package org.libsdl.app;

import java.util.Arrays;

/**
 * Flight status from the drone, decoded by SDLActivity.getFlyReceiveData from one datagram.
 * equals compares the status values, so a listener can tell a change from a repeat.
 */
public class FlyReceiveInfo {

    /**
     * All twelve start at 0 until set. values() lists them in this same order.
     */
    private int altHold, batVal, calibrate, currOver, follow, headless, landed, motorRunning, toCamera, controlCamera, controlRecord, takeOff;
    /**
     * Stays null until set. It takes no part in equals or hashCode.
     */
    private String hexString;

    public int getAltHold() {
        return altHold;
    }

    public void setAltHold(int altHold) {
        this.altHold = altHold;
    }

    public int getBatVal() {
        return batVal;
    }

    public void setBatVal(int batVal) {
        this.batVal = batVal;
    }

    public int getCalibrate() {
        return calibrate;
    }

    public void setCalibrate(int calibrate) {
        this.calibrate = calibrate;
    }

    public int getCurrOver() {
        return currOver;
    }

    public void setCurrOver(int currOver) {
        this.currOver = currOver;
    }

    public int getFollow() {
        return follow;
    }

    public void setFollow(int follow) {
        this.follow = follow;
    }

    public int getHeadless() {
        return headless;
    }

    public void setHeadless(int headless) {
        this.headless = headless;
    }

    public int getLanded() {
        return landed;
    }

    public void setLanded(int landed) {
        this.landed = landed;
    }

    public int getMotorRunning() {
        return motorRunning;
    }

    public void setMotorRunning(int motorRunning) {
        this.motorRunning = motorRunning;
    }

    public int getToCamera() {
        return toCamera;
    }

    public void setToCamera(int toCamera) {
        this.toCamera = toCamera;
    }

    public int getControlCamera() {
        return controlCamera;
    }

    public void setControlCamera(int controlCamera) {
        this.controlCamera = controlCamera;
    }

    public int getControlRecord() {
        return controlRecord;
    }

    public void setControlRecord(int controlRecord) {
        this.controlRecord = controlRecord;
    }

    public int getTakeOff() {
        return takeOff;
    }

    public void setTakeOff(int takeOff) {
        this.takeOff = takeOff;
    }

    public String getHexString() {
        return hexString;
    }

    public void setHexString(String hexString) {
        this.hexString = hexString;
    }

    /**
     * Builds a new array on each call, in a fixed field order. A field added to the class but not
     * listed here is left out of both equality and hashing.
     */
    private int[] values() {
        return new int[]{altHold, batVal, calibrate, currOver, follow, headless, landed, motorRunning, toCamera, controlCamera, controlRecord, takeOff};
    }

    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so equals(null) returns false. A subclass instance can
        // compare equal. Arrays.equals matches the two arrays element by element.
        return o instanceof FlyReceiveInfo && Arrays.equals(values(), ((FlyReceiveInfo) o).values());
    }

    @Override
    public int hashCode() {
        // Uses the same array as equals, so equal infos always give equal hash codes, as
        // hash-based collections require.
        return Arrays.hashCode(values());
    }
}
