package com.renvozo.airvid.material.base;

/** A material the material manager holds while it is fetched: its entity with the latest state. */
public class MaterialItem {
    private final Downloadable entity;

    public MaterialItem(Downloadable entity) {
        this.entity = entity;
    }

    public Downloadable getEntity() {
        return entity;
    }
}
