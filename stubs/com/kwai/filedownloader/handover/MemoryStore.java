/*
 * Stands in for the Kuaishou SDK's in-memory download-record store (com.kwai.filedownloader): one
 * record and its tasks per download id.
 */
package com.kwai.filedownloader.handover;

import com.kwai.filedownloader.model.DownloadInfo;
import com.kwai.filedownloader.model.DownloadTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

class MemoryStore {

    final Map<Integer, DownloadInfo> models = new ConcurrentHashMap<>();
    final Map<Integer, List<DownloadTask>> tasks = new ConcurrentHashMap<>();

    DownloadInfo getModel(int id) {
        return models.get(id);
    }

    List<DownloadTask> getTasks(int id) {
        List<DownloadTask> list = tasks.get(id);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    void updateModel(DownloadInfo model) {
        models.put(model.getId(), model);
    }

    void insertTask(DownloadTask task) {
        List<DownloadTask> list = tasks.get(task.getId());
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            tasks.put(task.getId(), list);
        }
        list.add(task);
    }

    void clearTasks(int id) {
        tasks.remove(id);
    }

    boolean deleteModel(int id) {
        tasks.remove(id);
        return models.remove(id) != null;
    }

    void clearModel(int id) {
        models.remove(id);
        tasks.remove(id);
    }

    void clear() {
        models.clear();
        tasks.clear();
    }

    void updateStatus(int id, int status) {
        DownloadInfo model = models.get(id);
        if (model != null) {
            model.status = status;
        }
    }

    void updateProgress(int id, int noFlushCount, long sofar) {
        DownloadInfo model = models.get(id);
        if (model != null) {
            model.status = DownloadInfo.STATUS_PROGRESS;
            model.sofar = sofar;
        }
    }

    void updateConnected(int id, long total, String etag, String filename) {
        DownloadInfo model = models.get(id);
        if (model != null) {
            model.status = DownloadInfo.STATUS_CONNECTED;
            model.total = total;
            model.etag = etag;
            model.filename = filename;
        }
    }

    void updateDownloading(int id, String etag, long total, long sofar, int connectionCount) {
        DownloadInfo model = models.get(id);
        if (model != null) {
            model.etag = etag;
            model.total = total;
            model.sofar = sofar;
            model.connectionCount = connectionCount;
        }
    }

    void updateError(int id, Throwable throwable) {
        DownloadInfo model = models.get(id);
        if (model != null) {
            model.status = DownloadInfo.STATUS_ERROR;
            model.errMsg = throwable.toString();
        }
    }

    void markError(int id, Throwable throwable, long sofar) {
        updateError(id, throwable);
        updateSofar(id, sofar);
    }

    void updateTotal(int id, long total) {
        DownloadInfo model = models.get(id);
        if (model != null) {
            model.total = total;
        }
    }

    void updateCompleted(int id, long sofar) {
        updateStatus(id, DownloadInfo.STATUS_COMPLETED);
        updateSofar(id, sofar);
    }

    void updateFinished(int id, long sofar) {
        updateStatus(id, DownloadInfo.STATUS_FINISHED);
        updateSofar(id, sofar);
    }

    private void updateSofar(int id, long sofar) {
        DownloadInfo model = models.get(id);
        if (model != null) {
            model.sofar = sofar;
        }
    }
}
