package com.renvozo.library.util.device;

import java.util.Locale;

/** The device language as the older store counts it. */
public final class LocalizeUtil {
    public static final int LANGUAGE_OTHER = 0;
    public static final int LANGUAGE_CHINESE = 1;

    private LocalizeUtil() {
    }

    /** LANGUAGE_CHINESE when the default locale is Chinese, else LANGUAGE_OTHER. */
    public static int getLocalLanguage() {
        return Locale.CHINESE.getLanguage().equals(Locale.getDefault().getLanguage())
                ? LANGUAGE_CHINESE : LANGUAGE_OTHER;
    }
}
