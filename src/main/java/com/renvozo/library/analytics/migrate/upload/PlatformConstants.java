/*
 * Constants shared by the upload code: platform and OS names, a null unset-string value, an
 * initial offset, two status codes and a retry limit.
 */
package com.renvozo.library.analytics.migrate.upload;

/**
 * 采集端定义的一些公共参数
 *
 */

public class PlatformConstants {
    public static final String PLATFORM_NAME = "android";
    public static final String OS_NAME = "android";
    /**
     * Used as the default in UploadRequest.getUserId, so a missing user id comes back as null.
     */
    static final String UNSET_STRING = null;
    static final long INITIAL_OFFSET = 0;

    public static final int STATUS_NONE = 0;
    public static final int STATUS_OK = 1;

    public static final int MAX_RETRY_COUNT = 9;
}
