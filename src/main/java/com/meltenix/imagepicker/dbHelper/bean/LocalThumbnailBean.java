/*
 * Holds the path, name, date, MIME type and size of a media file and never changes them.
 * EncryptHelper converts ThumbnailBeans into these, and LoadDataModel turns them back, field for
 * field.
 */
package com.meltenix.imagepicker.dbHelper.bean;

/**
 * What is stored of a hidden file (SpMd5Util), so its album can list it and restore it.
 */
public class LocalThumbnailBean {

    private String path;
    private String name;
    private long date;
    private String type;
    private long size;

    public LocalThumbnailBean(String path, String name, long date, String type, long size) {
        this.path = path;
        this.name = name;
        this.date = date;
        this.type = type;
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public long getDate() {
        return date;
    }

    public String getType() {
        return type;
    }

    public long getSize() {
        return size;
    }
}
