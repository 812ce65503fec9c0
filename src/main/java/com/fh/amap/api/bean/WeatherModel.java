/*
 * Gson target listing live observations by JSON key name; every value, temperature and humidity
 * included, stays a string.
 */
package com.fh.amap.api.bean;

import java.util.List;

/**
 * Answer of weatherInfo with extensions "base": the live weather of a city.
 */
public class WeatherModel {

    private String status;
    private List<Live> lives;

    public static class Live {
        private String city;
        private String weather;
        private String temperature;
        private String winddirection;
        private String windpower;
        private String humidity;
        private String reporttime;
    }
}
