/*
 * Stands in for the Kuaishou SDK's record of one connection of a download (com.kwai.filedownloader).
 */
package com.kwai.filedownloader.model;

public class DownloadTask {

    private final int id;

    public DownloadTask(int id) {
        this.id = id;
    }

    // The id of the download this connection belongs to.
    public int getId() {
        return id;
    }
}
