package com.orange.phone.analytics;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String LIBRARY_PACKAGE_NAME = "com.orange.phone.analytics";
  public static final boolean CRASHLYTICS_BUILD_ENABLED = true;
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "gmsFull";
}
