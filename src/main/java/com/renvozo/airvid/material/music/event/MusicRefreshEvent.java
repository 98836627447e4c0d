package com.renvozo.airvid.material.music.event;

/** The music tables were synced: the music lists read the store again. */
public class MusicRefreshEvent {
    private final boolean synced;

    public MusicRefreshEvent(boolean synced) {
        this.synced = synced;
    }

    public boolean isSynced() {
        return synced;
    }
}
