/*
 * Walks the external storage tree on a background thread and sorts files into type strings by
 * extension. It then replaces every stored MatchedFile row with the result in one transaction. A
 * client binds, takes the DataBinder and calls doTask; calls made while a scan is running are
 * ignored. When the worker ends, with or without an exception, MyApplication's scan status is set
 * to true, so screens waiting on it may go on to read the table.
 */
package com.ralvania.picmanager.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import com.common.tang.MyApplication;
import com.db.DaoMgr;
import com.db.gen.MatchedFileDao;
import com.ralvania.picmanager.bean.MatchedFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Bound service that scans external storage for documents, apks, music and archives and stores them as
 * MatchedFile rows; the file screens wait for MyApplication.getScanServiceStatus() before reading them.
 */
public class DataCollectService extends Service {
    private static final String TAG = "DataCollectService";

    private final DataBinder mBinder = new DataBinder();
    /**
     * Volatile so that the worker's reset in its finally block is seen by the next startScan call
     * on another thread.
     */
    private volatile boolean mScanning;

    public class DataBinder extends Binder {
        public void doTask() {
            startScan();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * The flag check and set happen under the lock, so two quick doTask calls cannot both start a
     * worker.
     */
    private synchronized void startScan() {
        if (mScanning) {
            return;
        }
        mScanning = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<MatchedFile> found = new ArrayList<>();
                    scanDir(Environment.getExternalStorageDirectory(), found);
                    saveFiles(found);
                } catch (Exception e) {
                    Log.e(TAG, "scan failed", e);
                } finally {
                    // Runs even when the scan or the save throws; in that case the table keeps its
                    // earlier rows, yet the status still reports the scan as done.
                    mScanning = false;
                    MyApplication.setScanServiceStatus(true);
                }
            }
        }, TAG).start();
    }

    private void scanDir(File dir, List<MatchedFile> found) {
        // listFiles gives null for a path that is not a readable folder, which also ends the
        // recursion at plain files and at locked folders.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Dot-named entries are skipped whether they are files or folders, so hidden folders
            // are never entered at all.
            if (file.getName().startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                scanDir(file, found);
            } else {
                String type = getType(file.getName());
                if (type != null) {
                    found.add(new MatchedFile(null, file.getAbsolutePath(), file.getName(), file.length(), type, false));
                }
            }
        }
    }

    private static String getType(String name) {
        int dot = name.lastIndexOf('.');
        if (dot < 0) {
            return null;
        }
        // Only the text after the last dot counts, case-insensitively: "Song.MP3" gives "mp3" and
        // so "music", and "a.tar.gz" gives "gz" and so null, meaning the file is not stored.
        switch (name.substring(dot + 1).toLowerCase(Locale.ROOT)) {
            case "doc":
            case "docx":
                return "word";
            case "ppt":
            case "pptx":
                return "ppt";
            case "xls":
            case "xlsx":
                return "excel";
            case "txt":
                return "txt";
            case "apk":
                return "apk";
            case "mp3":
            case "wav":
            case "aac":
            case "flac":
            case "ogg":
            case "m4a":
            case "amr":
                return "music";
            case "zip":
            case "rar":
            case "7z":
                return "zip";
            default:
                return null;
        }
    }

    private void saveFiles(final List<MatchedFile> found) {
        final MatchedFileDao dao = DaoMgr.getInstance().getDaoSession().getMatchedFileDao();
        // Deleting and inserting in one transaction means a failed insert rolls back to the old
        // rows instead of leaving the table empty.
        dao.getSession().runInTx(new Runnable() {
            @Override
            public void run() {
                dao.deleteAll();
                dao.insertInTx(found);
            }
        });
    }
}
