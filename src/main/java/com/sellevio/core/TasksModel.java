/*
 * Plain mutable holder with no logic of its own. TasksManager fills one either in addTask or from
 * a table row, changes it through the setters and writes every field but id back on each update.
 */
package com.sellevio.core;

import java.util.Date;

/**
 * One download of the list: the FileDownloader task id (from url and path), what the user saw in
 * the confirm dialog, and the last status the downloader reported.
 */
public class TasksModel {
    private int id;
    private String name;
    private String url;
    private String path;
    private String mimeType;
    /**
     * Holds FileDownloader's status bytes; TasksManager.getStatus reads it only when the
     * downloader does not know the task.
     */
    private byte status;
    /**
     * Orders the list newest first and is stored as milliseconds; it must be set before the row is
     * written.
     */
    private Date startTime;
    /**
     * Stays 0 until setTotalSize is called.
     */
    private long totalSize;
    /**
     * Set together with the status by setStatusAndErrorMsg; null until then.
     */
    private String errorMsg;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public byte getStatus() {
        return status;
    }

    public void setStatus(byte status) {
        this.status = status;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
