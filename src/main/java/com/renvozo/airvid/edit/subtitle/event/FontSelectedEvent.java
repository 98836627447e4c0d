package com.renvozo.airvid.edit.subtitle.event;

/** A font was picked on the font list screen (FontMoreActivity); carries its id. */
public class FontSelectedEvent {
    private final long fontId;

    public FontSelectedEvent(long fontId) {
        this.fontId = fontId;
    }

    public long getFontId() {
        return fontId;
    }
}
