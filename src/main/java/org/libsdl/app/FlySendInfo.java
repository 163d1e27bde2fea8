/*
 * Holds a 20-byte buffer, a send length with a flag telling whether it was set, four stick values
 * that start at the centre value 128, and eleven more control fields that start at 0.
 * copyFlySendInfo copies all fifteen control fields from another info but leaves the buffer, the
 * length and the flag untouched. Setters store values exactly as given, so any range limits are up
 * to the callers.
 */
package org.libsdl.app;

/**
 * Flight control values the app sends to the drone. SDLActivity.getFlySendData encodes them into
 * data (the byte layout is written in SDLActivity); only the first length bytes are sent, and only
 * once a length is set.
 */
public class FlySendInfo {

    /**
     * The array size is fixed at 20. getData hands out this same array, so bytes written through
     * it change what this info holds.
     */
    private byte[] data = new byte[20];
    /**
     * length stays 0 and the flag stays false until they are set. Setting one does not change the
     * other.
     */
    private int length;
    private boolean setLength;
    // sticks 0..255, 128 = centre
    private int accelerate = 128, yaw = 128, pitch = 128, roll = 128;
    /**
     * These eleven fields start at 0.
     */
    private int altHold, speedLevel, headless, oneKey, emergencyLand, roll360, gesture, light, gyroAdjust, follow, followDirection;

    /**
     * Takes the control values of another info and keeps this one's own length fields, so a screen's
     * send does not change what the sender's length allows. Returns this info.
     */
    public FlySendInfo copyFlySendInfo(FlySendInfo other) {
        // Reads other's fields directly, so a null other throws NullPointerException here. Copying
        // an info onto itself leaves it unchanged.
        accelerate = other.accelerate;
        yaw = other.yaw;
        pitch = other.pitch;
        roll = other.roll;
        altHold = other.altHold;
        speedLevel = other.speedLevel;
        headless = other.headless;
        oneKey = other.oneKey;
        emergencyLand = other.emergencyLand;
        roll360 = other.roll360;
        gesture = other.gesture;
        light = other.light;
        gyroAdjust = other.gyroAdjust;
        follow = other.follow;
        followDirection = other.followDirection;
        // Returning this lets a caller chain the copy with further calls.
        return this;
    }

    public byte[] getData() {
        // Returns the live buffer, not a copy.
        return data;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        // Not checked against the 20 bytes of data. A negative or larger value is stored as given.
        this.length = length;
    }

    public boolean isSetLength() {
        return setLength;
    }

    /**
     * Kept apart from length: clearing the flag leaves the stored length in place.
     */
    public void setSetLength(boolean setLength) {
        this.setLength = setLength;
    }

    public int getAccelerate() {
        return accelerate;
    }

    public void setAccelerate(int accelerate) {
        // Not clamped to 0..255. A value outside that range is stored as given, and so are those
        // of the other sticks.
        this.accelerate = accelerate;
    }

    public int getYaw() {
        return yaw;
    }

    public void setYaw(int yaw) {
        this.yaw = yaw;
    }

    public int getPitch() {
        return pitch;
    }

    public void setPitch(int pitch) {
        this.pitch = pitch;
    }

    public int getRoll() {
        return roll;
    }

    public void setRoll(int roll) {
        this.roll = roll;
    }

    public int getAltHold() {
        return altHold;
    }

    public void setAltHold(int altHold) {
        this.altHold = altHold;
    }

    public int getSpeedLevel() {
        return speedLevel;
    }

    public void setSpeedLevel(int speedLevel) {
        this.speedLevel = speedLevel;
    }

    public int getHeadless() {
        return headless;
    }

    public void setHeadless(int headless) {
        this.headless = headless;
    }

    public int getOneKey() {
        return oneKey;
    }

    public void setOneKey(int oneKey) {
        this.oneKey = oneKey;
    }

    public int getEmergencyLand() {
        return emergencyLand;
    }

    public void setEmergencyLand(int emergencyLand) {
        this.emergencyLand = emergencyLand;
    }

    public int getRoll360() {
        return roll360;
    }

    public void setRoll360(int roll360) {
        this.roll360 = roll360;
    }

    public int getGesture() {
        return gesture;
    }

    public void setGesture(int gesture) {
        this.gesture = gesture;
    }

    public int getLight() {
        return light;
    }

    public void setLight(int light) {
        this.light = light;
    }

    public int getGyroAdjust() {
        return gyroAdjust;
    }

    public void setGyroAdjust(int gyroAdjust) {
        this.gyroAdjust = gyroAdjust;
    }

    public int getFollow() {
        return follow;
    }

    public void setFollow(int follow) {
        this.follow = follow;
    }

    public int getFollowDirection() {
        return followDirection;
    }

    public void setFollowDirection(int followDirection) {
        this.followDirection = followDirection;
    }

}
