package com.renvozo.library.gid;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 392;
  public static final String VERSION_NAME = "3.9.2";
  public static final int SCHEMA_VERSION = 1;
  public static final String GID_ACTION = "com.renvozo.library.analytics.gid";
}
