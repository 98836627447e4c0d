package com.renvozo.airvid.edit.subtitle.model;

/** A subtitle style as a bubble or font material gives it: text colour, font, size and box. */
public class SubtitleStyleData {
    public int textColor;
    public String fontName;
    public String fontPath;
    public float textSize;
    public int width;
    public int height;
    public int padding;
}
