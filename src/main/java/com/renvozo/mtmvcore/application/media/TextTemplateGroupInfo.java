/*
 * Holds the layout and content of one text template group: an id and output mode fixed at
 * construction, plus a center point, a size, an RGB color, a start time and two row lists. The row
 * lists and the color array are handed out directly, so callers and the add methods all change the
 * same storage.
 */
package com.renvozo.mtmvcore.application.media;

import java.util.ArrayList;
import java.util.List;

public class TextTemplateGroupInfo {
    private int textID;
    private int outputType;

    /**
     * Possible values for outputType; the constructor does not check that a passed value is one of
     * them.
     */
    public static final int OUTPUT_FULL = 0;
    public static final int OUTPUT_PIECE = 1;
    public static final int OUTPUT_TEXT = 2;

    private float centerX;
    private float centerY;
    private int width;
    private int height;
    /**
     * Color channels scaled to the 0 to 1 range, all 0 until setTextColorRGB is called.
     */
    private float[] textColor = new float[3];

    //按行存储文字信息
    private List<TextTemplateLineInfo> textLineInfos = new ArrayList<>();

    //按行存储素材信息
    private List<TextTemplateLineInfo> materialLineInfos = new ArrayList<>();

    //开始时间
    private long startTime;

    public TextTemplateGroupInfo(int id, int outputType) {
        this.textID = id;
        this.outputType = outputType;
    }

    public int getTextID() {
        return textID;
    }

    public int getOutputType() { return this.outputType; }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public void setCenter(float centerX, float centerY) {
        this.centerX = centerX;
        this.centerY = centerY;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setWidthAndHeight(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Returns the live list, so edits made through it change this group.
     */
    public List<TextTemplateLineInfo> getTextLineInfos() {
        return textLineInfos;
    }

    public void addTextLineInfo(TextTemplateLineInfo textLineInfo) {
        textLineInfos.add(textLineInfo);
    }

    public List<TextTemplateLineInfo> getMaterialLineInfos() {
        return materialLineInfos;
    }

    public void addMaterialLineInfo(TextTemplateLineInfo textLineInfo) {
        materialLineInfos.add(textLineInfo);
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * Returns the internal array itself, so writes to it change the stored color.
     */
    public float[] getTextColorRGB() {
        return textColor;
    }

    public void setTextColorRGB(int r, int g, int b) {
        // Each channel is divided by 255, so 255 becomes 1.0 and 128 about 0.502; nothing clamps
        // inputs outside 0 to 255.
        this.textColor[0] = (float) r / 255.f;
        this.textColor[1] = (float) g / 255.f;
        this.textColor[2] = (float) b / 255.f;
    }
}
