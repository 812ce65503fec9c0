/*
 * Stands in for the Kuaishou SDK's loaded plugin (com.kwai.sodler).
 */
package com.kwai.sodler.lib.request;

public interface Plugin {
}
