/*
 * Gson fills these fields from JSON keys of the same names; location stays one string, with
 * longitude before the comma.
 */
package com.fh.amap.api.bean;

/**
 * One place of a placearoundv5 answer; location is "lon,lat".
 */
public class PiosModel {

    private String id;
    private String name;
    private String address;
    private String location;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getLocation() {
        return location;
    }
}
