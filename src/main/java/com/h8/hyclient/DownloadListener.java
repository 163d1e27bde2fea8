/*
 * Callbacks for a download's start, percent progress, finish and failure message.
 */
package com.h8.hyclient;

public interface DownloadListener {
    void onDownloadStart();
    void onDownloadProgress(int progress);
    void onDownloadFinish();
    void onDownloadFail(String message);
}
