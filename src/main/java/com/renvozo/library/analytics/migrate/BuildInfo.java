/*
 * Compile-time build constants for this module: a release build with debugging off, an empty
 * flavor, version code 392 and version name 3.9.2.
 */
package com.renvozo.library.analytics.migrate;

public final class BuildInfo {
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.renvozo.library.analytics.migrate";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 392;
    public static final String VERSION_NAME = "3.9.2";
}
