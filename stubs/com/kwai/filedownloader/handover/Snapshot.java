/*
 * Stands in for the Kuaishou SDK's view of the stored download records (com.kwai.filedownloader).
 */
package com.kwai.filedownloader.handover;

import com.kwai.filedownloader.model.DownloadInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Snapshot {

    public final List<DownloadInfo> models;

    Snapshot(Collection<DownloadInfo> models) {
        this.models = new ArrayList<>(models);
    }
}
