/*
 * Stands in for the Kuaishou SDK's record of one installed plugin version (com.kwai.sodler).
 */
package com.kwai.sodler.lib.model;

public class PluginVersion implements Comparable<PluginVersion> {

    public String pluginId;
    public String version;
    public boolean verified;

    @Override
    public int compareTo(PluginVersion other) {
        return version.compareTo(other.version);
    }
}
