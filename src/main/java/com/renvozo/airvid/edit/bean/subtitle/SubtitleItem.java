/*
 * Mutable holder for one subtitle: its text, start and end times and an enabled flag, plus a track
 * index and a list of integer indexes that are set separately after construction.
 */
package com.renvozo.airvid.edit.bean.subtitle;

import java.util.ArrayList;

public class SubtitleItem {
    private String text;
    private long startTime;
    private long endTime;
    private boolean enabled;

    /**
     * Not set by the constructor, so it stays 0 until setTrackIndex is called.
     */
    private int trackIndex;
    /**
     * Null until setIndexes is called; the setter keeps the given list itself and the getter hands
     * back that same list, so changes made through either reference are shared.
     */
    private ArrayList<Integer> indexes;

    /**
     * No check is made that startTime comes before endTime.
     */
    public SubtitleItem(String text, long startTime, long endTime, boolean enabled) {
        this.text = text;
        this.startTime = startTime;
        this.endTime = endTime;
        this.enabled = enabled;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTrackIndex(int trackIndex) {
        this.trackIndex = trackIndex;
    }

    public int getTrackIndex() {
        return trackIndex;
    }

    public void setIndexes(ArrayList<Integer> indexes) {
        this.indexes = indexes;
    }

    public ArrayList<Integer> getIndexes() {
        return indexes;
    }

}
