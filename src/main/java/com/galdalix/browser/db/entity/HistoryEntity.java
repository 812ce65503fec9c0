/*
 * Plain history row in public fields with no logic; mFavIcon keeps the page icon as a bitmap in
 * memory.
 */
package com.galdalix.browser.db.entity;

import android.graphics.Bitmap;

/**
 * One visited page. mDateShow and mDateStr are filled by the history list for its day headers.
 */
public class HistoryEntity {
    public long mId;
    public String mUrl;
    public String mTitle;
    public long mLastVisited;
    public long mDateShow;
    public String mDateStr;
    public Bitmap mFavIcon;
}
