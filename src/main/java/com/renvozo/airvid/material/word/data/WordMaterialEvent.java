package com.renvozo.airvid.material.word.data;

import com.renvozo.airvid.entity.WordStyleEntity;

/** A downloaded word material was chosen on the material screen. */
public class WordMaterialEvent {
    private final WordStyleEntity material;

    public WordMaterialEvent(WordStyleEntity material) {
        this.material = material;
    }

    public WordStyleEntity getMaterial() {
        return material;
    }
}
