/*
 * Stands in for the advert library's advert lookup (com.thl.thl_advertlibrary): no advert server is
 * asked, so no location has an advert.
 */
package com.thl.thl_advertlibrary.utils;

import com.thl.thl_advertlibrary.network.bean.AdvertModel;

public class AdvertUtils {

    public static AdvertModel searchFirstAdvertByLocation(String location) {
        return null;
    }
}
