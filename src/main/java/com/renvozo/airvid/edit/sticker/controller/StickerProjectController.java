package com.renvozo.airvid.edit.sticker.controller;

import com.renvozo.airvid.entity.ProjectEntity;

/** The project the sticker screen edits, with the stickers placed in it. */
public class StickerProjectController {
    private final ProjectEntity project;

    public StickerProjectController(ProjectEntity project) {
        this.project = project;
    }

    public ProjectEntity getProject() {
        return project;
    }
}
