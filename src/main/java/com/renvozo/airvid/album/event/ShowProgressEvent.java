package com.renvozo.airvid.album.event;

/** Posted on the EventBus for the old album's host (MediaProvideActivity) to update its loading dialog. */
public class ShowProgressEvent {
}
