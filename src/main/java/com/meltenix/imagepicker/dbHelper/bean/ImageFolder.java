/*
 * Groups ThumbnailBeans under a display name and a directory path. data starts as an empty list,
 * which the loaders fill through getData().
 */
package com.meltenix.imagepicker.dbHelper.bean;

import java.util.ArrayList;

/**
 * A folder of pictures or videos: a hidden album, or a gallery folder in the picker.
 */
public class ImageFolder {

    private String name;
    private String dir;
    /**
     * Assigned only here, so it is never null; getData returns this live list, and adding to it
     * changes the folder.
     */
    private ArrayList<ThumbnailBean> data = new ArrayList<>();
    private boolean useCamera;

    public ImageFolder() {
    }

    public ImageFolder(String name, String dir) {
        this.name = name;
        this.dir = dir;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public ArrayList<ThumbnailBean> getData() {
        return data;
    }

    /**
     * The current size of data, so it always matches the number of items listed.
     */
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    public void setUseCamera(boolean useCamera) {
        this.useCamera = useCamera;
    }
}
