/*
 * Keeps the download list in three places that must agree. The SQLite table holds the rows across
 * restarts. modelList holds the same rows in memory, newest first, loaded once when the singleton
 * is made. taskSparseArray holds the FileDownloader tasks started in this run, under the same ids.
 * addTask writes a row to the table and the list, startTask creates and registers the task, and
 * each setter changes a row in memory and then rewrites it in the table. The open list screen, if
 * any, is told to redraw on row changes and on service connect or disconnect.
 */
package com.sellevio.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.SparseArray;

import com.common.tang.MyApplication;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadConnectListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.sellevio.ui.DownloadListActivity;
import com.sellevio.ui.DownloadListItemAdapter;
import com.sellevio.ui.NotificationManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The download list: its rows (kept in a database, newest first), the running FileDownloader
 * tasks and the list screen they report to.
 */
public class TasksManager {

    private static TasksManager sImpl;

    /**
     * Synchronized lazy singleton, built with the application context rather than an activity's.
     */
    public static synchronized TasksManager getImpl() {
        if (sImpl == null) {
            sImpl = new TasksManager(MyApplication.getContext());
        }
        return sImpl;
    }

    private final TasksManagerDBController dbController;
    private final List<TasksModel> modelList;
    /**
     * Only tasks started in this process are here. A row loaded from the table has no entry until
     * it is started again, so getSpeed gives 0 for it and updateViewHolder skips it.
     */
    private final SparseArray<BaseDownloadTask> taskSparseArray = new SparseArray<>();
    private final NotificationManager notificationManager;
    /**
     * Null while no list screen is registered; postNotifyDataChanged then does nothing.
     */
    private DownloadListActivity listActivity;
    /**
     * Kept so that a second onCreate can remove the earlier listener instead of stacking a new one
     * beside it.
     */
    private FileDownloadConnectListener listener;

    private TasksManager(Context context) {
        dbController = new TasksManagerDBController(context);
        // Loaded once; from here on every method updates this list and the table side by side.
        modelList = dbController.getAllTasks();
        notificationManager = new NotificationManager(context);
        notificationManager.init();
    }

    public NotificationManager getNotificationManager() {
        return notificationManager;
    }

    public void setListActivity(DownloadListActivity activity) {
        listActivity = activity;
        if (activity == null) {
            // The rows of a closed list are no one's to update.
            for (int i = 0; i < taskSparseArray.size(); i++) {
                // The tag is where updateViewHolder puts a row's view holder, so clearing it drops
                // every holder of the closed screen.
                taskSparseArray.valueAt(i).setTag(null);
            }
        }
    }

    public boolean isReady() {
        return FileDownloader.getImpl().isServiceConnected();
    }

    /**
     * Binds the download service; the list is drawn again once it is connected.
     */
    public void onCreate() {
        if (listener != null) {
            FileDownloader.getImpl().removeServiceConnectListener(listener);
        }
        listener = new FileDownloadConnectListener() {
            @Override
            public void connected() {
                postNotifyDataChanged();
            }

            @Override
            public void disconnected() {
                postNotifyDataChanged();
            }
        };
        FileDownloader.getImpl().addServiceConnectListener(listener);
        FileDownloader.getImpl().bindService();
    }

    private void postNotifyDataChanged() {
        if (listActivity != null) {
            listActivity.postNotifyDataChanged();
        }
    }

    /**
     * Adds a row for a new download, or gives the row already kept for the same url and path.
     */
    public TasksModel addTask(String url, String path, String name, String mimeType) {
        // The id depends only on url and path, so the same file downloaded twice maps to one row.
        // getById scans the list linearly.
        int id = FileDownloadUtils.generateId(url, path);
        TasksModel model = getById(id);
        if (model != null) {
            return model;
        }
        model = new TasksModel();
        model.setId(id);
        model.setUrl(url);
        model.setPath(path);
        model.setName(name);
        model.setMimeType(mimeType);
        // A new row starts as pending with the current time, so it comes first both in modelList
        // (index 0) and in the table query ordered by start_time DESC.
        model.setStatus(FileDownloadStatus.pending);
        model.setStartTime(new Date());
        // insert replaces any table row that has the same id.
        dbController.insert(model);
        modelList.add(0, model);
        postNotifyDataChanged();
        return model;
    }

    /**
     * Starts (or resumes: the downloader goes on from its temp file) the download of a row. Its
     * callbacks go to the notifications and from there to the list.
     */
    public void startTask(TasksModel model) {
        // Asks for up to 100 progress callbacks over the download and a speed refresh at most
        // every 400 ms.
        BaseDownloadTask task = FileDownloader.getImpl().create(model.getUrl())
                .setPath(model.getPath())
                .setCallbackProgressTimes(100)
                .setMinIntervalUpdateSpeed(400);
        // The task id comes from the same url and path, so it equals model.getId(). The task is
        // handed to the notification manager and stored before start(), so both are in place when
        // it runs.
        notificationManager.addItem(task);
        taskSparseArray.put(task.getId(), task);
        task.start();
    }

    public void updateViewHolder(int id, DownloadListItemAdapter.DownloadListItemViewHolder holder) {
        // Does nothing for an id that has no task in this run.
        BaseDownloadTask task = taskSparseArray.get(id);
        if (task != null) {
            task.setTag(holder);
        }
    }

    public void removeTaskForViewHolder(int id) {
        taskSparseArray.remove(id);
    }

    /**
     * Stops the download of a row and forgets the row; its files are the caller's to delete.
     */
    public void deleteTaskById(int id) {
        // Only the table row is deleted here; the row stays in modelList until deleteFromList
        // removes it by position.
        FileDownloader.getImpl().pause(id);
        taskSparseArray.remove(id);
        dbController.delete(id);
    }

    public void deleteFromList(int index) {
        // index is the list position, not the id; an index out of range throws
        // IndexOutOfBoundsException.
        modelList.remove(index);
        postNotifyDataChanged();
    }

    public TasksModel get(int index) {
        // Throws on a bad index, whereas getTaskModel returns null for one.
        return modelList.get(index);
    }

    public TasksModel getTaskModel(int index) {
        return index >= 0 && index < modelList.size() ? modelList.get(index) : null;
    }

    public TasksModel getById(int id) {
        for (TasksModel model : modelList) {
            if (model.getId() == id) {
                return model;
            }
        }
        return null;
    }

    public int getTaskCounts() {
        return modelList.size();
    }

    /**
     * The downloader's status; when it doesn't know the task (service not bound, or another run of
     * the app), the stored one, where a download that was running counts as paused.
     */
    public int getStatus(int id, String path) {
        // Example: a row stored as downloading before the app was killed is reported as paused,
        // since the new process has no task for it. With no row at all, INVALID_STATUS itself is
        // returned.
        int status = FileDownloader.getImpl().getStatus(id, path);
        if (status != FileDownloadStatus.INVALID_STATUS) {
            return status;
        }
        TasksModel model = getById(id);
        if (model == null) {
            return status;
        }
        return FileDownloadStatus.isIng(model.getStatus()) ? FileDownloadStatus.paused : model.getStatus();
    }

    public long getSoFar(int id) {
        // getSoFar and getTotal read only from the downloader and never fall back to the row;
        // getTotalSize reads the stored row and gives 0 for an unknown id.
        return FileDownloader.getImpl().getSoFar(id);
    }

    public long getTotal(int id) {
        return FileDownloader.getImpl().getTotal(id);
    }

    public long getTotalSize(int id) {
        TasksModel model = getById(id);
        return model == null ? 0 : model.getTotalSize();
    }

    /**
     * In KB/s, for a task that is running.
     */
    public long getSpeed(int id) {
        BaseDownloadTask task = taskSparseArray.get(id);
        return task == null ? 0 : task.getSpeed();
    }

    public String getMimeType(int id) {
        TasksModel model = getById(id);
        return model == null ? null : model.getMimeType();
    }

    /**
     * Like the two setters below, it changes nothing for an unknown id; for a known one the whole
     * row is rewritten from toValues.
     */
    public void setStatus(int id, byte status) {
        TasksModel model = getById(id);
        if (model != null) {
            model.setStatus(status);
            dbController.update(model);
        }
    }

    public void setTotalSize(int id, long totalSize) {
        TasksModel model = getById(id);
        if (model != null) {
            model.setTotalSize(totalSize);
            dbController.update(model);
        }
    }

    public void setStatusAndErrorMsg(int id, byte status, String errorMsg) {
        TasksModel model = getById(id);
        if (model != null) {
            model.setStatus(status);
            model.setErrorMsg(errorMsg);
            dbController.update(model);
        }
    }

    /**
     * SQLiteOpenHelper on the file tasksmanager.db at version 1; onCreate runs only when the file
     * is first made.
     */
    private static class TasksManagerDBController extends SQLiteOpenHelper {
        private static final String TABLE_NAME = "tasksmanger";

        TasksManagerDBController(Context context) {
            super(context, "tasksmanager.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (id INTEGER PRIMARY KEY, name TEXT, url TEXT,"
                    + " path TEXT, mime_type TEXT, status INTEGER, start_time INTEGER, total_size INTEGER,"
                    + " error_msg TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        List<TasksModel> getAllTasks() {
            List<TasksModel> list = new ArrayList<>();
            // try-with-resources closes the cursor, even when getColumnIndexOrThrow throws for a
            // missing column.
            try (Cursor c = getReadableDatabase().query(TABLE_NAME, null, null, null, null, null,
                    "start_time DESC")) {
                while (c.moveToNext()) {
                    TasksModel model = new TasksModel();
                    model.setId(c.getInt(c.getColumnIndexOrThrow("id")));
                    model.setName(c.getString(c.getColumnIndexOrThrow("name")));
                    model.setUrl(c.getString(c.getColumnIndexOrThrow("url")));
                    model.setPath(c.getString(c.getColumnIndexOrThrow("path")));
                    model.setMimeType(c.getString(c.getColumnIndexOrThrow("mime_type")));
                    model.setStatus((byte) c.getInt(c.getColumnIndexOrThrow("status")));
                    // start_time is stored as epoch milliseconds from Date.getTime and read back
                    // into a Date.
                    model.setStartTime(new Date(c.getLong(c.getColumnIndexOrThrow("start_time"))));
                    model.setTotalSize(c.getLong(c.getColumnIndexOrThrow("total_size")));
                    model.setErrorMsg(c.getString(c.getColumnIndexOrThrow("error_msg")));
                    list.add(model);
                }
            }
            return list;
        }

        void insert(TasksModel model) {
            ContentValues values = toValues(model);
            // id is put only on insert, because update finds the row through its where clause and
            // toValues leaves id out.
            values.put("id", model.getId());
            getWritableDatabase().insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }

        void update(TasksModel model) {
            getWritableDatabase().update(TABLE_NAME, toValues(model), "id = ?",
                    new String[]{String.valueOf(model.getId())});
        }

        void delete(int id) {
            getWritableDatabase().delete(TABLE_NAME, "id = ?", new String[]{String.valueOf(id)});
        }

        private ContentValues toValues(TasksModel model) {
            ContentValues values = new ContentValues();
            values.put("name", model.getName());
            values.put("url", model.getUrl());
            values.put("path", model.getPath());
            values.put("mime_type", model.getMimeType());
            values.put("status", model.getStatus());
            // getStartTime must not be null; addTask and getAllTasks always set it.
            values.put("start_time", model.getStartTime().getTime());
            values.put("total_size", model.getTotalSize());
            values.put("error_msg", model.getErrorMsg());
            return values;
        }
    }
}
