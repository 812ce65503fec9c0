/*
 * Holds the paths for one hide or restore job. The first constructor derives all three hidden-copy
 * paths from the md5 of the original path and also records length and date. The second takes
 * ready-made paths and leaves length at 0. There are only getters, so a bean does not change after
 * it is built.
 */
package com.meltenix.imagepicker.dbHelper.bean;

import com.meltenix.imagepicker.dbHelper.encrypt.MD5Utils;
import com.meltenix.imagepicker.utils.PathUtils;

import java.io.File;

/**
 * One file to hide or restore. Its hidden copies are all named by the md5 of the original path:
 * albumPath (the album's encrypted copy), backupPath (PATH_ENCODE_ORIGINAL) and tempPath (PATH_DECODE_TEMP).
 */
public class EncryptBean {

    private long length;
    private long date;
    private String originalPath;
    private String albumPath;
    private String backupPath;
    private String tempPath;

    /** To hide originalPath into the album folder. */
    public EncryptBean(long length, long date, String originalPath, String folder) {
        // The name depends only on the original path, so hiding the same path twice gives the same
        // three paths.
        String md5 = MD5Utils.encode(originalPath);
        this.length = length;
        this.date = date;
        this.originalPath = originalPath;
        this.albumPath = new File(folder, md5).getAbsolutePath();
        this.backupPath = new File(PathUtils.PATH_ENCODE_ORIGINAL, md5).getAbsolutePath();
        this.tempPath = new File(PathUtils.PATH_DECODE_TEMP, md5).getAbsolutePath();
    }

    /** To restore a hidden file to originalPath. */
    public EncryptBean(String tempPath, String backupPath, String originalPath, long date, String albumPath) {
        this.tempPath = tempPath;
        this.backupPath = backupPath;
        this.originalPath = originalPath;
        this.date = date;
        this.albumPath = albumPath;
    }

    public long getLength() {
        return length;
    }

    public long getDate() {
        return date;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public String getAlbumPath() {
        return albumPath;
    }

    public String getBackupPath() {
        return backupPath;
    }

    public String getTempPath() {
        return tempPath;
    }
}
