/*
 * Small file helpers that the hide and restore tasks build on.
 */
package com.meltenix.imagepicker.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    public static boolean isExist(String path) {
        // An empty or null path counts as missing without touching the file system.
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static void deleteFileIfExits(String path) {
        if (isExist(path)) {
            // The result of delete is not checked, so a file that could not be removed stays
            // silently.
            new File(path).delete();
        }
    }

    /** Renames a folder or file; false when the source is missing or the target already exists. */
    public static boolean renameFolder(String oldPath, String newPath) {
        if (!isExist(oldPath) || TextUtils.isEmpty(newPath) || new File(newPath).exists()) {
            return false;
        }
        // renameTo reports failure as false instead of throwing.
        return new File(oldPath).renameTo(new File(newPath));
    }

    /** Moves a file into the folder desFolder, keeping its name; copies then deletes when rename fails. */
    public static boolean moveFile(String path, String desFolder) {
        File src = new File(path);
        if (!src.exists()) {
            return false;
        }
        File dir = new File(desFolder);
        dir.mkdirs();
        File dest = new File(dir, src.getName());
        // renameTo fails across storage volumes, which is when the copy below is used.
        if (src.renameTo(dest)) {
            return true;
        }
        try {
            copyFile(src, dest);
        } catch (IOException e) {
            return false;
        }
        // The move counts as done only when the source is removed too; on false both copies may
        // remain.
        return src.delete();
    }

    public static void copyFile(File src, File dest) throws IOException {
        // Missing parent folders are created so a restore to a deleted folder still works.
        File parent = dest.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        // try-with-resources closes both streams even when a read or write throws; an existing
        // dest is overwritten.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        }
    }
}
