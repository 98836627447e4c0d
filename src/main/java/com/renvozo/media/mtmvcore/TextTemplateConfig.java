/*
 * Mutable description of a text template that MTTextTemplateGroup reads: an id and type fixed at
 * construction, plus size, centre, colour, start position, and ordered lists of line and extra
 * elements. The getters return the internal lists and array themselves, so changes made through
 * them alter this config. TYPE_REBUILD forces refresh to rebuild; any other type rebuilds only
 * when the track layout does not match.
 */
package com.renvozo.media.mtmvcore;

import java.util.ArrayList;
import java.util.List;

public class TextTemplateConfig {
    public static final int TYPE_NONE = 0;
    public static final int TYPE_UPDATE = 1;
    public static final int TYPE_REBUILD = 2;

    private int width;
    private int height;
    private float centerX;
    private float centerY;
    /**
     * Defaults to black until setColor runs.
     */
    private float[] color = new float[3];
    private List<TextTemplateElement> lines = new ArrayList<>();
    private List<TextTemplateElement> extras = new ArrayList<>();
    private long startPos;
    private int id;
    private int type;

    public TextTemplateConfig(int id, int type) {
        this.id = id;
        this.type = type;
    }

    public void setSize(int w, int h) {
        width = w;
        height = h;
    }

    public void setCenter(float x, float y) {
        centerX = x;
        centerY = y;
    }

    /**
     * Divides each channel by 255 without clamping: (255, 128, 0) becomes (1.0, about 0.502, 0.0),
     * and 300 gives a value above 1.
     */
    public void setColor(int r, int g, int b) {
        // gl color
        color[0] = r / 255.0f;
        color[1] = g / 255.0f;
        color[2] = b / 255.0f;
    }

    /**
     * Order matters: the i-th added line becomes text line i in the group.
     */
    public void addLine(TextTemplateElement e) {
        lines.add(e);
    }

    public void addExtra(TextTemplateElement e) {
        extras.add(e);
    }

    public void setStartPos(long pos) {
        startPos = pos;
    }

    public List<TextTemplateElement> getExtras() {
        return extras;
    }

    public List<TextTemplateElement> getLines() {
        return lines;
    }

    public long getStartPos() {
        return startPos;
    }

    public int getHeight() {
        return height;
    }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public float[] getColor() {
        return color;
    }

    public int getWidth() {
        return width;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }
}
