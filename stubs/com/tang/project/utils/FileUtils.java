/*
 * Stands in for the maker's unpublished com.tang.project module: paths under the app's external cache
 * folder (the internal one when there is no external storage).
 */
package com.tang.project.utils;

import android.content.Context;
import android.os.Environment;

import com.blankj.utilcode.util.Utils;

import java.io.File;

public class FileUtils {

    /** The folder part of the path is created; "/a/b/" is a folder, "/a/b.jpg" a file in "/a". */
    public static String getExternalStorageCachePath(String subPath) {
        File root = Utils.getApp().getExternalCacheDir();
        if (root == null) {
            root = Utils.getApp().getCacheDir();
        }
        String path = root.getAbsolutePath() + subPath;
        File folder = subPath.endsWith("/") ? new File(path) : new File(path).getParentFile();
        folder.mkdirs();
        return path;
    }

    /** The root of the shared storage, or the app's own files folder when it isn't mounted. */
    public static String getSDPath(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return context.getFilesDir().getAbsolutePath();
    }
}
