/*
 * Holds one subtitle's style as public fields: text colour, size, font, box size, padding and a
 * relative centre. One constructor copies a style template and places it at 0.5 on both relative
 * axes; the other copies an existing subtitle entity, keeping its saved position.
 */
package com.renvozo.airvid.edit.subtitle.model;

import com.renvozo.airvid.entity.SubtitleEntity;
import com.renvozo.airvid.utils.UnProguard;

public class SubtitleStyleInfo implements UnProguard{
    public int textColor;
    public float textSize;
    public int width;
    public int height;
    public String fontPath;
    public int padding;
    public float relativeCenterX; //相对坐标x
    public float relativeCenterY; //相对坐标y
    public String fontName;

    /**
     * Style data has no position, so both relative centre values start at 0.5 instead of being
     * copied.
     */
    public SubtitleStyleInfo(SubtitleStyleData styleData){
        textColor = styleData.textColor;
        fontName = styleData.fontName;
        fontPath = styleData.fontPath;
        textSize = styleData.textSize;
        width = styleData.width;
        height = styleData.height;
        padding = styleData.padding;
        relativeCenterX = 0.5f;
        relativeCenterY = 0.5f;
    }

    /**
     * Copies every field from the entity, including its relative centre, so an edited subtitle
     * keeps where it was placed.
     */
    public SubtitleStyleInfo(SubtitleEntity subtitleEntity){
        textColor = subtitleEntity.getTextColor();
        fontName = subtitleEntity.getFontName();
        fontPath = subtitleEntity.getFontPath();
        textSize = subtitleEntity.getTextSize();
        width = subtitleEntity.getWidth();
        height = subtitleEntity.getHeight();
        padding = subtitleEntity.getTextPadding();
        relativeCenterX = subtitleEntity.getRelativeCenterX();
        relativeCenterY = subtitleEntity.getRelativeCenterY();
        fontName = subtitleEntity.getFontName();
    }
}
