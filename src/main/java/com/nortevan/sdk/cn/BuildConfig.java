package com.nortevan.sdk.cn;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String LIBRARY_PACKAGE_NAME = "com.nortevan.sdk.cn";
  public static final String BUILD_TYPE = "debug";
  // Fields from product flavor: sdkchmw
  public static final String FLAVOR = "sdkchmw";
}
