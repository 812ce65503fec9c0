/*
 * Lazily creates one greenDAO session over the "notes-db" database, which DownloadSQLiteOpenHelper
 * opens writable with the application context, and hands it out through
 * getInstance().getDaoSession().
 */
package com.db;

import com.common.tang.MyApplication;
import com.db.gen.DaoMaster;
import com.db.gen.DaoSession;

import org.greenrobot.greendao.database.Database;

/**
 * 提供 DaoSession
 */
public class DaoMgr {
    /**
     * 是否加密
     */
    public static final boolean ENCRYPTED = false;
    private static DaoMgr sInstance;
    private DaoSession daoSession;

    public static DaoMgr getInstance() {
        // The first call creates the instance, and that is also when the database is opened.
        if (sInstance == null) {
            sInstance = new DaoMgr();
        }
        return sInstance;
    }

    public DaoMgr() {
        String DB_NAME = "notes-db";
        MyApplication context = MyApplication.getContext();
        DownloadSQLiteOpenHelper helper = new DownloadSQLiteOpenHelper(context, DB_NAME, null);
        Database db = helper.getWritableDb();
        daoSession = new DaoMaster(db).newSession();
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

}
