/*
 * Gson target; getPois returns null when the answer has no pois key.
 */
package com.fh.amap.api.bean;

import java.util.List;

/**
 * Answer of placearoundv5: the places around a point.
 */
public class PiosModels {

    private String status;
    private List<PiosModel> pois;

    public List<PiosModel> getPois() {
        return pois;
    }
}
