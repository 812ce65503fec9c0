/*
 * Stands in for the Kuaishou SDK's database store of download records (com.kwai.filedownloader). The
 * SDK's database is not had, so the records it is handed are kept in a second in-memory store.
 */
package com.kwai.filedownloader.handover;

import com.kwai.filedownloader.model.DownloadInfo;
import com.kwai.filedownloader.model.DownloadTask;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

class DbStore extends MemoryStore {

    // Loads the stored records into the given memory maps and returns them.
    Snapshot createSnapshot(Map<Integer, DownloadInfo> memoryModels, Map<Integer, List<DownloadTask>> memoryTasks) {
        memoryModels.putAll(models);
        for (Map.Entry<Integer, List<DownloadTask>> entry : tasks.entrySet()) {
            memoryTasks.put(entry.getKey(), new CopyOnWriteArrayList<>(entry.getValue()));
        }
        return new Snapshot(memoryModels.values());
    }
}
