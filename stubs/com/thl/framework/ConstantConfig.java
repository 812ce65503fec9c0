/*
 * Stands in for the maker's unpublished framework library: the analytics keys. Umeng is not used
 * (see com.umeng in stubs/), so they are empty.
 */
package com.thl.framework;

public class ConstantConfig {

    public static String UMengAppKey = "";
    public static String UMengAppSecret = "";
}
