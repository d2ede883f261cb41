/*
 * Receives a download task whenever its state changes.
 */
package com.app.download;

public interface DownloadCallback {
    void onStateChanged(DownloadInfo task);
}
