package com.renvozo.airvid.material.bubble.data;

import com.renvozo.airvid.entity.DBHelper;
import com.renvozo.airvid.entity.TextBubbleEntity;
import com.renvozo.airvid.material.base.MaterialJsonModel;
import com.renvozo.airvid.material.base.MaterialProvider;

import java.util.List;

/**
 * The text bubbles the subtitle screen offers, read from the store (local ones, then online ones
 * of this version), synced with the server's list (GET /v1/material_bubble) and downloaded as the
 * other materials are. The list object stays the same across loads, so an adapter built on it sees
 * the reloaded bubbles.
 */
public class BubbleDataModel extends MaterialProvider<TextBubbleEntity> {

    public BubbleDataModel() {
        super("bubble");
    }

    public List<TextBubbleEntity> loadLocalBubbles() {
        load();
        return getMaterialList();
    }

    /** Stores the server's bubble list, then reads the bubbles again. */
    public List<TextBubbleEntity> syncBubbles() {
        sync();
        return loadLocalBubbles();
    }

    public List<TextBubbleEntity> getBubbles() {
        return getMaterialList();
    }

    @Override
    protected List<TextBubbleEntity> queryStore() {
        return DBHelper.getInstance().getAllTextBubble();
    }

    @Override
    protected void storeAll(List<TextBubbleEntity> list) {
        DBHelper.getInstance().updateTextBubbleList(list);
    }

    @Override
    protected void store(TextBubbleEntity material) {
        DBHelper.getInstance().updateTextBubble(material);
    }

    @Override
    protected TextBubbleEntity convert(MaterialJsonModel model) {
        return model.toBubbleEntity();
    }
}
