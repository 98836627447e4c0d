package com.renvozo.airvid.edit.subtitle.event;

import com.renvozo.airvid.entity.SubtitleEntity;

/** A subtitle of the subtitle screen changed; its list is redrawn. */
public class SubtitleChangeEvent {
    private final SubtitleEntity subtitle;

    public SubtitleChangeEvent(SubtitleEntity subtitle) {
        this.subtitle = subtitle;
    }

    public SubtitleEntity getSubtitle() {
        return subtitle;
    }
}
