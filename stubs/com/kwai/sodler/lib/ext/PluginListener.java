/*
 * Stands in for the Kuaishou SDK's plugin-load listener (com.kwai.sodler).
 */
package com.kwai.sodler.lib.ext;

public interface PluginListener {
}
