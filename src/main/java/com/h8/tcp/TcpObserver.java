/*
 * Receives TCP replies: parsed JSON through onMessage, other chunks through onBytes.
 */
package com.h8.tcp;

import com.h8.model.JsonInfo;

public interface TcpObserver {
    public abstract void onMessage(JsonInfo info);
    public abstract void onBytes(byte[] bytes);
}
