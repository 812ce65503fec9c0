/*
 * Callback base with an empty body for each download event, so a subclass overrides only the
 * events it uses and the rest are ignored.
 */
package com.sellevio.ui;

import com.liulishuo.filedownloader.BaseDownloadTask;

/**
 * What the download list hears of the tasks, after NotificationManager has updated the
 * notification and the stored status.
 */
public class NotificationListenerEx {

    public void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {
    }

    public void started(BaseDownloadTask task) {
    }

    /**
     * Carries the etag, whether the download goes on from earlier bytes, and both byte counts at
     * the time of connection.
     */
    public void connected(BaseDownloadTask task, String etag, boolean isContinue, long soFarBytes, long totalBytes) {
    }

    public void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
    }

    public void error(BaseDownloadTask task, Throwable e) {
    }

    public void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {
    }

    public void completed(BaseDownloadTask task) {
    }

    public void warn(BaseDownloadTask task) {
    }
}
