package com.renvozo.airvid.material.font.data;

import com.renvozo.airvid.entity.FontEntity;

/** A font's download changed state or progress. */
public class FontDownloadEvent {
    private final FontEntity font;

    public FontDownloadEvent(FontEntity font) {
        this.font = font;
    }

    public FontEntity getFont() {
        return font;
    }
}
