/*
 * Declares four integer mode constants, 0 through 3, as an annotation.
 */
package com.renvozo.airvid.widget.subtitle;

public @interface SubtitleMode {
    public static final int MODE_0=0;
    public static final int MODE_1=1;
    public static final int MODE_2=2;
    public static final int MODE_3=3;
}
