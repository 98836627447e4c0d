package com.renvozo.airvid.material.music.event;

import com.renvozo.airvid.entity.MusicEntity;

/** The song chosen in a music list. */
public class MusicSelectEvent {
    private final MusicEntity entity;

    public MusicSelectEvent(MusicEntity entity) {
        this.entity = entity;
    }

    public MusicEntity getEntity() {
        return entity;
    }
}
