/*
 * Stores and reads MatchedFile rows through greenDAO's MatchedFileDao, fetched from the DaoMgr
 * session on each use. Queries run on the caller's thread; every change goes to one background
 * thread, and a non-null callback is then posted to the main Looper.
 */
package com.ralvania.picmanager.greendao;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.db.DaoMgr;
import com.db.gen.MatchedFileDao;
import com.ralvania.picmanager.bean.MatchedFile;
import com.ralvania.picmanager.listener.DataBaseFinishCallBack;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The phone files found by the scan (DataCollectService), kept in the MATCHED_FILE table of the
 * app's greenDAO database. Queries answer at once; changes are written on a worker thread, and the
 * callback then runs on the main thread.
 */
public class DatabaseBean {

    /**
     * One thread runs the writes one by one in the order submitted, so an insert queued before a
     * delete of the same row always lands first.
     */
    private static final ExecutorService WRITER = Executors.newSingleThreadExecutor();

    public DatabaseBean(Context context) {
    }

    private MatchedFileDao dao() {
        return DaoMgr.getInstance().getDaoSession().getMatchedFileDao();
    }

    /**
     * Exact match on the type column; an unknown type returns an empty list.
     */
    public List<MatchedFile> queryMatchedFileByType(String type) {
        return dao().queryBuilder().where(MatchedFileDao.Properties.MType.eq(type)).list();
    }

    /**
     * Replaces the row with the same id, or adds one when the id is null.
     */
    public void updateSingleFile(final MatchedFile file, final DataBaseFinishCallBack callBack) {
        WRITER.execute(new Runnable() {
            @Override
            public void run() {
                dao().insertOrReplace(file);
                finish(callBack);
            }
        });
    }

    public void deleteSingleFile(final MatchedFile file, final DataBaseFinishCallBack callBack) {
        WRITER.execute(new Runnable() {
            @Override
            public void run() {
                dao().delete(file);
                finish(callBack);
            }
        });
    }

    public void deleteFileList(final List<MatchedFile> files, final DataBaseFinishCallBack callBack) {
        WRITER.execute(new Runnable() {
            @Override
            public void run() {
                // All the deletions share one transaction, so they land together or not at all.
                dao().deleteInTx(files);
                finish(callBack);
            }
        });
    }

    /**
     * A null callback is skipped; otherwise it runs later on the main thread, not on the writer.
     */
    private static void finish(DataBaseFinishCallBack callBack) {
        if (callBack != null) {
            new Handler(Looper.getMainLooper()).post(callBack::callBack);
        }
    }
}
