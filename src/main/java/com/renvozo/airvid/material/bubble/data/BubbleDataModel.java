package com.renvozo.airvid.material.bubble.data;

import com.renvozo.airvid.entity.DBHelper;
import com.renvozo.airvid.entity.TextBubbleEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The text bubbles the subtitle screen offers, read from the store (local ones, then online ones
 * of this version). The list object stays the same across loads, so an adapter built on it sees
 * the reloaded bubbles.
 */
public class BubbleDataModel {
    private final List<TextBubbleEntity> bubbles = new ArrayList<>();

    public List<TextBubbleEntity> loadLocalBubbles() {
        List<TextBubbleEntity> list = DBHelper.getInstance().getAllTextBubble();
        synchronized (bubbles) {
            bubbles.clear();
            bubbles.addAll(list);
        }
        return bubbles;
    }

    /** Reads the bubbles again; the content server serves no bubble list, so the store's are all there is. */
    public List<TextBubbleEntity> syncBubbles() {
        return loadLocalBubbles();
    }

    public List<TextBubbleEntity> getBubbles() {
        return bubbles;
    }
}
