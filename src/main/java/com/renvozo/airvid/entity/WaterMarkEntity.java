/*
 * Holds one watermark's id, name, thumb and isOnline flag as plain mutable fields, each read
 * through a getter and changed through a setter. The constructor fills all four, and nothing is
 * checked or derived.
 */
package com.renvozo.airvid.entity;

/**
 * Row of T_WATERMARK (WaterMarkEntityDao).
 */
public class WaterMarkEntity {
    private long id;
    private String name;
    private String thumb;
    private boolean isOnline;

    public WaterMarkEntity(long id, String name, String thumb, boolean isOnline) {
        this.id = id;
        this.name = name;
        this.thumb = thumb;
        this.isOnline = isOnline;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    /**
     * The getter is named getIsOnline, not isOnline, so its name pairs with setIsOnline.
     */
    public boolean getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(boolean isOnline) {
        this.isOnline = isOnline;
    }

}
