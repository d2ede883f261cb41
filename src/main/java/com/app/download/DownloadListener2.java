/*
 * Callbacks for each step of a download: start, retry, pause, resume and progress update, plus the
 * final cancel, failure or success. Each receives the task.
 */
package com.app.download;

public interface DownloadListener2 {

    void onDownloadStart(DownloadInfo task);

    void onDownloadRetry(DownloadInfo task);

    void onDownloadCanceled(DownloadInfo task);

    void onDownloadPaused(DownloadInfo task);

    void onDownloadResumed(DownloadInfo task);

    void onDownloadFailed(DownloadInfo task);

    void onDownloadSuccessed(DownloadInfo task);

    void onDownloadUpdated(DownloadInfo task);
}
