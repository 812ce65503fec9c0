/*
 * Stands in for the Kuaishou SDK's download record (com.kwai.filedownloader).
 */
package com.kwai.filedownloader.model;

public class DownloadInfo {

    public static final int STATUS_CONNECTED = 2;
    public static final int STATUS_PROGRESS = 3;
    public static final int STATUS_ERROR = -1;
    public static final int STATUS_FINISHED = -2;
    public static final int STATUS_COMPLETED = -3;

    private final int id;
    public int status;
    public long sofar;
    public long total;
    public String etag;
    public String filename;
    public String errMsg;
    public int connectionCount;

    public DownloadInfo(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
