/*
 * Wraps a File for the storage list and reads every value from the disk each time it is asked, so
 * changes on disk show without rebuilding the item.
 */
package com.ralvania.picmanager.bean;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** A file or folder of the phone storage list; isSelected marks it in select mode. */
public class FileItem {

    public boolean isSelected;
    private final File file;

    public FileItem(File file) {
        this.file = file;
    }

    public String getPathFile() {
        return file.getAbsolutePath();
    }

    public String getName() {
        return file.getName();
    }

    /**
     * A missing file has lastModified 0, so it shows as the epoch in the device's time zone.
     */
    public String getDate() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(file.lastModified()));
    }

    /**
     * 0 for a file that does not exist.
     */
    public long getSize() {
        return file.length();
    }

    public long getLastModified() {
        return file.lastModified();
    }

    public boolean isDirectory() {
        return file.isDirectory();
    }
}
