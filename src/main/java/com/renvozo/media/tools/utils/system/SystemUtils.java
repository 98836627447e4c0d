package com.renvozo.media.tools.utils.system;

import android.os.Build;

/** Device facts for the media tools. */
public class SystemUtils {
    /** Hardware (MediaCodec surface) encoding is available: API 18 or later. */
    public static boolean f = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
}
