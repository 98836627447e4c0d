package com.renvozo.webview.mtscript;

/** Small helpers of the page scripts. */
public final class MTScriptUtils {

    private MTScriptUtils() {
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
