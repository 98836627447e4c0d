package com.renvozo.airvid.album.event;

import com.renvozo.airvid.album.provider.MediaModel;

/** Posted on the EventBus when the old album's selection changes by this media. */
public class MediaChangedEvent {
    private final MediaModel model;

    public MediaChangedEvent(MediaModel model) {
        this.model = model;
    }

    public MediaModel getModel() {
        return model;
    }
}
