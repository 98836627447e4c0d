package com.renvozo.airvid.material.music.event;

import com.renvozo.airvid.entity.MusicEntity;

/** A music's stored state changed (selected, used, deleted) without a new download state. */
public class MusicStateChangedEvent {
    private final MusicEntity musicEntity;

    public MusicStateChangedEvent(MusicEntity musicEntity) {
        this.musicEntity = musicEntity;
    }

    public MusicEntity getMusicEntity() {
        return musicEntity;
    }
}
