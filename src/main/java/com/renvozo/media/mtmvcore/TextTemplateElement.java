/*
 * Holds one element placed by offset within a text-template group. It is built once in the
 * constructor and read through getters.
 */
package com.renvozo.media.mtmvcore;

import java.util.List;

/** One line or extra sprite of a text template: texture, size, offset from the group's top-left, glyph widths. */
public class TextTemplateElement {
    private final String texturePath;
    private final int width;
    private final int height;
    private final float offsetX;
    private final float offsetY;
    private final List<Integer> widths;

    public TextTemplateElement(String texturePath, int width, int height, float offsetX, float offsetY, List<Integer> widths) {
        this.texturePath = texturePath;
        this.width = width;
        this.height = height;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        // The list is stored as given, not copied, so later changes to the caller's list show
        // through getWidths.
        this.widths = widths;
    }

    public String getTexturePath() {
        return texturePath;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public List<Integer> getWidths() {
        return widths;
    }
}
