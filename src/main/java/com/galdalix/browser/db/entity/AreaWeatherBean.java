package com.galdalix.browser.db.entity;

/**
 * The weather server's answer to area-to-weather; no caller reads a field of it.
 */
public class AreaWeatherBean {
}
