package com.h8.ftp;

import com.h8.model.FileTransferState;

/**
 * Reports a transfer of FtpManager. result is one of FtpManager's codes: 1 the drone's FTP server
 * could not be reached or refused the login, 3 the transfer failed, 4 the transfer finished, 5 a
 * block was sent (state holds the bytes so far and the file size).
 */
public interface ProgressListener {
    void onUpdate(int result, FileTransferState state);
}
