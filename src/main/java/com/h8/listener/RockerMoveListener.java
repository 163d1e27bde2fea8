package com.h8.listener;

/**
 * Gets a stick's position, each axis scaled into the range its view was given.
 */
public interface RockerMoveListener {
    void onMoveChanged(int x, int y);
}
