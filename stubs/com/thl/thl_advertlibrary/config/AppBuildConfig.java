/*
 * Stands in for the advert library's build information (com.thl.thl_advertlibrary), read from the
 * app's BuildConfig.
 */
package com.thl.thl_advertlibrary.config;

import com.solverio.search.BuildConfig;

public class AppBuildConfig {

    private static final AppBuildConfig INSTANCE = new AppBuildConfig();

    public static AppBuildConfig getInstance() {
        return INSTANCE;
    }

    public String getPackageName() {
        return BuildConfig.APPLICATION_ID;
    }

    public String getVersionName() {
        return BuildConfig.VERSION_NAME;
    }
}
