package com.h8.listener;

import org.libsdl.app.FlyReceiveInfo;

/**
 * Gets each flight status datagram from the drone, decoded by UdpReceiver.
 */
public interface FlyInfoListener {
    void onFlyInfo(FlyReceiveInfo flyReceiveInfo);
}
