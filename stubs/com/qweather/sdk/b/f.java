/*
 * Stands in for the QWeather SDK's GET callback (com.qweather.sdk.b): the raw JSON arrives as a
 * one-element list.
 */
package com.qweather.sdk.b;

import java.util.List;

public interface f<T> {
    void a(List<String> json);

    void a(Throwable error);
}
