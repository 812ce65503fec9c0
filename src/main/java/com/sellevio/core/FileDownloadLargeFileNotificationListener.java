/*
 * Adapts FileDownloader's large-file callbacks to the notification helper. A subclass supplies the
 * item for each task through create. pending adds the item, started, retry and progress update it,
 * and completed, paused and error end it. Items are keyed by task id in the helper, so each task
 * has at most one live item.
 */
package com.sellevio.core;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.notification.BaseNotificationItem;
import com.liulishuo.filedownloader.notification.FileDownloadNotificationHelper;

/**
 * FileDownloader's FileDownloadNotificationListener for long byte counts: one notification item a
 * task, shown while it runs and taken away when it ends.
 */
public abstract class FileDownloadLargeFileNotificationListener extends FileDownloadLargeFileListener {
    /**
     * Holds the items of all tasks, keyed by task id.
     */
    private final FileDownloadNotificationHelper helper;

    public FileDownloadLargeFileNotificationListener(FileDownloadNotificationHelper helper) {
        this.helper = helper;
    }

    public void addNotificationItem(BaseDownloadTask task) {
        // create may return null, and then the task gets no notification; the later updates and
        // removal then find nothing under its id.
        BaseNotificationItem n = create(task);
        if (n != null) {
            helper.add(n);
        }
    }

    public void destroyNotification(BaseDownloadTask task) {
        // The item is given the task's final status before it is taken out of the helper and
        // cancelled.
        helper.showIndeterminate(task.getId(), task.getStatus());
        BaseNotificationItem n = helper.remove(task.getId());
        if (n != null) {
            n.cancel();
        }
    }

    public void showIndeterminate(BaseDownloadTask task) {
        helper.showIndeterminate(task.getId(), task.getStatus());
    }

    public void showProgress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
        // The notification items count in int.
        while (totalBytes > Integer.MAX_VALUE) {
            soFarBytes >>= 1;
            totalBytes >>= 1;
        }
        helper.showProgress(task.getId(), (int) Math.min(soFarBytes, Integer.MAX_VALUE),
                (int) Math.min(totalBytes, Integer.MAX_VALUE));
    }

    /**
     * Returns the item for this task, or null to show none.
     */
    protected abstract BaseNotificationItem create(BaseDownloadTask task);

    @Override
    protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {
        // The item must be added before it can be shown, hence this order.
        addNotificationItem(task);
        showIndeterminate(task);
    }

    @Override
    protected void started(BaseDownloadTask task) {
        super.started(task);
        showIndeterminate(task);
    }

    @Override
    protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
        showProgress(task, soFarBytes, totalBytes);
    }

    @Override
    protected void retry(BaseDownloadTask task, Throwable ex, int retryingTimes, long soFarBytes) {
        super.retry(task, ex, retryingTimes, soFarBytes);
        showIndeterminate(task);
    }

    /**
     * blockComplete and warn change nothing on the notification.
     */
    @Override
    protected void blockComplete(BaseDownloadTask task) {
    }

    @Override
    protected void completed(BaseDownloadTask task) {
        destroyNotification(task);
    }

    @Override
    protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {
        destroyNotification(task);
    }

    @Override
    protected void error(BaseDownloadTask task, Throwable e) {
        destroyNotification(task);
    }

    @Override
    protected void warn(BaseDownloadTask task) {
    }
}
