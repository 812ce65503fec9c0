/*
 * Holds the state of one plugin load: the requested id and version, download URL and file paths,
 * retry counters, the error, and a numeric state with a text log of every state change. Subclasses
 * supply createPlugin. A PluginRepository must be set with setDownloader before loadPluginList,
 * which scans the plugin's storage directory once and caches the verified installed version in
 * pluginList. setState and failWith append to the log, so getLog reads as a chain of state codes
 * and messages. retryOnce resets the state and the cached list for another attempt and counts it
 * against maxRetries.
 */
package com.kwai.sodler.lib.request;

import android.text.TextUtils;

import com.kwai.sodler.lib.ext.PluginListener;
import com.kwai.sodler.lib.model.PluginInfo;
import com.kwai.sodler.lib.model.PluginVersion;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class PluginRequest<P extends Plugin> {
    protected int mState = -1;
    protected long delayMillis;
    protected P plugin;
    protected PluginListener listener;
    protected PluginRepository downloader;
    protected String mDownloadUrl;
    protected PluginInfo requestInfo;
    protected String primaryPath;
    protected String fallbackPath;
    protected String pluginDir;
    protected Throwable error;
    protected List<PluginVersion> pluginList;
    protected int retryCount = 0;
    protected boolean finished;
    /**
     * A zero-length array used only as a monitor around mState.
     */
    private final byte[] stateLock = new byte[0];
    protected String mVersion;
    protected String pluginId;
    protected int maxRetries;

    /**
     * Field initializers run in order, so mState is already -1 here and the log starts as "-1"; a
     * later setState(-3) makes it "-1 --> -3".
     */
    protected StringBuffer log = new StringBuffer(String.valueOf(mState));

    public PluginRequest() {
    }

    /**
     * request must be non-null; its pluginId and version seed the id and version that
     * loadPluginList scans for.
     */
    public PluginRequest(PluginInfo request) {
        this();
        this.requestInfo = request;
        pluginId = request.pluginId;
        mVersion = requestInfo.version;
    }

    public abstract P createPlugin(String id);

    /**
     * Returns at most one entry, because only a child directory named exactly as the requested
     * version and accepted by isVersionValid is kept. Every other child, including an invalid copy
     * of the requested version, is removed from storage. With children "1.0" and "1.1" and version
     * "1.1", "1.0" is removed and the list holds "1.1".
     */
    private List<PluginVersion> scanVersionDirs(String id, String version) {
        List<PluginVersion> r = new ArrayList<>();
        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(version)) {
            String basePluginDir = downloader.getStorage().getPluginDir(id);
            File location = new File(basePluginDir);
            if (!location.exists()) return r;
            String[] childrenName = location.list();
            if (childrenName == null || childrenName.length == 0) return r;
            for (String name : childrenName) {
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(version) && version.equals(name)
                        && downloader.getStorage().isVersionValid(id, name)) {
                    PluginVersion pve = new PluginVersion();
                    pve.pluginId = id;
                    pve.version = name;
                    pve.verified = true;
                    r.add(pve);
                } else {
                    downloader.getStorage().removeVersion(id, name);
                }
            }
            Collections.sort(r);
        }
        return r;
    }

    public final PluginRequest setDownloader(PluginRepository downloader) {
        this.downloader = downloader;
        return this;
    }

    public final void setListener(PluginListener listener) {
        this.listener = listener;
    }

    public final PluginRepository getDownloader() {
        return downloader;
    }

    public final String getLog() {
        return log.toString();
    }

    public final Throwable getError() {
        return error;
    }

    /**
     * maxRetries stays 0 unless setMaxRetries gave a positive value, so by default the first retry
     * already returns false; with maxRetries 2, successive calls return true, true, then false.
     * Each call also logs a -1 state.
     */
    public final boolean retryOnce() {
        setState(-1);
        pluginList = null;
        ++retryCount;
        return retryCount <= maxRetries;
    }

    public final boolean isFinished() {
        return finished;
    }

    public final int getRetryCount() {
        return retryCount;
    }

    /**
     * A null or empty primaryPath falls back to fallbackPath.
     */
    public final String getPreferredPath() {
        return TextUtils.isEmpty(primaryPath) ? fallbackPath : primaryPath;
    }

    public final P getPlugin() {
        return plugin;
    }

    public final PluginListener getListener() {
        return listener;
    }

    public final String getPluginDir() {
        return pluginDir;
    }

    public final List<PluginVersion> getPluginList() {
        return pluginList;
    }

    public final PluginInfo getRequestInfo() {
        return requestInfo;
    }

    public final void loadPluginList() {
        String id = getId();
        // The scan runs only while pluginList is null; retryOnce clears it, so the next call
        // rescans.
        if (!TextUtils.isEmpty(id) && pluginList == null) {
            pluginList = scanVersionDirs(id, getVersion());
        }
    }

    public final void markPaused() {
        setState(-3);
    }

    public final void setRequestInfo(PluginInfo getPluginInfo) {
        this.requestInfo = getPluginInfo;
    }

    @Deprecated
    public final void setDelayMillis(long delayMillis) {
        this.delayMillis = delayMillis;
    }

    public final void setPlugin(P plugin) {
        this.plugin = plugin;
    }

    public final void cancel() {
        synchronized (stateLock) {
            setState(-7);
        }
    }

    /**
     * The lock covers only the assignment; the log append happens outside it and returns this for
     * chaining.
     */
    public final PluginRequest setState(int code) {
        synchronized (stateLock) {
            mState = code;
        }
        return appendLog(String.valueOf(code));
    }

    public final void setMaxRetries(int maxRetries) {
        // Zero or negative values are ignored and the previous limit is kept.
        if (maxRetries > 0) this.maxRetries = maxRetries;
    }

    public final void setVersion(String version) {
        this.mVersion = version;
    }

    public final PluginRequest appendLog(String msg) {
        // Null or empty messages add nothing, so failWith with an exception that has no message
        // leaves the log unchanged.
        if (!TextUtils.isEmpty(msg)) {
            log.append(" --> ").append(msg);
        }
        return this;
    }

    public final void setPrimaryPath(String primaryPath) {
        this.primaryPath = primaryPath;
    }

    public final String getDownloadUrl() {
        return mDownloadUrl;
    }

    public final String getId() {
        return pluginId;
    }

    public final int getState() {
        synchronized (stateLock) {
            return mState;
        }
    }

    public final String getVersion() {
        return mVersion;
    }


    /**
     * Compares against the code written by cancel.
     */
    public final boolean isCanceled() {
        return mState == -7;
    }


    public final void setFallbackPath(String fallbackPath) {
        this.fallbackPath = fallbackPath;
    }

    public final void setPluginDir(String pluginDir) {
        this.pluginDir = pluginDir;
    }


    public final void setDownloadUrl(String downloadUrl) {
        this.mDownloadUrl = downloadUrl;
    }

    @Override
    public String toString() {
        return "PluginRequest{" +
                "mId='" + pluginId + '\'' +
                '}';
    }

    public final PluginRequest failWith(Throwable t) {
        error = t;
        // t must be non-null; its localized message becomes a log entry while the Throwable itself
        // is kept for getError.
        return appendLog(t.getLocalizedMessage());
    }
}
