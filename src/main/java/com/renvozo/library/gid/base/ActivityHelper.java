/*
 * Wraps an activity's hashCode in an IntValue to serve as its key, and returns null for a null
 * activity.
 */
package com.renvozo.library.gid.base;

import android.app.Activity;

import com.renvozo.library.gid.base.value.IntValue;

public class ActivityHelper {
    public static IntValue createActivityKey(Activity current) {
        if (current == null)
            return null;
        return new IntValue(current.hashCode());
    }
}
