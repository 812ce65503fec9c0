/*
 * Caches a Retrofit for the weather server and rebuilds it when the resolved URL changes. The URL
 * falls back first to the app-server property and then to BuildConfig.GENERALHOST. It reuses
 * RetrofitFactory_Buss.build but keeps its own cache.
 */
package com.common.tang.net;

import retrofit2.Retrofit;

/**
 * Retrofit for the area weather server: the system property "app.weather.url", by default the app
 * server's address.
 */
public class RetrofitFactory_Weather {

    public static final String BASE_URL_PROPERTY = "app.weather.url";

    private static Retrofit sRetrofit;
    private static String sBaseUrl;

    public static synchronized Retrofit getInstence() {
        String baseUrl = System.getProperty(BASE_URL_PROPERTY,
                System.getProperty(RetrofitFactory_Buss.BASE_URL_PROPERTY, com.solverio.search.BuildConfig.GENERALHOST));
        if (sRetrofit == null || !baseUrl.equals(sBaseUrl)) {
            sRetrofit = RetrofitFactory_Buss.build(baseUrl);
            sBaseUrl = baseUrl;
        }
        return sRetrofit;
    }
}
