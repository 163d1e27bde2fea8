package com.h8.model;

/**
 * Byte counts of one file transfer: how many bytes have moved so far and the size of the whole
 * file.
 */
public class FileTransferState {
    private final long current;
    private final long total;

    public FileTransferState(long current, long total) {
        this.current = current;
        this.total = total;
    }

    public long getCurrent() {
        return current;
    }

    public long getTotal() {
        return total;
    }
}
