package com.renvozo.airvid.widget.toast;

public class ToastUtils {
}
