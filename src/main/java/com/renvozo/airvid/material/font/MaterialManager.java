package com.renvozo.airvid.material.font;

import com.renvozo.airvid.material.base.MaterialItem;

import java.util.HashMap;
import java.util.Map;

/**
 * The font materials held in memory by id, so that a list built again shows the entity that holds
 * the latest state rather than a new copy from the server.
 */
public class MaterialManager {
    private static final MaterialManager INSTANCE = new MaterialManager();

    private final Map<Long, MaterialItem> items = new HashMap<>();

    public static MaterialManager getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isMaterialCached(long id) {
        return items.containsKey(id);
    }

    public synchronized MaterialItem getMaterialItem(long id) {
        return items.get(id);
    }
}
