/*
 * A greenDAO entity, one row per scanned file, read by type through DatabaseBean and rebuilt by
 * DocLockModel when a locked document is restored; mIsChecked is a stored column like the others.
 */
package com.ralvania.picmanager.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A file found by DataCollectService. mType is one of "word", "ppt", "excel", "txt", "apk", "music", "zip".
 */
@Entity
public class MatchedFile {
    /**
     * A null id lets greenDAO assign the next one on insert, so insertOrReplace with a null id
     * always adds a row instead of replacing one.
     */
    @Id(autoincrement = true)
    private Long id;
    private String mFilePath;
    private String mFileName;
    private long mFileSize;
    private String mType;
    private boolean mIsChecked;

    /**
     * Sets every column, id included, in one call, for building a row from stored values.
     */
    public MatchedFile(Long id, String mFilePath, String mFileName, long mFileSize, String mType,
            boolean mIsChecked) {
        this.id = id;
        this.mFilePath = mFilePath;
        this.mFileName = mFileName;
        this.mFileSize = mFileSize;
        this.mType = mType;
        this.mIsChecked = mIsChecked;
    }

    public MatchedFile() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMFilePath() {
        return this.mFilePath;
    }

    public void setMFilePath(String mFilePath) {
        this.mFilePath = mFilePath;
    }

    public String getMFileName() {
        return this.mFileName;
    }

    public void setMFileName(String mFileName) {
        this.mFileName = mFileName;
    }

    public long getMFileSize() {
        return this.mFileSize;
    }

    public void setMFileSize(long mFileSize) {
        this.mFileSize = mFileSize;
    }

    public String getMType() {
        return this.mType;
    }

    public void setMType(String mType) {
        this.mType = mType;
    }

    public boolean getMIsChecked() {
        return this.mIsChecked;
    }

    public void setMIsChecked(boolean mIsChecked) {
        this.mIsChecked = mIsChecked;
    }
}
