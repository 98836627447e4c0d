/*
 * Static forwards to ToastUtil.INSTANCE: resource ids go to showToastRes and strings to showToast,
 * and showToast(int) equals show.
 */
package com.renvozo.airvid.widget.toast;

import com.renvozo.airvid.utils.ToastUtil;

/** Toasts of the older screens (the program's ToastUtil). */
public class ToastUtils {
    public static void show(int textId) {
        ToastUtil.INSTANCE.showToastRes(textId);
    }

    public static void showToast(int textId) {
        show(textId);
    }

    public static void showToast(String text) {
        ToastUtil.INSTANCE.showToast(text);
    }
}
