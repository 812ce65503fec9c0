/*
 * Gives the paths of the browser's folders on shared storage, making each folder on the way.
 */
package com.galdalix.browser.utils;

import android.os.Environment;

import java.io.File;

/**
 * The browser's folders on the shared storage; each is created when first asked for.
 */
public class StorageTools {
    private static final String BASE_DIR = "Browser";
    private static final String SCREENSHOTS_DIR = "screenshots";

    public static String getDirBasePath() {
        return makeDir(new File(Environment.getExternalStorageDirectory(), BASE_DIR));
    }

    public static String getDirScreenshotsPath() {
        // getDirBasePath runs first and makes the base folder, so the screenshots folder always
        // has its parent.
        return makeDir(new File(getDirBasePath(), SCREENSHOTS_DIR));
    }

    private static String makeDir(File dir) {
        if (!dir.exists()) {
            // mkdirs also creates any missing parent folders.
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
