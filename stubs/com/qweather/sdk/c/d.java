/*
 * Stands in for the QWeather SDK's main-thread poster (com.qweather.sdk.c).
 */
package com.qweather.sdk.c;

import android.os.Handler;
import android.os.Looper;

public class d {

    private static final d INSTANCE = new d();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static d a() {
        return INSTANCE;
    }

    public void a(Runnable runnable) {
        handler.post(runnable);
    }
}
