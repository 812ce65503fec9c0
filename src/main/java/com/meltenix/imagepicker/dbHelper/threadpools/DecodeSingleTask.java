/*
 * Restores one hidden item on a pool thread. It picks the best remaining copy (the plain temp copy
 * first, then the album copy, then the backup), writes it to the original path, restores the
 * modified time, and deletes the hidden copies only once that succeeded. Listener calls run on
 * this thread in the order start, then success or failure.
 */
package com.meltenix.imagepicker.dbHelper.threadpools;

import com.meltenix.imagepicker.dbHelper.bean.EncryptBean;
import com.meltenix.imagepicker.dbHelper.encrypt.EncryptUtils;
import com.meltenix.imagepicker.dbHelper.encrypt.Listeners;
import com.meltenix.imagepicker.utils.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * Restores one hidden file to its original path, from its decrypted temp copy, or with
 * deleteMd5File (no temp copy) by decrypting the album copy; then removes the hidden copies.
 */
public class DecodeSingleTask implements Runnable {

    private final Listeners.DecodeListener mListener;
    private final EncryptBean mBean;
    private final boolean mDeleteMd5File;

    public DecodeSingleTask(Listeners.DecodeListener listener, EncryptBean bean, boolean deleteMd5File) {
        mListener = listener;
        mBean = bean;
        mDeleteMd5File = deleteMd5File;
    }

    @Override
    public void run() {
        mListener.onDecodeStart();
        File original = new File(mBean.getOriginalPath());
        try {
            // The temp copy is already plain, so it is copied byte for byte; deleteMd5File skips
            // it and always goes through EncryptUtils.cipher.
            if (!mDeleteMd5File && FileUtils.isExist(mBean.getTempPath())) {
                FileUtils.copyFile(new File(mBean.getTempPath()), original);
            } else if (FileUtils.isExist(mBean.getAlbumPath())) {
                EncryptUtils.cipher(new File(mBean.getAlbumPath()), original);
            } else if (FileUtils.isExist(mBean.getBackupPath())) {
                // The backup is the last source, used when the album copy is gone.
                EncryptUtils.cipher(new File(mBean.getBackupPath()), original);
            } else {
                mListener.onDecodeFailed(mBean.getOriginalPath());
                return;
            }
            // A date of 0 or less means none was recorded, so the file keeps the time of this
            // write.
            if (mBean.getDate() > 0) {
                original.setLastModified(mBean.getDate());
            }
        } catch (IOException e) {
            mListener.onDecodeFailed(mBean.getOriginalPath());
            return;
        }
        // Runs only after a successful write; each delete ignores paths that are empty or missing.
        FileUtils.deleteFileIfExits(mBean.getTempPath());
        FileUtils.deleteFileIfExits(mBean.getBackupPath());
        FileUtils.deleteFileIfExits(mBean.getAlbumPath());
        mListener.onDecodeSuccess(mBean);
    }
}
