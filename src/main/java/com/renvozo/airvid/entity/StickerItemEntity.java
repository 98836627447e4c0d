package com.renvozo.airvid.entity;

import java.io.Serializable;

/**
 * Row of T_STICKER_ITEM (StickerItemEntityDao): a sticker placed in a project. ProjectEntity writes its list
 * with writeList, so it is Serializable.
 */
public class StickerItemEntity implements Serializable {
    private Long id;
    private long projectId;

    public StickerItemEntity(Long id, long projectId) {
        this.id = id;
        this.projectId = projectId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getProjectId() {
        return projectId;
    }

    public void setProjectId(long projectId) {
        this.projectId = projectId;
    }

}
