/*
 * Stands in for the QWeather SDK's context holder (com.qweather.sdk.view), set by each request.
 */
package com.qweather.sdk.view;

import android.content.Context;

public class HeContext {
    public static Context context;
}
