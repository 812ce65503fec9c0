/*
 * DocLockModel.lockDoc calls exactly one of these, from its worker thread.
 */
package com.ralvania.picmanager.listener;

import com.ralvania.picmanager.bean.MatchedFile;

import java.util.List;

/** The end of locking documents: the files locked, or why it failed. */
public interface DocLockCallBack {
    void onLockedSuccess(List<MatchedFile> files);

    void onLockedFile(String errorMessage);
}
