/*
 * Holds one process-wide executor shared by the encrypt and decrypt tasks.
 */
package com.meltenix.imagepicker.dbHelper.threadpools;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The pool that encrypts and decrypts files off the main thread.
 */
public class ThreadPoolMgr {

    private static final ThreadPoolMgr INSTANCE = new ThreadPoolMgr();

    /**
     * At most three files are processed at once; further tasks wait in the executor's queue.
     */
    private final ExecutorService mThreadPool = Executors.newFixedThreadPool(3);

    public static ThreadPoolMgr getInstance() {
        return INSTANCE;
    }

    public ExecutorService getThreadPool() {
        return mThreadPool;
    }
}
