package com.renvozo.airvid.getui.core;

import com.renvozo.airvid.widget.toast.ToastUtils;

/** Shows the text a push carries when the push is opened. */
public class c {
    public static void c(String content) {
        ToastUtils.showToast(content);
    }
}
