/*
 * Integer codes that select a subtitle or caption template, with -1 meaning none. The numbers have
 * gaps and jump to 101 for the last code.
 */
package com.renvozo.mtmvcore.application.media;

/**
 * 字幕、文案类型
 */
public final class TextTemplateType {
    public static final int TEXTTEMPLATE_NONE = -1;
    public static final int TEXTTEMPLATE_WRH01 = 1;
    public static final int TEXTTEMPLATE_WRH02 = 2;
    public static final int TEXTTEMPLATE_WRH03 = 3;
    public static final int TEXTTEMPLATE_WRH04 = 4;
    public static final int TEXTTEMPLATE_WRH07 = 7;
    public static final int TEXTTEMPLATE_WRH08 = 8;
    public static final int TEXTTEMPLATE_WRH12 = 12;
    public static final int TEXTTEMPLATE_SSY01 = 101;
}
