package com.renvozo.airvid.material.music.event;

import com.renvozo.airvid.entity.MusicEntity;

/** The song to play (a tap in a music list). */
public class MusicPlayEvent {
    private final MusicEntity entity;

    public MusicPlayEvent(MusicEntity entity) {
        this.entity = entity;
    }

    public MusicEntity getEntity() {
        return entity;
    }
}
