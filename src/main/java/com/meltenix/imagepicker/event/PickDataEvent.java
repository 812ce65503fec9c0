/*
 * Carries the chosen items from the picker to whoever subscribed on the EventBus.
 */
package com.meltenix.imagepicker.event;

import com.meltenix.imagepicker.dbHelper.bean.ThumbnailBean;

import java.util.List;

/**
 * Posted by the picker with the pictures or videos the user chose.
 */
public class PickDataEvent {

    /**
     * Holds the list that was passed in; AlbumPickActivity hands over its own copy.
     */
    private final List<ThumbnailBean> thumbnailBeanList;

    public PickDataEvent(List<ThumbnailBean> thumbnailBeanList) {
        this.thumbnailBeanList = thumbnailBeanList;
    }

    public List<ThumbnailBean> getThumbnailBeanList() {
        return thumbnailBeanList;
    }
}
