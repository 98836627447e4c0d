package com.renvozo.airvid.material.interlude.data;

import com.renvozo.airvid.entity.InterludeEntity;

/** A downloaded interlude material was chosen on the material screen. */
public class InterludeMaterialEvent {
    private final InterludeEntity material;

    public InterludeMaterialEvent(InterludeEntity material) {
        this.material = material;
    }

    public InterludeEntity getMaterial() {
        return material;
    }
}
