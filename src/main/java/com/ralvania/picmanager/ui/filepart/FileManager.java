package com.ralvania.picmanager.ui.filepart;

import android.content.Context;
import android.os.Environment;

import com.ralvania.picmanager.bean.FileItem;
import com.ralvania.picmanager.ui.filepart.order.Constant;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The phone storage as the file manager shows it: list, copy, rename and delete files and folders. */
public class FileManager {

    /** The root of the phone storage, where browsing starts. */
    public static final String PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    /** The file manager's own folder on the storage. */
    public static final String SECRET = PATH + File.separator + ".secret";

    /** The folder's entries, hidden ones left out, in the order chosen in the sort menu. */
    public List<FileItem> readFile(String path, Context context) {
        List<FileItem> items = new ArrayList<>();
        File[] files = new File(path).listFiles();
        if (files != null) {
            for (File file : files) {
                if (!file.isHidden()) {
                    items.add(new FileItem(file));
                }
            }
        }
        Collections.sort(items, Constant.getInstance(context).getOrderType(context).getComparator());
        return items;
    }

    /**
     * Copies a file or a whole folder into the folder toDir. Returns false when nothing was copied,
     * because the source is already there or the copy failed, so a move keeps its source.
     */
    public boolean copyDirectory(Context context, String from, String toDir) {
        File source = new File(from);
        try {
            File target = new File(toDir, source.getName());
            if (!target.getCanonicalFile().equals(source.getCanonicalFile())) {
                copy(source, target);
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    private static void copy(File source, File target) throws IOException {
        if (source.isDirectory()) {
            target.mkdirs();
            File[] children = source.listFiles();
            if (children != null) {
                for (File child : children) {
                    copy(child, new File(target, child.getName()));
                }
            }
            return;
        }
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }

    /** Deletes a file, or a folder with everything in it. */
    public static void deleteDirectory(String path) {
        delete(new File(path));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /** Gives the file at path the new name, in the same folder. */
    public void renameFile(String path, String name) throws IOException {
        File source = new File(path);
        if (!source.renameTo(new File(source.getParentFile(), name))) {
            throw new IOException("rename failed: " + path);
        }
    }
}
