/*
 * Holds the plain data for one sprite of a text template: a fixed texture path, a centre, a size
 * and a list of integer tags. Centre, size and tags are set after construction and read back
 * through getters.
 */
package com.renvozo.mtmvcore.application.media;

import java.util.List;

/**
 * One image sprite of a text template: the texture it shows, its centre and its size.
 */
public class TextSpriteInfo {
    private final String texturePath;
    private float x;
    private float y;
    /**
     * Width and height stay 0 until setSize is called.
     */
    private int width;
    private int height;
    private List<Integer> tags;

    public TextSpriteInfo(String texturePath) {
        this.texturePath = texturePath;
    }

    public void setCenter(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public String getTexturePath() {
        return texturePath;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setTags(List<Integer> tags) {
        // Keeps the list reference as given, so later changes the caller makes to that list show
        // through getTags.
        this.tags = tags;
    }

    public List<Integer> getTags() {
        return tags;
    }
}
