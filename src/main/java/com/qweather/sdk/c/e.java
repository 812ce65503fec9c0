/*
 * Holds one lazily built instance of this class with a shared OkHttpClient, a Gson and a `d`
 * obtained from `d.a()`, and uses them to send asynchronous HTTP requests. The GET overload turns
 * the parameters into a query string and the POST overload turns them into a form body. Both add
 * fixed client headers, plus package-name headers when `HeContext.context` is set. Each success or
 * failure from OkHttp is wrapped in a Runnable and handed to `d_3.a`, which runs the callback
 * code. `a()` must run before either request method, because both read the static client `b` that
 * it creates.
 */
package com.qweather.sdk.c;

import android.os.Build;

import com.google.gson.Gson;
import com.qweather.sdk.b.f;
import com.qweather.sdk.b.h;
import com.qweather.sdk.view.HeConfig;
import com.qweather.sdk.view.HeContext;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class e {
    private volatile static e a;
    private volatile static OkHttpClient b;
    private volatile static Gson c;
    private volatile static d d_3;

    private e() {
    }

    /**
     * Double-checked creation. The outer test skips the lock once the instance exists. Inside the
     * lock each shared object is built only if still null, and `a` is assigned last. Because the
     * fields are volatile, a caller that sees a non-null `a` also sees `b`, `c` and `d_3` already
     * set.
     */
    public static e a() {
        if (a == null) {
            synchronized (e.class) {
                if (c == null) {
                    c = new Gson();
                }
                if (b == null) {
                    b = new OkHttpClient.Builder().build();
                }
                if (d_3 == null) {
                    d_3 = d.a();
                }
                if (a == null) {
                    a = new e();
                }
            }
        }
        return a;
    }

    /**
     * 获取json格式数据
     *
     * @param url
     * @param params
     * @param callback 回调数据
     * @param <T>      T是要解析对象泛型
     **/
    public <T> void a(String url, Map<String, String> params, final f<T> callback) {
        // The outer try covers URL building and enqueueing. Anything thrown there reaches the
        // callback as a "unexpected exception" RuntimeException rather than escaping to the
        // caller.
        try {
            String newUrl = null;
            if (params != null) {
                // The first key gets "?" and every later key gets "&", in the map's iteration
                // order. For example, url "base" with {location=101, lang=en} in that order
                // becomes "base?location=101&lang=en". Values are appended exactly as given.
                StringBuilder strBuilder = new StringBuilder(url);
                boolean isFirst = true;
                Iterator<String> iterator = params.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    if (isFirst) {
                        strBuilder.append("?");
                        strBuilder.append(key).append("=").append(params.get(key));
                        isFirst = false;
                    } else {
                        strBuilder.append("&");
                        strBuilder.append(key).append("=").append(params.get(key));
                    }
                }
                newUrl = strBuilder.toString();
            }
            Request.Builder builder = new Request.Builder().get().url(newUrl == null ? url : newUrl)
                    .addHeader("client", "android")
                    .addHeader("SdkVersion", "4.2")
                    .addHeader("version", Build.VERSION.RELEASE);

            // The "bid" and "keyId" headers are sent only once an Android context has been stored
            // in `HeContext`.
            if (HeContext.context != null) {
                builder.addHeader("bid", HeContext.context.getPackageName());
                builder.addHeader("keyId", HeConfig.getPublicId());
            }
            Request request = builder.build();
            Call call = b.newCall(request);
            // `enqueue` returns at once. The two methods below run later on OkHttp's own threads,
            // so this method never blocks for the response.
            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    // Both the callback and `d_3` must be non-null; otherwise the failure is
                    // dropped without notice.
                    if (callback != null && d_3 != null) {
                        d_3.a(new Runnable() {
                            @Override
                            public void run() {
                                callback.a(new RuntimeException(" Request weather data occurred IOException ", e));
                            }
                        });
                    }
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        String json = null;
                        // A missing body leaves `json` null, and the list below then still holds
                        // one null element.
                        if (response.body() != null) {
                            json = response.body().string();
                        }
                        // The callback gets a one-element list holding the raw response text. Any
                        // parsing into `T` happens on the callback's side.
                        final List<String> stringL = new ArrayList<>();
                        stringL.add(json);
                        if (callback != null && d_3 != null) {
                            d_3.a(new Runnable() {
                                @Override
                                public void run() {
                                    callback.a(stringL);
                                }
                            });
                        }
                    } catch (final Exception e) {
                        // Reached when reading the body throws. The error is passed to the
                        // callback instead of the text.
                        if (callback != null && d_3 != null) {
                            d_3.a(new Runnable() {
                                @Override
                                public void run() {
                                    callback.a(new RuntimeException(" Parse weather data (json format) occurred JSONException ", e));
                                }
                            });
                        }
                    } finally {
                        // The finally block closes the response on every path through this
                        // callback and ignores any error from closing.
                        try {
                            response.close();
                        } catch (Exception e) {
                        }
                    }
                }
            });
        } catch (final Exception e) {
            if (callback != null && d_3 != null) {
                d_3.a(new Runnable() {
                    @Override
                    public void run() {
                        callback.a(new RuntimeException(" Request weather data occurred unexpected exception ", e));
                    }
                });
            }
        }
    }

    /**
     * POST methods request,
     *
     * @param url      request url
     * @param params   request parameters
     * @param callback callback to deal with return data
     */
    public <T> void a(String url, Map<String, String> params, final h callback) {
        // Null params give an empty form body.
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            Iterator<String> iterator = params.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                builder.add(key, params.get(key));
            }
        }
        Request.Builder builder1 = new Request.Builder().post(builder.build()).url(url)
                .addHeader("client", "android")
                .addHeader("SdkVersion", "4.2")
                .addHeader("version", Build.VERSION.RELEASE);
        // Unlike the GET overload, only "bid" is added here, not "keyId".
        if (HeContext.context != null) {
            builder1.addHeader("bid", HeContext.context.getPackageName());
        }
        final Request request = builder1.build();
        Call call = b.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                if (callback != null && d_3 != null) {
                    d_3.a(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(new RuntimeException(" Request weather data occurred IOException ", e));
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The body is read and the response closed inside the Runnable handed to `d_3.a`,
                // not on the OkHttp thread. If the callback or `d_3` is null, this block is
                // skipped entirely. An exception while reading is caught and no further callback
                // is made.
                if (callback != null && d_3 != null) {
                    d_3.a(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                callback.onSuccess(response.body().string());
                            } catch (Exception e) {
                            } finally {
                                try {
                                    response.close();
                                } catch (Exception e2) {
                                }
                            }
                        }
                    });
                }
            }
        });
    }
}
