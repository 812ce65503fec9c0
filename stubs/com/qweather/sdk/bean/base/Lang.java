/*
 * Stands in for the QWeather SDK's languages (com.qweather.sdk.bean.base).
 */
package com.qweather.sdk.bean.base;

public enum Lang {
    /**
     * The SDK's Lang enum lists many more languages.
     */
    ZH_HANS("zh");

    private final String code;

    Lang(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
