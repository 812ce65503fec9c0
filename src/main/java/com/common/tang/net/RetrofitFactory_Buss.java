/*
 * Hands out one Retrofit for the app server and rebuilds it whenever the base-URL system property
 * changes. getInstance reads the property on every call and compares it with the URL of the cached
 * client. build is shared with the weather factory, so both clients use the same timeouts, Gson
 * converter and RxJava2 adapter.
 */
package com.common.tang.net;

import com.solverio.search.BuildConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit for the app server. Its address is the system property "app.server.url", by default
 * BuildConfig.GENERALHOST; the client is made again when the property changes.
 */
public class RetrofitFactory_Buss {

    public static final String BASE_URL_PROPERTY = "app.server.url";

    private static Retrofit sRetrofit;
    private static String sBaseUrl;

    /**
     * Synchronized, so concurrent callers never build two clients at once or see the cache and its
     * URL out of step.
     */
    public static synchronized Retrofit getInstance() {
        String baseUrl = System.getProperty(BASE_URL_PROPERTY, BuildConfig.GENERALHOST);
        if (sRetrofit == null || !baseUrl.equals(sBaseUrl)) {
            sRetrofit = build(baseUrl);
            sBaseUrl = baseUrl;
        }
        return sRetrofit;
    }

    static Retrofit build(String baseUrl) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build();
        // Retrofit rejects a base URL whose path does not end in a slash, so one is added; for
        // example, a base ending in "api" becomes "api/".
        return new Retrofit.Builder()
                .baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }
}
