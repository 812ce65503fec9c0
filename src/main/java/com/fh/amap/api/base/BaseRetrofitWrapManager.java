/*
 * Subclasses supply the base URL and builder options. create builds the Retrofit lazily on first
 * use and reuses it for every later service.
 */
package com.fh.amap.api.base;

import retrofit2.Retrofit;

/**
 * Base of an API helper: it names the server and sets up the Retrofit, then makes services on it.
 */
public abstract class BaseRetrofitWrapManager {

    private Retrofit mRetrofit;

    public abstract String getBaseUrl();

    public abstract void applyOptions(RetrofitWrap.Builder retrofitWrapBuilder);

    protected synchronized <T> T create(Class<T> service) {
        // Checked under the instance lock, so concurrent first calls build only one Retrofit;
        // later changes to getBaseUrl are not picked up.
        if (mRetrofit == null) {
            RetrofitWrap.Builder builder = new RetrofitWrap.Builder();
            applyOptions(builder);
            mRetrofit = builder.build(getBaseUrl());
        }
        return mRetrofit.create(service);
    }
}
