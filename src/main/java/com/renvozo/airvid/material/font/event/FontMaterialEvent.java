package com.renvozo.airvid.material.font.event;

import com.renvozo.airvid.entity.FontEntity;

/** A font material changed (its state or progress). */
public class FontMaterialEvent {
    private final FontEntity entity;

    public FontMaterialEvent(FontEntity entity) {
        this.entity = entity;
    }

    public FontEntity getEntity() {
        return entity;
    }
}
