package com.renvozo.library.devicelevel;

import android.content.Context;

/** Computes a device level: 0 low, 1 mid, 2 high, 3 very high. */
public interface DeviceLevelStrategy {
    int getLevel(Context context);
}
