/*
 * Three one-line forwards to InputMethodUtils. The EditText passed to hideSoftInput only supplies
 * its window token, and closeSoftInput does nothing when the activity has no focused view.
 */
package com.renvozo.airvid.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;

/** Soft keyboard of the subtitle editor (the same as InputMethodUtils). */
public class KeyboardUtils {
    public static void showSoftInput(Context context, EditText editText) {
        InputMethodUtils.showKeyboard(context, editText);
    }

    public static void hideSoftInput(Context context, EditText editText) {
        InputMethodUtils.hideKeyboard(context, editText);
    }

    public static void closeSoftInput(Activity activity) {
        InputMethodUtils.closeKeyboard(activity);
    }
}
