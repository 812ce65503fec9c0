/*
 * Holds the home page address and tells whether a url is it.
 */
package com.galdalix.browser.utils;

/**
 * The home page's address. It is never loaded into a web view: a desk opened with it shows the
 * home page view.
 */
public class PageTool {

    private static final String HOME_PAGE_URL = "proj://newdesk/";

    public static String getHomePageUrl() {
        return HOME_PAGE_URL;
    }

    public static boolean isHomePage(String url) {
        return url != null && (HOME_PAGE_URL.equals(url) || HOME_PAGE_URL.equals(url + "/"));
    }
}
