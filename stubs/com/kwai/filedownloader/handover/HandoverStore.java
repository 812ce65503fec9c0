/*
 * Stands in for the Kuaishou SDK's download-record store interface (com.kwai.filedownloader), which
 * DbHandoverStore implements.
 */
package com.kwai.filedownloader.handover;

import com.kwai.filedownloader.model.DownloadInfo;
import com.kwai.filedownloader.model.DownloadTask;

import java.util.List;

public interface HandoverStore {

    void updateStatus(int id, int status);

    void updateProgress(int id, int noFlushCount, long sofar);

    void updateConnected(int id, long total, String etag, String filename);

    void updateDownloading(int id, String etag, long total, long sofar, int connectionCount);

    void updateError(int id, Throwable throwable);

    void markError(int id, Throwable throwable, long sofar);

    void insertTask(DownloadTask task);

    Snapshot getSnapshot();

    void updateModel(DownloadInfo model);

    void clear();

    void scheduleFlush(int id);

    DownloadInfo getModel(int id);

    List<DownloadTask> getTasks(int id);

    void clearTasks(int id);

    boolean deleteModel(int id);

    void clearModel(int id);

    void updateTotal(int id, long total);

    void updateCompleted(int id, long sofar);

    void updateFinished(int id, long sofar);
}
