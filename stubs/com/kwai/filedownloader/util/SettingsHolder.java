/*
 * Stands in for the Kuaishou SDK's downloader settings (com.kwai.filedownloader).
 */
package com.kwai.filedownloader.util;

public class SettingsHolder {

    private static final SettingsHolder INSTANCE = new SettingsHolder();

    // How long a download's records stay in memory only before they are flushed to the store.
    public final long flushDelayMillis = 2000;

    public static SettingsHolder getInstance() {
        return INSTANCE;
    }
}
