/*
 * Stands in for the QWeather SDK's result codes (com.qweather.sdk.bean.base).
 */
package com.qweather.sdk.bean.base;

public enum Code {
    /**
     * The SDK's Code enum also names its error codes.
     */
    OK("200");

    private final String code;

    Code(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
