/*
 * Runs hide (encode) and restore (decode) batches on one shared single-thread executor, so batches
 * never overlap and run in the order they were submitted. Each call copies the caller's list, then
 * on the worker calls the list listener's onStart and handles the files one by one. Hiding writes
 * the encrypted album copy, its backup and a plain temp copy, and then deletes the original.
 * Restoring hands each file to DecodeSingleTask. Every listener call happens on the worker thread.
 */
package com.meltenix.imagepicker.dbHelper;

import com.meltenix.imagepicker.dbHelper.bean.EncryptBean;
import com.meltenix.imagepicker.dbHelper.bean.LocalThumbnailBean;
import com.meltenix.imagepicker.dbHelper.bean.ThumbnailBean;
import com.meltenix.imagepicker.dbHelper.encrypt.EncryptUtils;
import com.meltenix.imagepicker.dbHelper.encrypt.Listeners;
import com.meltenix.imagepicker.dbHelper.threadpools.DecodeSingleTask;
import com.meltenix.imagepicker.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Hides and restores batches of files one after another on a worker thread. The list listener
 * hears the start; each file is reported to the item listener, from which the caller tells the
 * batch's end.
 */
public class EncryptHelper {

    /**
     * Eager singleton, so every caller shares one executor and therefore one queue.
     */
    private static final EncryptHelper INSTANCE = new EncryptHelper();

    /**
     * One thread: a second batch waits until the first one has finished.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    public static EncryptHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Copies the five fields of each bean one to one; sourceType, tempPath and the flags are not
     * carried over.
     */
    public List<LocalThumbnailBean> changeThumbnailList2LocalThumbnaiList(List<ThumbnailBean> list) {
        List<LocalThumbnailBean> result = new ArrayList<>();
        for (ThumbnailBean bean : list) {
            result.add(new LocalThumbnailBean(bean.getPath(), bean.getName(), bean.getDate(), bean.getType(), bean.getSize()));
        }
        return result;
    }

    public void encodeList(List<EncryptBean> list, Listeners.EncodeListListener listListener, Listeners.EncodeListener listener) {
        // The copy lets the caller change its own list after this call without affecting the
        // queued batch.
        final List<EncryptBean> beans = new ArrayList<>(list);
        mExecutor.execute(() -> {
            listListener.onStart();
            for (EncryptBean bean : beans) {
                listener.onEncodeStart();
                try {
                    File dest = encode(bean);
                    listener.onEncodeSuccess(bean, dest);
                } catch (Exception e) {
                    listener.onEncodeFailed(String.valueOf(e.getMessage()), bean);
                }
            }
        });
    }

    /**
     * Writes the encrypted album copy and its backup and the decrypted temp copy that is shown,
     * then removes the original.
     */
    private File encode(EncryptBean bean) throws Exception {
        File original = new File(bean.getOriginalPath());
        // A missing source fails here, before any copy is written.
        if (!original.isFile()) {
            throw new IllegalStateException("missing " + bean.getOriginalPath());
        }
        File dest = new File(bean.getAlbumPath());
        EncryptUtils.cipher(original, dest);
        FileUtils.copyFile(dest, new File(bean.getBackupPath()));
        FileUtils.copyFile(original, new File(bean.getTempPath()));
        // The original is deleted last, only after all three copies were made; an exception in any
        // earlier step leaves it in place.
        original.delete();
        return dest;
    }

    public void decodeList(List<EncryptBean> list, Listeners.DecodeListListener listListener, Listeners.DecodeListener listener) {
        final List<EncryptBean> beans = new ArrayList<>(list);
        mExecutor.execute(() -> {
            listListener.onStart();
            for (EncryptBean bean : beans) {
                // run() is called directly, so the files are handled one after another on this
                // worker; the third argument is true when no temp copy exists yet.
                new DecodeSingleTask(listener, bean, !FileUtils.isExist(bean.getTempPath())).run();
            }
        });
    }
}
