package com.renvozo.library.util.device;

import java.util.Locale;

/** The device language as the older stores read it. */
public class LocalizeUtil {
    public static final int LANGUAGE_ZH_CN = 1;
    public static final int LANGUAGE_OTHER = 2;

    /** Simplified Chinese (zh, mainland China). */
    public static boolean isZhCNLocale() {
        Locale locale = Locale.getDefault();
        return Locale.CHINESE.getLanguage().equals(locale.getLanguage()) && "CN".equals(locale.getCountry());
    }

    public static int getLocalLanguage() {
        return isZhCNLocale() ? LANGUAGE_ZH_CN : LANGUAGE_OTHER;
    }
}
