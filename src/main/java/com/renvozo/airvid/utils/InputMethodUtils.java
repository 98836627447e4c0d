/*
 * Thin wrappers around InputMethodManager for showing and hiding the soft keyboard; several names
 * lead to the same two calls. It also stores the last keyboard height in an "input_method"
 * SPConfig. Each settings() call builds a fresh SPConfig on the application context, so the height
 * can be read without an activity.
 */
package com.renvozo.airvid.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.renvozo.airvid.utils.sp.SPConfig;
import com.renvozo.library.application.BaseApplication;

/** Soft keyboard of the older text screens, and the keyboard height last seen. */
public class InputMethodUtils {
    private static final String KEY_KEYBOARD_HEIGHT = "keyboard_height";

    public static void showKeyboard(Context context, EditText editText) {
        // showSoftInput works on the view holding focus, so focus is requested first. With
        // SHOW_IMPLICIT the request may still be declined.
        editText.requestFocus();
        manager(context).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(Context context, View view) {
        // Hiding goes by the view's window token, so any attached view in that window works. A
        // detached view has no token.
        manager(context).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideSoftInputFromView(Context context, View view) {
        hideKeyboard(context, view);
    }

    /** Hides the keyboard of the activity's focused view, if any. */
    public static void closeKeyboard(Activity activity) {
        // Null when nothing in the activity has focus. Then there is no window token to hide by,
        // and nothing is done.
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            hideKeyboard(activity, focus);
        }
    }

    public static void hideSoftInput(Activity activity) {
        closeKeyboard(activity);
    }

    /** The keyboard height saved last, in px; 0 when none was saved. */
    public static int getKeyboardHeight() {
        return settings().getInt(KEY_KEYBOARD_HEIGHT, 0);
    }

    public static void saveKeyboardHeight(int height) {
        settings().putInt(KEY_KEYBOARD_HEIGHT, height);
    }

    private static SPConfig settings() {
        return new SPConfig(BaseApplication.getApplication(), "input_method");
    }

    /**
     * Looked up on every call instead of being cached.
     */
    private static InputMethodManager manager(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
