package com.galdalix.browser.db;

public class DataControllerUtils {

    private static final String[] ACCEPTABLE_WEBSITE_SCHEMES = {
            "http:", "https:", "about:", "data:", "javascript:", "file:", "content:", "rtsp:"
    };

    public static boolean urlHasAcceptableScheme(String url) {
        if (url == null) {
            return false;
        }
        for (String scheme : ACCEPTABLE_WEBSITE_SCHEMES) {
            if (url.regionMatches(true, 0, scheme, 0, scheme.length())) {
                return true;
            }
        }
        return false;
    }
}
