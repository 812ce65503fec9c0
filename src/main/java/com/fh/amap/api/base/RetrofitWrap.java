/*
 * Collects interceptors and an optional converter. Each build call then creates a Retrofit on a
 * new OkHttp client with 15-second connect and read timeouts.
 */
package com.fh.amap.api.base;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Builds the Retrofit of one API: its interceptors and its converter on an RxJava2 call adapter.
 */
public class RetrofitWrap {

    public static class Builder {
        private final List<Interceptor> interceptors = new ArrayList<>();
        private Converter.Factory converterFactory;

        public Builder addInterceptor(Interceptor interceptor) {
            // Interceptors run in the order they were added.
            interceptors.add(interceptor);
            return this;
        }

        public Builder addConverterAdapter(Converter.Factory factory) {
            // Only one converter is kept; a second call replaces the first.
            converterFactory = factory;
            return this;
        }

        public Retrofit build(String baseUrl) {
            OkHttpClient.Builder client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS);
            for (Interceptor interceptor : interceptors) {
                client.addInterceptor(interceptor);
            }
            // The base URL is passed unchanged, so a URL with a path must already end with a slash
            // or Retrofit rejects it.
            Retrofit.Builder builder = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client.build())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
            // Without a converter, methods can return only types Retrofit handles itself, such as
            // ResponseBody.
            if (converterFactory != null) {
                builder.addConverterFactory(converterFactory);
            }
            return builder.build();
        }
    }
}
