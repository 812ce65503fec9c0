/*
 * Creates OkHttp interceptors for the location/weather client: one logs each request's method and
 * URL, and one adds the key query parameter to every request URL.
 */
package com.fh.amap.api.interceptor;

import android.util.Log;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;

/**
 * The interceptors of the location/weather API: a log line per request, and the app's key as a
 * query parameter of every request.
 */
public class InterceptorUtil_fhamap {

    private static final String TAG = "FhAmapHttp";

    public static Interceptor getLogInterceptor() {
        return chain -> {
            Request request = chain.request();
            Log.d(TAG, request.method() + " " + request.url());
            return chain.proceed(request);
        };
    }

    public static Interceptor getParamsInterceptor(final String key) {
        return chain -> {
            Request request = chain.request();
            // addQueryParameter appends, so a URL that already has a key parameter gets a second
            // one.
            HttpUrl url = request.url().newBuilder().addQueryParameter("key", key).build();
            return chain.proceed(request.newBuilder().url(url).build());
        };
    }
}
