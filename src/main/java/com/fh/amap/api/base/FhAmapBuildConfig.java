package com.fh.amap.api.base;

/**
 * The location and weather API server: the system property "fhamap.base.url", by default a local
 * server on this machine.
 */
public class FhAmapBuildConfig {

    /**
     * Read once when the class is initialized, so setting the property later has no effect.
     */
    public static final String BASE_URL = System.getProperty("fhamap.base.url", "http://127.0.0.1:8093/");
}
