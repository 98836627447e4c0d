/*
 * Passes the fetched bubble entity to subscribers. The object is handed on as given, so they see
 * the same instance.
 */
package com.renvozo.airvid.material.bubble.data;

import com.renvozo.airvid.entity.TextBubbleEntity;

/** A text bubble's material was fetched. */
public class BubbleFetchedEvent {
    private final TextBubbleEntity bubbleEntity;

    public BubbleFetchedEvent(TextBubbleEntity bubbleEntity) {
        this.bubbleEntity = bubbleEntity;
    }

    public TextBubbleEntity getBubbleEntity() {
        return bubbleEntity;
    }
}
