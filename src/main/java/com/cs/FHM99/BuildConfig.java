package com.cs.FHM99;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.cs.FHM95";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "mm";
  public static final int VERSION_CODE = 2056;
  public static final String VERSION_NAME = "1.0.36";
}
