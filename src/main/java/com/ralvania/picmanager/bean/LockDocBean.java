/*
 * Describes one locked document; DocLockModel fills it when locking, stores it as JSON in its
 * index keyed by md5Name, and reads it back to list or restore the file.
 */
package com.ralvania.picmanager.bean;

import com.google.gson.Gson;

/**
 * A locked document: where it came from (originPath, originName), where it is kept (lockPath, named
 * md5Name inside its doc folder) and that folder.
 */
public class LockDocBean {

    private String originName;
    private String originPath;
    private String lockPath;
    /**
     * MD5 of the absolute origin path; it is both the locked file's name and the index key.
     */
    private String md5Name;
    private String parentName;
    private String parentPath;
    /**
     * Bytes of the locked file, measured just after the move.
     */
    private long size;
    /**
     * Selection state; Gson writes it into the index with the other fields, so a saved bean
     * carries the checked flag it had at that time.
     */
    private boolean checked;

    public String getOriginName() {
        return originName;
    }

    public void setOriginName(String originName) {
        this.originName = originName;
    }

    public String getOriginPath() {
        return originPath;
    }

    public void setOriginPath(String originPath) {
        this.originPath = originPath;
    }

    public String getLockPath() {
        return lockPath;
    }

    public void setLockPath(String lockPath) {
        this.lockPath = lockPath;
    }

    public String getMd5Name() {
        return md5Name;
    }

    public void setMd5Name(String md5Name) {
        this.md5Name = md5Name;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public String getParentPath() {
        return parentPath;
    }

    public void setParentPath(String parentPath) {
        this.parentPath = parentPath;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
