/*
 * Keeps download records in memory first and copies them to a database store only after a delay,
 * so frequent progress writes do not each reach the database. scheduleFlush posts a delayed
 * message whose what is the download id. When it runs on a background HandlerThread, the model and
 * tasks for that id are copied from memoryStore into dbStore and the id is added to pendingIds.
 * Most update methods always write memoryStore and write dbStore only for ids already in
 * pendingIds. markError, updateCompleted and updateFinished cancel or wait for an outstanding
 * flush, write the database and remove the id from pendingIds, with currentId and parkedThread
 * coordinating that wait between the caller and the handler thread.
 */
package com.kwai.filedownloader.handover;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;

import com.kwai.filedownloader.model.DownloadInfo;
import com.kwai.filedownloader.model.DownloadTask;
import com.kwai.filedownloader.util.SettingsHolder;
import com.kwai.filedownloader.util.ThreadNameHelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.LockSupport;

public final class DbHandoverStore implements HandoverStore {

    // ids whose records have already been handed over to the database store
    private volatile List<Integer> pendingIds = new CopyOnWriteArrayList<>();
    // id currently being flushed on the handler thread, 0 when idle
    private AtomicInteger currentId = new AtomicInteger();

    /**
     * Caller thread parked in flushOrWait or updateCompleted until the handler thread finishes
     * flushing the same id; it is cleared after being unparked.
     */
    private volatile Thread parkedThread;

    private final MemoryStore memoryStore;
    private final DbStore dbStore;
    private final long delayMillis;
    private Handler handler;

    public DbHandoverStore() {
        memoryStore = new MemoryStore();
        dbStore = new DbStore();
        // Delay used by scheduleFlush, read once from SettingsHolder at construction.
        delayMillis = SettingsHolder.getInstance().flushDelayMillis;

        final HandlerThread handlerThread = new HandlerThread(ThreadNameHelper.formatThreadName("RemitHandoverToDB"),
                Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        // All flushes run on this single looper, so they execute one at a time in the order their
        // delays expire.
        handler = new Handler(handlerThread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // message 0 only wakes up a thread waiting for the current flush
                if (msg.what == 0) {
                    // A message 0 is queued behind any running flush, so by the time it is handled
                    // that flush is over; unparking here releases a waiter that set parkedThread
                    // after the finally block below had already checked it.
                    if (parkedThread != null) {
                        LockSupport.unpark(parkedThread);
                        parkedThread = null;
                    }
                    return false;
                }

                try {
                    // Publishing the id before flushing lets flushOrWait see that this id is in
                    // progress; the finally block resets it to 0 and wakes any waiter even if
                    // flushToDb throws.
                    currentId.set(msg.what);
                    flushToDb(msg.what);
                    // Added only after a flush that did not throw, so from now on updates for this
                    // id go to dbStore as well.
                    pendingIds.add(msg.what);
                } finally {
                    currentId.set(0);
                    if (parkedThread != null) {
                        LockSupport.unpark(parkedThread);
                        parkedThread = null;
                    }
                }

                return false;
            }
        });
    }

    /**
     * Writes the in-memory model over the database record, then replaces all stored tasks for the
     * id with the in-memory list.
     */
    private void flushToDb(int downId) {
        final DownloadInfo memoryInfo = memoryStore.getModel(downId);
        dbStore.updateModel(memoryInfo);
        final List<DownloadTask> tasks = memoryStore.getTasks(downId);
        dbStore.clearTasks(downId);
        for (DownloadTask task : tasks) dbStore.insertTask(task);
    }


    private boolean isNotPending(int id) {
        return !pendingIds.contains(id);
    }

    /**
     * Removing the queued message first prevents a later duplicate flush. If the handler is
     * mid-flush of this id the caller parks until it ends; otherwise the flush runs synchronously
     * on the caller's thread.
     */
    private void flushOrWait(int id) {
        handler.removeMessages(id);
        if (currentId.get() == id) {
            parkedThread = Thread.currentThread();
            // stop wait
            handler.sendEmptyMessage(0);
            LockSupport.park();
        } else {
            flushToDb(id);
        }
    }


    @Override
    public void updateStatus(int id, int status) {
        memoryStore.updateStatus(id, status);
        // Before the first flush a change lives only in memory and is carried over by the
        // scheduled flush. For example, after scheduleFlush(5), updateProgress(5, ...) writes
        // memory only until the delayed message runs and adds 5 to pendingIds; from then on both
        // stores are written.
        if (isNotPending(id)) return;
        dbStore.updateStatus(id, status);
    }

    @Override
    public void updateProgress(int id, int noFlushCount, long sofar) {
        memoryStore.updateProgress(id, noFlushCount, sofar);
        if (isNotPending(id)) return;
        dbStore.updateProgress(id, noFlushCount, sofar);
    }

    @Override
    public void updateConnected(int id, long total, String etag, String filename) {
        memoryStore.updateConnected(id, total, etag, filename);
        if (isNotPending(id)) return;
        dbStore.updateConnected(id, total, etag, filename);
    }

    @Override
    public void updateDownloading(int downloadId, String etag, long total, long sofar, int id) {
        memoryStore.updateDownloading(downloadId, etag, total, sofar, id);
        if (isNotPending(downloadId)) return;
        dbStore.updateDownloading(downloadId, etag, total, sofar, id);
    }

    @Override
    public void updateError(int downModelId, Throwable tx) {
        memoryStore.updateError(downModelId, tx);
        if (isNotPending(downModelId)) return;
        dbStore.updateError(downModelId, tx);
    }

    @Override
    public void markError(int id, Throwable throwable, long sofar) {
        memoryStore.markError(id, throwable, sofar);
        // If the id has never been flushed, the database first receives the full model and tasks,
        // so the error is written onto an existing record.
        if (isNotPending(id)) flushOrWait(id);
        dbStore.markError(id, throwable, sofar);
        // The cast makes List.remove(Object) remove the value rather than the element at index id.
        pendingIds.remove((Integer) id);
    }

    @Override
    public void insertTask(DownloadTask task) {
        memoryStore.insertTask(task);
        if (isNotPending(task.getId())) return;
        dbStore.insertTask(task);
    }

    @Override
    public Snapshot getSnapshot() {
        // The snapshot is built from the in-memory maps, so it includes records not yet flushed.
        return dbStore.createSnapshot(memoryStore.models, memoryStore.tasks);
    }

    @Override
    public void updateModel(DownloadInfo model) {
        memoryStore.updateModel(model);
        if (isNotPending(model.getId())) return;
        dbStore.updateModel(model);
    }

    @Override
    public void clear() {
        memoryStore.clear();
        dbStore.clear();
    }

    @Override
    public void scheduleFlush(int id) {
        // Repeated calls for the same id queue separate delayed messages, and each one runs a
        // flush when it fires.
        handler.sendEmptyMessageDelayed(id, delayMillis);
    }


    @Override
    public DownloadInfo getModel(int id) {
        return memoryStore.getModel(id);
    }

    @Override
    public List<DownloadTask> getTasks(int id) {
        return memoryStore.getTasks(id);
    }

    @Override
    public void clearTasks(int id) {
        memoryStore.clearTasks(id);
        if (isNotPending(id)) return;
        dbStore.clearTasks(id);
    }

    @Override
    public boolean deleteModel(int id) {
        // Both stores are cleared, but the return value reflects only the memory store.
        dbStore.deleteModel(id);
        return memoryStore.deleteModel(id);
    }

    @Override
    public void clearModel(int id) {
        memoryStore.clearModel(id);
        if (isNotPending(id)) return;
        dbStore.clearModel(id);
    }

    @Override
    public void updateTotal(int id, long total) {
        memoryStore.updateTotal(id, total);
        if (isNotPending(id)) return;
        dbStore.updateTotal(id, total);
    }

    @Override
    public void updateCompleted(int id, long sofar) {
        memoryStore.updateCompleted(id, sofar);
        // When the id is not pending and no flush of it is running, the queued flush is dropped
        // and only memory records completion; the database is written here only if a flush of this
        // id was in progress and has been waited for.
        if (isNotPending(id)) {
            handler.removeMessages(id);
            if (currentId.get() == id) {
                parkedThread = Thread.currentThread();
                // stop wait
                handler.sendEmptyMessage(0);
                LockSupport.park();
                dbStore.updateCompleted(id, sofar);
            }
        } else {
            dbStore.updateCompleted(id, sofar);
        }

        pendingIds.remove((Integer) id);

    }

    @Override
    public void updateFinished(int id, long sofar) {
        memoryStore.updateFinished(id, sofar);
        if (isNotPending(id)) flushOrWait(id);
        dbStore.updateFinished(id, sofar);
        pendingIds.remove((Integer) id);
    }

}
