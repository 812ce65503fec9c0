/*
 * Event that tells an album screen to reload after items left it.
 */
package com.meltenix.imagepicker.event;

import com.meltenix.imagepicker.dbHelper.bean.ThumbnailBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Posted when items left an album (restored or deleted) so the album reloads.
 */
public class DecodeEvent {

    /**
     * Starts as an empty list, so a reader gets no items when the setter is never called.
     */
    private List<ThumbnailBean> thumbnailBeanList = new ArrayList<>();
    private final List<Integer> indexList = new ArrayList<>();
    /**
     * Has no setter, so isNeedRefresh always returns true.
     */
    private boolean needRefresh = true;

    public List<ThumbnailBean> getThumbnailBeanList() {
        return thumbnailBeanList;
    }

    public void setThumbnailBeanList(List<ThumbnailBean> thumbnailBeanList) {
        this.thumbnailBeanList = thumbnailBeanList;
    }

    public void addIndexList(int index) {
        indexList.add(index);
    }

    public boolean isNeedRefresh() {
        return needRefresh;
    }
}
