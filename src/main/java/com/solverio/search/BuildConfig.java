package com.solverio.search;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.solverio.search";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "vivo";
  public static final int VERSION_CODE = 93;
  public static final String VERSION_NAME = "6.9.3";
  public static final String GENERALHOST = "http://api.example:8080/";
}
