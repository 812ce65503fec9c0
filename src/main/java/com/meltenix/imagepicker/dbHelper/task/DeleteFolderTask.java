/*
 * Deletes a hidden album folder on a background thread. It walks the folder's files, treats each
 * file name as the md5 key shared by the backup folder, the temp folder and SpMd5Util, removes
 * those copies and the stored entry, and then removes the folder. The result reaches the callback
 * after doInBackground returns.
 */
package com.meltenix.imagepicker.dbHelper.task;

import android.content.Context;
import android.os.AsyncTask;

import com.meltenix.imagepicker.utils.FileUtils;
import com.meltenix.imagepicker.utils.PathUtils;
import com.meltenix.imagepicker.utils.SpMd5Util;

import java.io.File;

/**
 * Deletes a hidden album: each hidden file with its backup, temp copy and stored details, then the
 * folder. The callback runs on the main thread with the result.
 */
public class DeleteFolderTask extends AsyncTask<Void, Void, Boolean> {

    public interface Callback {
        void onFinish(Boolean result);
    }

    private final String mDir;
    private final Callback mCallback;
    private final Context mContext;

    public DeleteFolderTask(String dir, Callback callback, Context context) {
        mDir = dir;
        mCallback = callback;
        // Only the application context is kept, so a finished Activity is not held while the task
        // runs.
        mContext = context.getApplicationContext();
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        File folder = new File(mDir);
        // listFiles is null when the folder is missing or is not a directory; then only the final
        // delete is tried.
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                // The hidden file's name is the md5 of its original path, the same key that names
                // its backup and temp copy.
                String md5 = file.getName();
                FileUtils.deleteFileIfExits(new File(PathUtils.PATH_ENCODE_ORIGINAL, md5).getAbsolutePath());
                FileUtils.deleteFileIfExits(new File(PathUtils.PATH_DECODE_TEMP, md5).getAbsolutePath());
                // Passing null removes the entry instead of storing JSON.
                SpMd5Util.setObjectToShare(mContext, md5, null);
                file.delete();
            }
        }
        // True when the folder was deleted or was already gone; delete fails while any file inside
        // could not be removed.
        return folder.delete() || !folder.exists();
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (mCallback != null) {
            mCallback.onFinish(result);
        }
    }
}
