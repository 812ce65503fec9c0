/*
 * Stands in for the QWeather SDK's air quality result (com.qweather.sdk.bean.air); no caller reads it.
 */
package com.qweather.sdk.bean.air;

/**
 * The SDK's AirNowBean carries air readings; this one has no fields.
 */
public class AirNowBean {
}
