/*
 * Stands in for the Kuaishou SDK's plugin downloader (com.kwai.sodler): it gives the storage that
 * plugins are downloaded into.
 */
package com.kwai.sodler.lib.request;

public interface PluginRepository {

    PluginStorage getStorage();
}
