/*
 * Stands in for the Kuaishou SDK's description of a plugin to load (com.kwai.sodler).
 */
package com.kwai.sodler.lib.model;

public class PluginInfo {

    public String pluginId;
    public String version;
}
