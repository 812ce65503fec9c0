/*
 * Stands in for the QWeather SDK's units (com.qweather.sdk.bean.base).
 */
package com.qweather.sdk.bean.base;

public enum Unit {
    /**
     * The SDK's Unit enum also has IMPERIAL.
     */
    METRIC("m");

    private final String code;

    Unit(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
