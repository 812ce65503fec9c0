/*
 * Copies an object into another class by writing it to JSON with Gson and parsing that JSON back,
 * so fields match by their serialized names; any exception yields null.
 */
package com.solverio.search.utils;

import com.google.gson.Gson;

public class ConverUtils {
    public static <A,T> T modelAconvertoB(A a,Class<T> clsz){
        try {
            Gson gson = new Gson();
            return gson.fromJson(gson.toJson(a), clsz);
        }catch (Exception e){
            return null;
        }
    }


}
