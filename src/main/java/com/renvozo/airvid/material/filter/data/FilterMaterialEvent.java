package com.renvozo.airvid.material.filter.data;

import com.renvozo.airvid.entity.FilterEntity;

/** A downloaded filter material was chosen on the material screen. */
public class FilterMaterialEvent {
    private final FilterEntity material;

    public FilterMaterialEvent(FilterEntity material) {
        this.material = material;
    }

    public FilterEntity getMaterial() {
        return material;
    }
}
