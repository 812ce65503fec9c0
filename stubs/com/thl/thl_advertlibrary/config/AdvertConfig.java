/*
 * Stands in for the advert library's configuration (com.thl.thl_advertlibrary). No advert server is
 * asked, so there is no free-time configuration.
 */
package com.thl.thl_advertlibrary.config;

import com.thl.thl_advertlibrary.network.bean.FreeTimeModel;

public class AdvertConfig {

    /** The app's label, set by the splash base. */
    public static String appName;

    public static FreeTimeModel freeTimeModel;
}
