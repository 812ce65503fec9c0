/*
 * Stands in for the Kuaishou SDK's plugin storage (com.kwai.sodler): each version of a plugin lives in
 * <root>/<plugin id>/<version>, and a version is valid when its directory holds files.
 */
package com.kwai.sodler.lib.request;

import java.io.File;

public class PluginStorage {

    private final File root;

    public PluginStorage(File root) {
        this.root = root;
    }

    public String getPluginDir(String id) {
        return new File(root, id).getPath();
    }

    public boolean isVersionValid(String id, String version) {
        String[] files = new File(getPluginDir(id), version).list();
        return files != null && files.length > 0;
    }

    public void removeVersion(String id, String version) {
        delete(new File(getPluginDir(id), version));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
