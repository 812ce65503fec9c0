/*
 * Stands in for the QWeather SDK's form POST callback (com.qweather.sdk.b).
 */
package com.qweather.sdk.b;

public interface h {
    void onSuccess(String body);

    void onError(Throwable error);
}
