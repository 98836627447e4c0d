package com.renvozo.airvid.edit.interlude;

import com.renvozo.airvid.entity.ProjectEntity;

/** The project's interlude type as it was when the interlude screen opened, for cancel to restore. */
class InterludeTypeHelper {
    private final int selectedTypeId;

    InterludeTypeHelper(ProjectEntity project) {
        selectedTypeId = project.getInterludeTypeId();
    }

    int getSelectedTypeId() {
        return selectedTypeId;
    }
}
