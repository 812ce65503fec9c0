/*
 * Plain bookmark row held in public fields with no logic of its own; mParent holds the mId of the
 * folder that contains the row.
 */
package com.galdalix.browser.db.entity;

/**
 * One row of the bookmarks table: a bookmark, or a folder when mIsFolder is set. The root folder
 * has id 1 and parent 0.
 */
public class BookmarkEntity {
    public long mId;
    public String mTitle;
    public String mUrl;
    public boolean mIsFolder;
    public long mParent;
    public int mPosition;
    public long mCreated;
    public long mModified;
    public int mDirty;
    public String mSync1;
    public boolean mIsDeleted;
    /** Levels below the root folder; set by DataController.getBookmarkSubFolders. */
    public int mFolderDepth;

    public BookmarkEntity() {
    }
}
