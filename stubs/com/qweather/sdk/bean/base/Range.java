/*
 * Stands in for the QWeather SDK's geo search ranges (com.qweather.sdk.bean.base).
 */
package com.qweather.sdk.bean.base;

public enum Range {
    /**
     * The SDK's Range enum also has per-country ranges.
     */
    WORLD("world");

    private final String code;

    Range(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
