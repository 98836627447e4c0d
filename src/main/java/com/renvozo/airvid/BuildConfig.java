package com.renvozo.airvid;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.airvid";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "google";
  public static final int VERSION_CODE = 30058;
  public static final String VERSION_NAME = "3.0.058";
  public static final boolean ENABLE_DEBUG_LOG = false;
}
