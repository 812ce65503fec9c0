/*
 * Builds ImageFolder lists from two sources. Hidden albums come from the subdirectories of
 * PATH_IMAGE or PATH_VIDEO; each file in them is matched by name to a LocalThumbnailBean stored
 * through SpMd5Util. Phone media comes from queryMedia, which reads the MediaStore newest first.
 * loadFolderList groups those items by parent directory, and loadFolderDatas filters them down to
 * one directory. No threads are started here, so the file and database work runs on the calling
 * thread.
 */
package com.meltenix.imagepicker.dbHelper;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.meltenix.imagepicker.dbHelper.bean.ImageFolder;
import com.meltenix.imagepicker.dbHelper.bean.LocalThumbnailBean;
import com.meltenix.imagepicker.dbHelper.bean.ThumbnailBean;
import com.meltenix.imagepicker.utils.PathUtils;
import com.meltenix.imagepicker.utils.SpMd5Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Loads the hidden albums from disk and the phone's pictures or videos from the MediaStore. The
 * callbacks run on the caller's thread, before the call returns.
 */
public class LoadDataModel {

    public interface DataCallback {
        void onSuccess(ArrayList<ImageFolder> imageFolders);
    }

    public interface FolderCallback {
        void onSuccess(ImageFolder imageFolder);
    }

    /** The album folders under PATH_IMAGE or PATH_VIDEO, oldest first, each with its hidden files. */
    public static void loadEncryptedFolders(Context context, boolean isVideo, DataCallback callback) {
        File root = new File(isVideo ? PathUtils.PATH_VIDEO : PathUtils.PATH_IMAGE);
        // mkdirs creates the root on first use; dirs is still checked because listFiles returns
        // null on an I/O error.
        root.mkdirs();
        File[] dirs = root.listFiles(File::isDirectory);
        ArrayList<ImageFolder> folders = new ArrayList<>();
        if (dirs != null) {
            // A tie on modification time falls back to name order: two folders both modified at
            // 1000 ms sort as "A" before "B".
            Arrays.sort(dirs, (a, b) -> a.lastModified() != b.lastModified()
                    ? Long.compare(a.lastModified(), b.lastModified()) : a.getName().compareTo(b.getName()));
            for (File dir : dirs) {
                folders.add(readEncryptedDir(context, dir.getAbsolutePath()));
            }
        }
        callback.onSuccess(folders);
    }

    public static void loadEncryptedDir(Context context, FolderCallback callback, String folder) {
        // An empty or null path hands the callback null, not an empty folder.
        callback.onSuccess(TextUtils.isEmpty(folder) ? null : readEncryptedDir(context, folder));
    }

    /** Each hidden file is named by the md5 of its original path; its details come from SpMd5Util. */
    private static ImageFolder readEncryptedDir(Context context, String folder) {
        File dir = new File(folder);
        ImageFolder imageFolder = new ImageFolder(dir.getName(), dir.getAbsolutePath());
        File[] files = dir.listFiles(File::isFile);
        // listFiles returns null when the path is not a readable directory; the folder is then
        // returned with no items.
        if (files == null) {
            return imageFolder;
        }
        // Newest file first inside an album, whereas the albums themselves are listed oldest
        // first.
        Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        for (File file : files) {
            LocalThumbnailBean local = SpMd5Util.getObjectFromShare(context, file.getName());
            // A file with no stored details is skipped, so an album can list fewer items than it
            // has files on disk.
            if (local == null) {
                continue;
            }
            ThumbnailBean bean = new ThumbnailBean(local.getPath(), local.getName(), local.getDate(), local.getType(), local.getSize());
            // Source type 1 makes EncryptUtils decrypt the item to its temp path instead of
            // showing the original path.
            bean.setSourceType(1);
            // The temp copy takes the same file name (the md5) as the album copy, which matches
            // the temp path EncryptBean gives when the file is hidden.
            bean.setTempPath(new File(PathUtils.PATH_DECODE_TEMP, file.getName()).getAbsolutePath());
            imageFolder.getData().add(bean);
        }
        return imageFolder;
    }

    /** The phone's pictures (or videos) of one gallery folder; all of them when folder is null. */
    public static void loadFolderDatas(Context context, ImageFolder folder, boolean isVideo, FolderCallback callback) {
        // With no folder, the result has a null dir, which the filter below treats as matching
        // every item.
        ImageFolder result = folder == null ? new ImageFolder("", null) : new ImageFolder(folder.getName(), folder.getDir());
        for (ThumbnailBean bean : queryMedia(context, isVideo)) {
            // The match is exact string equality between the item's parent path and getDir(); the
            // dirs stored by loadFolderList come from the same media paths.
            if (result.getDir() == null || result.getDir().equals(new File(bean.getPath()).getParent())) {
                result.getData().add(bean);
            }
        }
        callback.onSuccess(result);
    }

    /** The phone's gallery folders that hold pictures (or videos), newest content first. */
    public static void loadFolderList(Context context, boolean isVideo, DataCallback callback) {
        // LinkedHashMap keeps folders in the order they are first met; since the query runs newest
        // first, the folder holding the newest item comes first.
        Map<String, ImageFolder> folders = new LinkedHashMap<>();
        for (ThumbnailBean bean : queryMedia(context, isVideo)) {
            File parent = new File(bean.getPath()).getParentFile();
            // A path with no parent directory is skipped.
            if (parent == null) {
                continue;
            }
            ImageFolder folder = folders.get(parent.getAbsolutePath());
            if (folder == null) {
                folder = new ImageFolder(parent.getName(), parent.getAbsolutePath());
                folders.put(parent.getAbsolutePath(), folder);
            }
            folder.getData().add(bean);
        }
        callback.onSuccess(new ArrayList<>(folders.values()));
    }

    @SuppressWarnings("deprecation")
    private static ArrayList<ThumbnailBean> queryMedia(Context context, boolean isVideo) {
        ArrayList<ThumbnailBean> list = new ArrayList<>();
        // The column order here sets the indexes read below: 0 path, 1 name, 2 date, 3 MIME type,
        // 4 size.
        String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.DATE_MODIFIED, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.SIZE};
        try (Cursor cursor = context.getContentResolver().query(
                isVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.MediaColumns.DATE_MODIFIED + " DESC")) {
            // query can return null; the loop then ends at once and the list stays empty.
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows with no path, or whose file is no longer on disk, are dropped.
                if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                    continue;
                }
                // DATE_MODIFIED is in seconds; multiplying by 1000 gives milliseconds, so 1500
                // becomes 1500000.
                list.add(new ThumbnailBean(path, cursor.getString(1), cursor.getLong(2) * 1000, cursor.getString(3), cursor.getLong(4)));
            }
        } catch (RuntimeException e) {
            // no media provider
        }
        return list;
    }
}
