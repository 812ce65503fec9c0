/*
 * DatabaseBean posts it to the main Looper once a write finishes, and only when non-null.
 */
package com.ralvania.picmanager.listener;

/** Called once a change to the scanned-files table is written, on the writing thread. */
public interface DataBaseFinishCallBack {
    void callBack();
}
