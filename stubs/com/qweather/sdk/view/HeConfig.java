/*
 * Stands in for the QWeather SDK's configuration (com.qweather.sdk.view). The weather server is the
 * system property "qweather.base.url", by default a local stand-in on this machine.
 */
package com.qweather.sdk.view;

public class HeConfig {

    public static final String BASE_URL_PROPERTY = "qweather.base.url";
    private static final String DEFAULT_BASE_URL = "http://127.0.0.1:8091";

    private static String publicId;
    private static String key;

    public static void init(String publicId, String key) {
        HeConfig.publicId = publicId;
        HeConfig.key = key;
    }

    public static String getPublicId() {
        return publicId;
    }

    static String getKey() {
        return key;
    }

    static String getBaseUrl() {
        String url = System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }
}
