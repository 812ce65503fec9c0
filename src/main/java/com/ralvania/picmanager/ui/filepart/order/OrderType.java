/*
 * Builds the sort comparators for the file list, with folders always placed before files.
 */
package com.ralvania.picmanager.ui.filepart.order;

import com.ralvania.picmanager.bean.FileItem;

import java.util.Comparator;

/** The file list's sort orders; folders come before files in each. */
public enum OrderType {
    NAME, DATE, SIZE;

    public Comparator<FileItem> getComparator() {
        return (a, b) -> {
            if (a.isDirectory() != b.isDirectory()) {
                return a.isDirectory() ? -1 : 1;
            }
            switch (this) {
                case DATE:
                    // Arguments are swapped for DATE and SIZE, so the newest file and the largest
                    // file come first.
                    return Long.compare(b.getLastModified(), a.getLastModified());
                case SIZE:
                    return Long.compare(b.getSize(), a.getSize());
                default:
                    // NAME sorts ascending and ignores case, so "b.txt" lands between "A.txt" and
                    // "C.txt".
                    return a.getName().compareToIgnoreCase(b.getName());
            }
        };
    }
}
