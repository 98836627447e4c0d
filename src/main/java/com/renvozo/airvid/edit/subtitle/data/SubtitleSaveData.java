/*
 * Flat copy of one subtitle's fields, made in the constructor, with public fields so it can be
 * written as JSON. Later changes to the entity do not reach it.
 */
package com.renvozo.airvid.edit.subtitle.data;

import com.renvozo.airvid.entity.SubtitleEntity;

/**
 * What the subtitle editor keeps of one subtitle (as JSON, per project): its text, timing and
 * style.
 */
public class SubtitleSaveData {
    public long id;
    public String content;
    public long start;
    public long duration;
    public float textSize;
    public int textColor;
    public String fontName;
    public String fontPath;
    public float relativeCenterX;
    public float relativeCenterY;
    public long bubbleId;

    public SubtitleSaveData(SubtitleEntity subtitle) {
        // A subtitle whose id is null is saved with id 0.
        id = subtitle.getId() == null ? 0 : subtitle.getId();
        content = subtitle.getContent();
        start = subtitle.getStart();
        duration = subtitle.getDuration();
        textSize = subtitle.getTextSize();
        textColor = subtitle.getTextColor();
        fontName = subtitle.getFontName();
        fontPath = subtitle.getFontPath();
        relativeCenterX = subtitle.getRelativeCenterX();
        relativeCenterY = subtitle.getRelativeCenterY();
        bubbleId = subtitle.getBubbleId();
    }
}
